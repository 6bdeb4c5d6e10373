/*
 * Works as an item decoration, a touch listener and a child-detach listener on one RecyclerView,
 * all registered together by attachToRecyclerView. For each gesture the touch listener records the
 * start point and the row under it on down. On move it picks drag or swipe through select(). On up
 * or cancel, release() hands the row to animate(). Rows are never moved by layout: every offset is
 * worked out again on each frame in onDraw and passed to the callback's onChildDraw, which by
 * default sets the view's translation. The state is split three ways: the row being dragged or
 * swiped is mSelected, rows still settling are in mRecovers, and the row left open is in
 * mOpened/mOpenedDx.
 */
package com.lorderex.bansui.widget.itemtouch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Drag-to-reorder and swipe-to-reveal for a RecyclerView, steered by a {@link Callback} (same
 * flags and callback methods as the support ItemTouchHelper).
 * <p>
 * Drag: a row handed to {@link #startDrag} (or long-pressed, if the callback allows) follows the
 * finger once it moves vertically past the touch slop; when its centre enters another row the
 * callback's onMove is asked to swap them. On release it settles into its slot.
 * <p>
 * Swipe: moving a row sideways past the touch slop, in a direction its swipe flags allow, slides
 * it. A row whose holder is an {@link Extension} slides at most its action width; released
 * beyond half that width it stays open showing the action, else it closes. Other rows are
 * swiped out past {@link Callback#getSwipeThreshold} of their width (onSwiped is then called) or
 * spring back. Only one row is open at a time: a touch on any other place, or on the open row
 * outside its action, closes it (and that touch does nothing else); {@link #closeOpened()}
 * closes it from code.
 */
public class ItemTouchHelperExtension extends RecyclerView.ItemDecoration
        implements RecyclerView.OnChildAttachStateChangeListener {

    /**
     * Direction bits for one action state. Inside a movement flags int, each state's set is
     * shifted left by state * DIRECTION_FLAG_COUNT.
     */
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    /**
     * START (16) and END (32) sit two bits above LEFT (4) and RIGHT (8), so a shift right by 2
     * turns them into LEFT and RIGHT in a left-to-right layout.
     */
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;

    /**
     * Each state value is also the index of that state's byte in a movement flags int: idle is
     * bits 0-7, swipe 8-15 and drag 16-23.
     */
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    static final int DIRECTION_FLAG_COUNT = 8;
    /**
     * 0xFF, one byte: masks the direction bits of a single state after its byte is shifted down.
     */
    private static final int ACTION_MODE_IDLE_MASK = (1 << DIRECTION_FLAG_COUNT) - 1;
    private static final long ANIMATION_DURATION = 200;

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private int mSlop;

    /**
     * The row under the current down event; a swipe can start only on this row.
     */
    private RecyclerView.ViewHolder mCandidate;
    /**
     * The row allowed to start a drag in this gesture, set by startDrag or the long press. It is
     * cleared on every down.
     */
    private RecyclerView.ViewHolder mDragArmed;
    /**
     * The row being dragged or swiped right now; it is null between gestures.
     */
    private RecyclerView.ViewHolder mSelected;
    private int mActionState = ACTION_STATE_IDLE;
    /**
     * True from a down that only closed the open row until that gesture's up or cancel, so the
     * gesture's moves reach nothing.
     */
    private boolean mSwallowing;
    private float mInitialX;
    private float mInitialY;
    private float mDx;
    private float mDy;
    /**
     * The offset the swiped row already had when picked up, from an open row or one still
     * settling, so the finger carries on from there.
     */
    private float mSwipeStartDx;
    /**
     * Where the dragged row's view started. Drag offsets are measured from here, so they stay
     * correct after onMove moves the row to a new layout position.
     */
    private int mSelectedStartLeft;
    private int mSelectedStartTop;

    /**
     * The single row left open on its action, and its offset, which is negative when the row is
     * open to the left.
     */
    private RecyclerView.ViewHolder mOpened;
    private float mOpenedDx;
    /**
     * Rows animating back to rest or out to their swipe end; onDraw draws them at their current
     * offsets.
     */
    private final List<Recover> mRecovers = new ArrayList<>();
    /**
     * Handed to onChildDraw from reset(), where no frame is being drawn.
     */
    private final Canvas mScratchCanvas = new Canvas();

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            // Runs after the long-press timeout unless a move past the slop, a release or select()
            // removed it first. It only arms the drag; the drag itself starts on the next vertical
            // move.
            if (mSelected == null && mCandidate != null && mCallback.isLongPressDragEnabled()
                    && hasFlag(mCandidate, ACTION_STATE_DRAG, UP | DOWN | LEFT | RIGHT)) {
                mDragArmed = mCandidate;
            }
        }
    };

    public ItemTouchHelperExtension(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Attaching to the same view again does nothing, so no listener is ever added twice.
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnItemTouchListener(mTouchListener);
            mRecyclerView.removeOnChildAttachStateChangeListener(this);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            // How far a finger must move before any drag or swipe starts, read from this
            // RecyclerView's configuration.
            mSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(mTouchListener);
            recyclerView.addOnChildAttachStateChangeListener(this);
        }
    }

    /** Lets this row be dragged by the current touch (it moves once the finger goes up or down). */
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // Ignored while another row is selected, or when this row has no drag direction.
        if (mSelected == null && hasFlag(viewHolder, ACTION_STATE_DRAG, UP | DOWN | LEFT | RIGHT)) {
            mDragArmed = viewHolder;
        }
    }

    /** Slides the open row (if any) back shut. */
    public void closeOpened() {
        if (mOpened == null) {
            return;
        }
        // mOpened is cleared before animating, so animate's end step, which resets any row that is
        // not mOpened, puts this row back to rest.
        RecyclerView.ViewHolder holder = mOpened;
        float from = mOpenedDx;
        mOpened = null;
        animate(holder, ACTION_STATE_SWIPE, from, 0, 0, 0, null);
    }

    // ---- touch ----

    private final RecyclerView.OnItemTouchListener mTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mInitialX = e.getX();
                    mInitialY = e.getY();
                    // Every gesture starts fresh: no offset, no armed drag, nothing being
                    // swallowed.
                    mDx = mDy = 0;
                    mDragArmed = null;
                    mSwallowing = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mCandidate = child == null ? null : rv.getChildViewHolder(child);
                    // A down anywhere but on the open row's action closes that row and claims the
                    // whole gesture. A down on the action itself passes through, so the action
                    // view gets its own click.
                    if (mOpened != null && (mCandidate != mOpened || !onAction(mOpened, e.getX()))) {
                        closeOpened();
                        mSwallowing = true;
                        return true;
                    }
                    rv.removeCallbacks(mLongPress);
                    // Any pending long press from earlier is removed first, so only one is ever
                    // queued.
                    rv.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Once a row is selected, the rest of the gesture belongs to onTouchEvent.
                    if (mSelected != null) {
                        return true;
                    }
                    float dx = e.getX() - mInitialX;
                    float dy = e.getY() - mInitialY;
                    if (Math.abs(dx) > mSlop || Math.abs(dy) > mSlop) {
                        rv.removeCallbacks(mLongPress);
                    }
                    // Drag wins when it is armed and the move is mostly vertical, with ties
                    // counting as vertical. Example: slop 8, dx 5, dy 20 starts a drag.
                    if (mDragArmed != null && Math.abs(dy) > mSlop && Math.abs(dy) >= Math.abs(dx)) {
                        select(mDragArmed, ACTION_STATE_DRAG);
                    } else if (mCandidate != null && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(dy)
                            && mCallback.isItemViewSwipeEnabled()
                            && (mCandidate == mOpened
                            || hasFlag(mCandidate, ACTION_STATE_SWIPE, dx < 0 ? LEFT : RIGHT))) {
                        // A swipe needs a mostly horizontal move and a swipe flag for the
                        // direction moved. The open row may be swiped either way, so it can always
                        // be pushed shut.
                        select(mCandidate, ACTION_STATE_SWIPE);
                    }
                    if (mSelected != null) {
                        // The offsets include the slop distance, so the row catches up with the
                        // finger at once.
                        mDx = dx;
                        mDy = dy;
                        return true;
                    }
                    return false;
                default:
                    // Up, cancel and any other action that arrives before a row is selected end
                    // this helper's part in the gesture.
                    rv.removeCallbacks(mLongPress);
                    mDragArmed = null;
                    mCandidate = null;
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (mSwallowing) {
                int action = e.getActionMasked();
                // Keeps swallowing until the gesture ends, then clears itself for the next one.
                mSwallowing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
                return;
            }
            if (mSelected == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mDx = e.getX() - mInitialX;
                    mDy = e.getY() - mInitialY;
                    if (mActionState == ACTION_STATE_DRAG) {
                        // Only a drag looks for a swap; a swipe just redraws with the new offset.
                        moveIfNecessary();
                    }
                    rv.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // release(false) lets the swipe decide between open, swiped out or back to
                    // rest. A cancel always settles the row at rest.
                    release(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    release(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // A child or parent taking over the touch mid-gesture is treated as a cancel.
            if (disallowIntercept && mSelected != null) {
                release(true);
            }
        }
    };

    /** Whether x lies on the part of an open row its action uncovers. */
    private boolean onAction(RecyclerView.ViewHolder holder, float x) {
        View v = holder.itemView;
        // Open to the left, the action is the strip at the right edge as wide as -mOpenedDx: with
        // a right edge of 1080 and an offset of -240, x from 840 up hits it. Open to the right,
        // the strip is at the left edge.
        return mOpenedDx < 0 ? x >= v.getRight() + mOpenedDx : x <= v.getLeft() + mOpenedDx;
    }

    private void select(RecyclerView.ViewHolder holder, int actionState) {
        mRecyclerView.removeCallbacks(mLongPress);
        // Picking up a row that is still settling stops its animation; for a swipe, the offset it
        // had reached becomes the start.
        float start = cancelRecover(holder);
        if (actionState == ACTION_STATE_SWIPE) {
            // An open row is picked up at its open offset and stops counting as open while it
            // moves.
            if (holder == mOpened) {
                start = mOpenedDx;
                mOpened = null;
            }
            mSwipeStartDx = start;
        } else {
            // A drag shuts any open row first.
            closeOpened();
            mSelectedStartLeft = holder.itemView.getLeft();
            mSelectedStartTop = holder.itemView.getTop();
        }
        mSelected = holder;
        mActionState = actionState;
        ViewParent parent = mRecyclerView.getParent();
        if (parent != null) {
            // Stops scrolling parents from taking over the rest of this gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        mCallback.onSelectedChanged(holder, actionState);
        mRecyclerView.invalidate();
    }

    private void release(boolean cancel) {
        final RecyclerView.ViewHolder holder = mSelected;
        int state = mActionState;
        // State is cleared before the animation starts, so the next gesture can begin while this
        // row settles.
        mSelected = null;
        mActionState = ACTION_STATE_IDLE;
        mDragArmed = null;
        mCandidate = null;
        if (holder == null) {
            return;
        }
        if (state == ACTION_STATE_DRAG) {
            // The dragged row slides from where the finger left it to an offset of 0 at its
            // present layout position, which is its new slot.
            animate(holder, state, dragDx(holder), dragDy(holder), 0, 0, null);
            return;
        }
        final float dx = swipeDx(holder);
        float target = 0;
        Runnable end = null;
        if (holder instanceof Extension && ((Extension) holder).getActionWidth() > 0) {
            float width = ((Extension) holder).getActionWidth();
            // Example: with an action width of 200, a release at -120 (over half) opens the row at
            // -200, and a release at -80 closes it. A cancel always closes.
            if (!cancel && Math.abs(dx) >= width / 2) {
                target = dx < 0 ? -width : width;
                final float openDx = target;
                end = new Runnable() {
                    @Override
                    public void run() {
                        // The row counts as open only once the opening animation has ended.
                        mOpened = holder;
                        mOpenedDx = openDx;
                    }
                };
            }
        } else if (!cancel && Math.abs(dx) >= mCallback.getSwipeThreshold(holder) * holder.itemView.getWidth()) {
            // Slides the row out by the full RecyclerView width in the direction moved. With a
            // threshold of 0.5 and a 1000 px row, a release at 500 or more swipes it out.
            target = dx < 0 ? -mRecyclerView.getWidth() : mRecyclerView.getWidth();
            end = new Runnable() {
                @Override
                public void run() {
                    // Reports the absolute direction actually moved, LEFT or RIGHT, never START or
                    // END.
                    mCallback.onSwiped(holder, dx < 0 ? LEFT : RIGHT);
                }
            };
        }
        animate(holder, ACTION_STATE_SWIPE, dx, 0, target, 0, end);
    }

    private void moveIfNecessary() {
        // Skipped while a layout is pending, since child positions may be out of date until it
        // runs.
        if (mRecyclerView.isLayoutRequested()) {
            return;
        }
        View item = mSelected.itemView;
        // The centre of the dragged row as drawn: its layout position plus its drag offset.
        float cx = item.getLeft() + dragDx(mSelected) + item.getWidth() / 2f;
        float cy = item.getTop() + dragDy(mSelected) + item.getHeight() / 2f;
        View under = null;
        // Searches from the last child backwards, so where children overlap, the one drawn on top
        // wins.
        for (int i = mRecyclerView.getChildCount() - 1; i >= 0; i--) {
            View child = mRecyclerView.getChildAt(i);
            if (child != item && cx >= child.getLeft() && cx <= child.getRight()
                    && cy >= child.getTop() && cy <= child.getBottom()) {
                under = child;
                break;
            }
        }
        if (under == null) {
            return;
        }
        RecyclerView.ViewHolder target = mRecyclerView.getChildViewHolder(under);
        // A row that is being removed or not yet bound to a position is never a swap partner.
        if (target.getAdapterPosition() == RecyclerView.NO_POSITION
                || mSelected.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        if (mCallback.canDropOver(mRecyclerView, mSelected, target)) {
            // The return value of onMove is not used; the dragged row's next offset follows from
            // its new layout position.
            mCallback.onMove(mRecyclerView, mSelected, target);
        }
    }

    // ---- offsets ----

    private float swipeDx(RecyclerView.ViewHolder holder) {
        float dx = mSwipeStartDx + mDx;
        int swipe = swipeFlags(holder);
        // The row may go left if its flags allow it or if it started open to the left, so an open
        // row can always be closed.
        boolean left = (swipe & LEFT) != 0 || mSwipeStartDx < 0;
        boolean right = (swipe & RIGHT) != 0 || mSwipeStartDx > 0;
        if (!left) {
            // Cuts off the side that is not allowed: with only RIGHT allowed and a start of 0, a
            // move of -50 gives 0.
            dx = Math.max(dx, 0);
        }
        if (!right) {
            dx = Math.min(dx, 0);
        }
        if (holder instanceof Extension) {
            float width = ((Extension) holder).getActionWidth();
            // An Extension row never slides past its action width either way: with a width of 200,
            // -350 becomes -200.
            dx = Math.max(-width, Math.min(width, dx));
        }
        return dx;
    }

    private float dragDx(RecyclerView.ViewHolder holder) {
        // Zero when the row cannot be dragged sideways, so a drag that is only vertical stays in
        // its column.
        return hasFlag(holder, ACTION_STATE_DRAG, LEFT | RIGHT)
                ? mSelectedStartLeft + mDx - holder.itemView.getLeft() : 0;
    }

    private float dragDy(RecyclerView.ViewHolder holder) {
        return hasFlag(holder, ACTION_STATE_DRAG, UP | DOWN)
                ? mSelectedStartTop + mDy - holder.itemView.getTop() : 0;
    }

    private int swipeFlags(RecyclerView.ViewHolder holder) {
        // The swipe byte of the absolute flags: makeMovementFlags(UP | DOWN, LEFT) gives LEFT (4)
        // here.
        return (mCallback.getAbsoluteMovementFlags(mRecyclerView, holder) >> DIRECTION_FLAG_COUNT)
                & ACTION_MODE_IDLE_MASK;
    }

    private boolean hasFlag(RecyclerView.ViewHolder holder, int actionState, int directions) {
        // Before attach, or after detaching with null, no row has any flag.
        if (mRecyclerView == null) {
            return false;
        }
        int flags = mCallback.getAbsoluteMovementFlags(mRecyclerView, holder);
        // Shifts the wanted state's byte down to the bottom; for drag (2) that is a shift of 16
        // bits.
        return ((flags >> (actionState * DIRECTION_FLAG_COUNT)) & directions) != 0;
    }

    // ---- drawing and settling ----

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Iterates over a copy so the list can change while the callbacks run.
        for (Recover r : new ArrayList<>(mRecovers)) {
            draw(c, r.holder, r.dx, r.dy, r.actionState, false);
        }
        // The open row is drawn at its open offset on every frame, except while it is being
        // swiped, when the branch below draws it.
        if (mOpened != null && mOpened != mSelected) {
            draw(c, mOpened, mOpenedDx, 0, ACTION_STATE_SWIPE, false);
        }
        // Drawn last, after the settling and open rows.
        if (mSelected != null) {
            if (mActionState == ACTION_STATE_DRAG) {
                draw(c, mSelected, dragDx(mSelected), dragDy(mSelected), ACTION_STATE_DRAG, true);
            } else {
                draw(c, mSelected, swipeDx(mSelected), 0, ACTION_STATE_SWIPE, true);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSelected != null) {
            int save = c.save();
            // Unlike onChildDraw, the overlay callback is given offsets of 0, 0.
            mCallback.onChildDrawOver(c, parent, mSelected, 0, 0, mActionState, true);
            c.restoreToCount(save);
        }
    }

    private void draw(Canvas c, RecyclerView.ViewHolder holder, float dx, float dy, int actionState, boolean active) {
        // Saving and restoring around the callback keeps any canvas changes it makes from reaching
        // other rows.
        int save = c.save();
        mCallback.onChildDraw(c, mRecyclerView, holder, dx, dy, actionState, active);
        c.restoreToCount(save);
    }

    /** Puts a row back at rest: drawn at offset 0, then the callback's clearView. */
    private void reset(RecyclerView.ViewHolder holder) {
        // An idle draw at zero offsets comes before clearView, so a callback that draws by
        // translation also sees the row at rest.
        mCallback.onChildDraw(mScratchCanvas, mRecyclerView, holder, 0, 0, ACTION_STATE_IDLE, false);
        mCallback.clearView(mRecyclerView, holder);
    }

    private void animate(final RecyclerView.ViewHolder holder, int actionState, final float fromX, final float fromY,
                         final float toX, final float toY, final Runnable end) {
        // One animation per row: any animation already running on this row is stopped before this
        // one replaces it.
        cancelRecover(holder);
        final Recover r = new Recover(holder, actionState, fromX, fromY);
        mRecovers.add(r);
        r.animator = ValueAnimator.ofFloat(0f, 1f);
        r.animator.setDuration(ANIMATION_DURATION);
        r.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Moves from the start offset to the target by the animated fraction: at a
                // fraction of 0.5, a swipe from -240 to 0 is drawn at -120.
                float f = animation.getAnimatedFraction();
                r.dx = fromX + (toX - fromX) * f;
                r.dy = fromY + (toY - fromY) * f;
                mRecyclerView.invalidate();
            }
        });
        r.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled ValueAnimator still calls onAnimationEnd. This flag keeps it from
                // finishing a row that a new gesture or animation has already taken over.
                if (r.cancelled) {
                    return;
                }
                mRecovers.remove(r);
                r.dx = toX;
                r.dy = toY;
                if (end != null) {
                    // end runs before the check below, so a row that end has just made open keeps
                    // its offset instead of being reset.
                    end.run();
                }
                if (mOpened != holder) {
                    reset(holder);
                }
                mRecyclerView.invalidate();
            }
        });
        r.animator.start();
    }

    /** Stops a row's running animation; returns the horizontal offset it had reached. */
    private float cancelRecover(RecyclerView.ViewHolder holder) {
        // Stops at the first match; animate keeps at most one entry per row.
        for (Recover r : new ArrayList<>(mRecovers)) {
            if (r.holder == holder) {
                r.cancelled = true;
                mRecovers.remove(r);
                r.animator.cancel();
                // Only a swipe's offset carries over; for a drag this returns 0.
                return r.actionState == ACTION_STATE_SWIPE ? r.dx : 0;
            }
        }
        return 0;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
        // When no holder is returned there is nothing to clean up.
        if (holder == null) {
            return;
        }
        // Taken before the cleanup below clears the state, so only rows this helper had moved get
        // reset.
        boolean known = holder == mOpened || holder == mSelected;
        for (Recover r : mRecovers) {
            known |= r.holder == holder;
        }
        cancelRecover(holder);
        if (holder == mOpened) {
            mOpened = null;
        }
        if (holder == mSelected) {
            mSelected = null;
            mActionState = ACTION_STATE_IDLE;
        }
        if (known) {
            // The view goes back to rest, so its offset does not show up on whatever item the view
            // is bound to next.
            reset(holder);
        }
    }

    /**
     * One settling row: its current offsets, which onDraw reads on each frame, and the animator
     * that drives them.
     */
    private static class Recover {
        final RecyclerView.ViewHolder holder;
        final int actionState;
        float dx;
        float dy;
        ValueAnimator animator;
        /**
         * Set before the cancel, so onAnimationEnd knows not to finish the row.
         */
        boolean cancelled;

        Recover(RecyclerView.ViewHolder holder, int actionState, float dx, float dy) {
            this.holder = holder;
            this.actionState = actionState;
            this.dx = dx;
            this.dy = dy;
        }
    }

    /**
     * What may move and how it is drawn. Flags as in the support ItemTouchHelper:
     * {@code makeMovementFlags(dragFlags, swipeFlags)} from UP, DOWN, LEFT, RIGHT, START, END.
     */
    public abstract static class Callback {

        /**
         * The START and END bits in each of the three state bytes, which are the bits
         * convertToAbsoluteDirection rewrites.
         */
        private static final int RELATIVE_DIR_FLAGS = START | END
                | ((START | END) << DIRECTION_FLAG_COUNT)
                | ((START | END) << (2 * DIRECTION_FLAG_COUNT));

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /**
         * The idle byte gets both sets together, while the swipe and drag bytes get their own.
         * Example: drag UP | DOWN (3) and swipe LEFT (4) give 7 | 4 << 8 | 3 << 16.
         */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public static int makeFlag(int actionState, int directions) {
            // directions must fit in one byte; otherwise they spill into the next state's byte.
            return directions << (actionState * DIRECTION_FLAG_COUNT);
        }

        /** START/END turned into LEFT/RIGHT for the layout direction. */
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            int masked = flags & RELATIVE_DIR_FLAGS;
            if (masked == 0) {
                return flags;
            }
            // The relative bits are taken out here and added back below as absolute ones.
            flags &= ~masked;
            if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_LTR) {
                // Left-to-right: in every byte, START (16) becomes LEFT (4) and END (32) becomes
                // RIGHT (8).
                return flags | (masked >> 2);
            }
            // Right-to-left: START (16) shifted by one is RIGHT (8) and is kept here. END (32)
            // shifted by one lands on the START bit (16), which the next line shifts by two more
            // to LEFT (4).
            flags |= (masked >> 1) & ~RELATIVE_DIR_FLAGS;
            flags |= ((masked >> 1) & RELATIVE_DIR_FLAGS) >> 2;
            return flags;
        }

        final int getAbsoluteMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Every flag check in the helper goes through here, so START and END from
            // getMovementFlags always act as LEFT or RIGHT for the current layout direction.
            return convertToAbsoluteDirection(getMovementFlags(recyclerView, viewHolder),
                    ViewCompat.getLayoutDirection(recyclerView));
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            // The fraction of its width that a row which is not an Extension must be moved before
            // release to count as swiped out.
            return .5f;
        }

        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                                   RecyclerView.ViewHolder target) {
            // Asked before each onMove; returning false leaves both rows where they are.
            return true;
        }

        /**
         * Called only from select(), with SWIPE or DRAG; this helper never calls it with IDLE.
         */
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        /** Default: moves the whole row by (dX, dY). */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        /** Default: the row's translation back to 0. */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }
    }
}
