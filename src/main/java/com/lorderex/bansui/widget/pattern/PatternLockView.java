/*
 * Keeps the pattern in two forms: mPattern, the ordered list of dots handed to listeners, and
 * mDrawn, a grid of used flags for quick lookups. Every change to one is made to the other. All
 * geometry is worked out on the fly from the view's size and padding, with each dot centred in an
 * equal cell, so drawing in onDraw and hit testing in hit use the same maths. onTouchEvent drives
 * the state: down starts afresh, move adds dots and tracks the finger for the trailing line, and
 * up reports the result. Listeners are called over copies of their list, so they may add or remove
 * themselves while being called.
 */
package com.lorderex.bansui.widget.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.lorderex.bansui.widget.pattern.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lock: a dotCount x dotCount grid of dots joined by a finger. Touching a dot starts a
 * pattern (onStarted), each new dot reached extends it (onProgress), lifting the finger finishes
 * it (onComplete). A dot is used once; passing straight over an unused dot between two chosen
 * ones (e.g. 0 to 2 over 1 on a 3x3 grid) takes it in too. {@link #clearPattern()} empties it
 * (onCleared) and goes back to the CORRECT mode. While a pattern is drawn, dots and path are in
 * the normal colour; a finished one is shown in the correct colour, or in the wrong colour
 * (red) after {@code setViewMode(WRONG)}.
 */
public class PatternLockView extends View {

    /** View modes for {@link #setViewMode(int)}. */
    public static final int CORRECT = 0;
    /**
     * Only WRONG changes the drawing; any other mode draws as correct.
     */
    public static final int WRONG = 2;

    /** Aspect ratios for {@link #setAspectRatio(int)}. */
    public static final int ASPECT_RATIO_SQUARE = 0;
    public static final int ASPECT_RATIO_WIDTH_BIAS = 1;
    public static final int ASPECT_RATIO_HEIGHT_BIAS = 2;

    /**
     * A touch lands on a dot only within the middle 60% of its cell, so gliding between dots does
     * not pick up neighbours.
     */
    private static final float HIT_FACTOR = 0.6f;

    private int mDotCount = 3;
    private int mDotNormalSize;
    private int mDotSelectedSize;
    private int mPathWidth;
    private boolean mAspectRatioEnabled;
    private int mAspectRatio = ASPECT_RATIO_SQUARE;
    private int mViewMode = CORRECT;
    private int mDotAnimationDuration = 190;
    private int mPathEndAnimationDuration = 100;
    private int mNormalStateColor = Color.parseColor("#9e9e9e");
    private int mCorrectStateColor = Color.WHITE;
    private int mWrongStateColor = Color.parseColor("#f4511e");
    private boolean mInStealthMode;
    private boolean mTactileFeedbackEnabled = true;
    private boolean mInputEnabled = true;

    private final List<Dot> mPattern = new ArrayList<>();
    /**
     * Sized for the default 3x3 grid. setDotCount and every reset reallocate it to mDotCount x
     * mDotCount.
     */
    private boolean[][] mDrawn = new boolean[3][3];
    private final List<PatternLockViewListener> mListeners = new ArrayList<>();
    /**
     * True from the first dot of a gesture until up or cancel; while it is true, everything draws
     * in the normal colour.
     */
    private boolean mInProgress;
    /**
     * -1 means no finger position yet; onDraw adds the trailing segment only when this is 0 or
     * more.
     */
    private float mFingerX = -1;
    private float mFingerY = -1;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Default sizes in px from dp: at density 3.0, dots are 30 and 72 px across and the path
        // is 9 px wide.
        mDotNormalSize = (int) (10 * density);
        mDotSelectedSize = (int) (24 * density);
        mPathWidth = (int) (3 * density);
        mPathPaint.setStyle(Paint.Style.STROKE);
        // Round joins and caps keep the path's corners and its loose end smooth.
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** A dot of the grid; two dots are equal when row and column are. */
    public static class Dot {
        private final int mRow;
        private final int mColumn;

        public Dot(int row, int column) {
            mRow = row;
            mColumn = column;
        }

        public static Dot of(int row, int column) {
            return new Dot(row, column);
        }

        public int getRow() {
            return mRow;
        }

        public int getColumn() {
            return mColumn;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).mRow == mRow && ((Dot) o).mColumn == mColumn;
        }

        @Override
        public int hashCode() {
            // Matches equals: equal row and column always give equal hashes.
            return 31 * mRow + mColumn;
        }

        @Override
        public String toString() {
            return "(Row = " + mRow + ", Col = " + mColumn + ")";
        }
    }

    public void setDotCount(int dotCount) {
        mDotCount = dotCount;
        // Changing the grid size drops the current pattern, since its dots may not exist on the
        // new grid. No listener is told.
        mDrawn = new boolean[dotCount][dotCount];
        mPattern.clear();
        requestLayout();
        invalidate();
    }

    public int getDotCount() {
        return mDotCount;
    }

    public void setDotNormalSize(int dotNormalSize) {
        mDotNormalSize = dotNormalSize;
        invalidate();
    }

    public void setDotSelectedSize(int dotSelectedSize) {
        mDotSelectedSize = dotSelectedSize;
        invalidate();
    }

    public void setPathWidth(int pathWidth) {
        mPathWidth = pathWidth;
        invalidate();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        mAspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    public void setViewMode(int viewMode) {
        mViewMode = viewMode;
        invalidate();
    }

    public void setDotAnimationDuration(int dotAnimationDuration) {
        mDotAnimationDuration = dotAnimationDuration;
    }

    public void setPathEndAnimationDuration(int pathEndAnimationDuration) {
        mPathEndAnimationDuration = pathEndAnimationDuration;
    }

    public void setCorrectStateColor(int color) {
        mCorrectStateColor = color;
        invalidate();
    }

    /** In stealth mode neither the path nor the chosen dots are shown. */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mTactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        mInputEnabled = inputEnabled;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        mListeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        mListeners.remove(listener);
    }

    /** The current pattern, in drawing order (a copy). */
    public List<Dot> getPattern() {
        return new ArrayList<>(mPattern);
    }

    public void clearPattern() {
        mPattern.clear();
        // Listeners run only after the state is reset, so they see an empty pattern.
        mDrawn = new boolean[mDotCount][mDotCount];
        mInProgress = false;
        mViewMode = CORRECT;
        invalidate();
        for (PatternLockViewListener l : new ArrayList<>(mListeners)) {
            l.onCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is measured normally first; the aspect ratio can only shrink that result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mAspectRatioEnabled) {
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        switch (mAspectRatio) {
            case ASPECT_RATIO_WIDTH_BIAS:
                // Keeps the width and caps the height at it: 600x900 becomes 600x600, while
                // 900x600 stays as it is.
                h = Math.min(w, h);
                break;
            case ASPECT_RATIO_HEIGHT_BIAS:
                // Keeps the height and caps the width at it.
                w = Math.min(w, h);
                break;
            default:
                // Square, the default: both sides take the smaller of the two.
                w = h = Math.min(w, h);
                break;
        }
        setMeasuredDimension(w, h);
    }

    private float cellWidth() {
        // Float division keeps dots evenly spaced when the space does not divide exactly: 1000 px
        // over 3 dots gives cells of 333.33.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mDotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mDotCount;
    }

    private float centerX(int column) {
        // The middle of the column's cell: with no padding and cells of 300, column 2 is at 750.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
    }

    private int colorFor(boolean selected) {
        // Unselected dots, every dot in stealth mode, and everything while a pattern is being
        // drawn use the normal colour; only a finished pattern shows the correct or wrong colour.
        if (!selected || mInStealthMode || mInProgress) {
            return mNormalStateColor;
        }
        return mViewMode == WRONG ? mWrongStateColor : mCorrectStateColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stealth mode hides the path and the chosen dots, but a WRONG result is always shown.
        boolean showPath = !mInStealthMode || mViewMode == WRONG;
        if (showPath && !mPattern.isEmpty()) {
            // rewind empties the path but keeps its storage, since it is rebuilt on every frame.
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Dot d = mPattern.get(i);
                if (i == 0) {
                    mPath.moveTo(centerX(d.mColumn), centerY(d.mRow));
                } else {
                    mPath.lineTo(centerX(d.mColumn), centerY(d.mRow));
                }
            }
            // While drawing, a final segment runs from the latest dot to the finger.
            if (mInProgress && mFingerX >= 0) {
                mPath.lineTo(mFingerX, mFingerY);
            }
            mPathPaint.setStrokeWidth(mPathWidth);
            mPathPaint.setColor(colorFor(true));
            canvas.drawPath(mPath, mPathPaint);
        }
        for (int r = 0; r < mDotCount; r++) {
            for (int c = 0; c < mDotCount; c++) {
                // A hidden selection draws as an ordinary normal-sized dot.
                boolean selected = mDrawn[r][c] && showPath;
                mDotPaint.setColor(colorFor(selected));
                float size = selected ? mDotSelectedSize : mDotNormalSize;
                canvas.drawCircle(centerX(c), centerY(r), size / 2f, mDotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture is not delivered to
        // this view.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch drops the previous pattern and result without calling onCleared.
                mPattern.clear();
                mDrawn = new boolean[mDotCount][mDotCount];
                mViewMode = CORRECT;
                mFingerX = x;
                mFingerY = y;
                Dot first = hit(x, y);
                if (first != null) {
                    startPattern();
                    addDot(first);
                }
                invalidate();
                // Claims the gesture even when the down misses every dot, so a pattern can still
                // start on a later move.
                return true;
            case MotionEvent.ACTION_MOVE:
                mFingerX = x;
                mFingerY = y;
                Dot dot = hit(x, y);
                if (dot != null) {
                    // A gesture that began off the dots starts the pattern on the first dot it
                    // reaches.
                    if (!mInProgress) {
                        startPattern();
                    }
                    if (!mPattern.isEmpty()) {
                        // Checked against the last dot before the new one is added: going from
                        // (0,0) to (2,2) on a 3x3 grid takes in (1,1) first.
                        Dot gap = gapDot(mPattern.get(mPattern.size() - 1), dot);
                        if (gap != null && !mDrawn[gap.mRow][gap.mColumn]) {
                            addDot(gap);
                        }
                    }
                    addDot(dot);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that never reached a dot ends without onComplete.
                if (mInProgress && !mPattern.isEmpty()) {
                    mInProgress = false;
                    // Every listener receives the same copy.
                    List<Dot> pattern = getPattern();
                    for (PatternLockViewListener l : new ArrayList<>(mListeners)) {
                        l.onComplete(pattern);
                    }
                }
                mInProgress = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    // A cancelled pattern is cleared and reported through onCleared, not
                    // onComplete.
                    clearPattern();
                }
                return true;
            default:
                // Other actions, such as a second finger going down, are not handled.
                return false;
        }
    }

    private void startPattern() {
        mInProgress = true;
        for (PatternLockViewListener l : new ArrayList<>(mListeners)) {
            l.onStarted();
        }
    }

    private void addDot(Dot dot) {
        // A dot already in the pattern is never added twice and triggers no feedback.
        if (mDrawn[dot.mRow][dot.mColumn]) {
            return;
        }
        mDrawn[dot.mRow][dot.mColumn] = true;
        mPattern.add(dot);
        if (mTactileFeedbackEnabled) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the vibration happen even when the system's touch
            // feedback setting is off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        // Listeners get a copy, so changing their list does not touch mPattern.
        List<Dot> pattern = getPattern();
        for (PatternLockViewListener l : new ArrayList<>(mListeners)) {
            l.onProgress(pattern);
        }
    }

    /** The unused dot within HIT_FACTOR of a cell's size around its centre, if any. */
    private Dot hit(float x, float y) {
        float cw = cellWidth();
        float ch = cellHeight();
        // A view with no size yet, before layout, has no dots to hit.
        if (cw <= 0 || ch <= 0) {
            return null;
        }
        // Truncation gives the cell index. Points left of or above the padding are rejected next,
        // because truncation would round them to cell 0.
        int column = (int) ((x - getPaddingLeft()) / cw);
        int row = (int) ((y - getPaddingTop()) / ch);
        if (x < getPaddingLeft() || y < getPaddingTop() || row >= mDotCount || column >= mDotCount) {
            return null;
        }
        // Within 30% of a cell from the centre on each axis: with cells of 300, x from 660 to 840
        // hits column 2, whose centre is 750.
        if (Math.abs(x - centerX(column)) > cw * HIT_FACTOR / 2
                || Math.abs(y - centerY(row)) > ch * HIT_FACTOR / 2) {
            return null;
        }
        // A used dot is not a hit, so crossing it again adds nothing.
        return mDrawn[row][column] ? null : Dot.of(row, column);
    }

    /** The dot halfway on a straight step of two rows and/or two columns, else null. */
    private static Dot gapDot(Dot from, Dot to) {
        int dRow = to.mRow - from.mRow;
        int dColumn = to.mColumn - from.mColumn;
        int row = from.mRow;
        int column = from.mColumn;
        // A jump of two rows counts unless the column changes by exactly one, a move with no dot
        // on its line; the column check below mirrors this.
        if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
            row += dRow > 0 ? 1 : -1;
        }
        if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
            column += dColumn > 0 ? 1 : -1;
        }
        // When neither coordinate moved, the step has no dot in between, e.g. between neighbours.
        return row == from.mRow && column == from.mColumn ? null : Dot.of(row, column);
    }
}
