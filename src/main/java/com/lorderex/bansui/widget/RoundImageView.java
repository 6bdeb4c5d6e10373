/*
 * Clips ImageView's own drawing to a rounded rectangle over the whole view. onDraw rebuilds the
 * path from the current size on each pass, clips the canvas, lets ImageView draw, then restores
 * the canvas. The radius is read only in the constructor.
 */
package com.lorderex.bansui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorderex.bansui.R;

/**
 * ImageView clipped to a rounded rectangle (radius app:riv_radius, default 6dp).
 */
public class RoundImageView extends ImageView {

    /**
     * Path and rect are reused on each draw to avoid allocating per frame.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp in pixels, used when the attribute is absent.
        mRadius = 6 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            mRadius = a.getDimension(R.styleable.RoundImageView_riv_radius, mRadius);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // Uses the full view size with padding ignored, so the corners fall on the view's edges.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving first lets restoreToCount drop the clip, so nothing drawn after this is clipped.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
