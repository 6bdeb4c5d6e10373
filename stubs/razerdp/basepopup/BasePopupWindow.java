// Stand-in for BasePopup 1.x (razerdp.basepopup.BasePopupWindow), written from the app's callers:
// a full-screen android.widget.PopupWindow around the subclass's view. A click on
// getClickToDismissView() dismisses it; showPopupWindow() shows it at the bottom of the
// activity's window and plays initShowAnimation() on initAnimaView().
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private final View mAnimaView;
    private final Animation mShowAnimation;

    public BasePopupWindow(Context context) {
        mContext = context;
        View popupView = onCreatePopupView();
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background lets the back key and outside touches dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mAnimaView = initAnimaView();
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        }
        mShowAnimation = initShowAnimation();
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    public Context getContext() {
        return mContext;
    }

    public void showPopupWindow() {
        View decorView = ((Activity) mContext).getWindow().getDecorView();
        mPopupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        if (mShowAnimation != null && mAnimaView != null) {
            mAnimaView.clearAnimation();
            mAnimaView.startAnimation(mShowAnimation);
        }
    }

    public void dismissWithOutAnima() {
        mPopupWindow.dismiss();
    }

    /** A vertical move from start to end pixels over durationMillis. */
    protected Animation getTranslateAnimation(int start, int end, int durationMillis) {
        Animation animation = new TranslateAnimation(0, 0, start, end);
        animation.setDuration(durationMillis);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }
}
