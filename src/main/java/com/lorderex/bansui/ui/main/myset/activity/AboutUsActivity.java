/*
 * Shows the installed version name, asks AboutPresenter for update information and turns the
 * update button into either a "latest version" toast or an APK download. onCreate binds the views,
 * fills the header and current version, and only then creates the presenter and calls checkUpdate,
 * whose result is handled in onCheckUpdate. Until that callback runs, this class has set no click
 * listener on the update button.
 */
package com.lorderex.bansui.ui.main.myset.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.ui.main.myset.presenter.AboutPresenter;
import com.lorderex.bansui.ui.main.myset.view.IUpdateView;
import com.lorderex.bansui.update.DownLoadApk;
import com.lorderex.bansui.update.UpdateBean;
import com.lorderex.bansui.utils.ManifestUtil;
import com.lorderex.bansui.utils.ToastUtil;

public class AboutUsActivity extends BaseActivity implements IUpdateView {
    @BindView(R.id.ib_header_back)
    ImageView ibHeaderBack;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.current_version)
    TextView mCurrentVersion;
    @BindView(R.id.newest_version)
    TextView mNewestVersion;
    @BindView(R.id.update_btn)
    TextView mUpdateBtn;
    private AboutPresenter mAboutPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Binding must come before initView, which writes into the bound TextViews and the back
        // ImageView.
        ButterKnife.bind(this);
        initView();
        mAboutPresenter=new AboutPresenter(this);
        mAboutPresenter.checkUpdate();
    }

    private void initView() {
        String currentVersionName = ManifestUtil.getVersionName(this);
        mCurrentVersion.setText("当前版本:V-"+currentVersionName);
        ibHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerTitle.setText("关于我们");
    }

    /**
     * 检查版本更新的回调
     * @param updateBean
     */
    @Override
    public void onCheckUpdate(UpdateBean updateBean) {
       // Any exception while reading the result, such as a null data block, is printed and
       // swallowed; the newest-version text and the button listener then stay unset.
       try {
           UpdateBean.DataBean data = updateBean.getData();
           String newestVersionName = data.getVersion_name();
           String currentVersionName = ManifestUtil.getVersionName(this);
           // An upgrade_flag of 0 means no update: the label repeats the installed version and the
           // button only toasts. Any other value shows the server's version name and makes the
           // button download from url. These values are final so the click listener can capture
           // them.
           final int upgrade_flag = data.getUpgrade_flag();
           final String downLoadUrl = data.getUrl();
           mNewestVersion.setText("最新版本:V-"+(upgrade_flag == 0 ? currentVersionName : newestVersionName));
           mUpdateBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (upgrade_flag == 0) {
                       ToastUtil.shortShow("已经是最新版本");
                   } else {
                       ToastUtil.shortShow("已经开始下载");
                       DownLoadApk.download(AboutUsActivity.this,downLoadUrl,"BANSUI最新版本","BANSUI");
                   }
               }
           });
       }catch (Exception e){
            e.printStackTrace();
       }
    }
}
