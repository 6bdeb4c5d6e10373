/*
 * Shows a contact page in a WebView whose address comes from the start-up config. On lazy init the
 * fragment first reads a config object cached in preferences, and only when none is stored does it
 * post to the config endpoint and parse the reply into the same bean. Either path ends in loadUrl,
 * which sets up the WebView, shows a loading dialog and hides it once progress reaches 100. The
 * dialog is built in onCreateView, so loadUrl must run after the view exists. onDestroyView
 * detaches and destroys the WebView before unbinding.
 */
package com.lorderex.bansui.ui.main.connection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseFragment;
import com.lorderex.bansui.base.CodeBean;
import com.lorderex.bansui.ui.splash.bean.StartConfigBean;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ConnectionFragment extends BaseFragment {

    Unbinder unbinder;

    @BindView(R.id.wv_vip)
    WebView wvVip;

    /**
     * Loading dialog built once per view in onCreateView. The chrome client in loadUrl shows it
     * and hides it again.
     */
    private AlertDialog mProgressDialog;

    public static ConnectionFragment newInstance() {
        return new ConnectionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connection, null, false);
        unbinder = ButterKnife.bind(this, view);
        // Built here rather than in loadUrl so that the chrome client and onDestroyView work on
        // the same instance.
        mProgressDialog = new AlertDialog.Builder(_mActivity).setContentView(R.layout.dialog_loading_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // A cached config wins over the network: its contact URL is passed to loadUrl as stored,
        // and no request is made.
        StartConfigBean startBean = (StartConfigBean) SPUtils.getInstance(_mActivity).getObjectPreferences("android_start_config");
        if(startBean!=null){
            String connectionUrl = startBean.getUrl_contact();
            loadUrl(connectionUrl);
        }else{
            getConnectionUrl();
        }
    }


    /**
     * Each call installs a new chrome client, and that client's initializer shows the dialog when
     * it is created. Every load therefore starts with the dialog visible until progress hits 100.
     */
    private void loadUrl(String connectionUrl) {
        WebSettings webSettings = wvVip.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        wvVip.setWebChromeClient(new WebChromeClient() {
            {
                // This instance initializer of the anonymous client runs as the client is
                // constructed, just before loadUrl. It makes the dialog cancelable so the user can
                // close it if the page never finishes.
                if (mProgressDialog != null) {
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100 and only the final value closes the dialog. The
                // isShowing check keeps a later 100 event from dismissing a dialog that is already
                // closed.
                if (newProgress == 100 && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
        wvVip.loadUrl(connectionUrl);
    }

    /**
     * Fallback used only when no config is cached. The reply is parsed but not written to
     * preferences here, so a later lazy init without a cached bean sends the request again.
     */
    public void getConnectionUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("platform", "2");
        OkGo.post(Urls.CONFIG_START).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String resultData, Call call, Response response) {
                CodeBean code = GsonUtil.getInstanceByJson(resultData, CodeBean.class);
                // Only code 1 counts as success. The same body is then parsed again as
                // StartConfigBean. Any other code leaves the WebView blank; a destroyed view loads
                // nothing.
                if (code != null && code.getCode() == 1 && wvVip != null) {
                    StartConfigBean startConfigBean = GsonUtil.getInstanceByJson(resultData, StartConfigBean.class);
                    String connectionUrl = startConfigBean.getUrl_contact();
                    loadUrl(connectionUrl);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The whole teardown is wrapped, so a failure in any step is only logged and the steps
        // after it are skipped.
        try {
            super.onDestroyView();
            // Tear down the WebView before unbinding, since unbinding clears wvVip.
            if (wvVip != null) {
                ViewParent parent = wvVip.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(wvVip);
                }
                wvVip.removeAllViews();
                wvVip.destroy();
                wvVip = null;
            }
            // Dismissed here so that a dialog still showing from an unfinished load does not
            // outlive the view.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
