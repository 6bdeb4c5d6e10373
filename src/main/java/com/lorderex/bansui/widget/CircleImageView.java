/*
 * Clips the ImageView's own drawing to a circle. It draws into an offscreen layer, masks that
 * layer, and then draws the optional ring on top outside the mask. The constructor reads the
 * attributes and sets up the paints.
 */
package com.lorderex.bansui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorderex.bansui.R;

/**
 * Round avatar: whatever the ImageView draws (also a cross-fading TransitionDrawable while an
 * image loader fades in) is masked to the largest circle centred in the view, with an optional
 * ring of app:civ_border_width / app:civ_border_color (default none).
 */
public class CircleImageView extends ImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int borderColor = Color.WHITE;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
            mBorderWidth = a.getDimension(R.styleable.CircleImageView_civ_border_width, 0);
            borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, borderColor);
            a.recycle();
        }
        // DST_IN keeps the image's pixels only where the mask circle is drawn and clears
        // everything outside it.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(borderColor);
        // Only the default fitCenter becomes centerCrop, so the image fills the circle. Any other
        // scale type set in XML stays.
        if (getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero and there is nothing to mask.
        if (w == 0 || h == 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        float radius = Math.min(w, h) / 2f;
        // The layer isolates the image, so DST_IN erases only it and not what the parent drew
        // below.
        int layer = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawCircle(cx, cy, radius, mMaskPaint);
        canvas.restoreToCount(layer);
        if (mBorderWidth > 0) {
            // The ring is inset by half its stroke so its outer edge meets the mask. For example,
            // a 100×80 view with a 4 px border has radius 40 and ring radius 38, so the ring spans
            // 36 to 40.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2, mBorderPaint);
        }
    }
}
