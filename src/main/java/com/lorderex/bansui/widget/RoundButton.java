package com.lorderex.bansui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.lorderex.bansui.R;

/**
 * Button with rounded corners. With app:rb_solidColor it paints its own rounded background
 * (radius app:rb_radius, default half the height, i.e. pill shaped); otherwise it keeps the
 * background the layout gives it.
 */
public class RoundButton extends Button {

    public RoundButton(Context context) {
        super(context);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundButton);
        if (a.hasValue(R.styleable.RoundButton_rb_solidColor)) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(a.getColor(R.styleable.RoundButton_rb_solidColor, 0));
            bg.setCornerRadius(a.getDimension(R.styleable.RoundButton_rb_radius,
                    999 * getResources().getDisplayMetrics().density));
            setBackgroundDrawable(bg);
        }
        a.recycle();
    }
}
