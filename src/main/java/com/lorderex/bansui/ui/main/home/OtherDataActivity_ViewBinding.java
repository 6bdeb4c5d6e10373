/*
 * Connects the views of an OtherDataActivity to its fields and click handlers, and undoes that on
 * request. The constructor looks up each required view under a root view and stores it in the
 * activity's field. For the back button, lock layout and report layout it also keeps the view in a
 * field of its own and attaches a click listener that calls back into the activity. unbind() may
 * run only after the constructor and at most once: it nulls every activity field it set, then
 * detaches the three listeners through the kept views.
 */
package com.lorderex.bansui.ui.main.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;

public class OtherDataActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind() sets it to null and then uses that null to reject any later
   * call.
   */
  private OtherDataActivity target;

  /**
   * Back button view, kept only so unbind() can remove its click listener after the activity's
   * field is cleared.
   */
  private View view2131689679;

  /**
   * Lock layout view, kept only so unbind() can remove its click listener.
   */
  private View view2131689821;

  /**
   * Report layout view, kept only so unbind() can remove its click listener.
   */
  private View view2131689822;

  @UiThread
  public OtherDataActivity_ViewBinding(OtherDataActivity target) {
    // Uses the window's decor view as the root, so every lookup below searches the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherDataActivity_ViewBinding(final OtherDataActivity target, View source) {
    this.target = target;

    View view;
    // If a view is missing or has the wrong type, findRequiredViewAsType throws, and the quoted
    // description names the field in the error message.
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
    // The back button is both stored in a field and wired to handlers, so it is found once as a
    // plain View and cast separately on the next line.
    view = Utils.findRequiredView(source, R.id.ib_header_back, "field 'mIbHeaderBack', method 'onViewClicked', and method 'onViewClicked'");
    target.mIbHeaderBack = Utils.castView(view, R.id.ib_header_back, "field 'mIbHeaderBack'", ImageView.class);
    view2131689679 = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one, so a fast double tap runs the handlers once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each click runs the no-argument handler first and then the overload that takes the
        // clicked view.
        target.onViewClicked();
        target.onViewClicked(p0);
      }
    });

    target.mViewTitlebar = Utils.findRequiredViewAsType(source, R.id.view_titlebar, "field 'mViewTitlebar'", RelativeLayout.class);
    target.mNickStatus = Utils.findRequiredViewAsType(source, R.id.nick_status, "field 'mNickStatus'", TextView.class);
    target.mNickNameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'mNickNameTv'", TextView.class);
    target.mLivePlaceTv = Utils.findRequiredViewAsType(source, R.id.live_place_tv, "field 'mLivePlaceTv'", TextView.class);
    target.mAgeTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'mAgeTv'", TextView.class);
    target.mInterestTv = Utils.findRequiredViewAsType(source, R.id.interest_tv, "field 'mInterestTv'", TextView.class);
    target.mSweetCustomTv = Utils.findRequiredViewAsType(source, R.id.sweet_custom_tv, "field 'mSweetCustomTv'", TextView.class);
    target.mRaceTv = Utils.findRequiredViewAsType(source, R.id.race_tv, "field 'mRaceTv'", TextView.class);
    target.mBodyliFormTv = Utils.findRequiredViewAsType(source, R.id.bodyli_form_tv, "field 'mBodyliFormTv'", TextView.class);
    target.mBodyHeightTv = Utils.findRequiredViewAsType(source, R.id.body_height_tv, "field 'mBodyHeightTv'", TextView.class);
    target.mHairColorTv = Utils.findRequiredViewAsType(source, R.id.hair_color_tv, "field 'mHairColorTv'", TextView.class);
    target.mProfessionStatus = Utils.findRequiredViewAsType(source, R.id.profession_status, "field 'mProfessionStatus'", TextView.class);
    target.mProfressionTv = Utils.findRequiredViewAsType(source, R.id.profression_tv, "field 'mProfressionTv'", TextView.class);
    target.mSmokingHobitsTv = Utils.findRequiredViewAsType(source, R.id.smoking_hobits_tv, "field 'mSmokingHobitsTv'", TextView.class);
    target.mDrinkingHobitsTv = Utils.findRequiredViewAsType(source, R.id.drinking_hobits_tv, "field 'mDrinkingHobitsTv'", TextView.class);
    target.mEducationTv = Utils.findRequiredViewAsType(source, R.id.education_tv, "field 'mEducationTv'", TextView.class);
    target.mAnualIncomeTv = Utils.findRequiredViewAsType(source, R.id.anual_income_tv, "field 'mAnualIncomeTv'", TextView.class);
    target.mTotalAssetsTv = Utils.findRequiredViewAsType(source, R.id.total_assets_tv, "field 'mTotalAssetsTv'", TextView.class);
    target.mSignatureStatus = Utils.findRequiredViewAsType(source, R.id.signature_status, "field 'mSignatureStatus'", TextView.class);
    target.mSignatureTv = Utils.findRequiredViewAsType(source, R.id.signature_tv, "field 'mSignatureTv'", TextView.class);
    target.mIntroduceStatus = Utils.findRequiredViewAsType(source, R.id.introduce_status, "field 'mIntroduceStatus'", TextView.class);
    target.mSelfIntroduceTv = Utils.findRequiredViewAsType(source, R.id.self_introduce_tv, "field 'mSelfIntroduceTv'", TextView.class);
    target.mDataingGoalStatus = Utils.findRequiredViewAsType(source, R.id.dataing_goal_status, "field 'mDataingGoalStatus'", TextView.class);
    target.mDatingGoalTv = Utils.findRequiredViewAsType(source, R.id.dating_goal_tv, "field 'mDatingGoalTv'", TextView.class);
    // The lock and report layouts both call onViewClicked(View), each passing itself, so that
    // handler receives a different view for each layout.
    view = Utils.findRequiredView(source, R.id.lock_layout, "field 'mLockLayout' and method 'onViewClicked'");
    target.mLockLayout = Utils.castView(view, R.id.lock_layout, "field 'mLockLayout'", LinearLayout.class);
    view2131689821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_layout, "field 'mReportLayout' and method 'onViewClicked'");
    target.mReportLayout = Utils.castView(view, R.id.report_layout, "field 'mReportLayout'", LinearLayout.class);
    view2131689822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherDataActivity target = this.target;
    // A second unbind() finds target already null and throws instead of touching the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding stops referencing the activity even while the fields below are
    // being reset.
    this.target = null;

    // Nulling each field means the activity no longer holds these views through its own fields
    // once it is unbound.
    target.mHeaderTitle = null;
    target.mIbHeaderBack = null;
    target.mViewTitlebar = null;
    target.mNickStatus = null;
    target.mNickNameTv = null;
    target.mLivePlaceTv = null;
    target.mAgeTv = null;
    target.mInterestTv = null;
    target.mSweetCustomTv = null;
    target.mRaceTv = null;
    target.mBodyliFormTv = null;
    target.mBodyHeightTv = null;
    target.mHairColorTv = null;
    target.mProfessionStatus = null;
    target.mProfressionTv = null;
    target.mSmokingHobitsTv = null;
    target.mDrinkingHobitsTv = null;
    target.mEducationTv = null;
    target.mAnualIncomeTv = null;
    target.mTotalAssetsTv = null;
    target.mSignatureStatus = null;
    target.mSignatureTv = null;
    target.mIntroduceStatus = null;
    target.mSelfIntroduceTv = null;
    target.mDataingGoalStatus = null;
    target.mDatingGoalTv = null;
    target.mLockLayout = null;
    target.mReportLayout = null;

    // Listeners are removed through the kept views because the activity fields that pointed at the
    // same views were just cleared.
    view2131689679.setOnClickListener(null);
    view2131689679 = null;
    view2131689821.setOnClickListener(null);
    view2131689821 = null;
    view2131689822.setOnClickListener(null);
    view2131689822 = null;
  }
}
