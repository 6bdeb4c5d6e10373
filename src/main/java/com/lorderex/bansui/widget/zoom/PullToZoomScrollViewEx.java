/*
 * The constructor builds a fixed hierarchy, and the three setters only swap children inside it.
 * The inner ZoomScrollView reads the outer class's mZoomEnabled and mHeaderHeight and resizes the
 * header box through setHeaderHeight. Zooming works only after setHeaderLayoutParams has been
 * given a positive fixed height, because WRAP_CONTENT (-2), MATCH_PARENT (-1) or the initial 0
 * make every touch fall through to plain scrolling.
 */
package com.lorderex.bansui.widget.zoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scrolling page with a picture header that grows when pulled down at the top. Inside: a
 * ScrollView holding a header box (the zoom view behind, the header view on top, sized by
 * {@link #setHeaderLayoutParams}) and below it the content view. While the page is scrolled to
 * the top and zooming is on, pulling down by d raises the header box's height by d/2; on release
 * it springs back to its set height.
 */
public class PullToZoomScrollViewEx extends LinearLayout {

    private final ScrollView mScrollView;
    private final LinearLayout mRootContainer;
    private final FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;
    private boolean mZoomEnabled = true;
    /**
     * The resting header height in pixels, taken from setHeaderLayoutParams. The pull logic adds
     * to it and springBack returns to it.
     */
    private int mHeaderHeight;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScrollView = new ZoomScrollView(context);
        // With over-scroll off, pulling at the top shows no edge glow while the header stretches.
        mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        mScrollView.setVerticalScrollBarEnabled(false);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        // The header box is the first child of the root container, so content added later always
        // sits below it.
        mRootContainer.addView(mHeaderContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mScrollView.addView(mRootContainer, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
                ScrollView.LayoutParams.WRAP_CONTENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The same params object becomes the container's layout params, and setHeaderHeight later
     * writes to its height field. The caller's object therefore changes while zooming, but
     * mHeaderHeight keeps the original value.
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        mHeaderContainer.setLayoutParams(layoutParams);
        mHeaderHeight = layoutParams.height;
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 keeps the zoom view beneath the header view in FrameLayout drawing order,
        // whichever setter runs first.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        mRootContainer.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        mZoomEnabled = zoomEnabled;
    }

    /**
     * Writes into the container's existing params and sets them again, which triggers a new layout
     * pass at the new height.
     */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    private class ZoomScrollView extends ScrollView {
        private float mPrevY;
        private float mStartY;
        private boolean mZooming;

        ZoomScrollView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!mZoomEnabled || mHeaderHeight <= 0) {
                return super.onTouchEvent(ev);
            }
            float y = ev.getY();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mZooming = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A zoom starts only when the page is at scroll 0 and the finger moves down.
                    // Its origin is the previous y, so the pull counts from where the finger was
                    // when the top was reached. Example: mPrevY 300, y 340 gives mStartY 300, a
                    // pull of 40 and, with a resting height of 600, a header height of 620.
                    if (!mZooming && getScrollY() == 0 && y > mPrevY) {
                        mZooming = true;
                        mStartY = mPrevY;
                    }
                    if (mZooming) {
                        float pull = y - mStartY;
                        if (pull > 0) {
                            setHeaderHeight(mHeaderHeight + (int) (pull / 2));
                            mPrevY = y;
                            // Consuming the move stops the ScrollView from scrolling while the
                            // header grows. mPrevY is updated here because this return skips the
                            // update at the end of the method.
                            return true;
                        }
                        // The finger has come back to or above the origin, so the zoom ends. The
                        // header snaps to rest without animation and the move is handed on to
                        // normal scrolling.
                        mZooming = false;
                        setHeaderHeight(mHeaderHeight);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mZooming) {
                        mZooming = false;
                        springBack();
                    }
                    break;
                default:
                    break;
            }
            mPrevY = y;
            return super.onTouchEvent(ev);
        }

        /**
         * Animates from the current height back to the resting height over 200 ms with
         * deceleration, feeding each frame through setHeaderHeight.
         */
        private void springBack() {
            int from = mHeaderContainer.getLayoutParams().height;
            ValueAnimator animator = ValueAnimator.ofInt(from, mHeaderHeight);
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setHeaderHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }
}
