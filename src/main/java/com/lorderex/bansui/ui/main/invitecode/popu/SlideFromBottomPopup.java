/*
 * Bottom-sliding popup that lets the user share one invite code as a web link to WeChat or QQ, or
 * copy the code to the clipboard. Every click first builds mShareUrl from the saved start config's
 * share address, the code and, when available, channel ids. WeChat shares at once, while QQ first
 * goes through a storage-permission check that may ask the user or open a settings dialog. Copy
 * puts the trimmed code on the clipboard. Each action closes the popup without animation, and one
 * shared listener reports share outcomes as toasts.
 */
package com.lorderex.bansui.ui.main.invitecode.popu;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ContextUtil;
import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.main.invitecode.model.InviteCodeBean;
import com.lorderex.bansui.ui.splash.bean.StartConfigBean;
import com.lorderex.bansui.utils.ChannelUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import razerdp.basepopup.BasePopupWindow;

/**
 * Description:从底部滑入的Popup示例
 */
public class SlideFromBottomPopup extends BasePopupWindow implements View.OnClickListener, EasyPermissions
        .PermissionCallbacks {
    /**
     * Set in onCreatePopupView; bindEvent, getClickToDismissView and initAnimaView all look up
     * views through it, so they depend on that having run.
     */
    private View popupView;
    /**
     * Written by onClick and read later by initQQ, which can run after a permission grant, so it
     * holds the URL from the last click.
     */
    public String mShareUrl = "";
    private Activity activity;
    private InviteCodeBean.DataBean dataBean;
    private static final int RC_EXTERNAL_PERM = 111;
    private AlertDialog mPermissionDialog;
    /**
     * Start config saved under "android_start_config"; its share address is the base of every
     * share link.
     */
    StartConfigBean startBean;


    public SlideFromBottomPopup(Activity context, InviteCodeBean.DataBean dataBean) {
        super(context);
        this.dataBean = dataBean;
        this.activity = context;
        startBean = (StartConfigBean) SPUtils.getInstance(context).getObjectPreferences("android_start_config");
        bindEvent();
    }

    private void bindEvent() {
        // Listeners are attached only when the layout already exists at this point.
        if (popupView != null) {
            popupView.findViewById(R.id.ll_weixin).setOnClickListener(this);
            popupView.findViewById(R.id.ll_qq).setOnClickListener(this);
            popupView.findViewById(R.id.ll_copy).setOnClickListener(this);
        }
    }


    @Override
    protected Animation initShowAnimation() {
        // Slides the content in from below through the base class helper.
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_invite_code, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }

    @Override
    public void onClick(View view) {
        // Any exception thrown by the steps below, such as one from a null start config or bean,
        // is printed and the click is ignored.
        try {
            String end_time = dataBean.getEnd_time();
            String invitation_code = dataBean.getInvitation_code();

            String queryParameter;
            // 获取渠道信息
            String[] channelInfo = ChannelUtil.getChannelInfo();
            // With channel info of at least two entries, ids are appended: code X1 and info {a, b}
            // give "?invitation_code=X1&channel_pid=a&channel_cid=b". Otherwise only the code is
            // sent.
            if(channelInfo == null || channelInfo.length < 2){
                queryParameter = "?invitation_code=" + invitation_code;
            }else{
                queryParameter = "?invitation_code=" + invitation_code + "&channel_pid=" + channelInfo[0]
                        + "&channel_cid=" + channelInfo[1];
            }
            // The URL is built before the check below; an empty share address stops all three
            // actions, copy included, and shows a toast.
            mShareUrl = startBean.getShare_url() + queryParameter;
            Log.i("invite_share","mShareUrl======>"+mShareUrl);
            if (TextUtils.isEmpty(startBean.getShare_url())) {
                ToastUtil.shortShow("没有分享地址");
            } else {
                switch (view.getId()) {
                    case R.id.ll_weixin:
                        UMWeb webWeixin = new UMWeb(mShareUrl);
                        webWeixin.setTitle("伴随相约");//标题
                        webWeixin.setThumb(new UMImage(activity, R.drawable.icon_desktop));  //缩略图
                        webWeixin.setDescription("邀请码：" + invitation_code + "\n" + "过期时间：" +
                                end_time);//描述
                        new ShareAction(activity)
                                .withMedia(webWeixin)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)//回调监听器
                                .share();
                        // Closed right after the share call, without waiting for the share
                        // callback.
                        dismissWithOutAnima();
                        break;

                    case R.id.ll_qq:
                        // QQ sharing waits on storage permission; mShareUrl is already set for
                        // initQQ to use.
                        extranalPerm();
                        break;

                    case R.id.ll_copy:
                        copy(invitation_code, activity);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @AfterPermissionGranted(RC_EXTERNAL_PERM)
    public void extranalPerm() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Granted: share at once. Permanently denied: explain in a dialog. Otherwise: ask the
        // user, and a grant leads EasyPermissions to call this method again.
        if (EasyPermissions.hasPermissions(activity, perms)) {
            //有读写权限

            initQQ(dataBean.getEnd_time(), dataBean.getInvitation_code());
        } else {

            //没有读写权限，判断是否同意了不在展示
            if (EasyPermissions.somePermissionPermanentlyDenied(activity, Arrays.asList(perms))) {
                createDialog();
            } else {
                //权限申请
                EasyPermissions.requestPermissions(activity, "请您允许读写文件权限", RC_EXTERNAL_PERM, perms);

            }
        }

    }

    private void createDialog() {
        // A new dialog replaces any earlier one each time this runs.
        mPermissionDialog = new AlertDialog.Builder(activity)
                .setContentView(R.layout.dialog_confirm_layout)
                .setText(R.id.confirm_title_tv, "权限申请")
                .formCenter(false)
                .customWidth(300)
                .create();
        TextView contentTv = mPermissionDialog.getView(R.id.confirm_content_tv);
        // Both the wording and the target of the confirm button depend on the device maker. One
        // maker gets a path through its own settings and the general settings screen; the others
        // get this app's details page.
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            contentTv.setText("获取读写文件权限，设置->授权管理->应用权限管理->伴随甜心");
        } else {
            contentTv.setText("请您允许读写文件权限哦");
        }


        mPermissionDialog.setOnclickListener(R.id.dialog_cancel_btn, new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                mPermissionDialog.dismiss();
            }
        });
        mPermissionDialog.setOnclickListener(R.id.dialog_confirm_btn, new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.MANUFACTURER.equals("Xiaomi")) {
                    Intent intent = new Intent(
                            Settings.ACTION_SETTINGS);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Takes the package name from the share library's ContextUtil to open this
                    // app's own details page.
                    Uri uri = Uri.fromParts("package", ContextUtil.getPackageName(), null);//注意就是"package",不用改成自己的包名
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
                mPermissionDialog.dismiss();
            }
        });
        mPermissionDialog.show();
    }

    /**
     * Uses mShareUrl from the last click rather than a value passed in, while the code and end
     * time come from the row bean.
     */
    private void initQQ(String end_time, String invitation_code) {
        UMImage thumb = new UMImage(activity, R.drawable.icon_desktop);
        UMWeb webQQ = new UMWeb(mShareUrl);
        webQQ.setThumb(thumb);
        webQQ.setDescription("邀请码：" + invitation_code + "\n" + "过期时间：" + end_time);//描述
        webQQ.setTitle("伴随相约");
        new ShareAction(activity)
                .withMedia(webQQ)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(shareListener)//回调监听器
                .share();
        dismissWithOutAnima();
    }

    /**
     * 复制文本
     */
    public void copy(String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context
                .CLIPBOARD_SERVICE);
        // The content is trimmed, so spaces around the code are not copied.
        cmb.setText(content.trim());
        ToastUtil.shortShow("复制文本成功");
        dismissWithOutAnima();
    }

    /**
     * 粘贴
     */
    public String paste(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context
                .CLIPBOARD_SERVICE);
        return cmb.getText().toString().trim();
    }

    /**
     * 监听分享的状态
     */
    private UMShareListener shareListener = new UMShareListener() {
        // Each share outcome shows a long toast on the popup's Activity; the start event is
        // ignored.
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error message from the share library is appended to the failure text.
            Toast.makeText(activity, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "取消了分享", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * The QQ share itself runs from extranalPerm, which EasyPermissions calls again after the grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Only a permanent denial brings up the settings dialog; a plain denial leaves the popup as it
     * is.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //申请失败
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
            createDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions dispatches from here to the granted and denied callbacks and to the
        // annotated method, so results must reach this method for any of them to run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
