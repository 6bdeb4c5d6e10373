/*
 * Sends the other-user home requests through OkGo: the photo groups, the home page data, and
 * follow or unfollow, the last two sharing postFollow. Each reply is first parsed as a CodeBean.
 * Code 1 goes to the listener's loadSuccess with the parsed payload, and 109 goes to
 * onTokenExpire. Any other code, or a reply that cannot be parsed, goes to CodeState.showCodeState
 * and calls no listener method. Transport errors reach loadFail with the exception's message. The
 * class holds no state, so one instance can serve any number of calls.
 */
package com.lorderex.bansui.ui.user.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.utils.GsonUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人主页: the viewed user's home data and photos, and follow / unfollow. uid is always the viewed
 * user, token the logged-in one.
 */
public class OtherPhotoModel {

    /**
     * 请求他人相册数据 (the groups in "data")
     */
    public void LoadPhotoData(String uid, String token, final IDataRequestListener<List<OtherPhotoBean>> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        OkGo.post(Urls.USER_INFO_IMAGE_OHTER).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);
                if (codeBean != null && codeBean.getCode() == 1) {
                    try {
                        // Only the "data" array is handed to Gson, so the list is built from that
                        // array alone. If data is missing or is not an array, a JSONException is
                        // thrown and printed, and no listener method runs.
                        JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
                        // The anonymous TypeToken subclass keeps the generic type
                        // List<OtherPhotoBean> at runtime; Gson needs it to build OtherPhotoBean
                        // items rather than plain maps.
                        Type type = new TypeToken<List<OtherPhotoBean>>() {
                        }.getType();
                        List<OtherPhotoBean> list = new Gson().fromJson(jsonArray.toString(), type);
                        listener.loadSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (codeBean != null && codeBean.getCode() == 109) {
                    listener.onTokenExpire();
                } else {
                    CodeState.showCodeState(codeBean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only the exception's message is passed on, and that message can be null.
                listener.loadFail(e.getMessage());
            }
        });
    }

    /**
     * 请求他人主页信息
     */
    public void LoadOtherUserInfo(String uid, String token, final IDataRequestListener<HomeOtherBean> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        OkGo.post(Urls.HOME_OTHER).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);
                if (codeBean != null && codeBean.getCode() == 1) {
                    // The whole reply is parsed because HomeOtherBean's fields sit at its top
                    // level; a null result calls no listener method.
                    HomeOtherBean bean = GsonUtil.getInstanceByJson(data, HomeOtherBean.class);
                    if (bean != null) {
                        listener.loadSuccess(bean);
                    }
                } else if (codeBean != null && codeBean.getCode() == 109) {
                    listener.onTokenExpire();
                } else {
                    CodeState.showCodeState(codeBean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                listener.loadFail(e.getMessage());
            }
        });
    }

    /**
     * 关注
     */
    public void followUser(String uid, String token, IDataRequestListener<String> listener) {
        // uid is the user being followed; the logged-in user is identified by token alone.
        postFollow(Urls.USER_FOLLOW, uid, token, listener);
    }

    /**
     * 取消关注
     */
    public void unfollowUser(String uid, String token, IDataRequestListener<String> listener) {
        postFollow(Urls.USER_UNFOLLOW, uid, token, listener);
    }

    /**
     * Code 1 hands the server message to loadSuccess; other codes show it.
     */
    private void postFollow(String url, String uid, String token, final IDataRequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("uid", uid);
        OkGo.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);
                if (codeBean != null && codeBean.getCode() == 1) {
                    // loadSuccess receives the server's message text rather than a parsed object,
                    // so the caller can show it as is.
                    listener.loadSuccess(codeBean.getMessage());
                } else if (codeBean != null && codeBean.getCode() == 109) {
                    listener.onTokenExpire();
                } else {
                    CodeState.showCodeState(codeBean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                listener.loadFail(e.getMessage());
            }
        });
    }
}
