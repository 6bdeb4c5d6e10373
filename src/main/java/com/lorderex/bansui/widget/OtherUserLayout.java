/*
 * Builds its whole view tree in code: a black FrameLayout holding a full-size ImageView, a centred
 * ProgressBar, two white labels pinned top-left and top-right, and a centred button hidden at
 * first. Children are added in that order, so each later one draws above the photo. The host fills
 * the page through setters. setOtherUserImageUri starts a Glide load whose listener hides the
 * spinner on success or failure. The two text setters fill the labels.
 * setCheckPrivatePhotoBtnVisibility reveals the button, whose taps go to the listener given by
 * setICheckPrivatePhotoListener.
 */
package com.lorderex.bansui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * One page of another user's photo viewer: the photo (with a spinner until it has loaded), its
 * type name and "n/total" at the top, and for the private-photos page a "查看私密照片" button that
 * calls {@link ICheckPrivatePhotoListener#onCheckPhoto()}.
 */
public class OtherUserLayout extends FrameLayout {

    /**
     * Callback for taps on the button; while none is set, taps do nothing.
     */
    public interface ICheckPrivatePhotoListener {
        void onCheckPhoto();
    }

    private final ImageView mImageView;
    private final ProgressBar mLoader;
    private final TextView mTypeNameTv;
    private final TextView mIndexTv;
    private final TextView mCheckBtn;
    private ICheckPrivatePhotoListener mListener;

    public OtherUserLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        float density = getResources().getDisplayMetrics().density;
        // 12dp in pixels; at density 2 this is 24px of padding around each label.
        int pad = (int) (12 * density);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added first so the spinner, labels and button all draw over the photo.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLoader = new ProgressBar(context);
        // Sits centred over the photo until hideLoader runs.
        addView(mLoader, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mTypeNameTv = label(context);
        mTypeNameTv.setPadding(pad, pad, pad, pad);
        addView(mTypeNameTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));

        mIndexTv = label(context);
        mIndexTv.setPadding(pad, pad, pad, pad);
        addView(mIndexTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        // The button is a plain label TextView with a red background and twice the horizontal
        // padding.
        mCheckBtn = label(context);
        mCheckBtn.setText("查看私密照片");
        mCheckBtn.setBackgroundColor(Color.parseColor("#ff5a5f"));
        mCheckBtn.setPadding(2 * pad, pad, 2 * pad, pad);
        // Stays hidden until the host passes VISIBLE through setCheckPrivatePhotoBtnVisibility.
        mCheckBtn.setVisibility(GONE);
        mCheckBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard for a tap that arrives before any listener has been set.
                if (mListener != null) {
                    mListener.onCheckPhoto();
                }
            }
        });
        addView(mCheckBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shared white 15sp styling for both labels and the button.
     */
    private static TextView label(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return tv;
    }

    /** Loads the photo; the spinner goes once it has loaded or failed. */
    public void setOtherUserImageUri(String url) {
        // Shown again on every call, so a page given a new photo shows the spinner until that load
        // ends.
        mLoader.setVisibility(VISIBLE);
        Glide.with(getContext()).load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        hideLoader();
                        // Returning false leaves Glide to finish the request its usual way; the
                        // listener only hides the spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        hideLoader();
                        return false;
                    }
                })
                .into(mImageView);
    }

    /**
     * Text is shown as given.
     */
    public void setTypeName(String typeName) {
        mTypeNameTv.setText(typeName);
    }

    /**
     * Shown as passed in; the caller builds the "n/total" string.
     */
    public void setCurrentIndex(String index) {
        mIndexTv.setText(index);
    }

    public void setCheckPrivatePhotoBtnVisibility(int visibility) {
        mCheckBtn.setVisibility(visibility);
    }

    /**
     * Public, so the host can also drop the spinner; the Glide listener calls it on both outcomes.
     */
    public void hideLoader() {
        mLoader.setVisibility(GONE);
    }

    public void setICheckPrivatePhotoListener(ICheckPrivatePhotoListener listener) {
        mListener = listener;
    }
}
