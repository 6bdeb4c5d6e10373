/*
 * Downloads an APK with OkHttp and hands it to the system installer. download shows a horizontal
 * progress dialog and starts the request asynchronously. The body is streamed into bansui.apk in
 * the cache directory, so each download overwrites the previous file. Every outcome goes through
 * finish, which moves to the UI thread. There it either shows a failure toast or starts the
 * install intent.
 */
package com.lorderex.bansui.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.lorderex.bansui.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包：OkHttp 下载到缓存目录（进度对话框显示 title / desc），完成后打开安装界面。
 */
public class DownLoadApk {

    /**
     * One shared client, so every download reuses the same connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void download(final Activity activity, String url, String title, String desc) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(title);
        dialog.setMessage(desc);
        // The user can't dismiss the dialog; only finish closes it.
        dialog.setCancelable(false);
        dialog.show();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        final File apk = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "bansui.apk");
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(activity, dialog, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx reply becomes an IOException, so it takes the same failure path as
                    // a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; the check below then
                    // leaves the bar at 0.
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                // The product is computed in long, so bodies over about 21 MB
                                // don't overflow: 3,000,000 of 12,000,000 bytes gives 25.
                                dialog.setProgress((int) (done * 100 / total));
                            }
                        }
                    } finally {
                        // The file is closed even when a read fails partway.
                        out.close();
                    }
                    finish(activity, dialog, apk);
                } catch (IOException e) {
                    finish(activity, dialog, null);
                } finally {
                    // Releases the connection whether the download succeeded or failed.
                    response.close();
                }
            }
        });
    }

    /**
     * On the main thread: closes the progress and opens the installer, or reports the failure
     * when apk is null.
     */
    private static void finish(final Activity activity, final ProgressDialog dialog, final File apk) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (apk == null) {
                    ToastUtil.shortShow("下载失败");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // Needed to start the installer as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }
}
