/*
 * Lets a user view and edit their profile. A presenter loads the stored profile into labelled
 * rows; the user changes rows through wheel pickers, a shared text dialog and two editable fields,
 * and Save sends a request map back through the same presenter. onCreate binds views and builds
 * the header, then initIntent creates the presenter, pickers and dialogs, asks for the profile and
 * reads the launch config into label lists and key maps. Rows hold display labels: on load the
 * per-category maps turn stored keys into labels, and on save mConfigMap turns labels back into
 * keys. Save first compares the request with the loaded profile, and only a difference leads to
 * the confirm dialog; the nickname is checked with the presenter while typed and again on losing
 * focus.
 */
package com.lorderex.bansui.ui.main.personal.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnLinkageListener;
import cn.addapp.pickers.picker.AddressPicker;
import cn.addapp.pickers.picker.DatePicker;
import cn.addapp.pickers.picker.NumberPicker;
import cn.addapp.pickers.picker.SinglePicker;
import cn.addapp.pickers.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.lorderex.bansui.R;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.model.bean.BanSuiConfig;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.user.model.UserDataBean;
import com.lorderex.bansui.ui.user.presenter.EditDataPresenter;
import com.lorderex.bansui.ui.user.view.IEditDataView;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.StringUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IEditDataView so the presenter can call back onLoadUserInfoSuccess, onCheckNickName
 * and onModifyDataSuccess. Values those callbacks and the pickers leave in fields (mBirthday,
 * mProvince, mCity, mHeightNum, mAgeNum) are read again when modifyUserInfo builds the request.
 */
public class MyDataActivity extends Activity implements IEditDataView<UserDataBean> {
    @BindView(R.id.dating_goal_tv)
    TextView datingGoalTv;
    @BindView(R.id.dataing_goal_layout)
    LinearLayout dataingGoalLayout;
    @BindView(R.id.self_introduce_tv)
    TextView selfIntroduceTv;
    @BindView(R.id.self_introduce_layout)
    LinearLayout selfIntroduceLayout;
    @BindView(R.id.signature_tv)
    TextView signatureTv;
    @BindView(R.id.signature_layout)
    LinearLayout signatureLayout;
    @BindView(R.id.total_assets_tv)
    TextView totalAssetsTv;
    @BindView(R.id.total_assets_layout)
    LinearLayout totalAssetsLayout;
    @BindView(R.id.anual_income_tv)
    TextView anualIncomeTv;
    @BindView(R.id.anual_income_layout)
    LinearLayout anualIncomeLayout;
    @BindView(R.id.education_tv)
    TextView educationTv;
    @BindView(R.id.education_layout)
    LinearLayout educationLayout;
    @BindView(R.id.drinking_hobits_tv)
    TextView drinkingHobitsTv;
    @BindView(R.id.drink_hobit_layout)
    LinearLayout drinkHobitLayout;
    @BindView(R.id.smoking_hobits_tv)
    TextView smokingHobitsTv;
    @BindView(R.id.smoking_hobits_layout)
    LinearLayout smokingHobitsLayout;
    /**
     * Profession is typed straight into this EditText rather than through the text dialog, and is
     * read trimmed on save.
     */
    @BindView(R.id.profression_tv)
    EditText profressionTv;
    @BindView(R.id.profress_layout)
    LinearLayout profressLayout;
    @BindView(R.id.hair_color_tv)
    TextView hairColorTv;
    @BindView(R.id.hair_color_layout)
    LinearLayout hairColorLayout;
    @BindView(R.id.body_height_tv)
    TextView bodyHeightTv;
    @BindView(R.id.body_height_layout)
    LinearLayout bodyHeightLayout;
    @BindView(R.id.bodyli_form_tv)
    TextView bodyliFormTv;
    @BindView(R.id.body_form_layout)
    LinearLayout bodyFormLayout;
    @BindView(R.id.race_tv)
    TextView raceTv;
    @BindView(R.id.race_layout)
    LinearLayout raceLayout;
    @BindView(R.id.interest_layout)
    LinearLayout interestLayout;
    @BindView(R.id.interest_tv)
    TextView interestTv;
    @BindView(R.id.sweet_custom_tv)
    TextView sweetCustomTv;
    @BindView(R.id.sweet_custom_layout)
    LinearLayout sweetCustomLayout;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.age_layout)
    LinearLayout ageLayout;
    @BindView(R.id.live_place_tv)
    TextView livePlaceTv;
    @BindView(R.id.live_place_layout)
    LinearLayout livePlaceLayout;
    /**
     * Nickname is edited in place; most pickers and dialogs move focus back here, and its focus
     * listener attaches the live name check or runs a final one.
     */
    @BindView(R.id.nick_name_tv)
    EditText nickNameTv;
    @BindView(R.id.nick_name_layout)
    LinearLayout nickNameLayout;
    /**
     * The touch handler installed in initCheckName makes this root focusable so that a touch
     * outside the fields can pull focus off the nickname.
     */
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    /**
     * The status labels here and below show review state for the free-text fields;
     * onLoadUserInfoSuccess hides or fills them from the loaded status codes.
     */
    @BindView(R.id.dataing_goal_status)
    TextView mDataingGoalStatus;
    @BindView(R.id.introduce_status)
    TextView mIntroduceStatus;
    @BindView(R.id.profession_status)
    TextView mProfessionStatus;
    @BindView(R.id.signature_status)
    TextView mSignatureStatus;
    @BindView(R.id.ll_nick_name)
    LinearLayout llNickName;
    @BindView(R.id.nick_status)
    TextView mNickStatus;

    /**
     * Released in onDestroy; the bound views must not be used after that.
     */
    Unbinder unbinder;
    private TextView mHeaderTitle;
    private TextView tvSave;
    private View mActionBarCustomView;
    private LoginBean loginBean;
    /**
     * Starts as an empty bean created in initView and is replaced by each loaded profile;
     * isUserDataChange compares the request against it.
     */
    private UserDataBean mInitUserInfoBean;
    private RelativeLayout mBodyLayout;
    private EditDataPresenter mEditDataPresenter;
    /**
     * Row id of the text dialog that was opened last; the dialog's save button writes the typed
     * text into the matching row.
     */
    private int mCurrentId;
    /**
     * Birthday with its dashes removed, set from the loaded profile or from the date picker, and
     * sent as "birthday".
     */
    private String mBirthday;
    private TextWatcher mTextWatcher;
    /**
     * Province and city sent on save; set from the loaded profile and replaced by the address
     * picker's choice.
     */
    private String mCity;
    private String mProvince;
    /**
     * Loaded birthday as it came, dashes included; it stays null when the profile has none, and
     * isUserDataChange then treats any picked birthday as a change.
     */
    private String mOriginalBirthday;
    /**
     * Config entries for the sweet_custom category, kept alongside the other category lists filled
     * in initConfig.
     */
    private List<BanSuiConfig.SweetCustomBean> mSweetCustomBeanList;

    /**
     * initToolbar must run before initIntent because initIntent writes the title into mHeaderTitle,
     * which initToolbar looks up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data);
        unbinder = ButterKnife.bind(this);
        initToolbar();
        initIntent();
    }


    /**
     * Swaps the action bar title for the custom header layout and keeps references to its title
     * and Save views for later use.
     */
    private void initToolbar() {
        ActionBar actionBar = getActionBar();
        //设置显示一个自定义视图，取代原始标题
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f9f9f9"))); //这里是背景颜色
        actionBar.setCustomView(R.layout.header_layout);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBarCustomView = actionBar.getCustomView();

        View backBtn = mActionBarCustomView.findViewById(R.id.ib_header_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button asks the presenter to load the profile again before closing; the
                // presenter only exists once initIntent has found launch extras.
                mEditDataPresenter.loadUserInfo();
                finish();
            }
        });
        mHeaderTitle = (TextView) mActionBarCustomView.findViewById(R.id.header_title);
        tvSave = (TextView) mActionBarCustomView.findViewById(R.id.tv_save);
        tvSave.setVisibility(View.VISIBLE);
        // Save starts grey and unclickable; typing in the nickname field or tapping any picker row
        // turns it clickable, and modifyUserInfo decides whether anything actually changed.
        tvSave.setTextColor(getResources().getColor(R.color.save_no_text_color));
        tvSave.setClickable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the session start to the analytics agent; paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the activity closes, and none of the presenter, pickers or dialogs are
        // created.
        if (bundle == null) {
            finish();
        } else {
            // The "user_name" extra becomes the header title; a missing key yields null and so an
            // empty title.
            String myName = bundle.getString("user_name");
            mHeaderTitle.setText(myName);
            // The presenter is created before initView because the nickname watchers and focus
            // listener set up there call it. initSinglePicker must run before any showSinglePicker
            // call. loadUserInfo is requested before initConfig fills the label maps, so the row
            // labels shown in onLoadUserInfoSuccess depend on those maps being filled by the time
            // the result arrives.
            mEditDataPresenter = new EditDataPresenter(this);
            initView();
            initListener();
            initSinglePicker();
            initCityPicker();
            mEditDataPresenter.loadUserInfo();
            initConfig();
        }

    }

    private void initListener() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyUserInfo();
            }
        });
    }

    /**
     * Labels per category in config order; one is handed to the shared single picker, so the
     * picker's index matches the list index.
     */
    private List<String> mAnnualIncome=new ArrayList<>();
    private List<String> mBodilyForm=new ArrayList<>();
    private List<String> mDrinkingHabits=new ArrayList<>();;
    private List<String> mEducation=new ArrayList<>();;
    private List<String> mHairColor=new ArrayList<>();
    private List<String> mInterest=new ArrayList<>();
    private List<String> mRace=new ArrayList<>();
    private List<String> mSmokingHabits=new ArrayList<>();
    private List<String> mSweetCustom=new ArrayList<>();
    private List<String> mTotalAssets=new ArrayList<>();;
    private List<String> mTourismPreference=new ArrayList<>();

    /**
     * Stored key to display label per category; a key the config lacks gives null and an empty
     * row.
     */
    private HashMap<Integer,String> mAnnualIncomeMap=new HashMap<>();
    private HashMap<Integer,String> mBodilyFormMap=new HashMap<>();
    private HashMap<Integer,String> mDrinkingHabitsMap=new HashMap<>();
    private HashMap<Integer,String> mEducationMap=new HashMap<>();
    private HashMap<Integer,String> mHairColorMap=new HashMap<>();
    private HashMap<Integer,String> mInterestMap=new HashMap<>();
    private HashMap<Integer,String> mRaceMap=new HashMap<>();
    private HashMap<Integer,String> mSmokingHabitsMap=new HashMap<>();
    private HashMap<Integer,String> mSweetCustomMap=new HashMap<>();
    private HashMap<Integer,String> mTotalAssetsMap=new HashMap<>();
    private HashMap<Integer,String> mTourismPreferenceMap=new HashMap<>();
    /**
     * Keyed by category name joined to a label, for example a race entry with label "A" and key 2
     * is stored as "raceA" mapped to 2.
     */
    private HashMap<String,Integer> mConfigMap = new HashMap<>();

    private List<BanSuiConfig.AnnualIncomeBean> mAnnualIncomeBeanList;
    private List<BanSuiConfig.BodilyFormBean> mBodilyFormBeanList;
    private List<BanSuiConfig.DrinkingHabitsBean> mDrinkingHabitsBeanList;
    private List<BanSuiConfig.EducationBean> mEducationBeanList;
    private List<BanSuiConfig.HairColorBean> mHairColorBeanList;
    private List<BanSuiConfig.InterestBean> mInterestBeanList;
    private List<BanSuiConfig.RaceBean> mRaceBeanList;
    private List<BanSuiConfig.SmokingHabitsBean> mSmokingHabitsBeanList;

    private List<BanSuiConfig.TotalAssetsBean> mTotalAssetsBeanList;
    private List<BanSuiConfig.TourismPreferenceBean> mTourismPreferenceBeanList;

    /**
     * Fills three views of each config category. The lists keep config order and feed the pickers,
     * the per-category maps turn a stored key into a label for display, and mConfigMap turns a
     * category's name and a chosen label back into its key for saving, also where two categories
     * share a label.
     */
    private void initConfig(){
        // A null config only shows a toast: every list stays empty, so the pickers show no items
        // and every category field is saved as 0.
        BanSuiConfig banSuiConfig = BanSuiApp.getLauncherConfig();

        // A null category list throws in its loop; the catch then stops filling, so categories
        // handled earlier keep their values and later ones stay empty.
        try{
            if(banSuiConfig != null){
                mAnnualIncomeBeanList = banSuiConfig.getAnnual_income();
                mBodilyFormBeanList = banSuiConfig.getBodily_form();
                mDrinkingHabitsBeanList = banSuiConfig.getDrinking_habits();
                mEducationBeanList = banSuiConfig.getEducation();
                mHairColorBeanList = banSuiConfig.getHair_color();
                mInterestBeanList = banSuiConfig.getInterest();
                mRaceBeanList = banSuiConfig.getRace();
                mSmokingHabitsBeanList = banSuiConfig.getSmoking_habits();
                mSweetCustomBeanList = banSuiConfig.getSweet_custom();
                mTotalAssetsBeanList = banSuiConfig.getTotal_assets();
                mTourismPreferenceBeanList = banSuiConfig.getTourism_preference();


                // A label that repeats within a category appears twice in the picker list, while
                // mConfigMap keeps the key of its last entry; a repeated key keeps the last label
                // in the display map.
                for (BanSuiConfig.AnnualIncomeBean annualIncomeBean : mAnnualIncomeBeanList) {
                    mConfigMap.put("annual_income"+annualIncomeBean.getV(),annualIncomeBean.getK());
                    mAnnualIncome.add(annualIncomeBean.getV());
                    mAnnualIncomeMap.put(annualIncomeBean.getK(),annualIncomeBean.getV());
                }

                for (BanSuiConfig.BodilyFormBean bodilyFormBean : mBodilyFormBeanList) {
                    mConfigMap.put("bodily_form"+bodilyFormBean.getV(),bodilyFormBean.getK());
                    mBodilyForm.add(bodilyFormBean.getV());
                    mBodilyFormMap.put(bodilyFormBean.getK(),bodilyFormBean.getV());
                }

                for (BanSuiConfig.DrinkingHabitsBean drinkingHabitsBean : mDrinkingHabitsBeanList) {
                    mConfigMap.put("drinking_habits"+drinkingHabitsBean.getV(),drinkingHabitsBean.getK());
                    mDrinkingHabits.add(drinkingHabitsBean.getV());
                    mDrinkingHabitsMap.put(drinkingHabitsBean.getK(),drinkingHabitsBean.getV());
                }

                for (BanSuiConfig.EducationBean educationBean : mEducationBeanList) {
                    mConfigMap.put("education"+educationBean.getV(),educationBean.getK());
                    mEducation.add(educationBean.getV());
                    mEducationMap.put(educationBean.getK(),educationBean.getV());
                }

                for (BanSuiConfig.HairColorBean hairColorBean : mHairColorBeanList) {
                    mConfigMap.put("hair_color"+hairColorBean.getV(),hairColorBean.getK());
                    mHairColor.add(hairColorBean.getV());
                    mHairColorMap.put(hairColorBean.getK(),hairColorBean.getV());
                }

                for (BanSuiConfig.InterestBean interestBean : mInterestBeanList) {
                    mConfigMap.put("interest"+interestBean.getV(),interestBean.getK());
                    mInterest.add(interestBean.getV());
                    mInterestMap.put(interestBean.getK(),interestBean.getV());

                }

                for (BanSuiConfig.RaceBean raceBean : mRaceBeanList) {
                    mConfigMap.put("race"+raceBean.getV(),raceBean.getK());
                    mRace.add(raceBean.getV());
                    mRaceMap.put(raceBean.getK(),raceBean.getV());

                }

                for (BanSuiConfig.SmokingHabitsBean smokingHabitsBean : mSmokingHabitsBeanList) {
                    mConfigMap.put("smoking_habits"+smokingHabitsBean.getV(),smokingHabitsBean.getK());
                    mSmokingHabits.add(smokingHabitsBean.getV());
                    mSmokingHabitsMap.put(smokingHabitsBean.getK(),smokingHabitsBean.getV());

                }

                for (BanSuiConfig.SweetCustomBean sweetCustomBean : mSweetCustomBeanList) {
                    mConfigMap.put("sweet_custom"+sweetCustomBean.getV(),sweetCustomBean.getK());
                    mSweetCustom.add(sweetCustomBean.getV());
                    mSweetCustomMap.put(sweetCustomBean.getK(),sweetCustomBean.getV());
                }

                for (BanSuiConfig.TotalAssetsBean totalAssetsBean : mTotalAssetsBeanList) {
                    mConfigMap.put("total_assets"+totalAssetsBean.getV(),totalAssetsBean.getK());
                    mTotalAssets.add(totalAssetsBean.getV());
                    mTotalAssetsMap.put(totalAssetsBean.getK(),totalAssetsBean.getV());

                }

                for (BanSuiConfig.TourismPreferenceBean tourismPreferenceBean : mTourismPreferenceBeanList) {
                    mConfigMap.put("tourism_preference"+tourismPreferenceBean.getV(),tourismPreferenceBean.getK());
                    mTourismPreference.add(tourismPreferenceBean.getV());
                    mTourismPreferenceMap.put(tourismPreferenceBean.getK(),tourismPreferenceBean.getV());
                }

            }else{
                ToastUtil.shortShow("初始化数据失败");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onModifyDataSuccess() {
        // Posts an "update_user_name" MessageEvent on the default bus so that subscribers can
        // refresh the name.
        ToastUtil.shortShow("资料修改成功");
        //发消息改名操作
        EventBus.getDefault().post(new MessageEvent("update_user_name"));
    }

    @Override
    public void onCheckNickName(UserDataBean bean) {
        UserDataBean.DataBean dataBean = bean.getData();
        // Only the value "0" means the name is free; any other value, null included, shows the
        // taken-name dialog.
        String result = dataBean.getNickname_used();
        if (!"0".equals(result)) {
            // A new dialog is built for each taken result; the field keeps the latest one so
            // onDestroy can dismiss it.
            checkNickNameDialog = new AlertDialog.Builder(this).setContentView(R.layout.dialog_check_nickname_layout)
                    .formCenter(false)
                    .customWidth(300)
                    .create();
            checkNickNameDialog.setText(R.id.confirm_content_tv, "您输入的昵称已被占用，请重新输入！");
            checkNickNameDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkNickNameDialog.dismiss();
                }
            });
            checkNickNameDialog.show();
        }
    }

    private AddressPicker mAddressPicker;

    /**
     * Loads the province and city list off the main thread and builds mAddressPicker when it
     * arrives; until then, or when loading fails, showAddressPicker only shows a toast.
     */
    private void initCityPicker() {
        AsyncTask<String, Void, ArrayList<Province>> task = new AsyncTask<String, Void, ArrayList<Province>>() {
            @Override
            protected ArrayList<Province> doInBackground(String... params) {
                if (params != null) {
                    // The execute arguments set the starting selection: one argument sets the
                    // province, two add the city, three add the county; other counts leave the
                    // defaults.
                    switch (params.length) {
                        case 1:
                            selectedProvince = params[0];
                            break;
                        case 2:
                            selectedProvince = params[0];
                            selectedCity = params[1];
                            break;
                        case 3:
                            selectedProvince = params[0];
                            selectedCity = params[1];
                            selectedCounty = params[2];
                            break;
                    }
                }

                ArrayList<Province> data = new ArrayList<>();
                try {
                    // Reads city.json from the assets and parses it with fastjson; any read or
                    // parse error is printed and leaves the list empty.
                    String json = ConvertUtils.toString(getAssets().open("city.json"));
                    data.addAll(JSON.parseArray(json, Province.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            protected void onPostExecute(ArrayList<Province> result) {
                super.onPostExecute(result);
                // An empty list leaves mAddressPicker null, so the address row cannot open a
                // picker.
                if (result.size() > 0) {
                    mAddressPicker = new AddressPicker(MyDataActivity.this, result);
                    mAddressPicker.setHideProvince(hideProvince);
                    mAddressPicker.setHideCounty(hideCounty);
                    mAddressPicker.setCanLoop(true);
                    mAddressPicker.setWheelModeEnable(true);
                    // hideCounty is true from its field, so two columns are shown with weights one
                    // third for province and two thirds for city; the three-column branch splits
                    // 1/4, 3/8 and 3/8, which also sums to one.
                    if (hideCounty) {
                        mAddressPicker.setColumnWeight(1 / 3.0f, 2 / 3.0f);
                    } else {
                        mAddressPicker.setColumnWeight(1 / 4.0f, 3 / 8.0f, 3 / 8.0f);
                    }

                    mAddressPicker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
                }

            }
        };
        // The two arguments become selectedProvince and selectedCity; selectedCounty stays the
        // empty string.
        task.execute("广东", "广州");
    }

    public void showAddressPicker() {
        if (mAddressPicker != null) {
            // The listener is set again on each show, replacing the previous one; the county
            // argument is ignored because the county column is hidden.
            mAddressPicker.setOnLinkageListener(new OnLinkageListener() {
                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    // Moving focus back to the nickname lets its focus listener attach the live
                    // check again.
                    nickNameTv.requestFocus();
                    // The row shows province and city joined by a dash, and the two names are kept
                    // separately for the request.
                    livePlaceTv.setText(province.getAreaName() + '-' + city.getAreaName());
                    mProvince = province.getAreaName();
                    mCity = city.getAreaName();
                }
            });
            mAddressPicker.show();
        } else {
            ToastUtil.shortShow("初始化数据失败");
        }

    }

    /**
     * Builds the one text dialog shared by the signature, self-introduction and dating-goal rows,
     * keeping its title, text and counter views for reuse.
     */
    private void initView() {
        //先吧需要改的东西，初始化
        loginBean = (LoginBean) SPUtils.getInstance(this).getObjectPreferences("login");
        // With this placeholder, a Save pressed before the profile arrives is compared with an
        // empty bean rather than taking the null branch of isUserDataChange.
        mInitUserInfoBean = new UserDataBean();
        initCheckName();
        dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_content_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
        dialogTitleTv = dialog.getView(R.id.dialog_title_tv);
        dialogContentEt = dialog.getView(R.id.dialog_text_content_et);
        curTextCountTv = dialog.getView(R.id.cur_text_count_tv);
        // Cancel hides the keyboard and dismisses the dialog without touching the row; the typed
        // text stays in the dialog field.
        dialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameTv.requestFocus();
                if (dialog != null && dialog.isShowing()) {
                    hideKeyBoard();
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnclickListener(R.id.dialog_save_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameTv.requestFocus();
                String content = dialogContentEt.getText().toString();
                // Empty input only closes the dialog with a toast, so a row cannot be cleared
                // through this dialog.
                if (StringUtils.isEmpty(content)) {
                    hideKeyBoard();
                    dialog.dismiss();
                    ToastUtil.shortShow("请输入内容");
                } else {
                    content = content.trim();
                    // The row written is the one whose id was stored in mCurrentId when the dialog
                    // opened; any other id changes nothing.
                    switch (mCurrentId) {
                        case R.id.signature_layout:
                            signatureTv.setText(content);
                            break;
                        case R.id.self_introduce_layout:
                            selfIntroduceTv.setText(content);
                            break;
                        case R.id.dataing_goal_layout:
                            datingGoalTv.setText(content);
                            break;
                    }
                    hideKeyBoard();
                    // Clearing the field means a later opening for a row with empty text starts
                    // blank instead of showing this text.
                    dialogContentEt.setText("");
                    dialog.dismiss();
                }
            }
        });
        dialogContentEtTextWatcher = new TextWatcher() {
            // temp and appendCount carry the text and the number of inserted characters from
            // onTextChanged into afterTextChanged.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            private int appendCount;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
                appendCount = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                /** 得到光标开始和结束位置 ,超过最大数后记录刚好输入的位置*/
                try {
                    selectionStart = dialogContentEt.getSelectionStart();
                    selectionEnd = dialogContentEt.getSelectionEnd();
                    // The counter shows the length before any cut, and a later pass updates it
                    // again after the cut.
                    curTextCountTv.setText(temp.length() + "");
                    // Example: 98 characters with the cursor at the end, then 5 more typed or
                    // pasted: length 103 exceeds 100, selectionStart and selectionEnd are 103 and
                    // appendCount is 5, so delete(98, 103) removes the whole insertion and leaves
                    // 98.
                    if (temp.length() > 100) {
                        Toast.makeText(MyDataActivity.this, "只能输入100个字", Toast.LENGTH_SHORT).show();
                        // The cut ends at the cursor, so text pasted into an empty field, where
                        // the cursor equals the appended count, is cut whole.
                        if (selectionStart >= appendCount && selectionEnd > 0) {
                            s.delete(selectionStart - appendCount, selectionEnd);
                        }
                        int tempSelection = selectionEnd;
                        // setText re-enters this watcher; the shortened text is within 100, so the
                        // nested pass only updates the counter.
                        dialogContentEt.setText(s);
                        dialogContentEt.setSelection(tempSelection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        dialogContentEt.addTextChangedListener(dialogContentEtTextWatcher);
    }

    /************************************************昵称检测的部分****************************************/
    //检测昵称是否已经使用
    private TextView curTextCountTv;
    private EditText dialogContentEt;
    private TextView dialogTitleTv;
    private AlertDialog dialog, checkNickNameDialog, saveDialog;
    private TextWatcher dialogContentEtTextWatcher;

    /**
     * Sets up the live nickname check, the root touch handler and the nickname focus listener; the
     * watcher is only attached once the field gains focus.
     */
    private void initCheckName() {
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any nickname edit makes Save clickable.
                tvSave.setTextColor(getResources().getColor(R.color.save_text_color));
                tvSave.setClickable(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Detaching itself around checkNickName keeps any text change made while the check
                // runs from calling this watcher again, so each edit leads to one check.
                nickNameTv.removeTextChangedListener(this);
                String nickNameAfter = editable.toString();
                mEditDataPresenter.checkNickName(nickNameAfter);
                nickNameTv.addTextChangedListener(this);
            }
        };

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                // Returning false leaves the touch unconsumed, so normal touch handling still runs
                // after focus moves to the root.
                return false;
            }
        });
        // Gaining focus attaches the live nickname check, once however often the field gains it.
        // Losing focus, for example from clearFocus in onViewClicked or a touch on the root,
        // checks the trimmed name once.
        nickNameTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    nickNameTv.removeTextChangedListener(mTextWatcher);
                    nickNameTv.addTextChangedListener(mTextWatcher);
                } else {
                    mEditDataPresenter.checkNickName(nickNameTv.getText().toString().trim());
                }
            }
        });
    }


    /**
     * Starting selection for the address picker; initCityPicker overwrites the province and city
     * from its task arguments.
     */
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";
    /**
     * With the province shown and the county hidden, the address picker offers province and city
     * only.
     */
    private boolean hideProvince = false, hideCounty = true;

    @Override
    protected void onDestroy() {
        // Unbinds the views, detaches the dialog watcher and dismisses the shared and name-check
        // dialogs so their windows are not left attached to the finished activity.
        super.onDestroy();
        unbinder.unbind();
        if (dialogContentEtTextWatcher != null) {
            dialogContentEt.removeTextChangedListener(dialogContentEtTextWatcher);
        }
        if (checkNickNameDialog != null) {
            checkNickNameDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each listed row enables Save before its picker or dialog opens, even if the user then
     * cancels; whether anything changed is decided by isUserDataChange when Save is pressed.
     */
    @OnClick({R.id.body_form_layout, R.id.race_layout, R.id.hair_color_layout, R.id.smoking_hobits_layout,
            R.id.education_layout, R.id.anual_income_layout, R.id.live_place_layout, R.id.age_layout, R.id.interest_layout,
            R.id.sweet_custom_layout, R.id.body_height_layout, R.id.drink_hobit_layout, R.id.total_assets_layout,
            R.id.signature_layout, R.id.self_introduce_layout, R.id.dataing_goal_layout})
    public void onViewClicked(View view) {
        //点击到其他的地方时，就释出
        nickNameTv.clearFocus();
        tvSave.setTextColor(getResources().getColor(R.color.save_text_color));
        tvSave.setClickable(true);
        switch (view.getId()) {
            case R.id.body_form_layout:
                showSinglePicker(mBodilyForm, R.id.body_form_layout);
                break;
            case R.id.race_layout:
                showSinglePicker(mRace, R.id.race_layout);
                break;
            case R.id.hair_color_layout:
                showSinglePicker(mHairColor, R.id.hair_color_layout);
                break;
            case R.id.smoking_hobits_layout:
                showSinglePicker(mSmokingHabits, R.id.smoking_hobits_layout);
                break;

            case R.id.education_layout:
                showSinglePicker(mEducation, R.id.education_layout);
                break;
            case R.id.anual_income_layout:
                showSinglePicker(mAnnualIncome, R.id.anual_income_layout);
                break;
            case R.id.live_place_layout:
                showAddressPicker();
                break;
            case R.id.age_layout:
                showBornDayPicker();
                break;
            case R.id.interest_layout:
                showSinglePicker(mInterest, R.id.interest_layout);
                break;
            case R.id.sweet_custom_layout:
                showSinglePicker(mSweetCustom, R.id.sweet_custom_layout);
                break;
            case R.id.body_height_layout:
                ShowbodyHeightPicker();
                break;
            case R.id.drink_hobit_layout:
                showSinglePicker(mDrinkingHabits, R.id.drink_hobit_layout);
                break;

            case R.id.total_assets_layout:
                showSinglePicker(mTotalAssets, R.id.total_assets_layout);
                break;
            case R.id.signature_layout:
                // Text rows preload the dialog with their current text and put the cursor at the
                // end; mCurrentId is set after the dialog opens, which works because it is only
                // read when the dialog's save button is tapped.
                dialogTitleTv.setText("个性签名");
                final String signature = signatureTv.getText().toString();
                if (!StringUtils.isEmpty(signature)) {
                    dialogContentEt.setText(signature);
                    dialogContentEt.setSelection(signature.length());
                }
                showInputDialog();
                mCurrentId = R.id.signature_layout;
                break;
            case R.id.self_introduce_layout:
                dialogTitleTv.setText("自我介绍");
                final String selfIntroduce = selfIntroduceTv.getText().toString();
                if (!StringUtils.isEmpty(selfIntroduce)) {
                    dialogContentEt.setText(selfIntroduce);
                    dialogContentEt.setSelection(selfIntroduce.length());
                }
                showInputDialog();
                mCurrentId = R.id.self_introduce_layout;
                break;
            case R.id.dataing_goal_layout:
                dialogTitleTv.setText("约会目标");
                final String datingGoal = datingGoalTv.getText().toString();
                if (!StringUtils.isEmpty(datingGoal)) {
                    dialogContentEt.setText(datingGoal);
                    dialogContentEt.setSelection(datingGoal.length());
                }
                showInputDialog();
                mCurrentId = R.id.dataing_goal_layout;
                break;
        }
    }

    private SinglePicker<String> mSinglePicker;

    /**
     * Reuses the single picker built in initSinglePicker: items are cleared and replaced for the
     * tapped row, and a fresh listener captures currentId so the chosen label goes into that row.
     * modifyUserInfo later maps the label back to its key.
     */
    public void showSinglePicker(List<String> stringList, int currentId) {
        mSinglePicker.clearItemData();
        mSinglePicker.setItems(stringList);

        mSinglePicker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                nickNameTv.requestFocus();
                // Only the ten single-choice rows are handled; an id outside them changes no row.
                switch (currentId) {
                    case R.id.body_form_layout:
                        bodyliFormTv.setText(item);
                        break;
                    case R.id.race_layout:
                        raceTv.setText(item);
                        break;
                    case R.id.hair_color_layout:
                        hairColorTv.setText(item);
                        break;
                    case R.id.smoking_hobits_layout:
                        smokingHobitsTv.setText(item);
                        break;
                    case R.id.education_layout:
                        educationTv.setText(item);
                        break;
                    case R.id.anual_income_layout:
                        anualIncomeTv.setText(item);
                        break;
                    case R.id.interest_layout:
                        interestTv.setText(item);
                        break;
                    case R.id.sweet_custom_layout:
                        sweetCustomTv.setText(item);
                        break;
                    case R.id.drink_hobit_layout:
                        drinkingHobitsTv.setText(item);
                        break;
                    case R.id.total_assets_layout:
                        totalAssetsTv.setText(item);
                        break;
                }
            }
        });
        mSinglePicker.show();
    }

    /**
     * A new date picker is built for each tap, without looping, covering the first of January of
     * the year 99 years before the current one up to the first of January 18 years before it, with
     * the later end preselected.
     */
    public void showBornDayPicker() {
        try {
            final DatePicker picker = new DatePicker(this);
            picker.setCanLoop(false);//不循环滚动
            picker.setWheelModeEnable(true);
            picker.setTopPadding(15);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            picker.setRangeStart(currentYear - 99, 1, 1);
            picker.setRangeEnd(currentYear - 18, 1, 1);
            picker.setSelectedItem(currentYear - 18, 1, 1);
            picker.setWeightEnable(true);
            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {
                    nickNameTv.requestFocus();
                    int currentYear=Calendar.getInstance().get(Calendar.YEAR);
                    // Age is the difference in years only: with current year Y, picking year Y-30
                    // gives 30 whatever the month and day; it is kept in mAgeNum and sent as
                    // "age".
                    ageTv.setText(String.valueOf(currentYear-Integer.parseInt(year)) + "岁");
                    mAgeNum=currentYear-Integer.parseInt(year);
                    // Year, month and day are joined without separators into mBirthday, the form
                    // isUserDataChange compares.
                    mBirthday = year + month + day;
                    Log.i("", "onDatePicked: mAge" + mBirthday);
                    picker.setSelectedItem(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day));
                }
            });
            picker.setTitleText("出生日期");
            picker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves focus to the nickname before showing the shared dialog, then asks for the keyboard
     * after a delay.
     */
    private void showInputDialog() {
        nickNameTv.requestFocus();
        dialog.show();
        showKeyBoard();
    }

    private void showKeyBoard() {
        // The 300 ms delay on a Timer thread gives the dialog time to be shown before
        // showSoftInput is asked for its text field.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) dialogContentEt.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(dialogContentEt, 0);
            }
        }, 300);
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the dialog field's window token, so it targets the keyboard opened for the shared
        // dialog.
        imm.hideSoftInputFromWindow(dialogContentEt.getWindowToken(), 0);
    }
    //身高拾取器
    private void ShowbodyHeightPicker() {
        // Heights run from 145 to 200 in steps of 1. The preselected value is the loaded height,
        // or 170 when that is 0; in the 0 case the row and mHeightNum keep 0 until a value is
        // picked.
        NumberPicker picker = new NumberPicker(this);
        picker.setWidth(picker.getScreenWidthPixels());
        picker.setCanLoop(false);
        picker.setLineVisible(true);
        picker.setWheelModeEnable(true);
        picker.setOffset(2);//偏移量
        picker.setRange(145, 200, 1);//数字范围
        picker.setSelectedItem(userHeight!=0?userHeight:170);
        picker.setLabel("厘米");
        picker.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
            @Override
            public void onNumberPicked(int index, Number item) {
                nickNameTv.requestFocus();
                bodyHeightTv.setText(item + "厘米");
                // The picked number is kept as an int for the "height" field of the request.
                mHeightNum =item.intValue();
            }
        });
        picker.show();
    }

    private void initSinglePicker() {
        // Created with an empty list; showSinglePicker fills the items for each row before
        // showing.
        mSinglePicker = new SinglePicker<>(this, new ArrayList<String>());
        mSinglePicker.setCanLoop(false);//不循环滚动
        mSinglePicker.setLineVisible(true);
        mSinglePicker.setLineVisible(false);
        mSinglePicker.setShadowVisible(true);
        mSinglePicker.setTextSize(18);
        // Index 1 preselects the second item of whatever list is set.
        mSinglePicker.setSelectedIndex(1);
        //增加滚轮
        mSinglePicker.setWheelModeEnable(true);
        mSinglePicker.setWeightEnable(true);
        mSinglePicker.setWeightWidth(1);
        // Colours are opaque ARGB values: the selected item in a teal tone, others in grey.
        mSinglePicker.setSelectedTextColor(0xFF279BAA);
        mSinglePicker.setUnSelectedTextColor(0xFF999999);
    }

    /**
     * Hides the keyboard for whichever view has focus; with nothing focused it does nothing, and
     * errors are printed.
     */
    public void hideSoftKeyBoard() {
        try {
            View focusView = getCurrentFocus();
            if (focusView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideSoftKeyBoard();
    }

    /**
     * Builds the save request from the rows and the picker fields, converting each single-choice
     * label back to its config key, then either confirms and sends it or reports that nothing
     * changed.
     */
    private void modifyUserInfo() {
        // The nickname is taken as typed, without the trim the other text fields get.
        final String nickName = nickNameTv.getText().toString();
        String province = mProvince;
        String city = mCity;
        String birthday = mBirthday;
        String interest = interestTv.getText().toString().trim();
        String sweetCustom = sweetCustomTv.getText().toString().trim();
        String race = raceTv.getText().toString().trim();
        String bodyliForm = bodyliFormTv.getText().toString().trim();
        String hairColor = hairColorTv.getText().toString().trim();
        String profress = profressionTv.getText().toString().trim();
        String smokingHobits = smokingHobitsTv.getText().toString().trim();
        String drinkingHobits = drinkingHobitsTv.getText().toString().trim();
        String education = educationTv.getText().toString().trim();
        String anualIncome = anualIncomeTv.getText().toString().trim();
        String totalAssets = totalAssetsTv.getText().toString().trim();
        String signature = signatureTv.getText().toString().trim();
        String introduce = selfIntroduceTv.getText().toString().trim();
        String datingGoal = datingGoalTv.getText().toString().trim();
        // The map is final so the confirm listener sends the values as they were read on this tap.
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("nickname", nickName);
        hashMap.put("province", province);
        hashMap.put("city", city);
        // Age and height come from fields that onLoadUserInfoSuccess seeds and the pickers
        // overwrite, so an unchanged form sends the loaded values.
        hashMap.put("age", String.valueOf(mAgeNum));
        hashMap.put("birthday", String.valueOf(birthday));
        // Example: an interest row showing label L whose config key is 3 looks up "interest"+L and
        // sends "3"; an empty row or a label the config lacks finds no entry and sends "0". The
        // following category fields work the same way.
        hashMap.put("interest", String.valueOf(mConfigMap.get("interest"+interest)!=null?mConfigMap.get("interest"+interest):0));
        hashMap.put("sweet_custom", String.valueOf(mConfigMap.get("sweet_custom"+sweetCustom)!=null?mConfigMap.get("sweet_custom"+sweetCustom):0));
        hashMap.put("race", String.valueOf(mConfigMap.get("race"+race)!=null?mConfigMap.get("race"+race):0));
        hashMap.put("bodily_form", String.valueOf(mConfigMap.get("bodily_form"+bodyliForm)!=null?mConfigMap.get("bodily_form"+bodyliForm):0));
        hashMap.put("height", String.valueOf(mHeightNum));
        hashMap.put("hair_color", String.valueOf(mConfigMap.get("hair_color"+hairColor)!=null?mConfigMap.get("hair_color"+hairColor):0));
        hashMap.put("profession", profress);
        hashMap.put("smoking_habits", String.valueOf(mConfigMap.get("smoking_habits"+smokingHobits)!=null?mConfigMap.get("smoking_habits"+smokingHobits):0));
        hashMap.put("drinking_habits", String.valueOf(mConfigMap.get("drinking_habits"+drinkingHobits)!=null?mConfigMap.get("drinking_habits"+drinkingHobits):0));
        hashMap.put("education", String.valueOf(mConfigMap.get("education"+education)!=null?mConfigMap.get("education"+education):0));
        hashMap.put("annual_income", String.valueOf(mConfigMap.get("annual_income"+anualIncome)!=null?mConfigMap.get("annual_income"+anualIncome):0));
        hashMap.put("total_assets", String.valueOf(mConfigMap.get("total_assets"+totalAssets)!=null?mConfigMap.get("total_assets"+totalAssets):0));
        hashMap.put("introduce", introduce);
        hashMap.put("signature", signature);
        hashMap.put("dating_goals", datingGoal);
        // Only a real difference leads to the confirm dialog.
        boolean userDataChange = isUserDataChange(hashMap);
        if (userDataChange) {
            tvSave.setTextColor(getResources().getColor(R.color.save_text_color));
            tvSave.setClickable(true);
            // A new confirm dialog is built on each Save tap that finds a change.
            saveDialog = new AlertDialog.Builder(this).setContentView(R.layout.dialog_confirm_layout)
                    .formCenter(false)
                    .customWidth(300)
                    .create();
            saveDialog.setText(R.id.confirm_title_tv, "保存个人信息");
            saveDialog.setText(R.id.confirm_content_tv, "点击确定保存个人信息");
            saveDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveDialog.dismiss();
                }
            });

            saveDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming hands the map to the presenter and closes the activity straight
                    // away.
                    mEditDataPresenter.modifyUserInfo(hashMap);
                    MyDataActivity.this.finish();
                    saveDialog.dismiss();
                }
            });
            saveDialog.show();
        } else {
            // With nothing changed the user is told so and the profile is loaded again.
            ToastUtil.shortShow("您未修改个人资料");
            mEditDataPresenter.loadUserInfo();
        }
    }

    /**
     * Returns true at the first loaded field that differs from the request map. It returns false
     * when nothing differs or when anything throws, for example a missing key or a value that is
     * not a number. A null text from the server counts as the empty text its row shows. Age is
     * read but not compared; it follows from the birthday.
     */
    public boolean isUserDataChange(HashMap<String, String> hashMap) {
        boolean result = false;
        if (mInitUserInfoBean == null) {
            result = false;
        } else {
            mInitUserInfoBean.getAge();
            int height = mInitUserInfoBean.getHeight();
            int interest = mInitUserInfoBean.getInterest();
            int sweetCustom = mInitUserInfoBean.getSweet_custom();
            int race = mInitUserInfoBean.getRace();
            int bodyliForm = mInitUserInfoBean.getBodily_form();
            int hairColor = mInitUserInfoBean.getHair_color();
            int smokingHobits = mInitUserInfoBean.getSmoking_habits();
            int drinkingHobits = mInitUserInfoBean.getDrinking_habits();
            int education = mInitUserInfoBean.getEducation();
            int anualIncome = mInitUserInfoBean.getAnnual_income();
            int totalAssets = mInitUserInfoBean.getTotal_assets();
            String profress = mInitUserInfoBean.getProfession() != null ? mInitUserInfoBean.getProfession() : "";
            String introduce = mInitUserInfoBean.getIntroduce() != null ? mInitUserInfoBean.getIntroduce() : "";
            String signature = mInitUserInfoBean.getSignature() != null ? mInitUserInfoBean.getSignature() : "";
            String nickName = mInitUserInfoBean.getNickname();
            String province = mInitUserInfoBean.getProvince();
            String city = mInitUserInfoBean.getCity();
            String datingGoal = mInitUserInfoBean.getDating_goals() != null ? mInitUserInfoBean.getDating_goals() : "";
            try {
                // With a birthday from the server, both sides are compared in dash-free form:
                // "yyyy-mm-dd" loses its dashes here, and the picker joins year, month and day the
                // same way. Without one, any picked birthday is a change.
                if (!StringUtils.isEmpty(mOriginalBirthday)) {
                    String[] strings = mOriginalBirthday.split("-");
                    String originalBirthday = strings[0] + strings[1] + strings[2];
                    if (!originalBirthday.equals(mBirthday)) {
                        result = true;
                        return result;
                    }
                } else if (!StringUtils.isEmpty(mBirthday)) {
                    result = true;
                    return result;
                }
                // Example: a loaded height of 170 seeds mHeightNum with 170, so an untouched row
                // sends "170" and matches; picking 175 sends "175" and returns true here.
                if (height != Integer.parseInt(hashMap.get("height"))) {
                    result = true;
                    return result;
                }
                // Example: a loaded interest key of 3 is shown as its label and maps back to 3, so
                // it matches; a key the config lacks shows an empty row, returns as 0, and counts
                // as a change unless it was 0.
                if (interest != Integer.parseInt(hashMap.get("interest"))) {
                    result = true;
                    return result;
                }
                if (sweetCustom != Integer.parseInt(hashMap.get("sweet_custom"))) {
                    result = true;
                    return result;
                }
                if (race != Integer.parseInt(hashMap.get("race"))) {
                    result = true;
                    return result;
                }
                if (bodyliForm != Integer.parseInt(hashMap.get("bodily_form"))) {
                    result = true;
                    return result;
                }
                if (hairColor != Integer.parseInt(hashMap.get("hair_color"))) {
                    result = true;
                    return result;
                }
                if (smokingHobits != Integer.parseInt(hashMap.get("smoking_habits"))) {
                    result = true;
                    return result;
                }
                if (drinkingHobits != Integer.parseInt(hashMap.get("drinking_habits"))) {
                    result = true;
                    return result;
                }
                if (education != Integer.parseInt(hashMap.get("education"))) {
                    result = true;
                    return result;
                }
                if (anualIncome != Integer.parseInt(hashMap.get("annual_income"))) {
                    result = true;
                    return result;
                }
                if (totalAssets != Integer.parseInt(hashMap.get("total_assets"))) {
                    result = true;
                    return result;
                }
                // The request holds the trimmed profession while the loaded value is compared
                // untrimmed, so surrounding spaces in the stored value count as a change.
                if (!profress.equals(hashMap.get("profession"))) {
                    result = true;
                    return result;
                }
                if (!introduce.equals(hashMap.get("introduce"))) {
                    result = true;
                    return result;
                }
                if (!signature.equals(hashMap.get("signature"))) {
                    result = true;
                    return result;
                }

                // TextUtils.equals treats two nulls as equal. When the stored nickname is empty,
                // the field shows a default name instead, so this comparison reports a change.
                if (!TextUtils.equals(nickName, hashMap.get("nickname"))) {
                    result = true;
                    return result;
                }
                if (!TextUtils.equals(province, hashMap.get("province"))) {
                    result = true;
                    return result;
                }
                if (!TextUtils.equals(city, hashMap.get("city"))) {
                    result = true;
                    return result;
                }
                if (!datingGoal.equals(hashMap.get("dating_goals"))) {
                    result = true;
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }
    //用于接收滚轮时选的身高，点击保存的时候使用
    private int mHeightNum=0;
    /**
     * Age in years sent on save; seeded from the loaded profile and replaced by the date picker.
     */
    private int mAgeNum=0;

    @Override
    public void onLoadUserInfoSuccess(UserDataBean userDataBean) {
        // A null result is ignored and the rows keep their current content.
        if (userDataBean != null) {
            mInitUserInfoBean = userDataBean;
            int gender = userDataBean.getGender();
            String nickName = null;
            if(!StringUtils.isEmpty(userDataBean.getNickname())){
                nickName=userDataBean.getNickname();
            }else{
                // Without a stored nickname the field shows a default name: one for gender 1 and
                // the other for any other value.
                nickName=gender==1?"成功男士":"魅力甜心";
            }
            // Gender 2 hides the income and asset rows; their keys are still read and sent on
            // save.
            anualIncomeLayout.setVisibility(gender == 2 ? View.GONE : View.VISIBLE);
            totalAssetsLayout.setVisibility(gender == 2 ? View.GONE : View.VISIBLE);
            String birthday =  userDataBean.getBirthday();
            // userHeight becomes the height picker's starting value.
            userHeight=userDataBean.getHeight();
            // A stored birthday is split on dashes into three parts; mOriginalBirthday keeps the
            // original and mBirthday the parts joined without dashes.
            if (!StringUtils.isEmpty(birthday)&&birthday.length()>0) {
                mOriginalBirthday = birthday;
                String[] strings = birthday.split("-");
                mBirthday = strings[0] + strings[1] + strings[2];
            }
            // If the live check is attached, this setText also runs a name check and makes Save
            // clickable.
            nickNameTv.setText(nickName);
            livePlaceTv.setText(userDataBean.getProvince() + '-' + userDataBean.getCity());
            mProvince=userDataBean.getProvince();
            mCity=userDataBean.getCity();
            ageTv.setText(userDataBean.getAge() + "岁");
            // Each category key is shown through its display map; a key the config lacks yields
            // null, which shows as an empty row.
            interestTv.setText(mInterestMap.get(userDataBean.getInterest()));
            sweetCustomTv.setText(mSweetCustomMap.get(userDataBean.getSweet_custom()));
            raceTv.setText(mRaceMap.get(userDataBean.getRace()));
            bodyliFormTv.setText(mBodilyFormMap.get(userDataBean.getBodily_form()));
            bodyHeightTv.setText(userHeight + "厘米");
            hairColorTv.setText(mHairColorMap.get(userDataBean.getHair_color()));
            profressionTv.setText(userDataBean.getProfession());
            smokingHobitsTv.setText(mSmokingHabitsMap.get(userDataBean.getSmoking_habits()));
            drinkingHobitsTv.setText(mDrinkingHabitsMap.get(userDataBean.getDrinking_habits()));
            educationTv.setText(mEducationMap.get(userDataBean.getEducation()));
            anualIncomeTv.setText(mAnnualIncomeMap.get(userDataBean.getAnnual_income()));
            totalAssetsTv.setText(mTotalAssetsMap.get(userDataBean.getTotal_assets()));
            signatureTv.setText(userDataBean.getSignature());
            selfIntroduceTv.setText(userDataBean.getIntroduce());
            datingGoalTv.setText(userDataBean.getDating_goals());
            // Seeding age and height here means an untouched form sends the loaded values, which
            // isUserDataChange then finds equal.
            mAgeNum=userDataBean.getAge();
            mHeightNum=userDataBean.getHeight();
            
            int status_nickname = userDataBean.getStatus_nickname();
            int status_introduce = userDataBean.getStatus_introduce();
            int status_signature = userDataBean.getStatus_signature();
            int status_profession = userDataBean.getStatus_profession();
            int status_dating_goals = userDataBean.getStatus_dating_goals();
            // Status 1 hides the label; 0 shows the under-review text and any other value the
            // review-failed text.
            mNickStatus.setVisibility(status_nickname == 1 ? View.GONE : View.VISIBLE);
            mDataingGoalStatus.setVisibility(status_dating_goals == 1 ? View.GONE : View.VISIBLE);
            mIntroduceStatus.setVisibility(status_introduce == 1 ? View.GONE : View.VISIBLE);
            mProfessionStatus.setVisibility(status_profession == 1 ? View.GONE : View.VISIBLE);
            mSignatureStatus.setVisibility(status_signature == 1 ? View.GONE : View.VISIBLE);

            if (status_nickname != 1) {
                mNickStatus.setText(status_nickname == 0 ? "审核中" : "审核失败");
            }
            if (status_dating_goals != 1) {
                mDataingGoalStatus.setText(status_dating_goals == 0 ? "审核中" : "审核失败");
            }
            if (status_introduce != 1) {
                mIntroduceStatus.setText(status_introduce == 0 ? "审核中" : "审核失败");
            }
            if (status_profession != 1) {
                mProfessionStatus.setText(status_profession == 0 ? "审核中" : "审核失败");
            }
            if (status_signature != 1) {
                mSignatureStatus.setText(status_signature == 0 ? "审核中" : "审核失败");
            }
        }
    }
    /**
     * Height from the last loaded profile, used by the height picker as its preselected value when
     * non-zero.
     */
    private int userHeight;
}
