/*
 * Shows another user's profile and lets the current user block or report that user. onCreate binds
 * the views, reads the target's name and uid from the intent extras, and asks OtherUserPresenter
 * to load the profile. The profile comes back through onOtherUserInfoSuccess and is written into
 * the text views. Coded attributes are turned into labels through lookup maps held by BanSuiApp.
 * Blocking posts directly with OkGo and, on success, returns to MainActivity; reporting opens
 * ReportActivity with the target uid.
 */
package com.lorderex.bansui.ui.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.message.activity.ReportActivity;
import com.lorderex.bansui.ui.user.model.UserDataBean;
import com.lorderex.bansui.ui.user.presenter.OtherUserPresenter;
import com.lorderex.bansui.ui.user.view.IOtherUserInfoView;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class OtherDataActivity extends BaseActivity implements IOtherUserInfoView {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.ib_header_back)
    ImageView mIbHeaderBack;
    @BindView(R.id.header_title)
    TextView mHeaderTitle;
    @BindView(R.id.view_titlebar)
    RelativeLayout mViewTitlebar;
    @BindView(R.id.nick_name_tv)
    TextView mNickNameTv;
    @BindView(R.id.live_place_tv)
    TextView mLivePlaceTv;
    @BindView(R.id.age_tv)
    TextView mAgeTv;
    @BindView(R.id.interest_tv)
    TextView mInterestTv;
    @BindView(R.id.sweet_custom_tv)
    TextView mSweetCustomTv;
    @BindView(R.id.race_tv)
    TextView mRaceTv;
    @BindView(R.id.bodyli_form_tv)
    TextView mBodyliFormTv;
    @BindView(R.id.body_height_tv)
    TextView mBodyHeightTv;
    @BindView(R.id.hair_color_tv)
    TextView mHairColorTv;
    @BindView(R.id.profression_tv)
    TextView mProfressionTv;
    @BindView(R.id.smoking_hobits_tv)
    TextView mSmokingHobitsTv;
    @BindView(R.id.drinking_hobits_tv)
    TextView mDrinkingHobitsTv;
    @BindView(R.id.education_tv)
    TextView mEducationTv;
    @BindView(R.id.anual_income_tv)
    TextView mAnualIncomeTv;
    @BindView(R.id.total_assets_tv)
    TextView mTotalAssetsTv;
    @BindView(R.id.signature_tv)
    TextView mSignatureTv;
    @BindView(R.id.self_introduce_tv)
    TextView mSelfIntroduceTv;
    @BindView(R.id.dating_goal_tv)
    TextView mDatingGoalTv;
    @BindView(R.id.nick_status)
    TextView mNickStatus;
    @BindView(R.id.dataing_goal_status)
    TextView mDataingGoalStatus;
    @BindView(R.id.introduce_status)
    TextView mIntroduceStatus;
    @BindView(R.id.signature_status)
    TextView mSignatureStatus;
    @BindView(R.id.profession_status)
    TextView mProfessionStatus;
    @BindView(R.id.lock_layout)
    LinearLayout mLockLayout;
    @BindView(R.id.report_layout)
    LinearLayout mReportLayout;

    /**
     * Uid of the profile being shown, taken from the user_uid extra; it is sent to the lock
     * endpoint and to ReportActivity.
     */
    private String mOtherUid;
    private OtherUserPresenter mPresenter;
    /**
     * Current user's saved login, whose token goes with the block request.
     */
    private LoginBean mLoginBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_data);
        mLoginBean = (LoginBean) SPUtils.getInstance(this).getObjectPreferences("login");
        // The layout must be set before binding, and binding must come before initIntent, which
        // writes the title view and starts the profile load.
        ButterKnife.bind(this);

        initIntent();
    }

    /**
     * Expects user_name and user_uid as string extras; the name becomes the header title.
     */
    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        String userName = bundle.getString("user_name");
        mOtherUid = bundle.getString("user_uid");
        mHeaderTitle.setText(userName);
        mPresenter = new OtherUserPresenter(this);
        // The result arrives later through onOtherUserInfoSuccess, since this activity is passed
        // as the presenter's IOtherUserInfoView.
        mPresenter.loadOtherUserData(mOtherUid);
    }

    /**
     * Closes the screen when the header back button is tapped.
     */
    @OnClick(R.id.ib_header_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Handles the lock and report rows; the back button id is listed too, but it has no case here
     * and falls to default.
     */
    @OnClick({R.id.ib_header_back, R.id.lock_layout, R.id.report_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lock_layout:
                sheildOtherUser();
                break;

            case R.id.report_layout:
                report();
                break;
            default:
                break;
        }
    }

    private void report() {
        Intent intent = new Intent(this, ReportActivity.class);
        // The target uid is passed under the extra key uid.
        intent.putExtra("uid", mOtherUid);
        startActivity(intent);
    }

    /**
     * Posts the current user's token with the target's uid. Only a parsed reply with code 1 has an
     * effect: a toast, then MainActivity started with chat_to_main set to true, and this activity
     * is not finished here. Other codes and request failures show nothing.
     */
    private void sheildOtherUser() {
        String url = Urls.USER_LOCK;
        Map<String, String> params = new HashMap<>();
        params.put("token", mLoginBean.getToken());
        // Here uid carries the other user's id, unlike the list requests, where it is the current
        // user's own uid.
        params.put("uid", mOtherUid);
        PostRequest postRequest = OkGo.post(url);
        postRequest.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                CodeBean code = GsonUtil.getInstanceByJson(s, CodeBean.class);
                if (code != null) {
                    if (code.getCode() == 1) {
                        ToastUtil.shortShow("屏蔽成功");
                        Intent intent = new Intent(OtherDataActivity.this, MainActivity.class);
                        intent.putExtra("chat_to_main", true);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Fills every profile field from the loaded bean. Coded attributes go through Integer.valueOf
     * and are looked up in the matching BanSuiApp map; a code with no entry makes the lookup
     * return null for that view. Free-text fields such as profession, signature, introduction and
     * dating goals are shown exactly as received.
     */
    @Override
    public void onOtherUserInfoSuccess(UserDataBean userDataBean) {
        HashMap<Integer, String> interestMap = BanSuiApp.getInstance().getInterestMap();
        HashMap<Integer, String> sweetCustomMap = BanSuiApp.getInstance().getSweetCustomMap();
        HashMap<Integer, String> raceMap = BanSuiApp.getInstance().getRaceMap();
        HashMap<Integer, String> bodilyFormMap = BanSuiApp.getInstance().getBodilyFormMap();
        HashMap<Integer, String> hairColorMap = BanSuiApp.getInstance().getHairColorMap();
        HashMap<Integer, String> smokingHabitsMap = BanSuiApp.getInstance().getSmokingHabitsMap();
        HashMap<Integer, String> drinkingHabitsMap = BanSuiApp.getInstance().getDrinkingHabitsMap();
        HashMap<Integer, String> educationMap = BanSuiApp.getInstance().getEducationMap();
        HashMap<Integer, String> annualIncomeMap = BanSuiApp.getInstance().getAnnualIncomeMap();
        HashMap<Integer, String> totalAssetsMap = BanSuiApp.getInstance().getTotalAssetsMap();
        mNickNameTv.setText(userDataBean.getNickname());
        // Province and city are joined by a hyphen, so province A and city B show as A-B.
        mLivePlaceTv.setText(userDataBean.getProvince() + "-" + userDataBean.getCity());
        // Age is followed by the years suffix, so 25 shows as 25岁.
        mAgeTv.setText(userDataBean.getAge() + "岁");
        mInterestTv.setText(interestMap.get(Integer.valueOf(userDataBean.getInterest())));
        mSweetCustomTv.setText(sweetCustomMap.get(Integer.valueOf(userDataBean.getSweet_custom())));
        mRaceTv.setText(raceMap.get(Integer.valueOf(userDataBean.getRace())));
        mBodyliFormTv.setText(bodilyFormMap.get(Integer.valueOf(userDataBean.getBodily_form())));
        // Height is followed by the centimetre suffix, so 170 shows as 170厘米; the concatenation is
        // already a String, so String.valueOf leaves it unchanged.
        mBodyHeightTv.setText(String.valueOf(userDataBean.getHeight() + "厘米"));
        mHairColorTv.setText(hairColorMap.get(Integer.valueOf(userDataBean.getHair_color())));
        mProfressionTv.setText(userDataBean.getProfession());
        mSmokingHobitsTv.setText(smokingHabitsMap.get(Integer.valueOf(userDataBean.getSmoking_habits())));
        mDrinkingHobitsTv.setText(drinkingHabitsMap.get(Integer.valueOf(userDataBean.getDrinking_habits())));
        mEducationTv.setText(educationMap.get(Integer.valueOf(userDataBean.getEducation())));
        mAnualIncomeTv.setText(annualIncomeMap.get(Integer.valueOf(userDataBean.getAnnual_income())));
        mTotalAssetsTv.setText(totalAssetsMap.get(Integer.valueOf(userDataBean.getTotal_assets())));
        mSignatureTv.setText(userDataBean.getSignature());
        mSelfIntroduceTv.setText(userDataBean.getIntroduce());
        mDatingGoalTv.setText(userDataBean.getDating_goals());
    }
}
