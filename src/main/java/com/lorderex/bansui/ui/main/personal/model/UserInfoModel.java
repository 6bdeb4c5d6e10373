/*
 * Sends the current user's profile requests: home photos or home data, profile info, photo
 * deletion, an upload signature, and the avatar and cover image. Every method returns without
 * sending anything when loginBean is null. Otherwise it posts token and uid plus any extra fields,
 * and reports through an IDataRequestListener on OkGo's callback. Each reply is first parsed as
 * CodeBean to read the code: 1 means success, 109 calls onTokenExpire, and transport errors go to
 * loadFail. No state is kept between calls.
 */
package com.lorderex.bansui.ui.main.personal.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
import com.lorderex.bansui.ui.user.model.PictureSignBean;
import com.lorderex.bansui.ui.user.model.UserDataBean;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoModel {
    public UserInfoModel(){}

    /**
     * Posts to HOME_SELF, the same endpoint getMyHomeData uses. This method keeps only the
     * "img_info" array and converts it into a List<UserPhotoBean>, while getMyHomeData maps the
     * whole reply to MyHomeBean.
     */
    public void getMyHomePageData(LoginBean loginBean, final IDataRequestListener<List<UserPhotoBean>> listener){
        if (loginBean != null){
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));
            OkGo.<String>post(Urls.HOME_SELF)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call call, Response response) {
                            CodeBean codeBean = GsonUtil.getInstanceByJson(result, CodeBean.class);
                            if (codeBean != null) {
                                if (codeBean.getCode() == 1) {
                                    // A missing "img_info" array throws JSONException, which
                                    // reaches the listener as a failure.
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        JSONArray array = jsonObject.getJSONArray("img_info");
                                        Gson gson = new Gson();
                                        // The anonymous TypeToken subclass keeps the generic
                                        // element type, which a plain List.class would lose, so
                                        // Gson builds UserPhotoBean elements rather than generic
                                        // maps.
                                        Type listType = new TypeToken<List<UserPhotoBean>>(){}.getType();
                                        List<UserPhotoBean> list = gson.fromJson(array.toString(),listType);
                                        listener.loadSuccess(list);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        listener.loadFail(e.getMessage());
                                    }
                                } else {
                                    // Codes other than 1 and 109 produce no callback.
                                    if (codeBean.getCode() == 109) {
                                        listener.onTokenExpire();
                                    }
                                }
                            } else {
                                CodeState.showCodeState(codeBean);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception exception) {
                            super.onError(call, response, exception);
                            listener.loadFail(exception.getMessage());
                        }
                    });
        }
    }

    /**
     * Deletes the photo with the given id. On code 1, loadSuccess receives the code itself, so its
     * payload is always 1.
     */
    public void deletePhoto(LoginBean loginBean, int id, final IDataRequestListener<Integer> listener){
        if (loginBean!=null) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));
            params.put("id", String.valueOf(id));
            OkGo.<String>post(Urls.QCLOUD_DEL)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call call, Response response) {
                            CodeBean codeBean = GsonUtil.getInstanceByJson(result, CodeBean.class);
                            if (codeBean!=null) {
                                if (codeBean.getCode() == 1) {
                                    listener.loadSuccess(codeBean.getCode());
                                }else {
                                    if (codeBean.getCode() == 109) {
                                        listener.onTokenExpire();
                                    }else {
                                        // Any other server code goes to onNetError with the
                                        // server's message, whereas transport failures go to
                                        // loadFail below.
                                        listener.onNetError(codeBean.getMessage());
                                    }
                                }
                            }else {
                                CodeState.showCodeState(codeBean);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception exception) {
                            super.onError(call, response, exception);
                            listener.loadFail(exception.getMessage());
                        }
                    });
        }
    }

    /**
     * Requests a signature from QCLOUD_SIGN. On code 1 the same body is parsed a second time as
     * PictureSignBean and passed to loadSuccess.
     */
    public void aquirePhotoSign(LoginBean loginBean, final IDataRequestListener<PictureSignBean> listener){
        if (loginBean!=null) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));
            OkGo.<String>post(Urls.QCLOUD_SIGN)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            CodeBean codeBean = GsonUtil.getInstanceByJson(body, CodeBean.class);
                            if (codeBean!=null && codeBean.getCode() == 1) {
                                PictureSignBean pictureSignBean = GsonUtil.getInstanceByJson(body, PictureSignBean.class);
                                listener.loadSuccess(pictureSignBean);
                            }else if (codeBean!=null && codeBean.getCode() == 109){
                                listener.onTokenExpire();
                            }else {
                                // For codes other than 1 and 109, and for an unparsable body, only
                                // CodeState.showCodeState runs and the listener gets no callback.
                                CodeState.showCodeState(codeBean);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception exception) {
                            super.onError(call, response, exception);
                            listener.loadFail(exception.getMessage());
                        }
                    });
        }
    }

    /**
     * Sends the avatar URL as "img" and the cover URL as "covermap". On success the listener gets
     * back the avatarUrl argument itself (hence final), not data from the reply.
     */
    public void setUserAvatar(final String avatarUrl,String coverMapUrl,LoginBean loginBean, final IDataRequestListener<String> listener){
        if (loginBean!=null) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));
            params.put("img", avatarUrl);
            params.put("covermap", coverMapUrl);
            OkGo.<String>post(Urls.QCLOUD_SET_AVATAR)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            CodeBean codeBean = GsonUtil.getInstanceByJson(body, CodeBean.class);
                            if (codeBean!=null && codeBean.getCode() == 1) {
                                listener.loadSuccess(avatarUrl);
                            }else if (codeBean!=null && codeBean.getCode() == 109){
                                listener.onTokenExpire();
                            }else if (codeBean!=null) {
                                // A parsed reply with any other code goes to onNetError with its
                                // message; only an unparsable body falls through to CodeState.
                                listener.onNetError(codeBean.getMessage());
                            }else {
                                CodeState.showCodeState(codeBean);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception exception) {
                            super.onError(call, response, exception);
                            listener.loadFail(exception.getMessage());
                        }
                    });
        }
    }

    /**
     * Follows the same request and handling as MainModel.loadSelfInfo, including caching the
     * profile under "msg_contents" after loadSuccess has run.
     */
    public void loadMyInfo(LoginBean loginBean, final IDataRequestListener<UserDataBean> listener){
        if (loginBean != null){
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));
            OkGo.<String>post(Urls.USER_INFO_SHOW)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call call, Response response) {
                            CodeBean codeBean = GsonUtil.getInstanceByJson(result, CodeBean.class);
                            if (codeBean != null) {
                                if (codeBean.getCode() == 1) {
                                    UserDataBean userDataBean = GsonUtil.getInstanceByJson(result, UserDataBean.class);
                                    if (userDataBean != null) {
                                        listener.loadSuccess(userDataBean);
                                        SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext())
                                                .setObjectPreferences("msg_contents", userDataBean);
                                    }
                                } else if (codeBean.getCode() == 109) {
                                    listener.onTokenExpire();
                                } else {
                                    // Other codes only surface the server message through
                                    // CodeState and never reach the listener.
                                    CodeState.codeState(codeBean.getMessage());
                                }
                            } else {
                                CodeState.showCodeState(codeBean);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception exception) {
                            super.onError(call, response, exception);
                            listener.loadFail(exception.getMessage());
                        }
                    });
        }
    }

    /**
     * Maps the whole HOME_SELF reply to MyHomeBean, unlike getMyHomePageData, which extracts only
     * the photo array.
     */
    public void getMyHomeData(LoginBean loginBean,final IDataRequestListener<MyHomeBean> listener){
        if (loginBean!=null) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));
            OkGo.<String>post(Urls.HOME_SELF)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call call, Response response) {
                            CodeBean codeBean = GsonUtil.getInstanceByJson(result, CodeBean.class);
                            if (codeBean != null) {
                                if (codeBean.getCode() == 1) {
                                    // Exceptions from parsing or thrown inside loadSuccess are
                                    // printed and swallowed, so the listener gets no failure
                                    // callback in that case.
                                    try {
                                        MyHomeBean myHomeBean = GsonUtil.getInstanceByJson(result, MyHomeBean.class);
                                        listener.loadSuccess(myHomeBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (codeBean.getCode() == 109) {
                                    listener.onTokenExpire();
                                }
                            } else {
                                CodeState.showCodeState(codeBean);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception exception) {
                            super.onError(call, response, exception);
                            listener.loadFail(exception.getMessage());
                        }
                    });
        }
    }
}
