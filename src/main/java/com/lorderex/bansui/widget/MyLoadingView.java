package com.lorderex.bansui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;

/**
 * Footer shown once the list has no further page: instead of a spinner it only says "没有更多了"
 * ("no more"); pulling up or releasing changes nothing.
 */
public class MyLoadingView extends TextView implements IBottomView {

    public MyLoadingView(Context context) {
        this(context, null);
    }

    public MyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setText("没有更多了");
    }

    public View getView() {
        return this;
    }

    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
    }

    public void startAnim(float maxBottomHeight, float bottomHeight) {
    }

    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
    }

    public void onFinish() {
    }

    public void reset() {
    }
}
