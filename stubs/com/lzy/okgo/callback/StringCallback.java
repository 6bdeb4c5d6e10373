// Stand-in for OkGo 2.x (com.lzy.okgo.callback.StringCallback), written from the app's callers:
// the response body as a String. Every method runs on the main thread; onError gets non-2xx
// answers and IO failures, and onAfter follows onSuccess or onError.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** Before the request is sent, on the thread that called execute. */
    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(String s, Call call, Response response);

    /** response is null when no answer arrived. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** After onSuccess (s set, e null) or onError (s null, e set). */
    public void onAfter(String s, Exception e) {
    }
}
