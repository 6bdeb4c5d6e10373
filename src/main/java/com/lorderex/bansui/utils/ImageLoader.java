package com.lorderex.bansui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorderex.bansui.R;

/**
 * Glide 图片加载
 */
public class ImageLoader {

    /**
     * Loads url into imageView, showing the default avatar while loading and on failure.
     */
    public static void loadToUrl(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).placeholder(R.drawable.icon_home_defaultavatar).error(R.drawable.icon_home_defaultavatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }
}
