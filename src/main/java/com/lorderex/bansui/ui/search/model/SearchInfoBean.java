/*
 * Holds one user's saved search conditions as read from the server, together with the code and
 * message that the same reply carries. It is a plain Serializable holder of ints and Strings with
 * getters and setters and no logic, so whatever the numbers mean is decided elsewhere.
 */
package com.lorderex.bansui.ui.search.model;

import java.io.Serializable;

/**
 * Field names keep the reply's underscore style so that they line up with the JSON keys when the
 * body is parsed into this class; renaming a field can stop it from being filled.
 */
public class SearchInfoBean implements Serializable {

    /**
     * Stored next to age_max, in the same way that height pairs with height_max and distance with
     * distance_max; nothing here checks that a value stays at or below its max.
     */
    private int age;
    private int age_max;
    /**
     * An int that is missing from the reply stays at 0, so a 0 here cannot be told apart from a
     * key the server did not send.
     */
    private int annual_income;
    private int bodily_form;
    /**
     * city is the only condition held as a String; every other condition is an int.
     */
    private String city;
    /**
     * This is the same status code that AdvanceSearchModel reads through CodeBean before parsing
     * into this class, so an instance only reaches the listener when it is 1.
     */
    private int code;
    private int distance;
    private int distance_max;
    private int education;
    private int hair_color;
    private int height;
    private int height_max;
    /**
     * The is_ fields are ints rather than booleans, and this class gives their values no meaning.
     */
    private int is_follow_me;
    private int is_img;
    private int is_me_follow;
    private int is_me_visit;
    private int is_me_visit_not;
    private int is_vip;
    private int is_visit_me;
    private String message;
    private int race;
    private String sk;
    private int smoking_habits;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge_max() {
        return age_max;
    }

    public void setAge_max(int age_max) {
        this.age_max = age_max;
    }

    public int getAnnual_income() {
        return annual_income;
    }

    public void setAnnual_income(int annual_income) {
        this.annual_income = annual_income;
    }

    public int getBodily_form() {
        return bodily_form;
    }

    public void setBodily_form(int bodily_form) {
        this.bodily_form = bodily_form;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDistance_max() {
        return distance_max;
    }

    public void setDistance_max(int distance_max) {
        this.distance_max = distance_max;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getHair_color() {
        return hair_color;
    }

    public void setHair_color(int hair_color) {
        this.hair_color = hair_color;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight_max() {
        return height_max;
    }

    public void setHeight_max(int height_max) {
        this.height_max = height_max;
    }

    public int getIs_follow_me() {
        return is_follow_me;
    }

    public void setIs_follow_me(int is_follow_me) {
        this.is_follow_me = is_follow_me;
    }

    public int getIs_img() {
        return is_img;
    }

    public void setIs_img(int is_img) {
        this.is_img = is_img;
    }

    public int getIs_me_follow() {
        return is_me_follow;
    }

    public void setIs_me_follow(int is_me_follow) {
        this.is_me_follow = is_me_follow;
    }

    public int getIs_me_visit() {
        return is_me_visit;
    }

    public void setIs_me_visit(int is_me_visit) {
        this.is_me_visit = is_me_visit;
    }

    public int getIs_me_visit_not() {
        return is_me_visit_not;
    }

    public void setIs_me_visit_not(int is_me_visit_not) {
        this.is_me_visit_not = is_me_visit_not;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_visit_me() {
        return is_visit_me;
    }

    public void setIs_visit_me(int is_visit_me) {
        this.is_visit_me = is_visit_me;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRace() {
        return race;
    }

    public void setRace(int race) {
        this.race = race;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public int getSmoking_habits() {
        return smoking_habits;
    }

    public void setSmoking_habits(int smoking_habits) {
        this.smoking_habits = smoking_habits;
    }
}
