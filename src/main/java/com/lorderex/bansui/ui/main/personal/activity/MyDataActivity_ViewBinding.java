/*
 * ButterKnife binding for MyDataActivity. The constructor looks up the activity's form views by id
 * and writes them into its fields. It also gives sixteen row layouts click listeners that all
 * forward to the single target.onViewClicked. Every lookup is required, so construction fails as
 * soon as one id or view type is wrong. unbind nulls the activity's fields, then removes the
 * listeners, and it can run only once.
 */
package com.lorderex.bansui.ui.main.personal.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;

/**
 * Holds target only between construction and unbind; null afterwards marks the binding as spent.
 */
public class MyDataActivity_ViewBinding implements Unbinder {
  private MyDataActivity target;

  /**
   * These are the binding's own copies of the sixteen clickable layouts. unbind nulls the
   * activity's fields first and still needs these copies to detach the listeners.
   */
  private View livePlaceLayoutView;
  private View ageLayoutView;
  private View interestLayoutView;
  private View sweetCustomLayoutView;
  private View raceLayoutView;
  private View bodyFormLayoutView;
  private View bodyHeightLayoutView;
  private View hairColorLayoutView;
  private View smokingHobitsLayoutView;
  private View drinkHobitLayoutView;
  private View educationLayoutView;
  private View anualIncomeLayoutView;
  private View totalAssetsLayoutView;
  private View signatureLayoutView;
  private View selfIntroduceLayoutView;
  private View dataingGoalLayoutView;

  /**
   * Uses the window's decor view as the root, so lookups search the whole window; it has to run
   * after the content view is set.
   */
  @UiThread
  public MyDataActivity_ViewBinding(MyDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener below captures it, so every listener keeps the
   * activity reachable until unbind removes it.
   */
  @UiThread
  public MyDataActivity_ViewBinding(final MyDataActivity target, View source) {
    this.target = target;

    // Reused for each clickable layout: it is found as a plain View, given the listener and stored
    // in the private copy, then cast into the activity field.
    View view;
    // The nickname field is an EditText and its row layout is bound without a listener, so taps on
    // this row never reach onViewClicked.
    target.nickNameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'nickNameTv'", EditText.class);
    target.nickNameLayout = Utils.findRequiredViewAsType(source, R.id.nick_name_layout, "field 'nickNameLayout'", LinearLayout.class);
    target.livePlaceTv = Utils.findRequiredViewAsType(source, R.id.live_place_tv, "field 'livePlaceTv'", TextView.class);
    // The description names both the field and the method, so a missing id reports which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.live_place_layout, "field 'livePlaceLayout' and method 'onViewClicked'");
    // castView throws if the view is not a LinearLayout, so this row must stay a LinearLayout in
    // the XML.
    target.livePlaceLayout = Utils.castView(view, R.id.live_place_layout, "field 'livePlaceLayout'", LinearLayout.class);
    livePlaceLayoutView = view;
    // DebouncingOnClickListener drops a click that comes while an earlier debounced click is still
    // being handled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every row passes the clicked view itself to the handler; here its id is
        // R.id.live_place_layout, which lets one handler serve all sixteen rows.
        target.onViewClicked(p0);
      }
    });
    // Age follows the same three steps as every clickable row: bind the text view, bind the
    // required layout, forward clicks.
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'ageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.age_layout, "field 'ageLayout' and method 'onViewClicked'");
    target.ageLayout = Utils.castView(view, R.id.age_layout, "field 'ageLayout'", LinearLayout.class);
    ageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.interestTv = Utils.findRequiredViewAsType(source, R.id.interest_tv, "field 'interestTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.interest_layout, "field 'interestLayout' and method 'onViewClicked'");
    target.interestLayout = Utils.castView(view, R.id.interest_layout, "field 'interestLayout'", LinearLayout.class);
    interestLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // sweet_custom_tv is a plain TextView, not an EditText, so its row cannot be typed into
    // directly; it only reports clicks.
    target.sweetCustomTv = Utils.findRequiredViewAsType(source, R.id.sweet_custom_tv, "field 'sweetCustomTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sweet_custom_layout, "field 'sweetCustomLayout' and method 'onViewClicked'");
    target.sweetCustomLayout = Utils.castView(view, R.id.sweet_custom_layout, "field 'sweetCustomLayout'", LinearLayout.class);
    sweetCustomLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.raceTv = Utils.findRequiredViewAsType(source, R.id.race_tv, "field 'raceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.race_layout, "field 'raceLayout' and method 'onViewClicked'");
    target.raceLayout = Utils.castView(view, R.id.race_layout, "field 'raceLayout'", LinearLayout.class);
    raceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The text view id is bodyli_form_tv while its row is body_form_layout; both ids must exist
    // exactly as written.
    target.bodyliFormTv = Utils.findRequiredViewAsType(source, R.id.bodyli_form_tv, "field 'bodyliFormTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.body_form_layout, "field 'bodyFormLayout' and method 'onViewClicked'");
    target.bodyFormLayout = Utils.castView(view, R.id.body_form_layout, "field 'bodyFormLayout'", LinearLayout.class);
    bodyFormLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bodyHeightTv = Utils.findRequiredViewAsType(source, R.id.body_height_tv, "field 'bodyHeightTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.body_height_layout, "field 'bodyHeightLayout' and method 'onViewClicked'");
    target.bodyHeightLayout = Utils.castView(view, R.id.body_height_layout, "field 'bodyHeightLayout'", LinearLayout.class);
    bodyHeightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.hairColorTv = Utils.findRequiredViewAsType(source, R.id.hair_color_tv, "field 'hairColorTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hair_color_layout, "field 'hairColorLayout' and method 'onViewClicked'");
    target.hairColorLayout = Utils.castView(view, R.id.hair_color_layout, "field 'hairColorLayout'", LinearLayout.class);
    hairColorLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Profession is an EditText inside profress_layout with no listener, like the nickname row, so
    // neither of these rows reports clicks.
    target.profressionTv = Utils.findRequiredViewAsType(source, R.id.profression_tv, "field 'profressionTv'", EditText.class);
    target.profressLayout = Utils.findRequiredViewAsType(source, R.id.profress_layout, "field 'profressLayout'", LinearLayout.class);
    // The smoking ids use smoking_hobits while the drinking row mixes drink_hobit_layout with
    // drinking_hobits_tv; each must match the XML spelling.
    target.smokingHobitsTv = Utils.findRequiredViewAsType(source, R.id.smoking_hobits_tv, "field 'smokingHobitsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.smoking_hobits_layout, "field 'smokingHobitsLayout' and method 'onViewClicked'");
    target.smokingHobitsLayout = Utils.castView(view, R.id.smoking_hobits_layout, "field 'smokingHobitsLayout'", LinearLayout.class);
    smokingHobitsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.drinkingHobitsTv = Utils.findRequiredViewAsType(source, R.id.drinking_hobits_tv, "field 'drinkingHobitsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.drink_hobit_layout, "field 'drinkHobitLayout' and method 'onViewClicked'");
    target.drinkHobitLayout = Utils.castView(view, R.id.drink_hobit_layout, "field 'drinkHobitLayout'", LinearLayout.class);
    drinkHobitLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.educationTv = Utils.findRequiredViewAsType(source, R.id.education_tv, "field 'educationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.education_layout, "field 'educationLayout' and method 'onViewClicked'");
    target.educationLayout = Utils.castView(view, R.id.education_layout, "field 'educationLayout'", LinearLayout.class);
    educationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Income and assets follow the same pattern; a wrong view type in either row fails here, when
    // the binding is built.
    target.anualIncomeTv = Utils.findRequiredViewAsType(source, R.id.anual_income_tv, "field 'anualIncomeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.anual_income_layout, "field 'anualIncomeLayout' and method 'onViewClicked'");
    target.anualIncomeLayout = Utils.castView(view, R.id.anual_income_layout, "field 'anualIncomeLayout'", LinearLayout.class);
    anualIncomeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.totalAssetsTv = Utils.findRequiredViewAsType(source, R.id.total_assets_tv, "field 'totalAssetsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.total_assets_layout, "field 'totalAssetsLayout' and method 'onViewClicked'");
    target.totalAssetsLayout = Utils.castView(view, R.id.total_assets_layout, "field 'totalAssetsLayout'", LinearLayout.class);
    totalAssetsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Signature and self-introduction are clickable rows and also have separate status labels
    // bound further down.
    target.signatureTv = Utils.findRequiredViewAsType(source, R.id.signature_tv, "field 'signatureTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signature_layout, "field 'signatureLayout' and method 'onViewClicked'");
    target.signatureLayout = Utils.castView(view, R.id.signature_layout, "field 'signatureLayout'", LinearLayout.class);
    signatureLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.selfIntroduceTv = Utils.findRequiredViewAsType(source, R.id.self_introduce_tv, "field 'selfIntroduceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.self_introduce_layout, "field 'selfIntroduceLayout' and method 'onViewClicked'");
    target.selfIntroduceLayout = Utils.castView(view, R.id.self_introduce_layout, "field 'selfIntroduceLayout'", LinearLayout.class);
    selfIntroduceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The text view id is dating_goal_tv but its row and status label use dataing_goal, and the
    // field names keep each spelling.
    target.datingGoalTv = Utils.findRequiredViewAsType(source, R.id.dating_goal_tv, "field 'datingGoalTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dataing_goal_layout, "field 'dataingGoalLayout' and method 'onViewClicked'");
    target.dataingGoalLayout = Utils.castView(view, R.id.dataing_goal_layout, "field 'dataingGoalLayout'", LinearLayout.class);
    dataingGoalLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Five status labels, one each for nickname, profession, signature, introduction and dating
    // goal, bound with no listeners.
    target.mNickStatus = Utils.findRequiredViewAsType(source, R.id.nick_status, "field 'mNickStatus'", TextView.class);
    target.mProfessionStatus = Utils.findRequiredViewAsType(source, R.id.profession_status, "field 'mProfessionStatus'", TextView.class);
    target.mSignatureStatus = Utils.findRequiredViewAsType(source, R.id.signature_status, "field 'mSignatureStatus'", TextView.class);
    target.mIntroduceStatus = Utils.findRequiredViewAsType(source, R.id.introduce_status, "field 'mIntroduceStatus'", TextView.class);
    target.mDataingGoalStatus = Utils.findRequiredViewAsType(source, R.id.dataing_goal_status, "field 'mDataingGoalStatus'", TextView.class);
    // The ScrollView, llNickName and the RelativeLayout root are bound as plain references; a
    // wrong XML type fails at bind time.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.llNickName = Utils.findRequiredViewAsType(source, R.id.ll_nick_name, "field 'llNickName'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
  }

  /**
   * Releases the activity's view references and the listeners that capture target; calling it
   * twice is an error.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyDataActivity target = this.target;
    // A null target means unbind already ran, and the exception reports a double unbind instead of
    // ignoring it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so the binding counts as spent even if a later step throws.
    this.target = null;

    // Nulls every field the constructor set, so the activity holds no view from this binding
    // afterwards.
    target.nickNameTv = null;
    target.nickNameLayout = null;
    target.livePlaceTv = null;
    target.livePlaceLayout = null;
    target.ageTv = null;
    target.ageLayout = null;
    target.interestTv = null;
    target.interestLayout = null;
    target.sweetCustomTv = null;
    target.sweetCustomLayout = null;
    target.raceTv = null;
    target.raceLayout = null;
    target.bodyliFormTv = null;
    target.bodyFormLayout = null;
    target.bodyHeightTv = null;
    target.bodyHeightLayout = null;
    target.hairColorTv = null;
    target.hairColorLayout = null;
    target.profressionTv = null;
    target.profressLayout = null;
    target.smokingHobitsTv = null;
    target.smokingHobitsLayout = null;
    target.drinkingHobitsTv = null;
    target.drinkHobitLayout = null;
    target.educationTv = null;
    target.educationLayout = null;
    target.anualIncomeTv = null;
    target.anualIncomeLayout = null;
    target.totalAssetsTv = null;
    target.totalAssetsLayout = null;
    target.signatureTv = null;
    target.signatureLayout = null;
    target.selfIntroduceTv = null;
    target.selfIntroduceLayout = null;
    target.datingGoalTv = null;
    target.dataingGoalLayout = null;
    target.mNickStatus = null;
    target.mProfessionStatus = null;
    target.mSignatureStatus = null;
    target.mIntroduceStatus = null;
    target.mDataingGoalStatus = null;
    target.mScrollView = null;
    target.llNickName = null;
    target.rootView = null;

    // Listeners are removed through the private copies, because target's layout fields are already
    // null; this drops the captured target from each row view.
    livePlaceLayoutView.setOnClickListener(null);
    livePlaceLayoutView = null;
    ageLayoutView.setOnClickListener(null);
    ageLayoutView = null;
    interestLayoutView.setOnClickListener(null);
    interestLayoutView = null;
    sweetCustomLayoutView.setOnClickListener(null);
    sweetCustomLayoutView = null;
    raceLayoutView.setOnClickListener(null);
    raceLayoutView = null;
    bodyFormLayoutView.setOnClickListener(null);
    bodyFormLayoutView = null;
    bodyHeightLayoutView.setOnClickListener(null);
    bodyHeightLayoutView = null;
    hairColorLayoutView.setOnClickListener(null);
    hairColorLayoutView = null;
    smokingHobitsLayoutView.setOnClickListener(null);
    smokingHobitsLayoutView = null;
    drinkHobitLayoutView.setOnClickListener(null);
    drinkHobitLayoutView = null;
    educationLayoutView.setOnClickListener(null);
    educationLayoutView = null;
    anualIncomeLayoutView.setOnClickListener(null);
    anualIncomeLayoutView = null;
    totalAssetsLayoutView.setOnClickListener(null);
    totalAssetsLayoutView = null;
    signatureLayoutView.setOnClickListener(null);
    signatureLayoutView = null;
    selfIntroduceLayoutView.setOnClickListener(null);
    selfIntroduceLayoutView = null;
    dataingGoalLayoutView.setOnClickListener(null);
    dataingGoalLayoutView = null;
  }
}
