/*
 * Binds MainActivity's view fields to views found by id, and clears them again. The constructor
 * looks up each id in the source view, checks its type and assigns it to the matching field.
 * unbind nulls the same fields and drops the target, so a second call is detected. The
 * one-argument constructor searches the window's decor view, so it must run after the activity's
 * content view is set.
 */
package com.lorderex.bansui.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;
import com.lorderex.bansui.widget.CircleImageView;
import com.lorderex.bansui.widget.MySlidingMenu;
import com.lorderex.bansui.widget.RoundButton;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * This is non-null only between construction and unbind, and unbind uses it to detect a repeated
   * call.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the window's root, so every id in the activity's layout can be found under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Source can be any view that contains these ids, not only the activity window, and the lookups
   * touch views, so this belongs on the main thread.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not the given class. The
    // quoted field name is used in that error message. The first missing or mismatched id stops
    // the binding, leaving later fields unset.
    target.civHeader = Utils.findRequiredViewAsType(source, R.id.civ_header, "field 'civHeader'", CircleImageView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    target.mainPage = Utils.findRequiredViewAsType(source, R.id.main_page, "field 'mainPage'", LinearLayout.class);
    target.messageBox = Utils.findRequiredViewAsType(source, R.id.message_box, "field 'messageBox'", RelativeLayout.class);
    target.nearVisit = Utils.findRequiredViewAsType(source, R.id.near_visit, "field 'nearVisit'", LinearLayout.class);
    target.personalSetting = Utils.findRequiredViewAsType(source, R.id.personal_setting, "field 'personalSetting'", LinearLayout.class);
    target.connectionCustomService = Utils.findRequiredViewAsType(source, R.id.connection_custom_service, "field 'connectionCustomService'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llTvIb = Utils.findRequiredViewAsType(source, R.id.ll_tv_ib, "field 'llTvIb'", LinearLayout.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageView.class);
    target.viewTitlebar = Utils.findRequiredViewAsType(source, R.id.view_titlebar, "field 'viewTitlebar'", RelativeLayout.class);
    target.llLogout = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'llLogout'", LinearLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    // The layout must declare the custom MySlidingMenu class for this id, or the lookup fails. The
    // same holds for CircleImageView and RoundButton.
    target.slidingmenu = Utils.findRequiredViewAsType(source, R.id.slidingmenu, "field 'slidingmenu'", MySlidingMenu.class);
    target.mIvVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mIvVip'", ImageView.class);
    target.mVipExpireTime = Utils.findRequiredViewAsType(source, R.id.vip_expire_time, "field 'mVipExpireTime'", TextView.class);
    target.mRenewalVip = Utils.findRequiredViewAsType(source, R.id.renewal_vip, "field 'mRenewalVip'", TextView.class);
    target.mVipLayout = Utils.findRequiredViewAsType(source, R.id.vip_layout, "field 'mVipLayout'", LinearLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
    target.mSearchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'mSearchBtn'", ImageView.class);
    target.tvUnred = Utils.findRequiredViewAsType(source, R.id.tv_unred, "field 'tvUnred'", TextView.class);
    target.vipUpgrade = Utils.findRequiredViewAsType(source, R.id.vip_upgrade, "field 'vipUpgrade'", TextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.mAlreadSaveSearch = Utils.findRequiredViewAsType(source, R.id.alread_save_search, "field 'mAlreadSaveSearch'", LinearLayout.class);
    target.mMsgBoxName = Utils.findRequiredViewAsType(source, R.id.msg_box_name, "field 'mMsgBoxName'", TextView.class);
    target.mLlPersonSet = Utils.findRequiredViewAsType(source, R.id.ll_person_set, "field 'mLlPersonSet'", LinearLayout.class);
    target.retroactionTv = Utils.findRequiredViewAsType(source, R.id.retroaction_tv, "field 'retroactionTv'", TextView.class);
    target.mAddSearchBtn = Utils.findRequiredViewAsType(source, R.id.add_search_btn, "field 'mAddSearchBtn'", TextView.class);
    target.mSaveSearchBtn = Utils.findRequiredViewAsType(source, R.id.save_search_btn, "field 'mSaveSearchBtn'", RoundButton.class);
    target.mDataHintMsgTv = Utils.findRequiredViewAsType(source, R.id.data_hint_msg_tv, "field 'mDataHintMsgTv'", TextView.class);
    target.inviteCode = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'inviteCode'", LinearLayout.class);
    target.mNewGuide = Utils.findRequiredViewAsType(source, R.id.new_guide, "field 'mNewGuide'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws IllegalStateException instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call hits the check above.
    this.target = null;

    // Nulling each field drops the activity's references to the views. This list must match the
    // constructor's, or a view stays referenced after unbind.
    target.civHeader = null;
    target.tvUser = null;
    target.mainPage = null;
    target.messageBox = null;
    target.nearVisit = null;
    target.personalSetting = null;
    target.connectionCustomService = null;
    target.tvTitle = null;
    target.llTvIb = null;
    target.ibBack = null;
    target.viewTitlebar = null;
    target.llLogout = null;
    target.flContainer = null;
    target.slidingmenu = null;
    target.mIvVip = null;
    target.mVipExpireTime = null;
    target.mRenewalVip = null;
    target.mVipLayout = null;
    target.mTextView = null;
    target.mSearchBtn = null;
    target.tvUnred = null;
    target.vipUpgrade = null;
    target.cover = null;
    target.mAlreadSaveSearch = null;
    target.mMsgBoxName = null;
    target.mLlPersonSet = null;
    target.retroactionTv = null;
    target.mAddSearchBtn = null;
    target.mSaveSearchBtn = null;
    target.mDataHintMsgTv = null;
    target.inviteCode = null;
    target.mNewGuide = null;
  }
}
