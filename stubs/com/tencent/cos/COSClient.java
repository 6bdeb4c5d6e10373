// Stand-in for Tencent COS v4 (com.tencent.cos.COSClient), written from the app's callers: instead
// of the cloud storage it uploads to the backend replacement, on a background thread: an HTTP POST
// of the raw file bytes to <base>cos/upload?path=<bucket>/<cosPath>, base from the system property
// bansui.base_url. The answer {"code":0,"msg":"ok","source_url":"..."} becomes a PutObjectResult.
// The listener is called on the main thread.
package com.tencent.cos;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class COSClient {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * All four arguments are ignored, so the appid and the configured endpoint change nothing
     * here, whereas the COS SDK uses them to reach the service.
     */
    public COSClient(Context context, String appid, COSClientConfig config, String persistenceId) {
    }

    public void putObject(final PutObjectRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(request);
            }
        }, "cos-upload").start();
    }

    private void upload(final PutObjectRequest request) {
        final IUploadTaskListener listener = request.getListener();
        try {
            File file = new File(request.getSrcPath());
            final long total = file.length();
            String base = System.getProperty("bansui.base_url", "https://api.service-host.example/");
            HttpUrl url = HttpUrl.get(base + "cos/upload").newBuilder()
                    .addQueryParameter("path", request.getBucket() + "/" + request.getCosPath())
                    .build();
            // The request's signature is never sent; the COS SDK sends it to authorize the upload.
            Request httpRequest = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            JSONObject answer;
            Response response = HTTP.newCall(httpRequest).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                answer = new JSONObject(response.body().string());
            } finally {
                response.close();
            }
            final PutObjectResult result = new PutObjectResult();
            result.code = answer.optInt("code", -1);
            result.msg = answer.optString("msg", answer.optString("message"));
            result.source_url = answer.optString("source_url", null);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (result.code == 0) {
                        // Progress is reported once, after success, as total of total; the COS SDK
                        // reports it while the bytes are being sent.
                        listener.onProgress(request, total, total);
                        listener.onSuccess(request, result);
                    } else {
                        listener.onFailed(request, result);
                    }
                }
            });
        } catch (final Exception e) {
            final COSResult result = new COSResult();
            result.code = -1;
            result.msg = String.valueOf(e.getMessage());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailed(request, result);
                    }
                }
            });
        }
    }
}
