/*
 * Holds the option lists of config/all, one per category. Each list is typed by its own subclass
 * of ItemBean. None of these subclasses adds anything, so every option in every category is read
 * the same way through getK and getV. BanSuiApp's fill accepts any of these lists through List<?
 * extends ItemBean>. ItemBean, and so every subclass, is Serializable like the outer class.
 */
package com.lorderex.bansui.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 全部配置 (config/all): one list per profile option, each item a code k (0 = 不限/unset) and its
 * label v. The JSON keys are the field names.
 */
public class BanSuiConfig implements Serializable {

    /**
     * A category missing from the JSON stays null, which fill in BanSuiApp turns into an empty
     * map.
     */
    private List<AnnualIncomeBean> annual_income;
    private List<BodilyFormBean> bodily_form;
    private List<DrinkingHabitsBean> drinking_habits;
    private List<EducationBean> education;
    private List<HairColorBean> hair_color;
    private List<InterestBean> interest;
    private List<RaceBean> race;
    private List<SmokingHabitsBean> smoking_habits;
    private List<SweetCustomBean> sweet_custom;
    private List<TotalAssetsBean> total_assets;
    private List<TourismPreferenceBean> tourism_preference;

    public List<AnnualIncomeBean> getAnnual_income() {
        return annual_income;
    }

    public List<BodilyFormBean> getBodily_form() {
        return bodily_form;
    }

    public List<DrinkingHabitsBean> getDrinking_habits() {
        return drinking_habits;
    }

    public List<EducationBean> getEducation() {
        return education;
    }

    public List<HairColorBean> getHair_color() {
        return hair_color;
    }

    public List<InterestBean> getInterest() {
        return interest;
    }

    public List<RaceBean> getRace() {
        return race;
    }

    public List<SmokingHabitsBean> getSmoking_habits() {
        return smoking_habits;
    }

    public List<SweetCustomBean> getSweet_custom() {
        return sweet_custom;
    }

    public List<TotalAssetsBean> getTotal_assets() {
        return total_assets;
    }

    public List<TourismPreferenceBean> getTourism_preference() {
        return tourism_preference;
    }

    /**
     * One option: {"k": code, "v": label}. Every category below has this same shape.
     */
    public static class ItemBean implements Serializable {
        /**
         * A primitive int, so a missing k reads as 0, the same value as the unset choice.
         */
        private int k;
        private String v;

        public int getK() {
            return k;
        }

        public String getV() {
            return v;
        }
    }

    /**
     * The subclasses only give each list its own element type; all of them share ItemBean's k and
     * v.
     */
    public static class AnnualIncomeBean extends ItemBean {
    }

    public static class BodilyFormBean extends ItemBean {
    }

    public static class DrinkingHabitsBean extends ItemBean {
    }

    public static class EducationBean extends ItemBean {
    }

    public static class HairColorBean extends ItemBean {
    }

    public static class InterestBean extends ItemBean {
    }

    public static class RaceBean extends ItemBean {
    }

    public static class SmokingHabitsBean extends ItemBean {
    }

    public static class SweetCustomBean extends ItemBean {
    }

    public static class TotalAssetsBean extends ItemBean {
    }

    public static class TourismPreferenceBean extends ItemBean {
    }
}
