// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), written from the app's
// callers: a FrameLayout round one scrolling child. A drag down while the child is at its top
// refreshes (spinner at the top until finishRefreshing); reaching the end of the child, or a drag
// up at its end, loads more (the bottom view shows until finishLoadmore).
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Two flags, refreshing and loadingMore, stay set until finishRefreshing or finishLoadmore clears
 * them. Both flags block a new drag, and refreshing also blocks the automatic load more. The
 * scroll watcher, added on attach and removed on detach, starts load more once each time the
 * content arrives at its end. Touch handling takes over a vertical drag past the touch slop only
 * where the content cannot scroll further that way. The content moves by half the drag, and on
 * release that half is compared with triggerDistance.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private RefreshListenerAdapter refreshListener;
    private IBottomView bottomView;
    private final ProgressBar header;
    private final int touchSlop;
    /** Drag distance (content moves half of it) that triggers refresh / load more. */
    private final float triggerDistance;

    private boolean refreshing;
    private boolean loadingMore;
    /** Set once the end was reached, cleared when the child can scroll further again. */
    private boolean endReported;
    private float downY;
    /** 1 dragging down, -1 dragging up, 0 not dragging. */
    private int dragDirection;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContent();
            if (content == null || !isShown()) {
                return;
            }
            boolean atEnd = content.canScrollVertically(-1) && !content.canScrollVertically(1);
            if (!atEnd) {
                endReported = false;
            } else if (!endReported && !refreshing && !loadingMore) {
                endReported = true;
                startLoadMore();
            }
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
        // A fixed small ProgressBar stands in for the header, and it cannot be replaced. The
        // library shows a header view, which the app can set, that follows the drag.
        header = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        header.setIndeterminate(true);
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** Shows the bottom view used while loading more (replaces the one shown, if loading). */
    public void setBottomView(IBottomView bottomView) {
        if (loadingMore) {
            hideBottomView();
        }
        this.bottomView = bottomView;
        if (loadingMore) {
            showBottomView();
        }
    }

    /**
     * Shows the spinner and calls onRefresh, posted, so a listener set just after still gets it.
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (header.getParent() == null) {
            addView(header, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    public void finishRefreshing() {
        refreshing = false;
        if (header.getParent() != null) {
            removeView(header);
        }
    }

    public void finishLoadmore() {
        loadingMore = false;
        hideBottomView();
    }

    private void startLoadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        showBottomView();
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    private void showBottomView() {
        if (bottomView != null && bottomView.getView().getParent() == null) {
            addView(bottomView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    private void hideBottomView() {
        if (bottomView != null && bottomView.getView().getParent() == this) {
            removeView(bottomView.getView());
        }
    }

    /** The first child that is not the spinner or the bottom view. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && (bottomView == null || child != bottomView.getView())) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    /** Starts a drag if the move goes past the slop where the child cannot scroll that way. */
    private boolean startDrag(float dy) {
        View content = getContent();
        if (content == null || refreshing || loadingMore) {
            return false;
        }
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
            dragDirection = -1;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && startDrag(ev.getY() - downY)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    startDrag(dy);
                }
                if (content != null && dragDirection != 0) {
                    float moved = dragDirection > 0 ? Math.max(0, dy) : Math.min(0, dy);
                    content.setTranslationY(Math.max(-triggerDistance, Math.min(moved / 2, 2 * triggerDistance)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && dragDirection > 0 && dy / 2 >= triggerDistance) {
                    startRefresh();
                } else if (released && dragDirection < 0 && -dy / 2 >= triggerDistance / 2) {
                    startLoadMore();
                }
                dragDirection = 0;
                return true;
            default:
                return true;
        }
    }
}
