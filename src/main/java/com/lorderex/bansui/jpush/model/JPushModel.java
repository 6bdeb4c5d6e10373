/*
 * Sends this device's push ID to the server for the logged-in user. jpushId posts the saved
 * LoginBean's token and uid, with uid turned to a decimal string (42 becomes "42"), plus the given
 * push_id, to Urls.JPUSH_ID. It returns at once; OkGo later passes the reply body to onSuccess,
 * where GsonUtil parses it into a CodeBean.
 */
package com.lorderex.bansui.jpush.model;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class JPushModel {
      public static void  jpushId(String push_id){
          // A LoginBean must already be stored under SP_LOGIN; if this lookup yields null,
          // bean.getUid() throws NullPointerException before any request is sent.
          LoginBean bean = (LoginBean) SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext()).getObjectPreferences(Constants.SP_LOGIN);
          int uid=bean.getUid();
          String   token=bean.getToken();
          Map<String, String> params = new HashMap<>();
          params.put("token", token);
          params.put("uid", uid+ "");
          params.put("push_id",push_id);
          OkGo.<String>post(Urls.JPUSH_ID).params(params).execute(new StringCallback() {
              @Override
              public void onSuccess(String s, Call call, Response response) {
                  CodeBean codeBean=GsonUtil.getInstanceByJson(s,CodeBean.class);
                  if (codeBean!=null&&codeBean.getCode()==Constants.MAIN_PAGE){
                  }else {
                      // A code other than 1 toasts the server's message, while an unparsable body
                      // or an empty message shows nothing.
                      if (codeBean!=null&&!TextUtils.isEmpty(codeBean.getMessage())){
                          ToastUtil.shortShow(codeBean.getMessage());
                      }
                  }
              }

          });


      }
}
