/*
 * Keeps two values, mLeftValue and mRightValue. Setters and touch handling pass each value through
 * adjust (clamp, then snap) before storing it, then call changed, which redraws and notifies the
 * listener. Drawing maps values to x through xOf over a track inset by one thumb radius on each
 * side. Touches map x back through valueAt. ACTION_DOWN picks the thumb to move (mTouching), MOVE
 * events move it, and UP or CANCEL releases it. The parent is kept from intercepting the touch in
 * between.
 */
package com.lorderex.bansui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorderex.bansui.R;

/**
 * Slider over [app:rsb_min, app:rsb_max] (default 0..100) with one thumb
 * (app:rsb_seekBarMode="single") or two (="range", the default). With app:rsb_cells = n > 0 the
 * values snap to the n+1 marks min + k*(max-min)/n; otherwise they are continuous.
 * <p>
 * The listener hears (min, max) after every change: by a finger (isFromUser true) or by
 * {@link #setValue} (false). In single mode both are the one thumb's value. Values outside the
 * range are clamped, and the lower thumb never passes the upper one.
 */
public class RangeSeekBar extends View {

    /**
     * Receives both values after every change; in single mode min and max are equal, except before
     * the first change.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
    }

    /**
     * The rsb_seekBarMode value meaning one thumb; any other value, the default 2 included, gives
     * range mode.
     */
    private static final int MODE_SINGLE = 1;

    private float mMin = 0;
    private float mMax = 100;
    private int mCells;
    private boolean mSingle;
    private float mLeftValue;
    private float mRightValue;
    private int mLineColor;
    private int mSelectedColor;
    private OnRangeChangedListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp; the track is also inset by this much at each end.
     */
    private final float mThumbRadius;
    private final float mLineHeight;
    /** 0 none, 1 left thumb, 2 right thumb. */
    private int mTouching;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * density;
        mLineHeight = 3 * density;
        mLineColor = Color.parseColor("#d7d7d7");
        mSelectedColor = Color.parseColor("#ff5a5f");
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
            mMin = a.getFloat(R.styleable.RangeSeekBar_rsb_min, mMin);
            mMax = a.getFloat(R.styleable.RangeSeekBar_rsb_max, mMax);
            mCells = a.getInt(R.styleable.RangeSeekBar_rsb_cells, 0);
            mSingle = a.getInt(R.styleable.RangeSeekBar_rsb_seekBarMode, 2) == MODE_SINGLE;
            mSelectedColor = a.getColor(R.styleable.RangeSeekBar_rsb_lineColorSelected, mSelectedColor);
            mLineColor = a.getColor(R.styleable.RangeSeekBar_rsb_lineColorEdge, mLineColor);
            a.recycle();
        }
        // Swaps reversed bounds so adjust and the x mapping can rely on min <= max.
        if (mMax < mMin) {
            float t = mMax;
            mMax = mMin;
            mMin = t;
        }
        // The whole range starts selected; the listener is not called here.
        mLeftValue = mMin;
        mRightValue = mMax;
    }

    /** Single mode: the thumb's value. Range mode: the lower thumb's value. */
    public void setValue(float value) {
        if (mSingle) {
            // Single mode keeps both values equal, so the listener hears the same number twice.
            mLeftValue = mRightValue = adjust(value);
        } else {
            // The lower thumb is capped at the upper one: with mRightValue 40, setValue(60) leaves
            // mLeftValue at 40.
            mLeftValue = Math.min(adjust(value), mRightValue);
        }
        changed(false);
    }

    public void setValue(float min, float max) {
        // Orders the pair first, so setValue(80, 20) equals setValue(20, 80); each end is clamped
        // and snapped on its own.
        float lo = adjust(Math.min(min, max));
        float hi = adjust(Math.max(min, max));
        mLeftValue = lo;
        // In single mode the larger value is dropped and both fields take the smaller.
        mRightValue = mSingle ? lo : hi;
        changed(false);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    private float adjust(float value) {
        // Clamps, then snaps: with 0..100 and 4 cells a cell is 25, so 37 gives round(1.48)=1,
        // i.e. 25, 38 gives round(1.52)=2, i.e. 50, and 130 clamps to 100.
        float v = Math.max(mMin, Math.min(mMax, value));
        // Skips snapping when min equals max, where the cell size would be zero.
        if (mCells > 0 && mMax > mMin) {
            float cell = (mMax - mMin) / mCells;
            v = mMin + Math.round((v - mMin) / cell) * cell;
        }
        return v;
    }

    /**
     * Notifies even when nothing moved, e.g. on every MOVE event that snaps to the same mark.
     */
    private void changed(boolean fromUser) {
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftValue, mRightValue, fromUser);
        }
    }

    private float lineLeft() {
        // The track starts one thumb radius inside the left padding, so a thumb at min is drawn
        // whole.
        return getPaddingLeft() + mThumbRadius;
    }

    private float lineWidth() {
        // At least 1, so valueAt never divides by zero while the view has no width yet.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius);
    }

    private float xOf(float value) {
        float span = mMax - mMin;
        // With 0..100, lineLeft 30 and lineWidth 200, the value 25 maps to 30 + 0.25*200 = 80; a
        // zero span puts every value at the track start.
        return lineLeft() + (span == 0 ? 0 : (value - mMin) / span * lineWidth());
    }

    private float valueAt(float x) {
        // Inverse of xOf: x 80 gives 25 with the numbers above; an x beyond the track yields
        // out-of-range values that adjust later clamps.
        return mMin + (x - lineLeft()) / lineWidth() * (mMax - mMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants the thumb diameter plus 4dp plus vertical padding; resolveSize lets an EXACTLY
        // spec replace this or an AT_MOST spec cap it.
        int h = (int) (2 * mThumbRadius + 4 * getResources().getDisplayMetrics().density)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical centre of the padded area; the track and thumbs are centred on it.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mLineColor);
        canvas.drawRect(lineLeft(), cy - mLineHeight / 2, lineLeft() + lineWidth(), cy + mLineHeight / 2, mPaint);
        // Single mode highlights from the track start up to the one thumb; range mode highlights
        // between the thumbs.
        float left = mSingle ? lineLeft() : xOf(mLeftValue);
        float right = xOf(mSingle ? mLeftValue : mRightValue);
        mPaint.setColor(mSelectedColor);
        canvas.drawRect(left, cy - mLineHeight / 2, right, cy + mLineHeight / 2, mPaint);
        // Thumbs are drawn after the bars so they cover the bar ends; the right thumb comes last
        // and sits on top when they overlap.
        drawThumb(canvas, xOf(mLeftValue), cy);
        if (!mSingle) {
            drawThumb(canvas, xOf(mRightValue), cy);
        }
    }

    private void drawThumb(Canvas canvas, float cx, float cy) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, mThumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        // The outline is a third of the track height, e.g. 1dp for the 3dp track.
        mPaint.setStrokeWidth(mLineHeight / 3);
        mPaint.setColor(mLineColor);
        canvas.drawCircle(cx, cy, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With one thumb, a touch anywhere on the bar moves it.
                if (mSingle) {
                    mTouching = 1;
                } else {
                    float dl = Math.abs(x - xOf(mLeftValue));
                    float dr = Math.abs(x - xOf(mRightValue));
                    // The nearer thumb wins. At equal distance, the left one is taken when the
                    // finger is left of it or both sit at max, where only the left thumb could
                    // still move.
                    if (dl != dr) {
                        mTouching = dl < dr ? 1 : 2;
                    } else {
                        // Thumbs on top of each other: the one on the side the finger moves to.
                        mTouching = x < xOf(mLeftValue) || mLeftValue >= mMax ? 1 : 2;
                    }
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag; released again on UP or
                    // CANCEL.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The down event also moves the thumb, so a tap makes the chosen thumb jump to the
                // finger.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the choice, so moveTo changes nothing until the next down event.
                mTouching = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                // Other actions, such as a second finger going down, get the default View
                // handling.
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        // The finger's x becomes a value, then it is clamped and snapped, e.g. x 80 gives 25 and
        // stays 25 with 4 cells over 0..100.
        float v = adjust(valueAt(x));
        if (mSingle) {
            mLeftValue = mRightValue = v;
        } else if (mTouching == 1) {
            // The lower thumb stops at the upper one; dragging past it pins both to the same
            // value.
            mLeftValue = Math.min(v, mRightValue);
        } else if (mTouching == 2) {
            // Likewise the upper thumb never drops below the lower one.
            mRightValue = Math.max(v, mLeftValue);
        } else {
            // No thumb chosen: nothing is stored and the listener is not called.
            return;
        }
        changed(true);
    }
}
