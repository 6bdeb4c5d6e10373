/*
 * Loads the server's option configuration once, when the process starts, and keeps it for the
 * whole app. onCreate stores the instance and posts config/all with platform 2. The asynchronous
 * reply is first parsed as CodeBean, and only when its code is 1 is it parsed again as
 * BanSuiConfig. setLauncherConfig then keeps that object and rebuilds the ten code-to-label maps,
 * which screens read through the instance getters. Until a code-1 reply arrives, getLauncherConfig
 * returns null and every map is empty; a non-1 or failed reply leaves them so.
 */
package com.lorderex.bansui.app;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.model.bean.BanSuiConfig;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.utils.GsonUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 应用入口：启动时读取全部配置（config/all），并把各资料选项的编码整理成 编码→名称 的对照表
 */
public class BanSuiApp extends Application {

    /**
     * Assigned in onCreate; getContext dereferences it, so it must run after onCreate.
     */
    private static BanSuiApp sInstance;
    /**
     * Written only from the OkGo success callback when config/all answers with code 1.
     */
    private static BanSuiConfig sLauncherConfig;

    /**
     * Each map keeps its identity and is refilled in place by fill, so a reference taken from a
     * getter before the reply still sees the entries once they are added.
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

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The request is asynchronous, so onCreate returns long before the config and maps are
        // known.
        loadLauncherConfig();
    }

    public static BanSuiApp getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    public Context getBansuiContext() {
        return getApplicationContext();
    }

    /**
     * @return the config/all answer, or null until it has arrived
     */
    public static BanSuiConfig getLauncherConfig() {
        return sLauncherConfig;
    }

    private void loadLauncherConfig() {
        OkGo.post(Urls.CONFIG_ALL).params("platform", "2").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The same body is parsed twice: first to read the code, then for the option
                // lists. The null check also covers a body that cannot be parsed.
                CodeBean bean = GsonUtil.getInstanceByJson(s, CodeBean.class);
                if (bean != null && bean.getCode() == 1) {
                    setLauncherConfig(GsonUtil.getInstanceByJson(s, BanSuiConfig.class));
                }
            }
        });
    }

    private void setLauncherConfig(BanSuiConfig config) {
        sLauncherConfig = config;
        fill(mAnnualIncomeMap, config.getAnnual_income());
        fill(mBodilyFormMap, config.getBodily_form());
        fill(mDrinkingHabitsMap, config.getDrinking_habits());
        fill(mEducationMap, config.getEducation());
        fill(mHairColorMap, config.getHair_color());
        fill(mInterestMap, config.getInterest());
        fill(mRaceMap, config.getRace());
        fill(mSmokingHabitsMap, config.getSmoking_habits());
        fill(mSweetCustomMap, config.getSweet_custom());
        fill(mTotalAssetsMap, config.getTotal_assets());
    }

    /**
     * Clearing first makes a later call replace the earlier entries rather than merge with them,
     * and a null list leaves the map empty. A duplicate k keeps the last label, e.g. items (1,"A")
     * then (1,"B") give 1→"B".
     */
    private static void fill(HashMap<Integer, String> map, List<? extends BanSuiConfig.ItemBean> items) {
        map.clear();
        if (items != null) {
            for (BanSuiConfig.ItemBean item : items) {
                map.put(item.getK(), item.getV());
            }
        }
    }

    /**
     * Each getter returns the live map, not a copy, so a change made by one caller is seen by
     * every other reader.
     */
    public HashMap<Integer, String> getAnnualIncomeMap() {
        return mAnnualIncomeMap;
    }

    public HashMap<Integer, String> getBodilyFormMap() {
        return mBodilyFormMap;
    }

    public HashMap<Integer, String> getDrinkingHabitsMap() {
        return mDrinkingHabitsMap;
    }

    public HashMap<Integer, String> getEducationMap() {
        return mEducationMap;
    }

    public HashMap<Integer, String> getHairColorMap() {
        return mHairColorMap;
    }

    public HashMap<Integer, String> getInterestMap() {
        return mInterestMap;
    }

    public HashMap<Integer, String> getRaceMap() {
        return mRaceMap;
    }

    public HashMap<Integer, String> getSmokingHabitsMap() {
        return mSmokingHabitsMap;
    }

    public HashMap<Integer, String> getSweetCustomMap() {
        return mSweetCustomMap;
    }

    public HashMap<Integer, String> getTotalAssetsMap() {
        return mTotalAssetsMap;
    }
}
