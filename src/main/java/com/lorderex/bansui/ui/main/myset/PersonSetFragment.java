/*
 * Settings screen that loads the user's five reminder switches from the server when its view is
 * created, and saves all five together whenever one of them is tapped. The stored "login" object
 * supplies the token and uid for map, which every later save reuses after writing the five 0/1
 * flags into it. PersonSetPresenter sends each save and answers through
 * userReadMsgOpenCloseSuccess; mReminderTapped stops that answer from sending the save again. The
 * gesture switch is reverted on tap and then set by EventBus messages from the pattern screens.
 * The other rows open their own activities through one shared NoDoubleClickListener.
 */
package com.lorderex.bansui.ui.main.myset;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseFragment;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.forget.ChangePassWordActivity;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.myset.activity.AboutUsActivity;
import com.lorderex.bansui.ui.main.myset.activity.DisableAccountActivity;
import com.lorderex.bansui.ui.main.myset.activity.PplAuthorityActivity;
import com.lorderex.bansui.ui.main.myset.activity.ScreenRosterActivity;
import com.lorderex.bansui.ui.main.myset.bean.RemindSettingBean;
import com.lorderex.bansui.ui.main.myset.presenter.PersonSetPresenter;
import com.lorderex.bansui.ui.main.myset.view.IPersonSetView;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.pattern.ChangePatternActivity;
import com.lorderex.bansui.ui.pattern.SetPatternActivity;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.NoDoubleClickListener;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.StringUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonSetFragment extends BaseFragment implements IPersonSetView {

    /**
     * These five reminder switches are filled from the server's reply, and each save sends their
     * checked states as 0/1 flags.
     */
    @BindView(R.id.sv_new_message)
    ToggleButton svNewMessage;
    @BindView(R.id.sv_follow)
    ToggleButton svFollow;
    @BindView(R.id.sv_browse)
    ToggleButton svBrowse;
    @BindView(R.id.sv_week_update)
    ToggleButton svWeekUpdate;
    @BindView(R.id.sv_update_data)
    ToggleButton svUpdateData;
    @BindView(R.id.rl_change)
    RelativeLayout rlChange;
    @BindView(R.id.rl_screen)
    RelativeLayout rlScreen;
    @BindView(R.id.rl_ppl_authority)
    RelativeLayout rlPplAuthority;
    @BindView(R.id.rl_disable_account)
    RelativeLayout rlDisableAccount;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    Unbinder unbinder;

    /**
     * Shared by the read and by every save: initDataList puts token and uid once, and each save
     * overwrites the five flag keys. If no login is stored, saves carry only the flags.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * True from a reminder switch's tap until its save is sent; the presenter's answer to that save
     * comes back with it false and sends nothing more.
     */
    private boolean mReminderTapped;
    private PersonSetPresenter presenter;
    /**
     * Used to build the request in initDataList, while mLoginBean, read from the same key, sets
     * the gesture switch.
     */
    private LoginBean loginBean;
    @BindView(R.id.sv_show)
    ToggleButton svShow;
    @BindView(R.id.sv_show_time)
    ToggleButton svShowTime;
    @BindView(R.id.sv_show_skim_footmark)
    ToggleButton svShowSkimFootmark;
    @BindView(R.id.sv_show_my_follow)
    ToggleButton svShowMyFollow;
    @BindView(R.id.open_gesture)
    RelativeLayout mOpenGesture;
    @BindView(R.id.change_gesture)
    RelativeLayout mChangeGesture;
    @BindView(R.id.sv_open_gesture)
    ToggleButton mSvOpenGesture;

    private LoginBean mLoginBean;
    /**
     * Built once per view in initView. Its confirm button opens SetPatternActivity, and both
     * buttons dismiss it.
     */
    private AlertDialog mConfirmDialog;

    public static PersonSetFragment newInstance() {
        return new PersonSetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_settings, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered with each new view, as onDestroyView unregisters.
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUi(MessageEvent messageEvent) {
        // Events are matched by their exact message text, and any other message is ignored.
        if (messageEvent.message.equals("set_gesture_pwd")) {
            mSvOpenGesture.setChecked(true);
            mChangeGesture.setVisibility(View.VISIBLE);
        }

        if (messageEvent.message.equals("confirm_delete_gesture")) {
            mSvOpenGesture.setChecked(false);
            mChangeGesture.setVisibility(View.GONE);
        }
    }

    private void initView() {
        presenter = new PersonSetPresenter(this);
        rlAboutUs.setOnClickListener(clickListener);
        rlChange.setOnClickListener(clickListener);
        rlDisableAccount.setOnClickListener(clickListener);
        rlPplAuthority.setOnClickListener(clickListener);
        rlScreen.setOnClickListener(clickListener);
        this.mChangeGesture.setOnClickListener(clickListener);
        // Read again for every new view, so a login stored later is picked up the next time the
        // view is created.
        loginBean = (LoginBean) SPUtils.getInstance(getActivity()).getObjectPreferences("login");
        mConfirmDialog = new AlertDialog.Builder(_mActivity).setContentView(R.layout.dialog_pattern_layout)
                .formCenter(false)
                .customWidth(300).create();
        mConfirmDialog.getView(R.id.dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonSetFragment.this._mActivity, SetPatternActivity.class);
                startActivity(intent);
                mConfirmDialog.dismiss();
            }
        });

        mConfirmDialog.getView(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        });

        // Must run after loginBean is read above, because it sends nothing when loginBean is null.
        initDataList();
        mLoginBean = (LoginBean) SPUtils.getInstance(_mActivity).getObjectPreferences("login");
        // The switch is on when a non-empty gesture cipher is stored, while the change row is
        // shown only when isopengesture is 1; e.g. a cipher with isopengesture 0 shows the switch
        // on and hides the row. With no login, both are off.
        mSvOpenGesture.setChecked(mLoginBean != null ? !StringUtils.isEmpty(mLoginBean.getGesturecipher()) : false);
        mChangeGesture.setVisibility(mLoginBean != null ? (mLoginBean.getIsopengesture() == 1 ? View.VISIBLE : View.GONE) : View.GONE);
    }


    private void initDataList() {
        if (loginBean != null) {
            map.put("token", loginBean.getToken());
            map.put("uid", loginBean.getUid() + "");

            // The reply comes back later in the callback, so the switches show their layout
            // defaults until then.
            OkGo.post(Urls.USER_READ_REMIND_SETTING).params(map)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call call, Response response) {
                            // A null parse result leaves the switches unchanged and shows no
                            // toast.
                            RemindSettingBean remindSettingBean = GsonUtil.getInstanceByJson(result, RemindSettingBean.class);
                            if (remindSettingBean != null) {
                                if (remindSettingBean.getCode() == 1) {
                                    // The switches are gone if the view was destroyed meanwhile.
                                    if (getView() == null) return;
                                    RemindSettingBean.DataBean data = remindSettingBean.getData();
                                    // Any non-zero flag counts as on, so a new_msg of 2 checks the
                                    // switch just as 1 does.
                                    if (data.getNew_msg() == 0) {
                                        svNewMessage.setChecked(false);
                                    } else {
                                        svNewMessage.setChecked(true);
                                    }
                                    if (data.getBrowse_from() == 0) {
                                        svBrowse.setChecked(false);
                                    } else {
                                        svBrowse.setChecked(true);
                                    }
                                    if (data.getFollow_from() == 0) {
                                        svFollow.setChecked(false);
                                    } else {
                                        svFollow.setChecked(true);
                                    }
                                    if (data.getUpdate_info() == 0) {
                                        svUpdateData.setChecked(false);
                                    } else {
                                        svUpdateData.setChecked(true);
                                    }
                                    if (data.getWeekly_update() == 0) {
                                        svWeekUpdate.setChecked(false);
                                    } else {
                                        svWeekUpdate.setChecked(true);
                                    }
                                } else if (remindSettingBean.getCode() == 109) {
                                    // Only code 1 touches the switches; code 109 is passed to
                                    // TokenHelper, and any other code toasts the server message if
                                    // it is non-empty.
                                    TokenHelper.tokenEpire(getActivity());
                                } else {
                                    if (!TextUtils.isEmpty(remindSettingBean.getMessage())) {
                                        ToastUtil.shortShow(remindSettingBean.getMessage());
                                    }
                                }
                            }

                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbind stops onRefreshUi from reaching switches that the unbinder
        // is about to set to null.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any toast still pending, such as one from the settings reply, once the fragment
        // leaves its activity.
        ToastUtil.getInstance().cancel();
    }

    /**
     * A view whose id is missing here never reaches this method.
     */
    @OnClick({R.id.sv_new_message, R.id.sv_follow, R.id.sv_browse, R.id.sv_week_update, R.id.sv_update_data,
            R.id.sv_open_gesture, R.id.sv_show, R.id.sv_show_time, R.id.sv_show_skim_footmark, R.id.sv_show_my_follow})
    public void onViewClicked(View view) {
        // Set before the switch below so that the direct call to userReadMsgOpenCloseSuccess
        // passes its guard; a tap on the gesture switch sets it false.
        mReminderTapped = view.getId() != R.id.sv_open_gesture;
        switch (view.getId()) {
            // Each of the five reminder cases saves all five flags, not just the one that was
            // tapped.
            case R.id.sv_new_message:
                userReadMsgOpenCloseSuccess();

                break;
            case R.id.sv_follow:
                userReadMsgOpenCloseSuccess();

                break;
            case R.id.sv_browse:
                userReadMsgOpenCloseSuccess();
                break;
            case R.id.sv_week_update:
                userReadMsgOpenCloseSuccess();
                break;
            case R.id.sv_update_data:
                userReadMsgOpenCloseSuccess();
                break;
            case R.id.sv_open_gesture:
                // ToggleButton flips itself before the click arrives, so isChecked is the new
                // state. Each branch restores the old state and leaves the final state to the
                // dialog or the pattern screen, whose EventBus messages set it in onRefreshUi.
                if (mSvOpenGesture.isChecked()) {
                    mSvOpenGesture.setChecked(false);
                    // Shown only if it is not already showing, so a quick second tap does not show
                    // it again.
                    if (mConfirmDialog != null && !mConfirmDialog.isShowing()) {
                        mConfirmDialog.show();
                    }
                } else {
                    mSvOpenGesture.setChecked(true);
                    Intent intent = new Intent(_mActivity, SetPatternActivity.class);
                    // The switch stays on until a confirm_delete_gesture message reaches
                    // onRefreshUi.
                    intent.putExtra("confirm_delete_gesture", true);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void userReadMsgOpenCloseSuccess() {
        // Also the presenter's callback, which may come after the view was destroyed, and which
        // sends no save of its own.
        if (map != null && getView() != null && mReminderTapped) {
            mReminderTapped = false;
            // Each checked switch becomes 1 and each unchecked one 0; e.g. with only svFollow on,
            // the save sends new_msg 0, follow_from 1, browse_from 0, weekly_update 0 and
            // update_info 0.
            int type = 0;
            if (svNewMessage.isChecked()) {
                type = 1;
            } else {
                type = 0;
            }
            map.put("new_msg", type + "");
            if (svFollow.isChecked()) {
                type = 1;
            } else {
                type = 0;
            }
            map.put("follow_from", type + "");

            if (svBrowse.isChecked()) {
                type = 1;
            } else {
                type = 0;
            }
            map.put("browse_from", type + "");

            if (svWeekUpdate.isChecked()) {
                type = 1;
            } else {
                type = 0;
            }
            map.put("weekly_update", type + "");
            if (svUpdateData.isChecked()) {
                type = 1;
            } else {
                type = 0;
            }
            map.put("update_info", type + "");
            // The map still holds token and uid from initDataList, so every save carries them
            // along with the flags.
            presenter.userReadMsgOpenClose(map);
        }
    }

    /**
     * Shared by the six rows that initView wires up; each id opens its own activity, and any other
     * id does nothing.
     */
    public NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                // This row is visible only while the gesture lock is on, as set in initView and
                // onRefreshUi.
                case R.id.change_gesture:
                    Intent changePatternintent = new Intent(getActivity(), ChangePatternActivity.class);
                    startActivity(changePatternintent);
                    break;
                case R.id.rl_change:
                    final Intent intent = new Intent(getActivity(), ChangePassWordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_screen:

                    final Intent intentScreen = new Intent(getActivity(), ScreenRosterActivity.class);
                    startActivity(intentScreen);
                    break;
                case R.id.rl_ppl_authority:
                    final Intent intentPpl = new Intent(getActivity(), PplAuthorityActivity.class);
                    startActivity(intentPpl);
                    break;
                case R.id.rl_disable_account:
                    final Intent intentDisable = new Intent(getActivity(), DisableAccountActivity.class);
                    startActivity(intentDisable);

                    break;
                case R.id.rl_about_us:
                    final Intent inintentAbout = new Intent(getActivity(), AboutUsActivity.class);
                    startActivity(inintentAbout);

                    break;
                default:
                    break;
            }

        }
    };
}
