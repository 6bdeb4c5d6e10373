/*
 * Sends the user's photo-album and profile requests as OkGo POSTs, each carrying the token and uid
 * from a LoginBean, and reports results asynchronously through an IDataRequestListener. Every
 * reply is first parsed into a CodeBean. Code 1 means success and 109 means an expired token;
 * other results go to CodeState or to the listener, depending on the method. A null LoginBean
 * makes each method return without sending anything or notifying the listener. loadUserInfo and
 * loadSelfInfo also save the parsed user data through SPUtils under the key msg_contents. The
 * album, signature and save requests are independent calls, and nothing here chains them.
 */
package com.lorderex.bansui.ui.user.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.net.CodeState;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.personal.model.MyHomeBean;
import com.lorderex.bansui.ui.user.listener.IDataRequestListener;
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

/**
 * 相册编辑
 */
public class ManagePhotoModel {

    /**
     * 请求相册数据
     */
    public void getPhotoData(final LoginBean loginBean, final IDataRequestListener<List<PictureDataBean>> listener) {
        // A null loginBean skips the request entirely, so the listener gets no callback at all.
        if (loginBean != null) {
            final Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));
            OkGo.post(Urls.USER_INFO_IMAGE).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(String data, Call call, Response response) {
                    // The whole body is parsed as a CodeBean only to read its status code; the
                    // payload is parsed again below.
                    CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);
                    if (codeBean != null && codeBean.getCode() == 1) {
                        try {
                            // If "data" is missing or is not an array, the JSONException reaches
                            // the listener as a failure.
                            JSONArray jsonArray = new JSONObject(data).getJSONArray("data");

                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic
                            // List<PictureDataBean> type at runtime, which Gson needs to build
                            // elements of that class instead of generic maps.
                            Type type = new TypeToken<List<PictureDataBean>>() {

                            }.getType();
                            // Serializing the org.json array and parsing it again turns it into
                            // Gson's typed list; an empty array gives an empty list.
                            List<PictureDataBean> list = gson.fromJson(jsonArray.toString(), type);

                            listener.loadSuccess(list);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.loadFail(e.getMessage());
                        }
                    } else if (codeBean != null && codeBean.getCode() == 109) {
                        listener.onTokenExpire();
                    } else {
                        // Any other code, or a body that could not be parsed (codeBean null), goes
                        // only to CodeState, and the listener is not called.
                        CodeState.showCodeState(codeBean);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // Exception.getMessage() can return null, so loadFail may receive null.
                    listener.loadFail(e.getMessage());
                }
            });
        }
    }

    /**
     * 获取相应的签名
     */
    public void aquirePhotoSign(final LoginBean loginBean, final IDataRequestListener<PictureSignBean> listener) {
        if (loginBean != null) {
            final Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));

            OkGo.post(Urls.QCLOUD_SIGN).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(String data, Call call, Response response) {
                    CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);

                    if (codeBean != null && codeBean.getCode() == 1) {
                        // The same body is parsed a second time, now as PictureSignBean, so the
                        // signature fields are read from the same JSON that carried the code.
                        PictureSignBean bean = GsonUtil.getInstanceByJson(data, PictureSignBean.class);

                        // No null check is made, so whatever GsonUtil returns reaches the
                        // listener.
                        listener.loadSuccess(bean);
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

    /**
     * 将图片路径保存到服务端
     */
    public void savePhotoPathToServer(int id, String img, final LoginBean loginBean, final IDataRequestListener<String> listener) {
        if (loginBean != null) {
            final Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));
            params.put("id", String.valueOf(id));
            // img is put into the map as given, with no null or empty check.
            params.put("img", img);
            OkGo.post(Urls.QCLOUD_SAVE).params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String data, Call call, Response response) {
                            CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);
                            // Unlike the other methods, a code that is neither 1 nor 109 goes to
                            // onNetError with the server message rather than to CodeState.
                            if (codeBean != null) {
                                if (codeBean.getCode() == 1) {
                                    listener.loadSuccess(codeBean.getMessage());
                                } else if (codeBean != null && codeBean.getCode() == 109) {
                                    listener.onTokenExpire();
                                } else {
                                    listener.onNetError(codeBean.getMessage());
                                }
                            } else {
                                // Reached only when codeBean is null, so CodeState receives null
                                // here.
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


    /**
     * 加载用户信息
     */
    public void loadUserInfo(LoginBean loginBean, final IDataRequestListener<UserDataBean> listener) {
        if (loginBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));

            OkGo.post(Urls.USER_INFO_SHOW).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(String data, Call call, Response response) {
                    CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);

                    if (codeBean != null) {
                        if (codeBean.getCode() == 1) {
                            // The body is parsed again, this time as UserDataBean.
                            UserDataBean userDataBean = GsonUtil.getInstanceByJson(data, UserDataBean.class);

                            // If this second parse gives null, neither the listener nor the saved
                            // copy is updated.
                            if (userDataBean != null) {
                                // The listener is told before the data is saved, so code inside
                                // loadSuccess that reads msg_contents sees the previous value.
                                listener.loadSuccess(userDataBean);
                                //保存用户相关信息
                                SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext()).setObjectPreferences("msg_contents", userDataBean);
                            }

                        } else if (codeBean.getCode() == 109) {
                            listener.onTokenExpire();
                        } else {
                            // Other codes show the server message through CodeState.codeState, and
                            // the listener is not called.
                            CodeState.codeState(codeBean.getMessage());
                        }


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

    /**
     * 加载我的个人页面数据
     */
    public void getMyHomePageData(final LoginBean loginBean, final IDataRequestListener<MyHomeBean> listener) {
        if (loginBean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("token", loginBean.getToken());
            map.put("uid", String.valueOf(loginBean.getUid()));
            OkGo.post(Urls.HOME_SELF).params(map).execute(new StringCallback() {
                @Override
                public void onSuccess(String data, Call call, Response response) {
                    CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);
                    if (codeBean != null) {
                        if (codeBean.getCode() == 1) {
                            // The try catches exceptions from parsing and from loadSuccess itself.
                            // They are only printed, and the listener gets no failure callback.
                            try {
                                MyHomeBean bean = GsonUtil.getInstanceByJson(data, MyHomeBean.class);
                                // bean is passed on without a null check.
                                listener.loadSuccess(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (codeBean.getCode() == 109) {
                            // An expired token reaches the listener. Every other non-1 code is
                            // shown through CodeState instead.
                            listener.onTokenExpire();
                        } else {
                            CodeState.codeState(codeBean.getMessage());
                        }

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

    /**
     * 加载自己的用户信息
     */
    public void loadSelfInfo(final LoginBean loginBean, final IDataRequestListener<UserDataBean> listener) {
        // Sends the same request to the same URL as loadUserInfo and handles the reply in the same
        // way, including the save to msg_contents.
        if (loginBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginBean.getToken());
            params.put("uid", String.valueOf(loginBean.getUid()));

            OkGo.post(Urls.USER_INFO_SHOW).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(String data, Call call, Response response) {
                    CodeBean codeBean = GsonUtil.getInstanceByJson(data, CodeBean.class);

                    if (codeBean != null) {
                        if (codeBean.getCode() == 1) {
                            UserDataBean userDataBean = GsonUtil.getInstanceByJson(data, UserDataBean.class);

                            if (userDataBean != null) {
                                listener.loadSuccess(userDataBean);
                                //保存用户相关信息
                                SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext()).setObjectPreferences("msg_contents", userDataBean);
                            }

                        } else if (codeBean.getCode() == 109) {
                            listener.onTokenExpire();
                        } else {
                            CodeState.codeState(codeBean.getMessage());
                        }


                    } else {
                        CodeState.showCodeState(codeBean);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // Transport failures reach the listener as loadFail, as in the other methods.
                    listener.loadFail(e.getMessage());
                }
            });
        }

    }

}
