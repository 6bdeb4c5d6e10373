/*
 * Defines each server endpoint as BASE_URL followed by a query string that selects the action
 * through m and a, and for user calls also c. For example, SEND_VCODE is BASE_URL plus
 * "?m=send_vcode", and JPushModel posts to JPUSH_ID. BASE_URL comes from System.getProperty, so it
 * is not a compile-time constant and none of these strings are copied into callers. They are
 * computed once, when Urls is first initialized, so the property must be set before then; setting
 * it later changes nothing. The query is appended with no separator added, so an overriding base
 * needs the same trailing slash as the default.
 */
package com.lorderex.bansui.net;

/**
 * Every field is a public static final String built from BASE_URL. Several names, such as
 * USER_LIST_NEARBY, USER_PRIVATE_PHOTO and MSG_CONTENTS, also exist in Constants as keys or int
 * codes, so code that uses both classes must qualify these names.
 */
public class Urls {

  //服务器接口头路径（系统属性 bansui.base_url 可指向别的服务器，如本机的后端替身）
  public static final String BASE_URL = System.getProperty("bansui.base_url", "https://api.service-host.example/");

  //发送验证码
  public static final String SEND_VCODE = BASE_URL + "?m=send_vcode";

  //启动配置
  public static final String CONFIG_START = BASE_URL + "?m=config&a=start";

  //全部配置
  public static final String CONFIG_ALL = BASE_URL + "?m=config&a=all";

  //申请私密权限
  public static final String APPLY_PRIVATE = BASE_URL + "?m=qcloud&a=apply_private";

  //增加
  public static final String QCLOUD_SAVE = BASE_URL + "?m=qcloud&a=save";

  //删除
  public static final String QCLOUD_DEL = BASE_URL + "?m=qcloud&a=del";

  //同意访问私聊权限
  public static final String QCLOUD_OP_PRIVATE2OTHER = BASE_URL + "?m=qcloud&a=op_private2other";

  //设置头像、封面
  public static final String QCLOUD_SET_AVATAR = BASE_URL + "?m=qcloud&a=set_avatar";

  //产品
  public static final String PRODUCTS = BASE_URL + "?m=products";

  //签名
  public static final String QCLOUD_SIGN = BASE_URL + "?m=qcloud&a=sign";

  //更新
  public static final String M_UPDATE = BASE_URL + "?m=update";

  //微信支付
  public static final String WX_PAY = BASE_URL + "?m=products&a=get_wx_pay";

  //支付宝支付
  public static final String ALIPA_PAY = BASE_URL + "?m=products&a=get_alipay_pay";

  //检测更新
  public static final String CHECK_VERSION_UPDATE = BASE_URL + "?m=version_push&a=index";

  ///////////////////// 用户
  //登陆
  public static final String USER_LOGIN = BASE_URL + "?c=user&m=login";

  //注册
  public static final String USER_REG = BASE_URL + "?c=user&m=reg";
  //重置密码
  public static final String USER_RESET_PWD = BASE_URL + "?c=user&m=reset_pwd";
  //验证昵称
  public static final String CHECK_NICK_NAME = BASE_URL + "?c=user&m=info&a=checkNickName";

  //屏蔽 a=block
  public static final String USER_LOCK = BASE_URL + "?c=user&a=block";

  //举报 a=report
  public static final String USER_REPORT = BASE_URL + "?c=user&a=report";

  //关注 a=follow
  public static final String USER_FOLLOW = BASE_URL + "?c=user&a=follow";

  //取消关注 a=unfollow
  public static final String USER_UNFOLLOW = BASE_URL + "?c=user&a=unfollow";

  //退出登陆 a=logout
  public static final String USER_LOG_OUT = BASE_URL + "?c=user&a=logout";

  //我的主页 a=home
  public static final String HOME_SELF = BASE_URL + "?c=user&m=info&a=home";

  //他人主页 a=home_other
  public static final String HOME_OTHER = BASE_URL + "?c=user&m=info&a=home_other";

  //修改个人资料
  public static final String SET_USER_INFO = BASE_URL + "?c=user&m=info&a=set";

  //显示个人资料
  public static final String USER_INFO_SHOW = BASE_URL + "?c=user&m=info&a=show";

  //显示他人信息
  public static final String USER_INFO_SHOW_OTHER = BASE_URL + "?c=user&m=info&a=show_other";



  //个人资料搜索
  public static final String USER_INFO_SEARCH = BASE_URL + "?c=user&m=info&a=search";

  //保存搜索
  public static final String USER_INFO_SEARCH_SAVE = BASE_URL + "?c=user&m=info&a=search_save";

  //编辑个人资料获取图片
  public static final String USER_INFO_IMAGE = BASE_URL + "?c=user&m=info&a=img";

  //非自己编辑的图片
  public static final String USER_INFO_IMAGE_OHTER = BASE_URL + "?c=user&m=info&a=img_other";

  //重置搜索
  public static final String USER_INFO_RESET = BASE_URL + "?c=user&m=info&a=search_reset";

  //保存搜索名称
  public static final String SEARCH_SAVE_NAME = BASE_URL + "?c=user&m=info&a=search_save_name";

  //已搜索列表
  public static final String ALREADY_SEARCH_LIST = BASE_URL + "?c=user&m=info&a=search_list";

  //删除搜索
  public static final String DELETE_SEARCH = BASE_URL + "?c=user&m=info&a=search_del";

  //屏蔽列表
  public static final String USER_BLOCK_LIST = BASE_URL + "?c=user&m=settings&a=blockList";

  //私密照片列表
  public static final String USER_PRIVATE_PHOTO = BASE_URL + "?c=user&m=settings&a=privatePhotosList";

  //用户修改密码
  public static final String USER_CHANGE_PASSWORD = BASE_URL + "?c=user&m=settings&a=changePassword";


  //消息提醒设置
  public static final String USER_READ_MSG_OPEN_CLOSE = BASE_URL + "?c=user&m=settings&a=remindSettings";

  //查询阅读消息提示
  public static final String USER_READ_REMIND_SETTING = BASE_URL + "?c=user&m=settings&a=readRemindSettings";

  //解除屏蔽
  public static final String USER_UNBLOCK_LIST = BASE_URL + "?c=user&m=settings&a=unblock";

  //保存对话
  public static final String SAVE_DIALOGUE = BASE_URL + "?m=msg&a=saveDialogue";

  //查询举报原因 a=reportReason
  public static final String USER_REPORTREASON = BASE_URL + "?c=user&m=index&a=reportReason";

  //查询禁用原因 a=disableReason
  public static final String USER_SELECT_DISABLE = BASE_URL + "?c=user&m=settings&a=disableReason";

  //查询反馈原因 a=feedbackReason
  public static final String USER_SELECT_RETROACTION = BASE_URL + "?c=user&m=settings&a=feedbackReason";

  //提交禁用
  public static final String USER_COMMIT_DISABLE = BASE_URL + "?c=user&m=settings&a=commitDisabledUser";

  //提交反馈
  public static final String USER_COMMIT_RETROACTION = BASE_URL + "?c=user&m=settings&a=commitfeedback";

  //设置手势密码
  public static final String SET_GESTURE_CIPHER = BASE_URL + "?c=user&m=settings&a=setGestureCipher";

  //删除手势密码
  public static final String DEL_GESTURE_CIPHER = BASE_URL + "?c=user&m=settings&a=delGestureCipher";

  //查询邀请码
  public static final String INVITATION_CODE = BASE_URL + "?c=user&m=invitationCode&a=index";

  //  赠送邀请码
  public static final String PRESENT_INVITATION_CODES = BASE_URL + "?c=user&m=invitationCode&a=presentInvitationCodes";

  /**
   * 首页
   * */
  //用户、客户端 磁铁列表 附近
  public static final String USER_LIST_NEARBY = BASE_URL + "?c=user&m=list&a=nearby";

  //用户、客户端 磁铁列表 在线
  public static final String USER_LIST_ONLINE = BASE_URL + "?c=user&m=list&a=online";

  //用户、客户端 磁铁列表 最新
  public static final String USER_LIST_NEWEST = BASE_URL + "?c=user&m=list&a=newest";

  //用户、客户端 磁铁列表 我的关注
  public static final String USER_LIST_ME_FOLLOW = BASE_URL + "?c=user&m=list&a=me_follow";

  //用户、客户端 磁铁列表 关注我的
  public static final String USER_LIST_FOLLOW_ME = BASE_URL + "?c=user&m=list&a=follow_me";

  //访问列表、客户端 磁铁列表
  public static final String USER_LIST_VISIT = BASE_URL + "?c=user&m=list&a=visit";


/**
 *消息
 */
  //系统，IM 验证未读
  public static final String MSG_UNREAD = BASE_URL + "?m=msg&a=unread";

  //系统IM未读验证 a=box
  public static final String MSG_BOX_LIST = BASE_URL + "?m=msg&a=box";

  //与消息详情页 a=contents
  public static final String MSG_CONTENTS = BASE_URL + "?m=msg&a=contents";

  //评论主页的联系列表 a=history
  public static final String MSG_HISTORY = BASE_URL + "?m=msg&a=history";

  //系统消息详情删除
  public static final String SYSTEM_DETAILSDEL = BASE_URL + "?m=msg&a=systemDetailsDel";
  //系统消息详情
  public static final String SYSTEM_MSG_DETAILS = BASE_URL + "?m=msg&a=systemDetails";

  //保存消息详细信息
  public static final String MSG_SAVE = BASE_URL +"?m=msg&a=save";
  //消息的删除隐藏 a=msgDel

  public static final String MSG_DEL = BASE_URL+"?c=index&m=msg&a=msgDel";

  //上传推送ID
  public static final String JPUSH_ID = BASE_URL+"?c=user&a=set_info";
}
