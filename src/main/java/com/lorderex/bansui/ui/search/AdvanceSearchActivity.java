/*
 * Screen for editing advanced search conditions: a keyword, a distance, age and height ranges,
 * seven on/off filters and six single-choice attributes. onCreate builds label and code tables
 * from the launcher config, sets up one shared wheel picker and the slider listeners, then asks
 * AdvanceSearchPresenter for the stored conditions. The presenter answers through onSearchInfoGet,
 * which fills the controls and unlocks the sliders. The search button turns the controls back into
 * a map of string codes for the presenter, whose onSearchConditionSave callback notifies the home
 * screen over EventBus and closes with a result code; reset sends an all-zero map but keeps the
 * screen open.
 */
package com.lorderex.bansui.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.lorderex.bansui.R;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.model.bean.BanSuiConfig;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.search.model.SearchInfoBean;
import com.lorderex.bansui.ui.search.presenter.AdvanceSearchPresenter;
import com.lorderex.bansui.ui.search.view.IAdvanceSearchView;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.RangeSeekBar;
import com.lorderex.bansui.widget.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 高级搜索页面
 *
 */
public class AdvanceSearchActivity extends BaseActivity implements IAdvanceSearchView {
    /**
     * These views are filled in by ButterKnife.bind in onCreate and are null until then, so no
     * method that touches them may run before that call.
     */
    @BindView(R.id.ib_back) ImageView mIbBack;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.title_layout) RelativeLayout mTitleLayout;
    @BindView(R.id.reset_btn) TextView mResetBtn;
    @BindView(R.id.search_key_et) EditText mSearchKeyEt;
    @BindView(R.id.distance_tv) TextView mDistanceTv;
    @BindView(R.id.distance_seek_bar) RangeSeekBar mDistanceSeekBar;
    @BindView(R.id.age_start_tv) TextView mAgeStartTv;
    @BindView(R.id.age_end_tv) TextView mAgeEndTv;
    @BindView(R.id.age_range_seek_bar) RangeSeekBar mAgeRangeSeekBar;
    @BindView(R.id.height_start_tv) TextView mHeightStartTv;
    @BindView(R.id.height_end_tv) TextView mHeightEndTv;
    @BindView(R.id.height_range_seek_bar) RangeSeekBar mHeightRangeSeekBar;
    @BindView(R.id.look_me_sv) SwitchView mIsVisitMeSv;
    @BindView(R.id.has_photo_sv) SwitchView mIsImageSv;
    @BindView(R.id.is_advance_sv) SwitchView mIsVipSv;
    @BindView(R.id.not_see_sv) SwitchView mIsMeVisitNotSv;
    @BindView(R.id.see_already_sv) SwitchView mIsMeVisitSv;
    @BindView(R.id.me_focus_sv) SwitchView mIsMeFollowSv;
    @BindView(R.id.focus_me_sv) SwitchView mIsFollowMeSv;
    @BindView(R.id.body_form_tv) TextView mBodyFormTv;
    @BindView(R.id.body_form_layout) RelativeLayout mBodyFormLayout;
    @BindView(R.id.race_tv) TextView mRaceTv;
    @BindView(R.id.race_layout) RelativeLayout mRaceLayout;
    @BindView(R.id.hair_color_tv) TextView mHairColorTv;
    @BindView(R.id.hair_color_layout) RelativeLayout mHairColorLayout;
    @BindView(R.id.smoking_hobits_tv) TextView mSmokingHobitsTv;
    @BindView(R.id.smoking_hobits_layout) RelativeLayout mSmokingHobitsLayout;
    @BindView(R.id.education_tv) TextView mEducationTv;
    @BindView(R.id.education_layout) RelativeLayout mEducationLayout;
    @BindView(R.id.anual_income_tv) TextView mAnualIncomeTv;
    @BindView(R.id.anual_income_layout) RelativeLayout mAnualIncomeLayout;
    @BindView(R.id.tv_search_btn) TextView mSearchBtn;
    @BindView(R.id.body_form_arrow) ImageView mBodyFormArrow;
    @BindView(R.id.race_arrow) ImageView mRaceArrow;
    @BindView(R.id.hair_color_arrow) ImageView mHairColorArrow;
    @BindView(R.id.smoking_hobits_arrow) ImageView mSmokingHobitsArrow;
    @BindView(R.id.education_arrow) ImageView mEducationArrow;
    @BindView(R.id.anual_income_arrow) ImageView mAnualIncomeArrow;

    /**
     * One picker instance serves all six attribute rows; showSinglePicker swaps its items and
     * listener before each show.
     */
    private SinglePicker<String> mSinglePicker;

    private int mSaveSearchId;//从保存搜索选中条件跳转过来时表示记录的ID
    private boolean mIsFromSaveSearchResult;//是否从保存搜索选中条件跳转过来
    private boolean mIsFromMainAddSearch;//是否从主界面+号跳转

    /**
     * Raw config entries, each giving a numeric code through getK and its label through getV; they
     * are read only by initConfig to build the tables below.
     */
    private List<BanSuiConfig.AnnualIncomeBean> mAnnualIncomeBeanList;
    private List<BanSuiConfig.BodilyFormBean> mBodilyFormBeanList;
    private List<BanSuiConfig.DrinkingHabitsBean> mDrinkingHabitsBeanList;
    private List<BanSuiConfig.EducationBean> mEducationBeanList;
    private List<BanSuiConfig.HairColorBean> mHairColorBeanList;
    private List<BanSuiConfig.InterestBean> mInterestBeanList;
    private List<BanSuiConfig.RaceBean> mRaceBeanList;
    private List<BanSuiConfig.SmokingHabitsBean> mSmokingHabitsBeanList;
    private List<BanSuiConfig.SweetCustomBean> mSweetCustomBeanList;
    private List<BanSuiConfig.TotalAssetsBean> mTotalAssetsBeanList;
    private List<BanSuiConfig.TourismPreferenceBean> mTourismPreferenceBeanList;

    /**
     * Current slider ranges. They are written by the listeners after loading and by
     * onSearchInfoGet, and read by doSearch; they stay 0 until the presenter answers.
     */
    private int mAgeMin;
    private int mAgeMax;
    private int mHeightMin;
    private int mHeightMax;
    /**
     * Distance in the units shown on screen, which is five times the slider position.
     */
    private int mDistanceMax;

    /**
     * It starts true and only onSearchInfoGet clears it, so slider changes are not copied into the
     * fields or labels until stored conditions have been loaded.
     */
    private boolean mIsInitSeekBarValue = true;//是否正在初始化滑块的值

    /**
     * Labels in config order; onViewClicked hands six of these lists to the picker as its items.
     */
    private List<String> mAnnualIncome = new ArrayList<>();//年收入配置
    private List<String> mBodilyForm = new ArrayList<>();//身材配置
    private List<String> mDrinkingHabits = new ArrayList<>();//喝酒习惯配置
    private List<String> mEducation = new ArrayList<>();//教育配置
    private List<String> mHairColor = new ArrayList<>();//发色配置
    private List<String> mInterest = new ArrayList<>();//兴趣配置
    private List<String> mRace = new ArrayList<>();//种族配置
    private List<String> mSmokingHabits = new ArrayList<>();//抽烟习惯配置
    private List<String> mSweetCustom = new ArrayList<>();//custom配置
    private List<String> mTotalAssets = new ArrayList<>();//资产配置
    private List<String> mTourismPreference = new ArrayList<>();//旅游配置

    /**
     * Code-to-label tables that onSearchInfoGet uses to show a stored code; a code repeated in the
     * config keeps its last label.
     */
    private HashMap<Integer, String> mAnnualIncomeMap = new HashMap<>();
    private HashMap<Integer, String> mBodilyFormMap = new HashMap<>();
    private HashMap<Integer, String> mDrinkingHabitsMap = new HashMap<>();
    private HashMap<Integer, String> mEducationMap = new HashMap<>();
    private HashMap<Integer, String> mHairColorMap = new HashMap<>();
    private HashMap<Integer, String> mInterestMap = new HashMap<>();
    private HashMap<Integer, String> mRaceMap = new HashMap<>();
    private HashMap<Integer, String> mSmokingHabitsMap = new HashMap<>();
    private HashMap<Integer, String> mSweetCustomMap = new HashMap<>();
    private HashMap<Integer, String> mTotalAssetsMap = new HashMap<>();
    private HashMap<Integer, String> mTourismPreferenceMap = new HashMap<>();

    /**
     * Keys are the category name joined directly to the label; if one category lists the same
     * label twice, the later code wins.
     */
    private HashMap<String, Integer> mConfigMap = new HashMap<>();

    /**
     * Held as an Activity so the picker constructor receives this screen as its context.
     */
    private Activity mActivity = AdvanceSearchActivity.this;

    private AdvanceSearchPresenter mPresenter;

    /**
     * Reused across doSearch calls; each call overwrites every key it sets before the map is
     * handed on.
     */
    private HashMap<String, String> mSearchConditionMap = new HashMap<>();


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search);
        ButterKnife.bind(this);

        // Config tables must exist before the picker or the presenter callbacks read them, so they
        // are built first.
        initConfig();
        initSinglePicker();
        // Listeners are attached now but do nothing until mIsInitSeekBarValue is cleared in
        // onSearchInfoGet.
        setSeekBarListener();

        // The presenter has to exist before initIntent, which calls it straight away.
        mPresenter = new AdvanceSearchPresenter(this);

        initIntent();
    }

    /**
     * 初始化参数
     */
    private void initIntent() {
        // Any extras at all take the first branch; with extras but no saved-search flag, search_id
        // defaults to 0 and the request still passes true.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIsFromSaveSearchResult = bundle.getBoolean("save_search_result_to_advance_search", false);
            mSaveSearchId = bundle.getInt("search_id", 0);
            mIsFromMainAddSearch = bundle.getBoolean("main_add_search_record_to_advance_search", false);

            // Editing a saved search only relabels the button; the click still goes to doSearch
            // either way.
            mSearchBtn.setText(mIsFromSaveSearchResult ? "保存":"搜索");

            // Asks for the conditions of record mSaveSearchId; the answer arrives later in
            // onSearchInfoGet.
            mPresenter.getSearchCondition(mSaveSearchId, true);

        } else {
            // With no extras, record 0 and false are sent; the answer also arrives through
            // onSearchInfoGet.
            mPresenter.getSearchCondition(0, false);
        }
    }


    /**
     * 处理滑块
     */
    private void setSeekBarListener() {
        // Distance uses only the first thumb value, truncated by the int cast and then scaled by
        // five, so position 12.6 shows and stores 60.
        mDistanceSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (!mIsInitSeekBarValue) {
                    mDistanceTv.setText(String.valueOf(((int) min) * 5));
                    mDistanceMax = ((int) min) * 5;
                }
            }
        });

        // Age copies both thumbs, truncated to whole numbers, into labels and fields; thumbs at
        // 25.7 and 40.2 give 25 and 40.
        mAgeRangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (!mIsInitSeekBarValue) {
                    mAgeStartTv.setText(String.valueOf((int) min));
                    mAgeEndTv.setText(String.valueOf((int) max));
                    mAgeMin = (int) min;
                    mAgeMax = (int) max;
                }
            }
        });

        // Height follows the same rule as age, with no scaling.
        mHeightRangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (!mIsInitSeekBarValue) {
                    mHeightStartTv.setText(String.valueOf((int) min));
                    mHeightEndTv.setText(String.valueOf((int) max));
                    mHeightMax = (int)max;
                    mHeightMin = (int)min;
                }
            }
        });
    }

    @OnClick({
            R.id.reset_btn, R.id.ib_back, R.id.tv_search_btn, R.id.body_form_layout,
            R.id.race_layout, R.id.hair_color_layout, R.id.smoking_hobits_layout, R.id.education_layout,
            R.id.anual_income_layout
    })
    public void onViewClicked(View view) {
        // All attribute rows open the same picker, each passing its own label list and its row id
        // so the chosen label lands in the matching TextView.
        switch (view.getId()) {
            case R.id.reset_btn: //重置
                resetSearch();
                break;
            case R.id.ib_back: //返回
                finish();
                break;
            case R.id.tv_search_btn: //搜索、保存搜索条件
                doSearch();
                break;
            case R.id.body_form_layout: //体型
                showSinglePicker(mBodilyForm, R.id.body_form_layout);
                break;
            case R.id.race_layout: //种类
                showSinglePicker(mRace, R.id.race_layout);
                break;
            case R.id.hair_color_layout: //发色
                showSinglePicker(mHairColor, R.id.hair_color_layout);
                break;
            case R.id.smoking_hobits_layout: //抽烟习性
                showSinglePicker(mSmokingHabits, R.id.smoking_hobits_layout);
                break;
            case R.id.education_layout: //教育水平
                showSinglePicker(mEducation, R.id.education_layout);
                break;
            case R.id.anual_income_layout: //年收入
                showSinglePicker(mAnnualIncome, R.id.anual_income_layout);
                break;
        }
    }


    /**
     * 初始化配置
     */
    private void initConfig() {
        // If the config is null a toast is shown and every table stays empty, so the pickers open
        // with no items.
        BanSuiConfig banSuiConfig = BanSuiApp.getLauncherConfig();
        // A null category list makes its for-each throw; the catch prints it and stops, leaving
        // that category and all later ones empty while earlier ones stay filled.
        try {
            if (banSuiConfig != null) {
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

                // mConfigMap maps a category's name and a label to its key, so the labels the
                // picker writes can be turned back into codes, also where two categories share a
                // label. The per-category maps go the other way, key to label, for showing saved
                // codes.
                for (BanSuiConfig.AnnualIncomeBean annualIncomeBean : mAnnualIncomeBeanList) {
                    mConfigMap.put("annual_income" + annualIncomeBean.getV(), annualIncomeBean.getK());
                    mAnnualIncome.add(annualIncomeBean.getV());
                    mAnnualIncomeMap.put(annualIncomeBean.getK(), annualIncomeBean.getV());
                }

                for (BanSuiConfig.BodilyFormBean bodilyFormBean : mBodilyFormBeanList) {
                    mConfigMap.put("bodily_form" + bodilyFormBean.getV(), bodilyFormBean.getK());
                    mBodilyForm.add(bodilyFormBean.getV());
                    mBodilyFormMap.put(bodilyFormBean.getK(), bodilyFormBean.getV());
                }

                for (BanSuiConfig.DrinkingHabitsBean drinkingHabitsBean : mDrinkingHabitsBeanList) {
                    mConfigMap.put("drinking_habits" + drinkingHabitsBean.getV(), drinkingHabitsBean.getK());
                    mDrinkingHabits.add(drinkingHabitsBean.getV());
                    mDrinkingHabitsMap.put(drinkingHabitsBean.getK(), drinkingHabitsBean.getV());
                }

                for (BanSuiConfig.EducationBean educationBean : mEducationBeanList) {
                    mConfigMap.put("education" + educationBean.getV(), educationBean.getK());
                    mEducation.add(educationBean.getV());
                    mEducationMap.put(educationBean.getK(), educationBean.getV());
                }

                for (BanSuiConfig.HairColorBean hairColorBean : mHairColorBeanList) {
                    mConfigMap.put("hair_color" + hairColorBean.getV(), hairColorBean.getK());
                    mHairColor.add(hairColorBean.getV());
                    mHairColorMap.put(hairColorBean.getK(), hairColorBean.getV());
                }

                for (BanSuiConfig.InterestBean interestBean : mInterestBeanList) {
                    mConfigMap.put("interest" + interestBean.getV(), interestBean.getK());
                    mInterest.add(interestBean.getV());
                    mInterestMap.put(interestBean.getK(), interestBean.getV());
                }

                for (BanSuiConfig.RaceBean raceBean : mRaceBeanList) {
                    mConfigMap.put("race" + raceBean.getV(), raceBean.getK());
                    mRace.add(raceBean.getV());
                    mRaceMap.put(raceBean.getK(), raceBean.getV());
                }

                for (BanSuiConfig.SmokingHabitsBean smokingHabitsBean : mSmokingHabitsBeanList) {
                    mConfigMap.put("smoking_habits" + smokingHabitsBean.getV(), smokingHabitsBean.getK());
                    mSmokingHabits.add(smokingHabitsBean.getV());
                    mSmokingHabitsMap.put(smokingHabitsBean.getK(), smokingHabitsBean.getV());
                }

                for (BanSuiConfig.SweetCustomBean sweetCustomBean : mSweetCustomBeanList) {
                    mConfigMap.put("sweet_custom" + sweetCustomBean.getV(), sweetCustomBean.getK());
                    mSweetCustom.add(sweetCustomBean.getV());
                    mSweetCustomMap.put(sweetCustomBean.getK(), sweetCustomBean.getV());
                }

                for (BanSuiConfig.TotalAssetsBean totalAssetsBean : mTotalAssetsBeanList) {
                    mConfigMap.put("total_assets" + totalAssetsBean.getV(), totalAssetsBean.getK());
                    mTotalAssets.add(totalAssetsBean.getV());
                    mTotalAssetsMap.put(totalAssetsBean.getK(), totalAssetsBean.getV());
                }

                for (BanSuiConfig.TourismPreferenceBean tourismPreferenceBean : mTourismPreferenceBeanList) {
                    mConfigMap.put("tourism_preference" + tourismPreferenceBean.getV(), tourismPreferenceBean.getK());
                    mTourismPreference.add(tourismPreferenceBean.getV());
                    mTourismPreferenceMap.put(tourismPreferenceBean.getK(), tourismPreferenceBean.getV());
                }


            } else {
                ToastUtil.shortShow("初始化数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化单项选择框
     */
    private void initSinglePicker() {
        // Created with an empty list; the real items are set each time showSinglePicker runs.
        mSinglePicker = new SinglePicker<>(mActivity, new ArrayList<String>());
        mSinglePicker.setCanLoop(false);
        mSinglePicker.setLineVisible(true);
        mSinglePicker.setShadowVisible(true);
        mSinglePicker.setLineVisible(false);
        mSinglePicker.setTextSize(18);
        mSinglePicker.setSelectedIndex(1);
        mSinglePicker.setWheelModeEnable(true);
        mSinglePicker.setWeightEnable(true);
        mSinglePicker.setWeightWidth(1);
        // Colours are ARGB ints; the leading FF makes them fully opaque.
        mSinglePicker.setSelectedTextColor(0xFF279BAA);//顶部选中
        mSinglePicker.setUnSelectedTextColor(0xFF999999);//其他不选中
    }

    /**
     * Only the label text is written to the row; doSearch later turns that text back into a code
     * through mConfigMap.
     */
    public void showSinglePicker(List<String> list, final int currentId) {
        // Old items are cleared first so a row never shows another row's options.
        mSinglePicker.clearItemData();
        mSinglePicker.setItems(list);
        // The listener is replaced on every call, so only the most recently opened row receives
        // the pick; currentId is final so the anonymous class can capture it.
        mSinglePicker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // An id outside this switch leaves every label unchanged.
                switch (currentId) {
                    case R.id.body_form_layout: //体型
                        mBodyFormTv.setText(item);
                        break;
                    case R.id.race_layout: //种类
                        mRaceTv.setText(item);
                        break;
                    case R.id.hair_color_layout: //发色
                        mHairColorTv.setText(item);
                        break;
                    case R.id.smoking_hobits_layout: //抽烟习性
                        mSmokingHobitsTv.setText(item);
                        break;
                    case R.id.education_layout: //教育水平
                        mEducationTv.setText(item);
                        break;
                    case R.id.anual_income_layout: //年收入
                        mAnualIncomeTv.setText(item);
                        break;
                }
            }
        });
        mSinglePicker.show();
    }

    /**
     * 重置搜索条件
     */
    public void resetSearch() {
        // A separate local map is built here, so mSearchConditionMap keeps the values of the last
        // doSearch.
        HashMap<String, String> searchConditionMap = new HashMap<>();

        mSearchKeyEt.setText("");
        // Controls go back to the same defaults onSearchInfoGet uses when nothing is stored:
        // distance 0, height 137 to 213, age 18 to 99.
        mDistanceSeekBar.setValue(0);
        mHeightRangeSeekBar.setValue(137, 213);
        mHeightStartTv.setText(String.valueOf(137));
        mHeightEndTv.setText(String.valueOf(213));
        mAgeRangeSeekBar.setValue(18,99);
        mAgeStartTv.setText(String.valueOf(18));
        mAgeEndTv.setText(String.valueOf(99));

        // All seven switches go off, matching the "0" flags sent below.
        mIsVisitMeSv.setOpened(false);
        mIsImageSv.setOpened(false);
        mIsVipSv.setOpened(false);
        mIsMeVisitNotSv.setOpened(false);
        mIsMeVisitSv.setOpened(false);
        mIsMeFollowSv.setOpened(false);
        mIsFollowMeSv.setOpened(false);

        // 不限 is the label that doSearch and onSearchInfoGet treat as code 0.
        mBodyFormTv.setText("不限");
        mRaceTv.setText("不限");
        mHairColorTv.setText("不限");
        mSmokingHobitsTv.setText("不限");
        mEducationTv.setText("不限");
        mAnualIncomeTv.setText("不限");

        // Every numeric condition is sent as 0, which onSearchInfoGet reads back as no stored
        // range or no chosen attribute, so a later load shows the defaults again.
        searchConditionMap.put("sk", "");
        searchConditionMap.put("is_visit_me", "0");//看过我
        searchConditionMap.put("is_img", "0");//有头像
        searchConditionMap.put("is_vip", "0");//VIP
        searchConditionMap.put("is_me_visit_not", "0");//我未看过的
        searchConditionMap.put("is_me_visit", "0");//我看过的
        searchConditionMap.put("is_me_follow", "0");//我关注的
        searchConditionMap.put("is_follow_me", "0");//关注我的
        searchConditionMap.put("age", "0");//年龄
        searchConditionMap.put("age_max", "0");
        searchConditionMap.put("height", "0");//身高
        searchConditionMap.put("height_max", "0");
        searchConditionMap.put("distance", "0");//距离
        searchConditionMap.put("distance_max", "0");

        searchConditionMap.put("bodily_form", "0");//身材
        searchConditionMap.put("race", "0");//种族
        searchConditionMap.put("hair_color", "0");//发色
        searchConditionMap.put("smoking_habits", "0");//抽烟习惯
        searchConditionMap.put("education", "0");//教育
        searchConditionMap.put("annual_income", "0");//年收入

        // When editing a saved record its id is sent along, as doSearch also does.
        if (mIsFromSaveSearchResult) {
            searchConditionMap.put("id", mSaveSearchId+"");
        }

        // true marks this as a reset, so onSearchConditionSave neither posts the event nor closes
        // the screen.
        mPresenter.saveSearchCondition(searchConditionMap, true);
    }

    /**
     * 保存搜索条件
     */
    public void doSearch() {
        // The keyword is trimmed, so input of only spaces is sent as an empty string.
        String searchKey = mSearchKeyEt.getText().toString().trim();

        mSearchConditionMap.put("sk", searchKey);
        // Each switch becomes "1" when on and "0" when off.
        int is_visit_me = 0;
        if (mIsVisitMeSv.isOpened()) {
            is_visit_me = 1;
        }
        mSearchConditionMap.put("is_visit_me", String.valueOf(is_visit_me));
        int is_img = 0;
        if (mIsImageSv.isOpened()) {
            is_img = 1;
        }
        mSearchConditionMap.put("is_img", String.valueOf(is_img));
        int is_vip = 0;
        if (mIsVipSv.isOpened()) {
            is_vip = 1;
        }
        mSearchConditionMap.put("is_vip", String.valueOf(is_vip));
        int is_me_visit_not = 0;
        if (mIsMeVisitNotSv.isOpened()) {
            is_me_visit_not = 1;
        }
        mSearchConditionMap.put("is_me_visit_not", String.valueOf(is_me_visit_not));
        int is_me_visit = 0;
        if (mIsMeVisitSv.isOpened()) {
            is_me_visit = 1;
        }
        mSearchConditionMap.put("is_me_visit", String.valueOf(is_me_visit));
        int is_me_follow = 0;
        if (mIsMeFollowSv.isOpened()) {
            is_me_follow = 1;
        }
        mSearchConditionMap.put("is_me_follow", String.valueOf(is_me_follow));
        int is_follow_me = 0;
        if (mIsFollowMeSv.isOpened()) {
            is_follow_me = 1;
        }
        mSearchConditionMap.put("is_follow_me", String.valueOf(is_follow_me));
        // Ranges come from the fields, not the labels. An upper bound at or below the default
        // lower bound is sent as 0: age_max 18 goes out as 0 and 40 as 40; height_max 137 goes out
        // as 0.
        mSearchConditionMap.put("age", String.valueOf(mAgeMin));
        mSearchConditionMap.put("age_max", String.valueOf(mAgeMax > 18 ? mAgeMax : 0));
        mSearchConditionMap.put("height", String.valueOf(mHeightMin));
        mSearchConditionMap.put("height_max", String.valueOf(mHeightMax > 137 ? mHeightMax : 0));
        // The lower distance is always sent as 0; only the upper value taken from the slider
        // varies.
        mSearchConditionMap.put("distance", String.valueOf(0));
        mSearchConditionMap.put("distance_max", String.valueOf(mDistanceMax));
        // Each attribute label is turned back into a code: 不限 gives 0, and any other label is
        // looked up under its category prefix.
        String bodily_form_str = mBodyFormTv.getText().toString();
        int bodily_form = 0;
        if (bodily_form_str.equals("不限")) {
            bodily_form = 0;
        } else {
            // The code is found from the label text shown, through the map built in initConfig.
            // A label not in it, such as the empty one a code missing from the config leaves, is
            // sent as 0.
            bodily_form = mConfigMap.get("bodily_form" + bodily_form_str) != null ? mConfigMap.get("bodily_form" + bodily_form_str) : 0;
        }
        mSearchConditionMap.put("bodily_form", String.valueOf(bodily_form));
        String race_str = mRaceTv.getText().toString();
        int race = 0;
        if (race_str.equals("不限")) {
            race = 0;
        } else {
            race = mConfigMap.get("race" + race_str) != null ? mConfigMap.get("race" + race_str) : 0;
        }
        mSearchConditionMap.put("race", String.valueOf(race));
        String hair_color_str = mHairColorTv.getText().toString();
        int hair_color = 0;
        if (hair_color_str.equals("不限")) {
            hair_color = 0;
        } else {
            hair_color = mConfigMap.get("hair_color" + hair_color_str) != null ? mConfigMap.get("hair_color" + hair_color_str) : 0;
        }
        mSearchConditionMap.put("hair_color", String.valueOf(hair_color));
        String smoking_habits_str = mSmokingHobitsTv.getText().toString();
        int smoking_habits = 0;
        if (smoking_habits_str.equals("不限")) {
            smoking_habits = 0;
        } else {
            smoking_habits = mConfigMap.get("smoking_habits" + smoking_habits_str) != null ? mConfigMap.get("smoking_habits" + smoking_habits_str) : 0;
        }
        mSearchConditionMap.put("smoking_habits", String.valueOf(smoking_habits));
        String education_str = mEducationTv.getText().toString();
        int education = 0;
        if (education_str.equals("不限")) {
            education = 0;
        } else {
            education = mConfigMap.get("education" + education_str) != null ? mConfigMap.get("education" + education_str) : 0;
        }
        mSearchConditionMap.put("education", String.valueOf(education));
        String annual_income_str = mAnualIncomeTv.getText().toString();
        int annual_income = 0;
        if (annual_income_str.equals("不限")) {
            annual_income = 0;
        } else {
            annual_income = mConfigMap.get("annual_income" + annual_income_str) != null ? mConfigMap.get("annual_income" + annual_income_str) : 0;
        }
        mSearchConditionMap.put("annual_income", String.valueOf(annual_income));

        // mIsFromSaveSearchResult is fixed after initIntent, so in plain search mode this reused
        // map never picks up an id key.
        if (mIsFromSaveSearchResult) {
            mSearchConditionMap.put("id", mSaveSearchId+"");
        }

        // false marks a real search or save, which lets onSearchConditionSave post the event and
        // close the screen.
        mPresenter.saveSearchCondition(mSearchConditionMap, false);
    }

    /**
     * 搜索条件
     * @param searchBean
     */
    @Override
    public void onSearchInfoGet(SearchInfoBean searchBean) {
        // The range fields are set from the bean before anything else, so doSearch sends the
        // stored values even if the user never touches a slider.
        mAgeMin = searchBean.getAge();
        mAgeMax = searchBean.getAge_max();
        int responseDistance = searchBean.getDistance();
        mDistanceMax = searchBean.getDistance_max();
        mHeightMin = searchBean.getHeight();
        mHeightMax = searchBean.getHeight_max();
        int is_visit_me = searchBean.getIs_visit_me();
        int is_img = searchBean.getIs_img();
        int is_vip = searchBean.getIs_vip();
        int is_me_visit_not = searchBean.getIs_me_visit_not();
        int is_me_visit = searchBean.getIs_me_visit();
        int is_me_follow = searchBean.getIs_me_follow();
        int is_follow_me = searchBean.getIs_follow_me();
        int bodily_form = searchBean.getBodily_form();
        int race = searchBean.getRace();
        int hair_color = searchBean.getHair_color();
        int smoking_habits = searchBean.getSmoking_habits();
        int education = searchBean.getEducation();
        int annual_income = searchBean.getAnnual_income();

        // Each slider update sits in its own try, so a failure is printed and the remaining
        // controls are still filled.
        try {
            // A 0 at either end means no stored range. The slider and labels show 18 to 99 while
            // the fields keep their 0s, so an untouched search sends age 0 and age_max 0.
            if (mAgeMin == 0 || mAgeMax == 0) {
                mAgeRangeSeekBar.setValue(18,99);
                mAgeStartTv.setText(String.valueOf(18));
                mAgeEndTv.setText(String.valueOf(99));
            } else {
                mAgeRangeSeekBar.setValue(mAgeMin,mAgeMax);
                mAgeStartTv.setText(String.valueOf(mAgeMin));
                mAgeEndTv.setText(String.valueOf(mAgeMax));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Same rule as age, with 137 to 213 as the defaults.
            if (mHeightMin == 0 || mHeightMax == 0) {
                mHeightRangeSeekBar.setValue(137, 213);
                mHeightStartTv.setText(String.valueOf(137));
                mHeightEndTv.setText(String.valueOf(213));
            } else {
                mHeightRangeSeekBar.setValue(mHeightMin, mHeightMax);
                mHeightStartTv.setText(String.valueOf(mHeightMin));
                mHeightEndTv.setText(String.valueOf(mHeightMax));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The stored distance becomes a slider position by dividing by five: 60 gives 12, and
            // 63 also gives 12 by integer division while the label shows 63. A nonzero lower
            // distance with distance_max 0 still takes the else branch.
            if (mDistanceMax == 0 && responseDistance == 0) {
                mDistanceSeekBar.setValue(0);
                mDistanceTv.setText(String.valueOf(0));
            } else {
                mDistanceSeekBar.setValue(mDistanceMax / 5);
                mDistanceTv.setText(String.valueOf(mDistanceMax));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The keyword is shown as stored; each switch turns on only for exactly 1.
        mSearchKeyEt.setText(searchBean.getSk());
        mIsVisitMeSv.setOpened(is_visit_me == 1);//看过我
        mIsImageSv.setOpened(is_img == 1);//有头像
        mIsVipSv.setOpened(is_vip == 1);//VIP
        mIsMeVisitNotSv.setOpened(is_me_visit_not == 1);//我未看过的
        mIsMeVisitSv.setOpened(is_me_visit == 1);//我看过的
        mIsMeFollowSv.setOpened(is_me_follow == 1);//我关注的
        mIsFollowMeSv.setOpened(is_follow_me == 1);//关注我的

        // Codes become labels through the code-to-label tables; 0 shows 不限, which doSearch maps
        // back to 0.
        mBodyFormTv.setText(bodily_form == 0 ? "不限" : mBodilyFormMap.get(bodily_form));//身材
        mRaceTv.setText(race == 0 ? "不限" : mRaceMap.get(race));//种族
        mHairColorTv.setText(hair_color == 0 ? "不限" : mHairColorMap.get(hair_color));//发色
        mSmokingHobitsTv.setText(smoking_habits == 0 ? "不限" : mSmokingHabitsMap.get(smoking_habits));//抽烟习惯
        mEducationTv.setText(education == 0 ? "不限" : mEducationMap.get(education));//教育
        mAnualIncomeTv.setText(annual_income == 0 ? "不限" : mAnnualIncomeMap.get(annual_income));//年收入

        // Cleared last, so the setValue calls above run while the listeners still ignore changes.
        mIsInitSeekBarValue = false;//初始化滑块值完毕
    }

    /**
     * 保存、搜索成功，通知请求服务器
     * @param isReset 是否为恢复默认值保存
     */
    @Override
    public void onSearchConditionSave(boolean isReset) {
        // Reset saves leave the screen as it is; any other save first posts the home-refresh
        // event, then returns a result and finishes.
        if (!isReset) {
            EventBus.getDefault().post(new MessageEvent("search_action_notify_home_update"));
            // When opened from the main screen's add button, result code 2 is returned with the
            // same extra echoed back; otherwise result code 1 with do_search_return_to_main.
            if (mIsFromMainAddSearch) {
                Intent intent = new Intent();
                intent.putExtra("main_add_search_record_to_advance_search", true);
                setResult(2, intent);
                finish();//结束本页面
            } else {
                Intent intent = new Intent();
                intent.putExtra("do_search_return_to_main", true);
                setResult(1, intent);
                finish();//结束本页面
            }
        }
    }

    @Override
    public void onTokenExpire() {
        // Handling of an expired token is passed to TokenHelper, with this screen as the context.
        TokenHelper.tokenEpire(AdvanceSearchActivity.this);
    }
}
