// Stand-in for Umeng share (com.umeng.socialize.media.UMImage), written from the app's callers: a
// share thumbnail given as a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

import com.umeng.socialize.utils.ContextUtil;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        ContextUtil.setContext(context);
        this.resId = resId;
    }
}
