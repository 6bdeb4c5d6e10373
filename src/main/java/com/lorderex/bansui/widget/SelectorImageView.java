/*
 * Keeps the checked flag in mChecked. toggle sets it, swaps the image when a checked drawable was
 * given, and calls refreshDrawableState. That makes the framework rebuild the state through
 * onCreateDrawableState, which adds state_checked while checked. The unchecked image is captured
 * once in the constructor.
 */
package com.lorderex.bansui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorderex.bansui.R;

/**
 * Check box drawn by an image: unchecked it shows android:src, checked it shows
 * app:siv_checkedSrc. Without that attribute the drawable state carries state_checked, so a
 * selector drawable in android:src works as well.
 */
public class SelectorImageView extends ImageView {

    /**
     * One-entry state set merged in while checked.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean mChecked;
    private Drawable mNormalDrawable;
    private Drawable mCheckedDrawable;

    public SelectorImageView(Context context) {
        this(context, null);
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read after super has applied android:src; this is the image put back when unchecked.
        mNormalDrawable = getDrawable();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectorImageView);
            mCheckedDrawable = a.getDrawable(R.styleable.SelectorImageView_siv_checkedSrc);
            a.recycle();
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Sets the state rather than flipping it; passing the current value just re-applies it.
     */
    public void toggle(boolean checked) {
        mChecked = checked;
        if (mCheckedDrawable != null) {
            setImageDrawable(checked ? mCheckedDrawable : mNormalDrawable);
        }
        // Makes the framework call onCreateDrawableState again, so a selector in android:src picks
        // up the change.
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room for state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
