/*
 * Holds its state in mOpened. setOpened stores it and invalidates, and performClick flips it
 * before calling super, so click listeners read the new value. onMeasure asks for 51x31dp unless
 * the spec forces a size. onDraw paints a rounded track in the padded area and a white knob at its
 * left or right end. A change is redrawn at once, without animation.
 */
package com.lorderex.bansui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS-style on/off switch. A click flips the state first, so the click listener already reads the
 * new state from {@link #isOpened()}. {@link #setOpened(boolean)} sets it without a click.
 */
public class SwitchView extends View {

    /**
     * Track colour when on (green) and off (light grey).
     */
    private static final int COLOR_ON = Color.parseColor("#4ebb7f");
    private static final int COLOR_OFF = Color.parseColor("#e3e3e3");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * On/off state read by onDraw and returned by isOpened.
     */
    private boolean mOpened;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so taps reach performClick even without a click listener.
        setClickable(true);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // Flipped before super.performClick runs the OnClickListener.
        setOpened(!mOpened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this asks for 102x62px, which an AT_MOST spec can cap and an EXACTLY spec
        // replaces.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before the view has size or when padding uses all of it.
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the height, so the track ends are semicircles and the knob fits their height.
        float r = h / 2f;
        mRect.set(left, top, left + w, top + h);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mOpened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // The knob is inset by 6% of the height: with h 62, r is 31 and the knob radius 31 - 3.72
        // = 27.28.
        float inset = h * 0.06f;
        // The knob centre sits one radius in from the right end when on, from the left end when
        // off.
        float cx = mOpened ? left + w - r : left + r;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + r, r - inset, mPaint);
    }
}
