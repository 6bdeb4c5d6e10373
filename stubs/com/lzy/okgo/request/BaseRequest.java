// Stand-in for OkGo 2.x (com.lzy.okgo.request.BaseRequest), written from the app's callers: holds
// the url, the form parameters and the connect timeout, and runs the call through OkHttp.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    /** Connect timeout in milliseconds; 0 keeps the shared client's. */
    protected long connectTimeout;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    protected abstract RequestBody generateRequestBody();

    public void execute(final StringCallback callback) {
        final OkGo okGo = OkGo.getInstance();
        // Every request goes out as a POST carrying generateRequestBody(), whatever the subclass;
        // in OkGo each request class chooses its own HTTP method.
        Request request = new Request.Builder().url(url).post(generateRequestBody()).build();
        OkHttpClient client = okGo.getOkHttpClient();
        if (connectTimeout > 0) {
            // newBuilder keeps the shared dispatcher and connection pool.
            client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
        }
        callback.onBefore(this);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(callback, call, response, e);
                    return;
                }
                if (!response.isSuccessful()) {
                    deliverError(callback, call, response, new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                okGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body, call, response);
                        callback.onAfter(body, null);
                    }
                });
            }
        });
    }

    private static void deliverError(final StringCallback callback, final Call call, final Response response, final Exception e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
