package com.lorderex.bansui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.lorderex.bansui.R;

/**
 * Side menu of the main screen. Its one child is a horizontal LinearLayout holding the menu
 * (first) and the content (second). The content is as wide as this view; the menu is that wide
 * less app:msm_menuRightPadding (default 80dp), so a strip of the content stays visible while the
 * menu is open. Closed = scrolled to the content, open = scrolled to 0.
 * <p>
 * {@link #toggleMenu()} opens a closed menu and closes an open one; {@link #isOpen} says which
 * it is. Dragging the menu by hand works only after {@code setAllowDrag(true)}; while the menu is
 * open a tap on the visible strip of content closes it.
 */
public class MySlidingMenu extends HorizontalScrollView {

    /** Whether the menu is shown. */
    public boolean isOpen;

    private int mMenuWidth;
    private int mMenuRightPadding;
    private boolean mAllowDrag;
    private int mCurrentFragmentId;
    private boolean mLaidOut;
    private boolean mCloseOnUp;

    public MySlidingMenu(Context context) {
        this(context, null);
    }

    public MySlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMenuRightPadding = (int) (80 * getResources().getDisplayMetrics().density);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySlidingMenu);
            mMenuRightPadding = a.getDimensionPixelSize(R.styleable.MySlidingMenu_msm_menuRightPadding,
                    mMenuRightPadding);
            a.recycle();
        }
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** Whether a finger may drag the menu open or shut. */
    public void setAllowDrag(boolean allowDrag) {
        mAllowDrag = allowDrag;
    }

    /** Remembers which screen the content shows (the main screen's menu entry number). */
    public void setCurrentFragmentId(int currentFragmentId) {
        mCurrentFragmentId = currentFragmentId;
    }

    public void openMenu() {
        isOpen = true;
        smoothScrollTo(0, 0);
    }

    public void closeMenu() {
        isOpen = false;
        smoothScrollTo(mMenuWidth, 0);
    }

    public void toggleMenu() {
        if (isOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            if (wrapper.getChildCount() >= 2) {
                mMenuWidth = Math.max(0, width - mMenuRightPadding);
                wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
                wrapper.getChildAt(1).getLayoutParams().width = width;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed || !mLaidOut) {
            mLaidOut = true;
            scrollTo(isOpen ? 0 : mMenuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isOpen && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > mMenuWidth - getScrollX()) {
            // A press on the strip of content left visible closes the menu when it is lifted.
            mCloseOnUp = true;
            return true;
        }
        return mAllowDrag && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (mCloseOnUp) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mCloseOnUp = false;
                closeMenu();
            }
            return true;
        }
        if (!mAllowDrag) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (getScrollX() > mMenuWidth / 2) {
                closeMenu();
            } else {
                openMenu();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
