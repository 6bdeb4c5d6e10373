/*
 * Builds its four child views in code, with no layout file: a black frame holding a full-size
 * photo scaled to fit, two padded white labels pinned to the top corners, and a status band along
 * the bottom that starts hidden. The labels are added after the photo, so they draw over it.
 * Callers fill the page afterwards through the setters, each of which only forwards to one child
 * view; the photo is loaded by Glide with the caller's Context.
 */
package com.lorderex.bansui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the user's own photo viewer: the photo, its type title and "n/total" at the top,
 * and a "审核中" (under review) band at the bottom shown by setStatuslayoutVisibility.
 */
public class UserInfoLayout extends FrameLayout {

    private final ImageView mImageView;
    private final TextView mTypeTitleTv;
    private final TextView mIndexTv;
    private final TextView mStatusTv;

    public UserInfoLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // 12 dp in pixels for the current screen, e.g. 36 px at density 3.0; every label uses it
        // as padding on all four sides.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added first so that every label added after it is drawn on top of the photo.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTypeTitleTv = label(context, pad);
        addView(mTypeTitleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));

        mIndexTv = label(context, pad);
        addView(mIndexTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        mStatusTv = label(context, pad);
        mStatusTv.setText("审核中");
        mStatusTv.setGravity(Gravity.CENTER);
        // Black with partial alpha, so the white text stays readable over any photo.
        mStatusTv.setBackgroundColor(0x99000000);
        // Stays hidden until setStatuslayoutVisibility is called with VISIBLE.
        mStatusTv.setVisibility(GONE);
        addView(mStatusTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView label(Context context, int pad) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void setImageUri(Context context, String url) {
        // Glide fills the image view once the load finishes.
        Glide.with(context).load(url).into(mImageView);
    }

    public void setTypeTitleText(String text) {
        mTypeTitleTv.setText(text);
    }

    public void setCurrentIndextext(String text) {
        mIndexTv.setText(text);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the status band alone.
     */
    public void setStatuslayoutVisibility(int visibility) {
        mStatusTv.setVisibility(visibility);
    }
}
