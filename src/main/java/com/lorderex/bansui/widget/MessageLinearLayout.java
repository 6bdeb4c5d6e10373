package com.lorderex.bansui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of a screen with an input (adjustResize): when its height shrinks by more than a
 * quarter of the old height the soft keyboard has come up, when it grows back by as much it has
 * gone. The listener hears {@link #KEYBORD_SHOW} or {@link #KEYBORD_HIDE}.
 */
public class MessageLinearLayout extends LinearLayout {

    /** The keyboard went away; the layout has its full height again. */
    public static final int KEYBORD_HIDE = 0;
    /** The keyboard came up and the layout shrank. */
    public static final int KEYBORD_SHOW = 1;

    private KeyBordStateListener mListener;

    public MessageLinearLayout(Context context) {
        super(context);
    }

    public MessageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBordStateListener(KeyBordStateListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (oldh - h > oldh / 4) {
            mListener.stateCheange(KEYBORD_SHOW);
        } else if (h - oldh > h / 4) {
            mListener.stateCheange(KEYBORD_HIDE);
        }
    }

    public interface KeyBordStateListener {
        void stateCheange(int state);
    }
}
