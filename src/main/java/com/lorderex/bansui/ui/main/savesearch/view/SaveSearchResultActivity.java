/*
 * Shows the results of one saved search. The search's name and id come from the launching intent's
 * extras. The name goes into the title bar, and a HomeFragment built from the id is loaded into
 * the container below it. The back button closes the screen. The edit button opens
 * AdvanceSearchActivity and passes the same id plus a flag. ButterKnife must bind in onCreate
 * before initView runs, because initView writes to mTvTitle; the binding is released in onDestroy.
 */
package com.lorderex.bansui.ui.main.savesearch.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.ui.main.home.HomeFragment;
import com.lorderex.bansui.ui.search.AdvanceSearchActivity;

/**
 * @desc 顶部显示搜索名称，       底部的HomeFragment 显示筛选的结果
 *
 */

public class SaveSearchResultActivity extends BaseActivity {

    @BindView(R.id.ib_back)
    ImageView mIbBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.edit_search_btn)
    TextView mEditSearchBtn;
    @BindView(R.id.ll_tv_ib)
    LinearLayout mLlTvIb;
    @BindView(R.id.view_titlebar)
    RelativeLayout mViewTitlebar;
    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;
    private Unbinder mUnbinder;
    private int mSearchId;
    private Activity mActivity = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_search_result);
        mUnbinder = ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        Bundle extras = getIntent().getExtras();
        // Without extras there is no search to show, so the screen closes before any view is
        // filled.
        if (extras == null) {
            finish();
            return;
        }
        String searchName = extras.getString("search_name");
        // Bundle.getInt returns 0 when "search_id" is absent, so a missing id still builds a
        // fragment, for id 0.
        mSearchId = extras.getInt("search_id");
        mTvTitle.setText(searchName);

        HomeFragment recommendFragment = HomeFragment.newInstance(mSearchId);
        loadRootFragment(R.id.fl_container, recommendFragment);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references bound in onCreate; mUnbinder is set even when initView
        // finished early, since binding happens first.
        mUnbinder.unbind();
    }

    @OnClick({R.id.ib_back, R.id.edit_search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.edit_search_btn:
                // Opens the advanced search with a flag marking this screen as the caller, and
                // passes on the id held since initView.
                Intent intent = new Intent(mActivity, AdvanceSearchActivity.class)
                        .putExtra("save_search_result_to_advance_search", true)
                        .putExtra("search_id", mSearchId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
