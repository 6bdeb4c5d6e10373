/*
 * Holds string keys and int codes shared across the app, such as the SP_LOGIN preference key that
 * JPushModel reads and the MAIN_PAGE code it checks. Almost every field is a compile-time
 * constant, so javac copies its value into each class that uses it. Reading one of those fields
 * never initializes this class, and changing a value means recompiling the callers. The two
 * exceptions are PATH_DATA and PATH_CACHE, which are built from the application's cache directory
 * when the class is first initialized.
 */
package com.lorderex.bansui.base;

import com.lorderex.bansui.app.BanSuiApp;

import java.io.File;

/**
 * Reading PATH_DATA or PATH_CACHE runs static initialization, which calls
 * BanSuiApp.getInstance().getBansuiContext().getCacheDir(), so the app instance and its context
 * must already exist. If that call throws, this class fails to initialize, and every later use of
 * those fields fails too. PATH_CACHE is PATH_DATA plus the separator and "NetCache"; for example,
 * cache dir /c gives /c/data/NetCache. PATH_CACHE must stay declared after PATH_DATA, because it
 * reads Constants.PATH_DATA during the same initialization. Only path strings are built; nothing
 * here creates the directories.
 */
public class Constants {

  /**
   * SP_LOGIN is the key JPushModel passes to SPUtils.getObjectPreferences to load the stored
   * LoginBean, so the writer and the reader must use this same constant.
   */
  public static final String SP_REGISTER = "register";
  public static final String SP_ACCOUNTNUMBER = "account_number ";
  public static final String SP_LOGIN = "login";

  public static final String PREFERENCE_NAME = "HYSL";

  public static final String LATITUDE = "latitude"; // 纬度
  public static final String LONGITUDE = "longitude";// 经度
  public static final String PROVINCE = "province"; // 省
  public static final String CITY = "city"; // 城市
  public static final String ON_LOCATION_AQUIRE = "on_location_aquire";//获取到定位

  public static final String TOKEN = "toekn";//token
  public static final String DEFAULT_CHAT_LIST = "default_chat_list";


  public static final String NOTIFY_CHAT_UPDATE_DATA = "notify_chat_update_data";  //通知 刷新数据
  public static final String SYSTEM_MSG = "system_msg";  //系统消息
  public static final String ADD_PHOTO = "add_photo";  //增加照片
  public static final String DELETE_PHOTO = "delete_photo";  //删除照片
  public static final String CUR_PHOTO_INDEX_STR = "cur_photo_index_str";  //当前照片顺序字符串
  public static final String SELECT_CUS_POS = "select_cus_pos";  //选择照片
  public static final String CUR_POS = "cos_pos";  //当前位置


  public static final String ID = "id";
  public static final String NOTIFY_REFRESH_UNREAD_MSG_COUNT = "notify_refresh_unread_msg_count";  //通知 刷新未读消息数量
  public static final String DB_NAME = "bansui_db";

  public static final String PAY_URL = "pay_url";//支付地址
  public static final String PRIVACY_URL="privacy_url";//隐私协议

  public static final String USER_AGREE = "user_agree";//同意用户协议
  public static final String ANDROID_START_CONFIG = "android_start_config";//配置信息
  public static final String PAY_PRODUCT_DATA = "pay_product_data";//支付产品
  public static final String PAY_CHANNEL_NAME = "pay_channel_name";//支付命名
  public static final String DEVICE_ID = "device_id";//设备id
  public static final String VIP_LEVEL = "vip_level";//vip等级
  public static final String PAY_ERROR="";//支付异常

  /**
   * USER_LIST_NEARBY through USER_LIST_VISIT run 0 to 5 without gaps and share their names with
   * the list endpoints in Urls.
   */
  public static final int USER_LIST_NEARBY = 0;//附近
  public static final int USER_LIST_ONLINE = 1;//在线
  public static final int USER_LIST_NEWEST = 2;//最新
  public static final int USER_LIST_ME_FOLLOW= 3;//我的关注
  public static final int USER_LIST_FOLLOW_ME = 4;//关注我的
  public static final int USER_LIST_VISIT = 5;//访问我的
  /**
   * MY_FOCUS has the same value 4 as USER_LIST_FOLLOW_ME, MESSAGE_SETTING and SAVE_CHAT_RECORD, so
   * a check against 4 cannot tell them apart. An int code only has meaning in the code that
   * compares it.
   */
  public static final int MY_FOCUS = 4;//我的关注

  public static final String LAUNCH_CONFIG = "launch_config"; //启动配置

  /**
   * INFO_SHOW holds the same string as MSG_CONTENTS, so both address the same entry when used as
   * keys. Editing one of the two values does not change the other.
   */
  public static final String INFO_SHOW ="msg_contents"; //界面显示

  public static final String USER_NAME = "user_name";//用户名
  public static final String USER_INFO_ACTION = "user_info_action";//用户信息回调

  public static final String IS_FOLLOW = "is_follow";//是否关注
  public static final String USER_UID = "user_uid";//关注id

  public static final String MY_HOME_BUNDLE = "my_home_bundle";
  public static final String MY_HOME_DATA_BEAN = "my_home_data_bean";
  public static final String OTHER_HOME_BUNDLE = "other_home_bundle";
  public static final String OTHER_HOME_DATA_BEAN = "other_home_data_bean";

  /**
   * JPushModel compares a response CodeBean's code with this value 1 to decide the request
   * succeeded.
   */
  public static final int MAIN_PAGE = 1;


  public static final String USER_LIST_ME_FOLLOW_ACTION = "user_list_me_follow_action";//我的关注
  public static final String USER_LIST_FOLLOW_ME_ACTION = "user_list_follow_me_action";//关注我的
  public static final String NEAR_VISIT_ACTION = "near_visit_action";//最近访问回调

  public static final String UPDATE_USER_INFO = "update_user_info";//跟新用户信息
  public static final String MODIFY_USER_INFO = "modify_user_info";//修改用户信息
  public static final String GESTURE_PASSWORD = "gesture_password";

  public static final String CONNECT_ACTION = "connect_action";//连接回调
  public static final String MESSAGE_BOX_ACTION = "message_box_action";//消息盒子回调
  public static final String BACK_CLICK = "back_click";//返回点击


  public static final String SAVE_SEARCH_RESULT_TO_MAIN = "save_search_result_to_main";//从搜索结果保存到主页
  public static final String DO_SEARCH_RETURN_TO_MAIN = "do_search_return_to_main";//从搜索返回首页结果
  public static final int MESSAGE_BOX = 9;//消息盒子

  public static final String ALREADY_SAVE = "already_save";//保存
  public static final String SET_GESTURE_PWD = "set_gesture_pwd";//设置手势密码
  public static final String TEMP_GESTURE = "temp_gesture";//临时手势密码
  /**
   * This key is upper case, unlike its neighbours; string keys are case-sensitive, so callers
   * should use the constant rather than retype it.
   */
  public static final String IS_JUST_FROM_SET_GESTURE_SUCCESS = "IS_JUST_FROM_SET_GESTURE_SUCCESS";//从设置手势成功
  public static final String CONFIRM_DELETE_GESTURE = "confirm_delete_gesture";//确认删除手势
  public static final String ENTER_CAMERA_ALBUM = "enter_camera_album";//进入相册

  public static final String PPL_AUTHORITY = "ppl_authority";//私聊总权限控制
  public static final String PRIVATE_AUTHORITY_AGREE = "private_authority_agree";//同意私聊权限
  public static final int PRIVATE_AUTHORITY = 3;//私聊权限

  public static final String SETTING_DETAILED_TITLE="setting_detailed_title";//系统设置
  public static final String SETTING_DETAILED_CONTENT="setting_detailed_content";//系统设置

  public static final String SETTING_DETAILED_CONTENT_SEND_TIME="setting_detailed_send_time";//发送时间

  public static final String SELECT_OTHER_PRIVATE_CUR_POS = "select_other_private_cus_pos";  //选择他人私聊时当前位置
  public static final String SELECT_OTHER_PUBLIC_CUS_POS = "select_other_public_cus_pos";  //选择他人公开照片时当前位置

  public static final int LOGIN_OUT = 6;//用户退出登录
  public static final String SET_AVATAR ="set_avatar";//设置头像
  public static final String SET_COVER_MAP = "set_cover_map";//设置封面

  public static final String MSG_CONTENTS = "msg_contents";//消息内容
  public static final String SEARCH_ACTION_NOTIFY_HOME_UPDATE = "search_action_notify_home_update";//搜索更新首页

  public static final String CHAT_TO_MAIN = "chat_to_main";//聊天到主页面
  public static final String UPDATE_USER_NAME = "update_user_name";//跟新用户昵称
  public static final String SEARCH_ID = "search_id";//查询ID
  public static final String SEARCH_NAME = "search_name";//查询名字
  public static final String MY_LOOK_ACTION="my_look_action";//查看

  public static final String SAVE_SEARCH_RESULT_TO_ADVANCE_SEARCH = "save_search_result_to_advance_search";//从搜索结果保存到高级搜索
  public static final String MSG_STATE_ONE_TWO = "msg_state_one_two";//系统消息风格
  public static final String JUMP_OTHER_PRIVATE_PHOTO = "jump_other_private_photo";// 他人私聊跳转私聊照片
  public static final String IS_FROM_LOGIN_ACTIVITY = "is_from_login_activity";
  public static final String IS_FROM_MESSAGE_BOX = "is_from_message_box";
  public static final String IS_OPEN_GESTURE = "isopengesture";
  public static final String PASSWORD = "password";
  public static final String IS_FROM_LOGIN_TO_PATTERN = "is_from_login_to_pattern";//登录到模式
  public static final String MAIN_ADD_SEARCH_RECORD_TO_ADVANCE_SEARCH = "main_add_search_record_to_advance_search";//主页添加搜索记录到高级搜索
  public static final String FROM_FORGET_PASSWORD = "from_forget_password";//从忘记密码
  public static final String MOBILE = "mobile";
  public static final String USER_AVTER = "avter";//用户头像

  public static final int REPORT_OTHER = 2;  //举报
  public static final int SHIELD_OTHER = 1;  //屏蔽

  public static final int MESSAGE_SETTING = 4;  //消息设置
  public static final int CONNECT_SERVICE = 5; // 连接客服
  public static final int IMAGE_GALLERY = 7;   //相册
  public static final int IMAGE_CAPTURE = 8;  //拍照
  /**
   * DELETE_MSG shares the value 5 with CONNECT_SERVICE and USER_LIST_VISIT.
   */
  public static final int DELETE_MSG = 5;
  public static final int MAIN_TO_SEARCH = 1;
  public static final int ADD_TO_SEARCH = 2;
  public static final int NEAR_VISIT = 3;
  public static final int USER_INFO = 2;
  public static final int    RECHARGE_VIP=10;
  public static final int    PERSON_SETTING=12;
  public static final int INVITE_CODE_GET=13;
  public static final String INVITENUM_CODE="invitenum_code";
  /**
   * USER_SCREEN_ROSTER and INVITE_CODE_GET are both 13.
   */
  public static final int USER_SCREEN_ROSTER = 13;
  /**
   * Urls also has a USER_PRIVATE_PHOTO, but that one is a String endpoint, while this one is an
   * int; code that uses both must qualify each with its class.
   */
  public static final int USER_PRIVATE_PHOTO = 14;
  public static final String NOTIFY_MAIN_DESTROY = "notify_main_destroy";  //通知 主界面死亡

  public static final String SP_CONFIG = "config"; // 配置
  public static final String SP_TOKEN = "token";
  public static final String SP_LOCATION = "location";
  public static final String uid = "uid";


  /**
   * RECEIVE_MSG_BOX through SAVE_CHAT_RECORD form one group numbered 1 to 4.
   */
  public static final int RECEIVE_MSG_BOX = 1;
  public static final int SAVE_MSG_BOX = 2;
  public static final int SEND_MSG_BOX = 3;
  public static final int SAVE_CHAT_RECORD = 4;



  /**
   * RESULT_NEARBY, RESULT_ONLINE and RESULT_NEWEST follow the same order as USER_LIST_NEARBY to
   * USER_LIST_NEWEST and are exactly 6 higher; for example, USER_LIST_ONLINE 1 matches
   * RESULT_ONLINE 7.
   */
  public static final int  RESULT_NEARBY = 6;
  public static final int  RESULT_ONLINE = 7;
  public static final int  RESULT_NEWEST = 8;

  public static final int  ALREADY_SEARCH = 11;

  /**  数据缓存目录 */
  public static final String PATH_DATA = BanSuiApp.getInstance().getBansuiContext().getCacheDir().getAbsolutePath() + File.separator + "data";

  /** 网络缓存目录	*/
  public static final String PATH_CACHE =Constants.PATH_DATA + File.separator + "NetCache";



}
