/*
 * Binds views from the advanced-search layout onto fields of AdvanceSearchActivity, and routes
 * clicks on nine of those views to the activity's single onViewClicked method. The constructor
 * looks up each view by resource id under a root view. It checks the view's type, stores it in the
 * matching activity field and attaches a listener to each clickable one. Those nine clickable
 * views are also kept in this object's own fields so that unbind can detach their listeners. The
 * intended lifecycle is one construction followed by one unbind; the activity fields are filled
 * only between those two points.
 */
package com.lorderex.bansui.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;
import com.lorderex.bansui.widget.RangeSeekBar;
import com.lorderex.bansui.widget.SwitchView;

/**
 * 高级检索
 */

public class AdvanceSearchActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; a null value here means the bindings are already
   * cleared, and unbind checks it to reject a second call.
   */
  private AdvanceSearchActivity target;

  /**
   * Keeps the reset button so unbind can remove its listener; the other eight view fields below
   * serve the same purpose for the back button, search button and six option rows, in the order
   * the constructor binds them.
   */
  private View view2131689685;

  private View view2131689686;

  private View view2131689687;

  private View view2131689704;

  private View view2131689707;

  private View view2131689710;

  private View view2131689713;

  private View view2131689716;

  private View view2131689719;

  /**
   * Uses the window's decor view as the root, so ids are looked up across the whole activity
   * window. The content view must already be set, or the required-view lookups throw.
   */
  @UiThread
  public AdvanceSearchActivity_ViewBinding(AdvanceSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view; every lookup is scoped to source and its descendants.
   */
  @UiThread
  public AdvanceSearchActivity_ViewBinding(final AdvanceSearchActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field assignment and a click listener, so the same
    // instance can be cast, stored and wired without a second lookup.
    View view;
    // Throws if the id is missing or the view is not a TextView; the quoted string only names the
    // field in that error message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // Clickable views go through two steps: a plain lookup, then a cast. Both messages mention the
    // method so a failure points at the click binding as well as the field.
    view = Utils.findRequiredView(source, R.id.reset_btn, "field 'mResetBtn' and method 'onViewClicked'");
    target.mResetBtn = Utils.castView(view, R.id.reset_btn, "field 'mResetBtn'", TextView.class);
    view2131689685 = view;
    // The debouncing listener ignores further clicks until the main thread resets it, so a quick
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call the same method with the clicked view, so the activity must tell
        // the sources apart from that argument, for example by checking its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'mIbBack' and method 'onViewClicked'");
    target.mIbBack = Utils.castView(view, R.id.ib_back, "field 'mIbBack'", ImageView.class);
    view2131689686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_search_btn, "field 'mSearchBtn' and method 'onViewClicked'");
    target.mSearchBtn = Utils.castView(view, R.id.tv_search_btn, "field 'mSearchBtn'", TextView.class);
    view2131689687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here to the next clickable view, the views are only stored: the text input, the
    // distance bar and its label, seven switches and the age and height labels. Reading or
    // listening to them is left to the activity.
    target.mSearchKeyEt = Utils.findRequiredViewAsType(source, R.id.search_key_et, "field 'mSearchKeyEt'", EditText.class);
    target.mDistanceSeekBar = Utils.findRequiredViewAsType(source, R.id.distance_seek_bar, "field 'mDistanceSeekBar'", RangeSeekBar.class);
    target.mDistanceTv = Utils.findRequiredViewAsType(source, R.id.distance_tv, "field 'mDistanceTv'", TextView.class);
    target.mIsVisitMeSv = Utils.findRequiredViewAsType(source, R.id.look_me_sv, "field 'mIsVisitMeSv'", SwitchView.class);
    target.mIsImageSv = Utils.findRequiredViewAsType(source, R.id.has_photo_sv, "field 'mIsImageSv'", SwitchView.class);
    target.mIsVipSv = Utils.findRequiredViewAsType(source, R.id.is_advance_sv, "field 'mIsVipSv'", SwitchView.class);
    target.mIsMeVisitNotSv = Utils.findRequiredViewAsType(source, R.id.not_see_sv, "field 'mIsMeVisitNotSv'", SwitchView.class);
    target.mIsMeVisitSv = Utils.findRequiredViewAsType(source, R.id.see_already_sv, "field 'mIsMeVisitSv'", SwitchView.class);
    target.mIsMeFollowSv = Utils.findRequiredViewAsType(source, R.id.me_focus_sv, "field 'mIsMeFollowSv'", SwitchView.class);
    target.mIsFollowMeSv = Utils.findRequiredViewAsType(source, R.id.focus_me_sv, "field 'mIsFollowMeSv'", SwitchView.class);
    target.mAgeStartTv = Utils.findRequiredViewAsType(source, R.id.age_start_tv, "field 'mAgeStartTv'", TextView.class);
    target.mAgeEndTv = Utils.findRequiredViewAsType(source, R.id.age_end_tv, "field 'mAgeEndTv'", TextView.class);
    target.mHeightStartTv = Utils.findRequiredViewAsType(source, R.id.height_start_tv, "field 'mHeightStartTv'", TextView.class);
    target.mHeightEndTv = Utils.findRequiredViewAsType(source, R.id.height_end_tv, "field 'mHeightEndTv'", TextView.class);
    target.mBodyFormArrow = Utils.findRequiredViewAsType(source, R.id.body_form_arrow, "field 'mBodyFormArrow'", ImageView.class);
    target.mBodyFormTv = Utils.findRequiredViewAsType(source, R.id.body_form_tv, "field 'mBodyFormTv'", TextView.class);
    // The whole body-form row is the click target; its arrow and text views above are bound only
    // as fields and get no listener.
    view = Utils.findRequiredView(source, R.id.body_form_layout, "field 'mBodyFormLayout' and method 'onViewClicked'");
    target.mBodyFormLayout = Utils.castView(view, R.id.body_form_layout, "field 'mBodyFormLayout'", RelativeLayout.class);
    view2131689704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The race, hair-colour, smoking, education and income rows below follow the same pattern:
    // arrow and text as plain fields, then the enclosing layout wired to onViewClicked.
    target.mRaceArrow = Utils.findRequiredViewAsType(source, R.id.race_arrow, "field 'mRaceArrow'", ImageView.class);
    target.mRaceTv = Utils.findRequiredViewAsType(source, R.id.race_tv, "field 'mRaceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.race_layout, "field 'mRaceLayout' and method 'onViewClicked'");
    target.mRaceLayout = Utils.castView(view, R.id.race_layout, "field 'mRaceLayout'", RelativeLayout.class);
    view2131689707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mHairColorArrow = Utils.findRequiredViewAsType(source, R.id.hair_color_arrow, "field 'mHairColorArrow'", ImageView.class);
    target.mHairColorTv = Utils.findRequiredViewAsType(source, R.id.hair_color_tv, "field 'mHairColorTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hair_color_layout, "field 'mHairColorLayout' and method 'onViewClicked'");
    target.mHairColorLayout = Utils.castView(view, R.id.hair_color_layout, "field 'mHairColorLayout'", RelativeLayout.class);
    view2131689710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSmokingHobitsArrow = Utils.findRequiredViewAsType(source, R.id.smoking_hobits_arrow, "field 'mSmokingHobitsArrow'", ImageView.class);
    target.mSmokingHobitsTv = Utils.findRequiredViewAsType(source, R.id.smoking_hobits_tv, "field 'mSmokingHobitsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.smoking_hobits_layout, "field 'mSmokingHobitsLayout' and method 'onViewClicked'");
    target.mSmokingHobitsLayout = Utils.castView(view, R.id.smoking_hobits_layout, "field 'mSmokingHobitsLayout'", RelativeLayout.class);
    view2131689713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEducationArrow = Utils.findRequiredViewAsType(source, R.id.education_arrow, "field 'mEducationArrow'", ImageView.class);
    target.mEducationTv = Utils.findRequiredViewAsType(source, R.id.education_tv, "field 'mEducationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.education_layout, "field 'mEducationLayout' and method 'onViewClicked'");
    target.mEducationLayout = Utils.castView(view, R.id.education_layout, "field 'mEducationLayout'", RelativeLayout.class);
    view2131689716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAnualIncomeArrow = Utils.findRequiredViewAsType(source, R.id.anual_income_arrow, "field 'mAnualIncomeArrow'", ImageView.class);
    target.mAnualIncomeTv = Utils.findRequiredViewAsType(source, R.id.anual_income_tv, "field 'mAnualIncomeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.anual_income_layout, "field 'mAnualIncomeLayout' and method 'onViewClicked'");
    target.mAnualIncomeLayout = Utils.castView(view, R.id.anual_income_layout, "field 'mAnualIncomeLayout'", RelativeLayout.class);
    view2131689719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two range seek bars are bound last and get no listener here; any response to their
    // changes must be set up by the activity itself.
    target.mAgeRangeSeekBar = Utils.findRequiredViewAsType(source, R.id.age_range_seek_bar, "field 'mAgeRangeSeekBar'", RangeSeekBar.class);
    target.mHeightRangeSeekBar = Utils.findRequiredViewAsType(source, R.id.height_range_seek_bar, "field 'mHeightRangeSeekBar'", RangeSeekBar.class);
  }

  /**
   * Subclasses that override this must call it, so the listeners below are still detached.
   */
  @Override
  @CallSuper
  public void unbind() {
    AdvanceSearchActivity target = this.target;
    // A second call fails here instead of silently dereferencing views that have already been
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder's reference is cleared first, so even if a later step throws, a retry still hits
    // the guard above.
    this.target = null;

    // After these assignments, any activity code that reads a bound field gets null, so view
    // access after unbind must be guarded.
    target.mTvTitle = null;
    target.mResetBtn = null;
    target.mIbBack = null;
    target.mTitleLayout = null;
    target.mSearchBtn = null;
    target.mSearchKeyEt = null;
    target.mDistanceSeekBar = null;
    target.mDistanceTv = null;
    target.mIsVisitMeSv = null;
    target.mIsImageSv = null;
    target.mIsVipSv = null;
    target.mIsMeVisitNotSv = null;
    target.mIsMeVisitSv = null;
    target.mIsMeFollowSv = null;
    target.mIsFollowMeSv = null;
    target.mAgeStartTv = null;
    target.mAgeEndTv = null;
    target.mHeightStartTv = null;
    target.mHeightEndTv = null;
    target.mBodyFormArrow = null;
    target.mBodyFormTv = null;
    target.mBodyFormLayout = null;
    target.mRaceArrow = null;
    target.mRaceTv = null;
    target.mRaceLayout = null;
    target.mHairColorArrow = null;
    target.mHairColorTv = null;
    target.mHairColorLayout = null;
    target.mSmokingHobitsArrow = null;
    target.mSmokingHobitsTv = null;
    target.mSmokingHobitsLayout = null;
    target.mEducationArrow = null;
    target.mEducationTv = null;
    target.mEducationLayout = null;
    target.mAnualIncomeArrow = null;
    target.mAnualIncomeTv = null;
    target.mAnualIncomeLayout = null;
    target.mAgeRangeSeekBar = null;
    target.mHeightRangeSeekBar = null;

    // Each anonymous listener captures target, so clearing the listener stops the view from
    // keeping the activity reachable. Dropping the stored view then releases this binder's hold on
    // the view.
    view2131689685.setOnClickListener(null);
    view2131689685 = null;
    view2131689686.setOnClickListener(null);
    view2131689686 = null;
    view2131689687.setOnClickListener(null);
    view2131689687 = null;
    view2131689704.setOnClickListener(null);
    view2131689704 = null;
    view2131689707.setOnClickListener(null);
    view2131689707 = null;
    view2131689710.setOnClickListener(null);
    view2131689710 = null;
    view2131689713.setOnClickListener(null);
    view2131689713 = null;
    view2131689716.setOnClickListener(null);
    view2131689716 = null;
    view2131689719.setOnClickListener(null);
    view2131689719 = null;
  }
}
