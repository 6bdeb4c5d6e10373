/*
 * Puts the app's own layout inside a plain Dialog whose window has no title and a transparent
 * background, so only the layout's drawing shows. The Builder only records the layout, texts and
 * window options. create() builds the dialog, writes each stored text into the view with that id,
 * and then changes gravity, animation and width on the window's attributes. After that, setText
 * and setOnclickListener reach views through getView, which caches each view it finds, so an id
 * that the layout lacks is skipped.
 */
package com.lorderex.bansui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Dialog over a layout of the app's own, built by {@link Builder}: setContentView(layout),
 * optional setText(id, text), formCenter(animated) to center it, customWidth(dp) for its width,
 * then create(). The dialog then gives its views by id ({@link #getView}), and sets texts and
 * click listeners on them.
 */
public class AlertDialog extends Dialog {

    private final View mContentView;
    /**
     * Views already found in mContentView, keyed by id. Only hits are stored, so a missing id is
     * searched for again on each call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    private AlertDialog(Context context, View contentView) {
        super(context);
        mContentView = contentView;
        // Must come before setContentView, because the platform rejects a window feature requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    /**
     * Returns null when the layout has no view with that id. The type is not checked here, so a
     * view that is not a T fails with ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mContentView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        // The id must name a TextView or a subclass of it; ids not found in the layout are
        // skipped.
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    public void setOnclickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static class Builder {
        private final Context mContext;
        private View mContentView;
        private final SparseArray<CharSequence> mTexts = new SparseArray<>();
        private boolean mCenter;
        private boolean mAnimation;
        private int mWidthDp;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(int layoutId) {
            // Must be called before create(). The view is inflated without a parent, so the root's
            // layout_width and layout_height are dropped; the dialog's width comes only from
            // customWidth.
            mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            // Stored only and applied in create(); setting the same id twice keeps the last text.
            mTexts.put(viewId, text);
            return this;
        }

        /** Shows the dialog in the middle of the screen, fading in when {@code isAnimation}. */
        public Builder formCenter(boolean isAnimation) {
            mCenter = true;
            mAnimation = isAnimation;
            return this;
        }

        /** Width of the dialog in dp. */
        public Builder customWidth(int widthDp) {
            mWidthDp = widthDp;
            return this;
        }

        public AlertDialog create() {
            // The constructor installs the content view, so the stored texts below can find their
            // views.
            AlertDialog dialog = new AlertDialog(mContext, mContentView);
            for (int i = 0; i < mTexts.size(); i++) {
                dialog.setText(mTexts.keyAt(i), mTexts.valueAt(i));
            }
            Window window = dialog.getWindow();
            if (window != null) {
                // Transparent window background, so only the layout's own background is visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                if (mCenter) {
                    lp.gravity = Gravity.CENTER;
                }
                if (mAnimation) {
                    // Used only after formCenter(true); it is the platform's stock dialog
                    // animation.
                    lp.windowAnimations = android.R.style.Animation_Dialog;
                }
                // The default of 0 leaves the window's own width as it is.
                if (mWidthDp > 0) {
                    // Converts dp to px and rounds to nearest: 101 dp at density 1.5 is 151.5,
                    // plus 0.5 gives 152.
                    lp.width = (int) (mWidthDp * mContext.getResources().getDisplayMetrics().density + 0.5f);
                }
                // The edited attributes take effect only once they are written back to the window.
                window.setAttributes(lp);
            }
            return dialog;
        }
    }
}
