/*
 * Shows one paged user list, chosen by the mFrom type passed to newInstance, through a presenter
 * that reports back via the IChildView callbacks. onLazyInitView builds the presenter and the list
 * listeners, then loads page 1. Pull-to-refresh resets to page 1 and load-more advances mCurrPage,
 * while onLoadDataSuccess clears or appends rows and steps the page back when a later page is
 * empty. For the nearby list the fragment also gates on fine-location permission: it requests it,
 * starts the location service once granted, and offers a dialog that opens system settings,
 * rechecking on return in onActivityResult. EventBus messages, subscribed for the fragment's whole
 * lifetime, trigger reloads for matching list types.
 */
package com.lorderex.bansui.ui.main.contact.frag;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseFragment;
import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.service.LocationService;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.contact.presenter.HomePresenter;
import com.lorderex.bansui.ui.main.contact.view.IChildView;
import com.lorderex.bansui.ui.main.home.adapter.HomeAdapter;
import com.lorderex.bansui.ui.main.home.model.HomeBean;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.ui.main.savesearch.view.SaveSearchResultActivity;
import com.lorderex.bansui.ui.search.AdvanceSearchActivity;
import com.lorderex.bansui.utils.NetworkUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.widget.MyLoadingView;
import com.lorderex.bansui.widget.TwRefreshLayout;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页类别fragment
 */
public class PagerChildFragment extends BaseFragment implements IChildView, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.recy)
    RecyclerView mRecy;

    @BindView(R.id.empty_content)
    LinearLayout mEmptyContent;

    @BindView(R.id.refresh_layout)
    TwRefreshLayout mRefreshLayout;

    @BindView(R.id.no_data_layout)
    LinearLayout mNoDataLayout;
    @BindView(R.id.no_location_layout)
    RelativeLayout noLocationLayout;
    @BindView(R.id.refresh_data_btn)
    TextView refreshDataBtn;
    @BindView(R.id.jump_to_search)
    TextView mJumpToSearch;

    /**
     * Argument keys. onCreate reads the values back, so a fragment the system recreates keeps its
     * list type and search id.
     */
    private static final String ARG_FROM = "arg_from";
    private static final String SEARCH_ID = "search_id";
    protected boolean isVisible;
    Unbinder unbinder;
    private HomePresenter mHomePresenter;
    private HomeAdapter adapter;
    /**
     * 1-based index of the last page requested. Load-more increments it before the request, and
     * onLoadDataSuccess decrements it when that page comes back empty.
     */
    private int mCurrPage = 1;
    private int mFrom;//3 我关注的,4 关注我的,5我的朋友,6 搜索结果, 7 个人推荐,8 猜你喜欢
    private int mSearchId;//搜索ID,当有searchid 更新数据是,使用
    private LoginBean mLoginBean;
    private boolean isPrepared;//是否加载完成
    /**
     * Request code for the runtime permission prompt. It is kept apart from
     * RC_LOCATION_PERM_REQUEST, which marks a return from the settings screen.
     */
    private static final int RC_LOCATION_PERM = 124;
    private AlertDialog mPermissionDialog;
    private static final int RC_LOCATION_PERM_REQUEST = 233;

    /**
     * The only route by which the list type and search id reach the fragment; without arguments
     * both stay 0.
     */
    public static PagerChildFragment newInstance(int from, int searchId) {
        Bundle args = new Bundle();
        args.putInt(ARG_FROM, from);
        args.putInt(SEARCH_ID, searchId);
        PagerChildFragment fragment = new PagerChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PagerChildFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus registration here pairs with the unregister in onDestroy, so the subscription
        // spans the fragment rather than its view.
        super.onCreate(savedInstanceState);
        //注册事件
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        if (null != args) {
            mFrom = args.getInt(ARG_FROM);
            mSearchId = args.getInt(SEARCH_ID);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the settings screen opened by the permission dialog. The permission is
        // rechecked because the user may have left it off.
        if (requestCode == RC_LOCATION_PERM_REQUEST) {
            if (EasyPermissions.hasPermissions(_mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                mHomePresenter.LoadData(1, mSearchId);
            } else {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mRecy.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_content, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The dialog is rebuilt for every new view, with click listeners that close over this
        // fragment.
        createDialog();
        return view;
    }

    private void createDialog() {
        mPermissionDialog = new AlertDialog.Builder(_mActivity).setContentView(R.layout.dialog_confirm_layout)
                .setText(R.id.confirm_title_tv, "权限申请")
                .formCenter(false)
                .customWidth(300)
                .create();
        TextView contentTv = mPermissionDialog.getView(R.id.confirm_content_tv);
        // The dialog wording and the settings target below depend on an exact, case-sensitive
        // match against the manufacturer string.
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            contentTv.setText("附近的人需要定位权限哦，设置->授权管理->应用权限管理->伴随甜心");
        } else {
            contentTv.setText("附近的人需要定位权限哦");
        }
        mPermissionDialog.setOnclickListener(R.id.dialog_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPermissionDialog.dismiss();
            }
        });

        mPermissionDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The matching manufacturer gets the general settings screen, and all others go
                // straight to this app's details page via a package URI. Both use
                // RC_LOCATION_PERM_REQUEST so that onActivityResult sees the return.
                if (Build.MANUFACTURER.equals("Xiaomi")) {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivityForResult(intent, RC_LOCATION_PERM_REQUEST);
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",
                            _mActivity.getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, RC_LOCATION_PERM_REQUEST);
                }
                mPermissionDialog.dismiss();
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        try {
            // Order matters here. The presenter must exist before setListener installs callbacks
            // that call it, and the login bean must be read before setListener hands its token to
            // the adapter. An exception in these steps is only logged, and the first load is then
            // not requested.
            mLoginBean = (LoginBean) SPUtils.getInstance(_mActivity).getObjectPreferences("login");
            mHomePresenter = new HomePresenter(this, _mActivity, mFrom);
            setListener();
            isPrepared = true;
            mHomePresenter.LoadData(mCurrPage, mSearchId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.check_near_btn, R.id.refresh_data_btn, R.id.jump_to_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.check_near_btn:
                // For the nearby, newest and online result types, the button acts only inside the
                // saved-search activity, where it opens the main activity with a flag extra. For
                // other types it acts only inside the main activity, switching it to its main
                // page.
                if (mFrom == Constants.RESULT_NEARBY || mFrom == Constants.RESULT_NEWEST || mFrom == Constants.RESULT_ONLINE) {
                    if (_mActivity instanceof SaveSearchResultActivity) {
                        Intent intent = new Intent(_mActivity, MainActivity.class);
                        intent.putExtra("save_search_result_to_main", true);
                        startActivity(intent);
                    }
                } else {
                    if (_mActivity instanceof MainActivity) {
                        MainActivity activity = (MainActivity) _mActivity;
                        activity.mainPage();
                    }
                }
                break;
            case R.id.refresh_data_btn:
                // Reloads at once when permission is already held. locationTask then either starts
                // the location service or asks for the permission, and a grant reloads page 1
                // through onPermissionsGranted.
                if (EasyPermissions.hasPermissions(_mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    mHomePresenter.LoadData(1, mSearchId);
                }
                locationTask();
                break;
            case R.id.jump_to_search:
                Intent intent = new Intent(_mActivity, AdvanceSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * EasyPermissions calls this method again once a request made with RC_LOCATION_PERM grants
     * every listed permission, so the granted branch then runs.
     */
    @AfterPermissionGranted(RC_LOCATION_PERM)
    public void locationTask() {
        try {
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
            if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                // The location service is started only when a network is available. Offline,
                // nothing happens and no message is shown.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    Intent intent = new Intent(getActivity(), LocationService.class);
                    getActivity().startService(intent);
                }
            } else {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_location),
                        RC_LOCATION_PERM, perms);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        //反注册事件
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setListener() {
        try {
            mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                @Override
                public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                    // The runnable below runs 500 ms later on the thread that created the Handler.
                    // A refresh always restarts at page 1, however far the list was paged.
                    super.onRefresh(refreshLayout);
                    //下拉刷新
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only the nearby list depends on location. With permission the
                            // location service is started; without it the list is hidden behind
                            // the no-location layout, though page 1 is still requested.
                            if (mFrom == Constants.USER_LIST_NEARBY) {
                                String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
                                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                                    Intent intent = new Intent(_mActivity, LocationService.class);
                                    _mActivity.startService(intent);
                                    mRecy.setVisibility(View.VISIBLE);
                                    noLocationLayout.setVisibility(View.GONE);
                                } else {
                                    mRecy.setVisibility(View.GONE);
                                    noLocationLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            mCurrPage = 1;
                            mHomePresenter.LoadData(mCurrPage, mSearchId);
                            refreshLayout.finishRefreshing();
                        }
                    }, 500);
                }

                @Override
                public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                    super.onLoadMore(refreshLayout);
                    //上拉加载
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page is advanced before the request and stepped back by
                            // onLoadDataSuccess if it comes back empty. For example, an empty page
                            // 3 leaves mCurrPage at 2, so the next load-more asks for page 3
                            // again.
                            ++mCurrPage;
                            mHomePresenter.LoadData(mCurrPage, mSearchId);
                            // Both handlers end the refresh or load animation right after
                            // requesting, without waiting for the result.
                            refreshLayout.finishLoadmore();
                        }
                    }, 500);
                }
            });
            mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Puts a 10 px gap above every item, the first one included.
                    outRect.top = 10;
                }
            });
            adapter = new HomeAdapter(_mActivity);
            adapter.setToken(mLoginBean.getToken());
            LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
            mRecy.setLayoutManager(manager);
            mRecy.setAdapter(adapter);
            adapter.setIUnfollowListener(new HomeAdapter.IUnfollowListener() {
                @Override
                public void onUnfollow() {
                    // Only the list of users this account follows reloads page 1 after an
                    // unfollow; other list types keep their rows.
                    if (mFrom == Constants.USER_LIST_ME_FOLLOW) {
                        mHomePresenter.LoadData(1, mSearchId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before onLazyInitView has built the presenter, so events that arrive earlier
     * are dropped.
     */
    public void refreshData() {
        if(mHomePresenter!=null){
            mHomePresenter.LoadData(1, mSearchId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onLoadDataSuccess(List<HomeBean.DataBean> dataBeen, int curPage) {
        mRefreshLayout.finishRefreshing();
        // A later page with no rows means the end was reached. The counter is rolled back and the
        // footer is swapped to MyLoadingView, while the rows already shown stay. For example, an
        // empty curPage 4 sets mCurrPage to 3.
        if (curPage > 1 && (dataBeen == null || dataBeen.size() == 0)) {
            mCurrPage = curPage - 1;
            mRefreshLayout.setBottomView(new MyLoadingView(_mActivity));
        } else {
            mRefreshLayout.setBottomView(new LoadingView(_mActivity));
            // Nearby rows are not shown without location permission. The no-location layout and
            // the permission dialog appear, and the method returns before the adapter is touched.
            if (mFrom == Constants.USER_LIST_NEARBY && dataBeen != null && dataBeen.size() > 0) {
                String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
                if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                    mRecy.setVisibility(View.GONE);
                    noLocationLayout.setVisibility(View.VISIBLE);
                    if (mPermissionDialog != null && !mPermissionDialog.isShowing()) {
                        mPermissionDialog.show();
                    }
                    return;
                } else {
                    mRecy.setVisibility(View.VISIBLE);
                    noLocationLayout.setVisibility(View.GONE);
                }
            }

            // Types below 3 use mNoDataLayout as their empty view and the others use
            // mEmptyContent. The empty view is hidden first and shown again below if page 1 turns
            // out empty.
            if (mFrom < 3) {
                mNoDataLayout.setVisibility(View.GONE);
            } else {
                mEmptyContent.setVisibility(View.GONE);
            }
            // Page 1 replaces the adapter's contents, while later pages append to them.
            if (curPage == 1) {
                adapter.clearData();
            }
            adapter.refreshData(dataBeen);
            mRecy.setVisibility(View.VISIBLE);
            // An empty first page leaves the adapter cleared, then hides the list behind the
            // type's empty view.
            if (curPage == 1 && (dataBeen == null || dataBeen.size() == 0)) {
                if (mFrom < 3) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    mEmptyContent.setVisibility(View.VISIBLE);
                }
                mRecy.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onNoMoreData() {
    }

    @Override
    public void onNotLocationError() {
        // Only the nearby list reacts to this error; other list types ignore it.
        if (mFrom == Constants.USER_LIST_NEARBY) {
            mNoDataLayout.setVisibility(View.GONE);
            noLocationLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSearchConditionReset() {
        mHomePresenter.LoadData(1, mSearchId);
    }

    @Override
    public void onServerError() {
        // Reuses the no-data layout for server errors and replaces the search link's text with a
        // no-data message.
        mRecy.setVisibility(View.GONE);
        mJumpToSearch.setText("暂无数据");
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUi(MessageEvent messageEvent) {
        // The first two messages reload every list type, and the later ones reload only the type
        // they name. The first pair goes through refreshData, which skips the reload until the
        // presenter exists.
        if (messageEvent.message.equals("search_action_notify_home_update") || messageEvent.message.equals("chat_to_main")) {
            refreshData();
        }

        if (messageEvent.message.equals("near_visit_action") && mFrom == Constants.USER_LIST_VISIT) {
            refreshData();
        }

        if (messageEvent.message.equals("user_list_follow_me_action") && mFrom == Constants.USER_LIST_FOLLOW_ME) {//用户更新了关注用户,手动关注也好,互选关注也好
            mHomePresenter.LoadData(1, mSearchId);
        }
        if (messageEvent.message.equals("user_list_me_follow_action") && mFrom == Constants.USER_LIST_ME_FOLLOW) {//用户更新了关注用户,手动关注也好,互选关注也好
            mHomePresenter.LoadData(1, mSearchId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Rechecked after the system prompt closes. If the permission is still missing, the
        // settings dialog is offered instead.
        if (requestCode == RC_LOCATION_PERM) {
            try {
                String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
                if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                    if (mPermissionDialog != null && !mPermissionDialog.isShowing()) {
                        mPermissionDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == RC_LOCATION_PERM) {
            mHomePresenter.LoadData(1, mSearchId);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog is shown only when the user chose not to be asked again, since
        // Android then refuses further runtime requests without showing a prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (mPermissionDialog != null) {
                mPermissionDialog.show();
            }

        }

    }
}
