package com.lorderex.bansui.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.lorderex.bansui.R;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.jpush.model.JPushModel;
import com.lorderex.bansui.ui.chat.utils.KeyBoardUtils;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.login.model.LoginOutModel;
import com.lorderex.bansui.ui.main.connection.ConnectionFragment;
import com.lorderex.bansui.ui.main.contact.frag.PagerChildFragment;
import com.lorderex.bansui.ui.main.home.HomeFragment;
import com.lorderex.bansui.ui.main.invitecode.GetInviteCodeFragment;
import com.lorderex.bansui.ui.main.money.activity.MemberVipActivity;
import com.lorderex.bansui.ui.main.mylook.MyLookFragment;
import com.lorderex.bansui.ui.main.myset.PersonSetFragment;
import com.lorderex.bansui.ui.main.myset.activity.RetroactionActivity;
import com.lorderex.bansui.ui.main.newguide.NewGuideFragment;
import com.lorderex.bansui.ui.main.personal.IMainView;
import com.lorderex.bansui.ui.main.personal.frag.MyInfoFragment;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.main.personal.presenter.MainPresenter;
import com.lorderex.bansui.ui.main.savesearch.AlreadySaveSearchFragment;
import com.lorderex.bansui.ui.message.bean.MessageBean;
import com.lorderex.bansui.ui.message.bean.UnReadBean;
import com.lorderex.bansui.ui.message.frag.MessageBoxFragment;
import com.lorderex.bansui.ui.pattern.SetPatternActivity;
import com.lorderex.bansui.ui.search.AdvanceSearchActivity;
import com.lorderex.bansui.ui.user.model.UserDataBean;
import com.lorderex.bansui.update.DownLoadApk;
import com.lorderex.bansui.update.UpdateBean;
import com.lorderex.bansui.utils.DensityUtil;
import com.lorderex.bansui.utils.ManifestUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.StringUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.CircleImageView;
import com.lorderex.bansui.widget.MySlidingMenu;
import com.lorderex.bansui.widget.RoundButton;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts every side-menu screen as a fragment inside fl_container, switching with showHideFragment,
 * and keeps the title bar and its buttons in step with the visible screen.
 */
public class MainActivity extends BaseActivity implements IMainView {


    @BindView(R.id.slidingmenu)
    MySlidingMenu slidingmenu;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.cover)
    ImageView cover;

    @BindView(R.id.civ_header)
    CircleImageView civHeader;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.retroaction_tv)
    TextView retroactionTv;

    @BindView(R.id.message_box)
    RelativeLayout messageBox;

    @BindView(R.id.main_page)
    LinearLayout mainPage;

    @BindView(R.id.near_visit)
    LinearLayout nearVisit;

    @BindView(R.id.personal_setting)
    LinearLayout personalSetting;

    @BindView(R.id.connection_custom_service)
    LinearLayout connectionCustomService;

    @BindView(R.id.new_guide)
    LinearLayout mNewGuide;

    @BindView(R.id.alread_save_search)
    LinearLayout mAlreadSaveSearch;

    @BindView(R.id.invite_code)
    LinearLayout inviteCode;

    @BindView(R.id.ll_person_set)
    LinearLayout mLlPersonSet;

    @BindView(R.id.ll_logout)
    LinearLayout llLogout;

    @BindView(R.id.tv_unred)
    TextView tvUnred;

    @BindView(R.id.tv_user)
    TextView tvUser;

    @BindView(R.id.search_btn)
    ImageView mSearchBtn;

    @BindView(R.id.data_hint_msg_tv)
    TextView mDataHintMsgTv;

    @BindView(R.id.add_search_btn)
    TextView mAddSearchBtn;

    @BindView(R.id.vip_layout)
    LinearLayout mVipLayout;

    @BindView(R.id.vip_expire_time)
    TextView mVipExpireTime;
    @BindView(R.id.renewal_vip)
    TextView mRenewalVip;

    @BindView(R.id.vip_upgrade)
    TextView vipUpgrade;

    @BindView(R.id.iv_vip)
    ImageView mIvVip;

    @BindView(R.id.msg_box_name)
    TextView mMsgBoxName;

    @BindView(R.id.view_titlebar)
    RelativeLayout viewTitlebar;

    @BindView(R.id.textView)
    TextView mTextView;

    @BindView(R.id.ll_tv_ib)
    LinearLayout llTvIb;

    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.save_search_btn)
    RoundButton mSaveSearchBtn;

    /**
     * True only while the home fragment is showing. The back key uses it to pick between returning
     * home and the exit prompt.
     */
    private boolean mIsCurrentShowMainPage = true;
    private MainPresenter mPresenter;
    AlertDialog logoutDialog;
    /**
     * Set in initView so that the first myUserInfo call skips posting "update_user_info". Every
     * later call posts it.
     */
    private boolean mFirstLoadMyInfoFlag;

    private String registrationID;
    private LoginBean mLoginBean;
    private Timer mKeyBoardTimer;
    private AlertDialog mSaveDialog;
    private EditText mSearchNameEt;
    private AlertDialog mSaveSuccessDialog;
    private AlertDialog mPromptGestureDialog;
    private AlertDialog mUpdateDialog;
    private ImageView mUpdateCloseBtn;
    private TextView mNewVersionTv;
    private TextView mPublishVersionDateTv;
    private TextView mUpdateInfoTv;
    private TextView mUpdateVersionBtn;

    private UserDataBean mUserDataBean;

    /**
     * Cases that return (feedback, both VIP entries) leave the sliding menu as it is. Every case
     * that breaks, including unknown ids, toggles the menu once at the end.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Hides the save-search button and refreshes the profile and unread count. The
                // menu is still toggled afterwards.
                case R.id.ib_back:
                    mSaveSearchBtn.setVisibility(View.GONE);
                    mPresenter.loadSelfInfo();
                    mPresenter.getUnReadMsgCount();

                    break;
                case R.id.retroaction_tv:
                    retroaction();
                    return;
                case R.id.vip_layout:
                    initMemberVip();
                    return;
                case R.id.main_page:
                    mainPage();
                    break;
                case R.id.alread_save_search:
                    saveSearch();
                    break;
                case R.id.message_box:
                    messageBox();
                    break;
                case R.id.near_visit:
                    nearVisit();
                    break;
                case R.id.personal_setting:
                    myFollow();
                    break;
                case R.id.invite_code:
                    inviteCodeGet();
                    break;
                case R.id.ll_person_set:
                    personSet();
                    break;
                case R.id.new_guide:
                    newGuide();
                    break;
                case R.id.connection_custom_service:
                    contactService();
                    break;
                case R.id.ll_logout:
                    logout();
                    break;
                case R.id.civ_header:
                    myUserInfo();
                    break;
                case R.id.vip_upgrade:
                    initMemberVip();
                    return;

                default:
                    break;
            }
            slidingmenu.toggleMenu();
        }
    };

    private View.OnClickListener upgradeListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initMemberVip();
        }
    };

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * on the home page always shows the toast.
     */
    private long exitTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception here is only printed. Later steps are skipped, which can leave the
        // presenter or views null.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            ButterKnife.bind(this);
            mPresenter = new MainPresenter(this);
            // The update dialog views that onCheckUpdate fills are created later, in createDialog
            // inside initView.
            mPresenter.checkUpdate();

            // initView must run before initData. createDialog builds mPromptGestureDialog, and
            // initData only shows it when it is non-null.
            initView();
            initData();
            initClickListener();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新信息回来执行获取用户信息
        mPresenter.loadSelfInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        // The flags are checked one after another, so several can act in a single intent. The last
        // screen switched to wins. With no extras at all, the home page is shown.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            boolean saveSearchResultToMain = bundle.getBoolean("save_search_result_to_main");
            if (saveSearchResultToMain) {
                mainPage();
            }

            boolean chatToMain = bundle.getBoolean("chat_to_main");
            if (chatToMain) {
                // Posted before switching to the home page, so subscribers see it before
                // HomeFragment is shown.
                MessageEvent messageEvent = new MessageEvent("chat_to_main");
                EventBus.getDefault().post(messageEvent);
                mainPage();
            }
            boolean userAction = bundle.getBoolean("user_info_action");
            if (userAction) {
                myUserInfo();
            }
            boolean invitenum_code = bundle.getBoolean("invitenum_code");
            if (invitenum_code) {
                inviteCodeGetFromIntent();
            }
        } else {
            mainPage();
        }


    }

    /**
     * Same screen as inviteCodeGet. It is not reached through mClickListener, so it toggles the
     * menu itself.
     */
    private void inviteCodeGetFromIntent() {
        slidingmenu.toggleMenu();
        mIsCurrentShowMainPage = false;
        mAddSearchBtn.setVisibility(View.GONE);
        mSearchBtn.setVisibility(View.GONE);
        tvTitle.setText("邀请码");
        retroactionTv.setVisibility(View.GONE);
        slidingmenu.setAllowDrag(false);
        slidingmenu.setCurrentFragmentId(Constants.INVITE_CODE_GET);
        titleBar();
        GetInviteCodeFragment inviteCode = findFragment(GetInviteCodeFragment.class);
        showHideFragment(inviteCode);
    }

    /**
     * 点击事件
     */
    private void initClickListener() {

        mNewGuide.setOnClickListener(mClickListener);
        ibBack.setOnClickListener(mClickListener);
        civHeader.setOnClickListener(mClickListener);
        mainPage.setOnClickListener(mClickListener);
        messageBox.setOnClickListener(mClickListener);
        nearVisit.setOnClickListener(mClickListener);
        personalSetting.setOnClickListener(mClickListener);
        connectionCustomService.setOnClickListener(mClickListener);
        mAlreadSaveSearch.setOnClickListener(mClickListener);
        mLlPersonSet.setOnClickListener(mClickListener);
        llLogout.setOnClickListener(mClickListener);
        retroactionTv.setOnClickListener(mClickListener);
        inviteCode.setOnClickListener(mClickListener);

        // Request code 1. onActivityResult uses it to tell a plain search apart from adding a
        // saved search.
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AdvanceSearchActivity.class);
                startActivityForResult(intent, Constants.MAIN_TO_SEARCH);
            }
        });

        mAddSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到高级搜索界面
                Intent intent = new Intent(MainActivity.this, AdvanceSearchActivity.class);
                intent.putExtra("main_add_search_record_to_advance_search", true);
                // Request code 2. The extra is expected back in the result so that
                // onActivityResult returns to the home page.
                startActivityForResult(intent, Constants.ADD_TO_SEARCH);
            }
        });


    }

    /**
     * 打开会员界面
     */
    private void initMemberVip() {
        Intent intent = new Intent(MainActivity.this, MemberVipActivity.class);
        overridePendingTransition(R.anim.activity_alpha_open, R.anim.activity_alpha_close);
        startActivity(intent);
    }

    private void initView() {
        try {
            // Runs the delayed keyboard tasks on a background thread. It is cancelled in
            // onDestroy.
            mKeyBoardTimer = new Timer();
            EventBus.getDefault().register(this);
            homeTitle();
            HomeFragment homeFragment = HomeFragment.newInstance(0);
            ConnectionFragment connectionFragment = ConnectionFragment.newInstance();
            //最近来访
            PagerChildFragment nearVisitFragment = PagerChildFragment.newInstance(Constants.USER_LIST_VISIT, 0);
            //我的关注
            MyLookFragment myLookFragment = MyLookFragment.newInstance();
            MessageBoxFragment messageBoxFragment = MessageBoxFragment.newInstance();
            PersonSetFragment personSetFragment = PersonSetFragment.newInstance();
            AlreadySaveSearchFragment searchFragment = AlreadySaveSearchFragment.newInstance();
            MyInfoFragment myInfoFragment = MyInfoFragment.newInstance();
            GetInviteCodeFragment inviteCode = GetInviteCodeFragment.newInstance();
            NewGuideFragment newGuideFragment = NewGuideFragment.newInstance();
            // The order here matters: index 0, HomeFragment, is the one shown first. Each screen
            // method later looks its fragment up by class, so one instance of each class is
            // assumed: an activity made anew from saved state keeps the restored ones.
            if (findFragment(HomeFragment.class) == null) loadMultipleRootFragment(R.id.fl_container,//
                    0,// 默认显示第一页
                    homeFragment,
                    connectionFragment,
                    nearVisitFragment,
                    myLookFragment,
                    messageBoxFragment,
                    personSetFragment,
                    searchFragment,
                    myInfoFragment,
                    inviteCode,
                    newGuideFragment

            );
            // Matches the id that mainPage sets. Each screen sets its own id: 2 profile, 3 recent
            // visits, 4 follows, 5 customer service and guide (both use 5), 6 logout, 9 message
            // box, 11 saved searches, 12 settings, 13 invite code.
            slidingmenu.setCurrentFragmentId(Constants.MAIN_PAGE);
            createDialog();
            // The first myUserInfo call relies on initFragmenntData and does not post
            // "update_user_info".
            mFirstLoadMyInfoFlag = true;
            // The field starts null, so on first creation the JPush registration id is always read
            // and sent to the server.
            if (TextUtils.isEmpty(registrationID)) {
                registrationID = JPushInterface.getRegistrationID(this);
                //更新极光推送id到服务器。
                JPushModel.jpushId(registrationID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建保存搜索、手势密码提示和检查更新对话框
     */
    private void createDialog() {
        //弹出要保存的对话框
        mSaveDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.save_search_content_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
        mSearchNameEt = mSaveDialog.getView(R.id.dialog_text_content_et);
        mSaveDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded so that a second tap after the dismiss does nothing.
                if (mSaveDialog != null && mSaveDialog.isShowing()) {
                    KeyBoardUtils.hideSoftInput(MainActivity.this, mSearchNameEt);
                    mSaveDialog.dismiss();
                    mSaveSearchBtn.setVisibility(View.GONE);
                }
            }
        });
        mSaveDialog.setOnclickListener(R.id.dialog_save_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mSearchNameEt.getText().toString().trim();
                // A blank or whitespace-only name is rejected with a toast and the dialog stays
                // open.
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.shortShow("请输入保存名称");
                } else {
                    mPresenter.searchSaveName(content);
                    mSaveSearchBtn.setVisibility(View.VISIBLE);
                    mSearchNameEt.setText("");
                    mSaveDialog.dismiss();
                    KeyBoardUtils.hideSoftInput(MainActivity.this, mSearchNameEt);
                }
            }
        });
        //保存成功
        mSaveSuccessDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.simple_confirm_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
        mSaveSuccessDialog.setText(R.id.dialog_title_tv, "搜索结果已保存");
        mSaveSuccessDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveSuccessDialog.dismiss();
            }
        });
        //保存按钮点击
        mSaveSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveDialog.show();
                showSoftInput();
            }
        });
        //对话框关闭时隐藏软键盘; cancel and save set the save button themselves
        mSaveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideSoftInput();
            }
        });
        // Only the cancel and save buttons close this dialog. Back and outside taps do not. Every
        // dismiss goes through the listener above, which hides the keyboard.
        mSaveDialog.setCancelable(false);

        //手势密码清除提示框
        mPromptGestureDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_confirm_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
        mPromptGestureDialog.setText(R.id.confirm_title_tv, "提示");
        mPromptGestureDialog.setText(R.id.confirm_content_tv, "手势密码已经清除，是否重置？");
        mPromptGestureDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPromptGestureDialog.dismiss();
            }
        });
        mPromptGestureDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPromptGestureDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, SetPatternActivity.class);
                startActivity(intent);
            }
        });

        //检查更新
        mUpdateDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_update_layout)
                .formCenter(false)
                .customWidth(280)
                .create();
        // Not cancelable. When the close button is hidden for a forced update, the only way out is
        // the update button.
        mUpdateDialog.setCancelable(false);
        mUpdateCloseBtn = mUpdateDialog.getView(R.id.update_close_btn);
        mNewVersionTv = mUpdateDialog.getView(R.id.new_version_text);
        mPublishVersionDateTv = mUpdateDialog.getView(R.id.publish_version_date);
        mUpdateInfoTv = mUpdateDialog.getView(R.id.update_info);
        mUpdateVersionBtn = mUpdateDialog.getView(R.id.update_version_btn);
        mUpdateCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                    mUpdateDialog.dismiss();
                }
            }
        });

    }


    /**
     * 关闭键盘
     */

    public void hideSoftInput() {
        // Delayed 50 ms, then posted back to the UI thread, because the input method must be
        // driven from the main thread. This must not be called after onDestroy: a cancelled Timer
        // throws IllegalStateException on schedule.
        mKeyBoardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘

                    }

                });

            }

        }, 50);


    }

    /**
     * 打开键盘
     */

    public void showSoftInput() {
        // Same 50 ms delay, which gives the dialog just shown time to attach its window before the
        // keyboard is requested for mSearchNameEt.
        mKeyBoardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KeyBoardUtils.showSoftInput(MainActivity.this, mSearchNameEt);
                    }
                });

            }

        }, 50);


    }

    private void initData() {
        // With no stored login, no profile data is loaded and the avatar and gesture prompt are
        // skipped.
        mLoginBean = (LoginBean) SPUtils.getInstance(this).getObjectPreferences("login");
        if (mLoginBean != null) {
            mPresenter.loadSelfInfo();
            mPresenter.getDefaultChatContents();
            mPresenter.getOptionData();
            // An empty avatar url loads the default avatar through placeholder and error. A
            // non-empty url is loaded directly with a cross-fade.
            if (StringUtils.isEmpty(mLoginBean.getAvatar())) {
                Glide.with(context).load(mLoginBean.getAvatar())
                        .centerCrop()
                        .placeholder(R.drawable.icon_defaultavatar)
                        .error(R.drawable.icon_defaultavatar)
                        .into(civHeader);
            } else {
                Glide.with(this).load(mLoginBean.getAvatar()).crossFade().into(civHeader);
            }

            //登录首次设置包含手势密码，且提醒重置，则弹出提示
            if ("1".equals(mLoginBean.getGesture_cipher_remind()) && mPromptGestureDialog != null
                    && !mPromptGestureDialog.isShowing()) {
                mPromptGestureDialog.show();
            }

        }
    }


    /**
     * 用户实体回来
     *
     * @param userDataBean
     */
    @Override
    public void onLSelfDataSuccess(final UserDataBean userDataBean) {
        mUserDataBean = userDataBean;
        //弹出提示信息
        mDataHintMsgTv.setVisibility(userDataBean.getDataHint_state() != 0 ? View.VISIBLE : View.GONE);
        mDataHintMsgTv.setText(userDataBean.getDataHint_msg());

        // The listener captures this bean, so a tap acts on the state of the latest successful
        // load.
        mDataHintMsgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //0：返回值不提示框，1：完善资料，2：打开会员界面
                if (userDataBean.getDataHint_state() == 1) {
                    myUserInfo();
                } else if (userDataBean.getDataHint_state() == 2) {
                    Intent intent = new Intent(MainActivity.this, MemberVipActivity.class);
                    startActivity(intent);
                }
            }
        });

        int vip_level = userDataBean.getVip_level();
        String vip_deadline = userDataBean.getVip_deadline();
        //主页面的菜单是否为vip
        vipUpgrade.setVisibility(vip_level == 4 ? View.GONE : View.VISIBLE);
        vipUpgrade.setText("升级会员");

        mVipLayout.setVisibility(vip_level != 4 ? View.GONE : View.VISIBLE);
        mVipExpireTime.setText(vip_deadline + "到期");
        vipUpgrade.setOnClickListener(mClickListener);
        mVipLayout.setOnClickListener(mClickListener);
        int gender = userDataBean.getGender();
        // An empty nickname falls back to a gender label: gender 1 gets one label, any other value
        // the other. myUserInfo repeats the same rule for the title.
        String displayName = !StringUtils.isEmpty(userDataBean.getNickname()) ? userDataBean.getNickname()
                : (gender == 1 ? "成功男士" : "魅力甜心");
        tvUser.setText(displayName);

    }

    /**
     * 获取未读消息回来
     *
     * @param unReadBean
     */
    @Override
    public void onUnReadMsgCountSuccess(UnReadBean unReadBean) {
        int unread_total = unReadBean.getUnread_total();
        // A count of 0 hides the badge. Any other value is shown as is, with no cap.
        tvUnred.setVisibility(unread_total == 0 ? View.GONE : View.VISIBLE);
        tvUnred.setText("" + unread_total);
    }

    @Override
    public void onSaveSearchSuccess() {
        mSaveSuccessDialog.show();
    }

    @Override
    public void onCheckUpdate(UpdateBean updateBean) {
        try {
            // Any null in the response, such as data or type, throws here. It is caught below and
            // no dialog is shown.
            UpdateBean.DataBean data = updateBean.getData();
            String version_name = data.getVersion_name();
            final int server_version_code = data.getVersion_code();
            int local_version_code = ManifestUtil.getVersionCode(BanSuiApp.getInstance().getBansuiContext());
            String content = data.getContent();
            String date = data.getDate();
            //1：强制更新，不显示关闭按钮
            final String type = data.getType();
            // Type "1" hides the close button, making the update forced.
            mUpdateCloseBtn.setVisibility(type.equals("1") ? View.GONE : View.VISIBLE);

            final String updateAPkUrl = data.getUrl();

            mNewVersionTv.setText("最新版本:" + version_name);
            mPublishVersionDateTv.setText("发布时间：" + date);
            mUpdateInfoTv.setText(content);
            mUpdateVersionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is closed before the download only for type "0". For other types
                    // it stays open while the download starts.
                    if (mUpdateDialog != null && mUpdateDialog.isShowing() && "0".equals(type)) {
                        mUpdateDialog.dismiss();
                    }
                    DownLoadApk.download(MainActivity.this, updateAPkUrl, "BANSUI最新版本", "BANSUI");
                }
            });
            // Shown only when the server code is strictly higher. For example, server 12 against
            // local 12 shows nothing.
            if (mUpdateDialog != null && server_version_code > local_version_code) {
                mUpdateDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新信息后更新
     *
     * @param userDataBean
     */
    @Override
    public void updateUserName(UserDataBean userDataBean) {
        // A null bean is ignored. Unlike onLSelfDataSuccess, there is no gender fallback here for
        // an empty nickname.
        if (userDataBean != null) {
            mUserDataBean = userDataBean;
            tvUser.setText(userDataBean.getNickname());
            tvTitle.setText(userDataBean.getNickname());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Each message is tested on its own. Only one of the strings can match a given event.
        if (event.message.equals("set_avatar")) {
            String imageUrl = event.getImageUrl();

            Glide.with(this)
                    .load(imageUrl)
                    .crossFade()
                    .into(civHeader);
            // Keeps the stored login in step with the new avatar, so initData shows it on the next
            // start.
            mLoginBean.setAvatar(imageUrl);
            SPUtils.getInstance(this).setObjectPreferences("login", mLoginBean);
        }
        if (event.message.equals("notify_refresh_unread_msg_count")) {
            mPresenter.getUnReadMsgCount();
        }

        if (event.message.equals("back_click")) {
            mSaveSearchBtn.setVisibility(View.GONE);
            mPresenter.getUnReadMsgCount();
        }

        if ("pay_url".equals(event.message)) {
            //更新用户信息。
            mPresenter.loadSelfInfo();
        }

        // Posted by other screens to close this activity.
        if (event.message.equals("notify_main_destroy")) {
            finish();
        }
        if (event.message.equals("update_user_name")) {
            mPresenter.getUserInfo();
        }

        if (event.message.equals("system_msg")) {
            messageBox();
        }

    }

    /**
     * Any MessageBean posted on the bus switches to the message box, with its title, menu id and
     * home flag, as the menu entry does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MessageBean messageBean) {
        MessageBoxFragment fragment = findFragment(MessageBoxFragment.class);
        fragment.initPoint();
        messageBox();
    }


    @Override
    protected void onDestroy() {
        // Unregistering here stops bus events from reaching a finished activity. Cancelling the
        // timer drops pending keyboard tasks.
        try {
            super.onDestroy();
            EventBus.getDefault().unregister(this);

            if (mKeyBoardTimer != null) {
                mKeyBoardTimer.cancel();
            }
            // Dismisses the logout dialog so that it does not outlive the activity window.
            if (logoutDialog != null) {
                logoutDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 个人信息的fragment
     */
    public void myUserInfo() {

        mIsCurrentShowMainPage = false;
        mAddSearchBtn.setVisibility(View.GONE);
        mSearchBtn.setVisibility(View.GONE);
        slidingmenu.setAllowDrag(false);
        retroactionTv.setVisibility(View.GONE);
        slidingmenu.setCurrentFragmentId(Constants.USER_INFO);

        // Before the first profile load returns, the title falls back to the stored login
        // nickname, or to a fixed label when there is no login.
        if (mUserDataBean != null) {
            int gender = mUserDataBean.getGender();
            String displayName = !StringUtils.isEmpty(mUserDataBean.getNickname()) ? mUserDataBean.getNickname()
                    : (gender == 1 ? "成功男士" : "魅力甜心");
            tvTitle.setText(displayName);
        } else {
            tvTitle.setText((mLoginBean != null) ? mLoginBean.getNickname() : "个人主页");
        }
        titleBar();
        MyInfoFragment myInfoFragment = findFragment(MyInfoFragment.class);
        // Refreshes the fragment before it is shown. On later visits the posted event asks it to
        // reload as well.
        myInfoFragment.initFragmenntData();
        showHideFragment(myInfoFragment);
        if (!mFirstLoadMyInfoFlag) {
            //更新用户信息页面
            MessageEvent messageEvent = new MessageEvent("update_user_info");
            EventBus.getDefault().post(messageEvent);
        } else {
            mFirstLoadMyInfoFlag = false;
        }

    }

    /**
     * 首页fragment
     */
    public void mainPage() {
        mIsCurrentShowMainPage = true;
        mAddSearchBtn.setVisibility(View.GONE);
        mSearchBtn.setVisibility(View.VISIBLE);
        homeTitle();
        tvTitle.setText("");
        retroactionTv.setVisibility(View.GONE);
        slidingmenu.setAllowDrag(false);
        //通知更新搜索
        EventBus.getDefault().post(new MessageEvent("search_action_notify_home_update"));
        slidingmenu.setCurrentFragmentId(Constants.MAIN_PAGE);
        HomeFragment homeFragment = findFragment(HomeFragment.class);
        showHideFragment(homeFragment);

    }

    /**
     * 消息盒子的fragment
     */
    public void messageBox() {
        try {
            mIsCurrentShowMainPage = false;
            mAddSearchBtn.setVisibility(View.GONE);
            mSearchBtn.setVisibility(View.GONE);
            tvTitle.setText("消息盒子");
            slidingmenu.setAllowDrag(false);
            retroactionTv.setVisibility(View.GONE);
            slidingmenu.setCurrentFragmentId(Constants.MESSAGE_BOX);
            titleBar();
            MessageBoxFragment messageBoxFragment = findFragment(MessageBoxFragment.class);
            showHideFragment(messageBoxFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 最近来访fragment
     */

    public void nearVisit() {
        mIsCurrentShowMainPage = false;
        mAddSearchBtn.setVisibility(View.GONE);
        mSearchBtn.setVisibility(View.GONE);
        slidingmenu.setAllowDrag(false);
        retroactionTv.setVisibility(View.GONE);
        slidingmenu.setCurrentFragmentId(Constants.NEAR_VISIT);
        tvTitle.setText("最近来访");
        titleBar();
        // Looked up by class. This finds the recent-visits instance because only one
        // PagerChildFragment is loaded in initView.
        PagerChildFragment nearByFragment = findFragment(PagerChildFragment.class);
        // Posted before showing so that the fragment can reload its list.
        EventBus.getDefault().post(new MessageEvent("near_visit_action"));
        showHideFragment(nearByFragment);

    }

    /**
     * 我的关注
     */
    public void myFollow() {
        mIsCurrentShowMainPage = false;
        mAddSearchBtn.setVisibility(View.GONE);
        mSearchBtn.setVisibility(View.GONE);
        retroactionTv.setVisibility(View.GONE);
        slidingmenu.setAllowDrag(false);
        slidingmenu.setCurrentFragmentId(Constants.MY_FOCUS);
        tvTitle.setText("我的关注");

        titleBar();
        EventBus.getDefault().post(new MessageEvent("my_look_action"));
        MyLookFragment myLookFragment = findFragment(MyLookFragment.class);
        showHideFragment(myLookFragment);
    }

    /**
     * 联系客服界面
     */
    public void contactService() {
        mIsCurrentShowMainPage = false;
        mAddSearchBtn.setVisibility(View.GONE);
        mSearchBtn.setVisibility(View.GONE);
        slidingmenu.setAllowDrag(false);

        tvTitle.setText("联系客服");
        // The only screen that shows the feedback entry in the title bar. Every other screen hides
        // it.
        retroactionTv.setVisibility(View.VISIBLE);
        titleBar();
        slidingmenu.setCurrentFragmentId(Constants.CONNECT_SERVICE);
        ConnectionFragment connectionFragment = findFragment(ConnectionFragment.class);
        showHideFragment(connectionFragment);

    }

    /**
     * 使用指南fragment
     */
    private void newGuide() {
        mIsCurrentShowMainPage = false;
        mAddSearchBtn.setVisibility(View.GONE);
        mSearchBtn.setVisibility(View.GONE);
        slidingmenu.setAllowDrag(false);
        tvTitle.setText("使用指南");
        retroactionTv.setVisibility(View.GONE);
        titleBar();
        // Uses the same menu id as contactService.
        slidingmenu.setCurrentFragmentId(Constants.CONNECT_SERVICE);
        NewGuideFragment newGuideFragment = findFragment(NewGuideFragment.class);
        showHideFragment(newGuideFragment);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // mIsCurrentShowMainPage is left unchanged, so back after cancelling behaves as it did on
        // the previous screen.
        mAddSearchBtn.setVisibility(View.GONE);
        mSearchBtn.setVisibility(View.GONE);
        slidingmenu.setAllowDrag(false);
        retroactionTv.setVisibility(View.GONE);
        slidingmenu.setCurrentFragmentId(Constants.LOGIN_OUT);

        // A new dialog is built on each call. The field holds the latest one so that onDestroy can
        // dismiss it.
        logoutDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_confirm_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
        logoutDialog.setText(R.id.confirm_title_tv, "退出登录");
        logoutDialog.setText(R.id.confirm_content_tv, "您确定退出登录吗？");
        logoutDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                // Back on the home page, its search button and menu id return.
                if (mIsCurrentShowMainPage) {
                    mSearchBtn.setVisibility(View.VISIBLE);
                    slidingmenu.setCurrentFragmentId(Constants.MAIN_PAGE);
                }
            }
        });

        logoutDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed after the logout call returns.
                LoginOutModel.louginOut(MainActivity.this);
                logoutDialog.dismiss();
            }
        });
        logoutDialog.show();
    }

    /**
     * 意见反馈界面
     */
    private void retroaction() {
        // Opens a separate activity. Because the flag is cleared, the first back press after
        // returning goes to the home page instead of the exit prompt.
        mIsCurrentShowMainPage = false;
        slidingmenu.setAllowDrag(false);
        Intent intent = new Intent(this, RetroactionActivity.class);
        startActivity(intent);
    }

    /**
     * 邀请码fragment
     */
    private void inviteCodeGet() {
        mIsCurrentShowMainPage = false;
        mAddSearchBtn.setVisibility(View.GONE);
        mSearchBtn.setVisibility(View.GONE);
        tvTitle.setText("邀请码");
        retroactionTv.setVisibility(View.GONE);
        slidingmenu.setAllowDrag(false);
        slidingmenu.setCurrentFragmentId(Constants.INVITE_CODE_GET);
        titleBar();
        GetInviteCodeFragment inviteCode = findFragment(GetInviteCodeFragment.class);
        showHideFragment(inviteCode);
    }

    /**
     * 个人设置fragment
     */
    private void personSet() {
        mIsCurrentShowMainPage = false;
        mAddSearchBtn.setVisibility(View.GONE);
        mSearchBtn.setVisibility(View.GONE);
        tvTitle.setText("个人设置");
        retroactionTv.setVisibility(View.GONE);
        slidingmenu.setAllowDrag(false);
        slidingmenu.setCurrentFragmentId(Constants.PERSON_SETTING);
        titleBar();
        PersonSetFragment personSet = findFragment(PersonSetFragment.class);
        showHideFragment(personSet);
    }

    /**
     * 已存搜索fragment
     */
    private void saveSearch() {
        mIsCurrentShowMainPage = false;
        mAddSearchBtn.setVisibility(View.VISIBLE);
        mSearchBtn.setVisibility(View.GONE);
        tvTitle.setText("已存搜索");
        retroactionTv.setVisibility(View.GONE);
        slidingmenu.setAllowDrag(false);
        slidingmenu.setCurrentFragmentId(Constants.ALREADY_SEARCH);
        titleBar();
        // Posted before showing so that the saved-search list is reloaded.
        EventBus.getDefault().post(new MessageEvent("already_save"));
        AlreadySaveSearchFragment saveSearch = findFragment(AlreadySaveSearchFragment.class);
        showHideFragment(saveSearch);
    }

    /**
     * The home title is a logo image sized 100x15 dp, with no text. titleBar undoes this, so every
     * non-home screen must call it.
     */
    private void homeTitle() {
        tvTitle.setText("");
        tvTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.ind_logo_bansui));
        ViewGroup.LayoutParams lp = tvTitle.getLayoutParams();
        lp.width = DensityUtil.dip2px(this, 100);
        lp.height = DensityUtil.dip2px(this, 15);
        tvTitle.setLayoutParams(lp);
    }

    /**
     * Removes the logo and restores wrap_content, so that text titles size to their content.
     */
    private void titleBar() {
        tvTitle.setBackgroundDrawable(null);
        ViewGroup.LayoutParams lp = tvTitle.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tvTitle.setLayoutParams(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the menu is open, any key, not only back, closes it and is consumed.
        if (slidingmenu.isOpen) {
            slidingmenu.toggleMenu();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!mIsCurrentShowMainPage) {
                mainPage();
                return true;
            } else {
                // Two back presses within 2000 ms exit. For example, presses at 0 ms and 1500 ms
                // exit, while presses at 0 ms and 2500 ms show the toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出伴随",
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                    return true;
                } else {
                    finish();
                    // Ends the whole process, not only this activity.
                    System.exit(0);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without extras, including a cancelled search, change nothing.
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            boolean isResumeFromSearch = bundle.getBoolean("do_search_return_to_main");

            // Both the extra and request code 1 must match before the save-search button is shown.
            if (isResumeFromSearch && requestCode == Constants.MAIN_TO_SEARCH) {
                mSaveSearchBtn.setVisibility(View.VISIBLE);
            }
            boolean isFromAddToSearch = bundle.getBoolean("main_add_search_record_to_advance_search");
            // Returns to the home page first, because mainPage does not touch the save button. The
            // button is made visible afterwards so that it stays visible.
            if (isFromAddToSearch && requestCode == Constants.ADD_TO_SEARCH) {
                mainPage();
                mSaveSearchBtn.setVisibility(View.VISIBLE);
            }
        }


    }
}
