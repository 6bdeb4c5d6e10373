/*
 * Builds the version-check request from stored device and login values and passes AboutModel's
 * answer to the view. checkUpdate is the only entry point. A returned UpdateBean goes straight to
 * IUpdateView.onCheckUpdate, and the error callback does nothing.
 */
package com.lorderex.bansui.ui.main.myset.presenter;

import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.ui.main.myset.model.AboutModel;
import com.lorderex.bansui.ui.main.myset.view.IUpdateView;
import com.lorderex.bansui.update.UpdateBean;
import com.lorderex.bansui.utils.ManifestUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.SharePreferenceUtil;

import java.util.HashMap;

public class AboutPresenter {

    private IUpdateView mIUpdateView;
    /**
     * Created together with the presenter, so each presenter has its own model.
     */
    private AboutModel mAboutModel = new AboutModel();

    public AboutPresenter(IUpdateView iUpdateView) {
        this.mIUpdateView = iUpdateView;
    }

    public void checkUpdate() {
        // 设置请求参数
        HashMap<String, String> params = new HashMap<>();
        // The device id is read from SPUtils under "device_id" and sent as "imei".
        String imei = (String) SPUtils.getInstance(BanSuiApp.getInstance()).getValue("device_id", String.class);
        // Appending "" turns the numeric version code into its decimal string, so 12 becomes "12".
        String version_code = ManifestUtil.getVersionCode(BanSuiApp.getInstance().getBansuiContext()) + "";
        // The token comes from SharePreferenceUtil under the key "toekn". This is a separate store
        // from the "login" object that the other presenters read.
        String token = SharePreferenceUtil.getString(BanSuiApp.getInstance(),"toekn");
        // The platform is always sent as the fixed string "2".
        params.put("platform", "2");
        params.put("version_code", version_code);
        params.put("imei", imei);
        params.put("token",token);
        mAboutModel.checkUpdate(params, new AboutModel.CheckUpdateCallBack() {
            @Override
            public void onUpdate(UpdateBean updateBean) {
                mIUpdateView.onCheckUpdate(updateBean);
            }
            @Override
            public void onError() {

            }
        });
    }
}
