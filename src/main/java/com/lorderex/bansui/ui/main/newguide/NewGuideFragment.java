/*
 * Shows a web page in a WebView and covers it with a loading dialog until the page reports full
 * progress. On lazy init the page URL comes from a StartConfigBean cached in SPUtils under
 * "android_start_config". If nothing is cached, the fragment posts to Urls.CONFIG_START and takes
 * the URL from the reply. loadUrl configures the WebView, installs a chrome client that shows the
 * dialog and hides it at progress 100, then starts the load. onDestroyView detaches and destroys
 * the WebView, hides the dialog and unbinds the ButterKnife fields, in that order.
 */
package com.lorderex.bansui.ui.main.newguide;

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
import com.lzy.okgo.request.PostRequest;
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

public class NewGuideFragment extends BaseFragment{
    @BindView(R.id.wv_vip)
    WebView wvVip;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; a second unbind
     * throws, and that exception is caught there.
     */
    Unbinder unbinder;
    private AlertDialog mProgressDialog;
    /**
     * Holds the cached start config; only onLazyInitView reads or writes it.
     */
    private StartConfigBean startBean;

    public static NewGuideFragment newInstance() {
        return new NewGuideFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_* attributes on the layout root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_connection,null,false);
        unbinder = ButterKnife.bind(this,view);
        // One loading dialog per view. loadUrl shows it; page progress 100 or onDestroyView hides it.
        mProgressDialog = new AlertDialog.Builder(_mActivity)
                .setContentView(R.layout.dialog_loading_layout)
                .formCenter(false)
                .customWidth(300).create();
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // A null result sends control to the network path in getGuideUrl instead.
        startBean = (StartConfigBean) SPUtils.getInstance(_mActivity).getObjectPreferences("android_start_config");
        if (startBean != null){
            String url_leader = startBean.getNoviceboot_url();
            loadUrl(url_leader);
        }else {
            getGuideUrl();
        }


    }

    public void getGuideUrl(){
        HashMap<String,String> params = new HashMap<>();
        // platform is always sent as the fixed string "2".
        params.put("platform","2");
        PostRequest request = OkGo.post(Urls.CONFIG_START).params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The body is parsed twice: first as CodeBean to check the status, then as
                // StartConfigBean. Only code 1 loads a page, and only while the view is there.
                CodeBean code = GsonUtil.getInstanceByJson(s,CodeBean.class);
                if (code != null && wvVip != null){
                    // Any other code, for example 0, is ignored: nothing is loaded and no retry is
                    // made.
                    if (code.getCode() == 1){
                        StartConfigBean startConfigBean = GsonUtil.getInstanceByJson(s,StartConfigBean.class);
                        String url_leader = startConfigBean.getNoviceboot_url();
                        loadUrl(url_leader);
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });

    }

    private void loadUrl(String guideUrl) {
        // Each call reapplies the settings and replaces the chrome client, so calling loadUrl
        // again is allowed and shows the dialog again.
        WebSettings webSettings = wvVip.getSettings();
        // JavaScript is enabled, and zoom is both supported and given the built-in controls, for
        // whatever page is loaded.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        wvVip.setWebChromeClient(new WebChromeClient(){
            {
                if (mProgressDialog != null){
                    // Cancelable so the user can dismiss the dialog with back if the page never
                    // reaches 100.
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only the exact value 100 hides the dialog; intermediate values such as 45 or 80
                // leave it on screen.
                if (newProgress == 100){
                    if (mProgressDialog != null){
                        if (mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                    }
                }
            }
        });
        wvVip.loadUrl(guideUrl);
    }
    @Override
    public void onDestroyView() {
        // Every step is inside one try, so an exception in one step, such as a second unbind, is
        // printed and the steps after it are skipped.
        try {
            super.onDestroyView();
            // Tear down the WebView before unbinding, since unbinding clears wvVip
            if (wvVip != null){
                // Removing the WebView from its parent before destroy keeps the destroyed view out
                // of the hierarchy.
                ViewParent parent = wvVip.getParent();
                if (parent!= null){
                    ((ViewGroup)parent).removeView(wvVip);
                }
                wvVip.removeAllViews();
                wvVip.destroy();
                wvVip = null;
            }
            // Hides the dialog if the page was still loading when the view went away.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
