/*
 * Draws a translucent disc and a coloured progress arc behind its own text. The arc is advanced by
 * a Runnable posted on the view's handler. start resets the count and posts the first tick. Each
 * tick moves one step, redraws and reposts itself until an end is reached. stop, which detaching
 * also calls, clears the running flag and removes pending ticks, so a tick already dequeued exits
 * without reposting.
 */
package com.lorderex.bansui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorderex.bansui.R;

/**
 * Round "skip" button of the splash screen with a ring that runs over app:cdp_time (default
 * 3000 ms). Progress goes from 0 to 100: {@link ProgressType#COUNT} fills the ring,
 * {@link ProgressType#COUNT_BACK} starts full and empties it, one step every 1/100 of the time;
 * it stops at 100 (COUNT) or 0 (COUNT_BACK). {@link #stop()} cancels it.
 */
public class CountDownProgressView extends TextView {

    public enum ProgressType {
        /** Progress rises from 0 to 100. */
        COUNT,
        /** Progress falls from 100 to 0. */
        COUNT_BACK
    }

    /**
     * Both the progress maximum and the divisor of the total time.
     */
    private static final int STEPS = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private ProgressType mProgressType = ProgressType.COUNT;
    private long mTimeMillis;
    private int mProgress;
    private int mRingColor;
    private float mRingWidth;
    /**
     * Checked first in each tick, so a tick that runs after stop does nothing.
     */
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            // COUNT_BACK steps down from the 100 set by resetProgress.
            mProgress += mProgressType == ProgressType.COUNT ? 1 : -1;
            invalidate();
            // Testing both ends covers either type: COUNT stops on reaching 100, COUNT_BACK on
            // reaching 0.
            if (mProgress <= 0 || mProgress >= STEPS) {
                mRunning = false;
            } else {
                // With the 3000 ms default each step waits 30 ms, so the ring completes in about
                // three seconds. Integer division gives 0 ms steps for times below 100.
                postDelayed(this, mTimeMillis / STEPS);
            }
        }
    };

    public CountDownProgressView(Context context) {
        this(context, null);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTimeMillis = 3000;
        mRingColor = Color.parseColor("#ff5a5f");
        // The ring width is fixed at 2 dp, e.g. 3 px at density 1.5; no attribute changes it.
        mRingWidth = 2 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownProgressView);
            // The current 3000 is passed as the default, so omitting the attribute keeps it.
            mTimeMillis = a.getInt(R.styleable.CountDownProgressView_cdp_time, (int) mTimeMillis);
            mRingColor = a.getColor(R.styleable.CountDownProgressView_cdp_ringColor, mRingColor);
            a.recycle();
        }
        if (getText() == null || getText().length() == 0) {
            // An empty label falls back to the fixed skip text.
            setText("跳过");
        }
        setGravity(android.view.Gravity.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        resetProgress();
    }

    public void setProgressType(ProgressType progressType) {
        mProgressType = progressType;
        // Switching type moves progress to that type's start: 0 for COUNT, 100 for COUNT_BACK.
        resetProgress();
        invalidate();
    }

    /** Starts again from the beginning. */
    public void start() {
        // Removing any queued tick first keeps a restart from running two chains at double speed.
        stop();
        resetProgress();
        mRunning = true;
        postDelayed(mTick, mTimeMillis / STEPS);
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mTick);
    }

    private void resetProgress() {
        mProgress = mProgressType == ProgressType.COUNT ? 0 : STEPS;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops so posted ticks don't keep firing after the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the stroke so the ring stays inside the view: a 60 px view with a 3 px
        // ring gives r 28.5.
        float r = size / 2f - mRingWidth / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        // Translucent black backing disc.
        mPaint.setColor(0x66000000);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRingColor);
        mArcRect.set(cx - r, cy - r, cx + r, cy + r);
        // Starts at twelve o'clock (-90°) and sweeps clockwise: progress 25 sweeps 90°.
        canvas.drawArc(mArcRect, -90, 360f * mProgress / STEPS, false, mPaint);
        // The text is drawn last, over the disc and ring.
        super.onDraw(canvas);
    }
}
