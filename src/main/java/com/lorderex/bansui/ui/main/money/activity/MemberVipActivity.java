/*
 * Lets the user pick one product from a list and pay for it through one of two channels, then asks
 * the server how many invitation codes the payment earned. Product options come from a cached
 * MoneyProducts object under "pay_product_data" or, when that is missing, from the PRODUCTS
 * request, and they feed PayOptionAdapter, whose row taps set mProductId. The Alipay row requests
 * ALIPA_PAY and loads the returned URL into a WebView created in code, while the WeChat row
 * requests WX_PAY and opens PayActivity with the URL. Both record trade_no, which
 * inviteCodeNumToast sends later on a new intent or a handled back press.
 */
package com.lorderex.bansui.ui.main.money.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lorderex.bansui.net.Urls;
import com.lorderex.bansui.R;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.net.TokenHelper;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.money.bean.InvitationCodeNumBean;
import com.lorderex.bansui.ui.main.money.bean.MoneyBean;
import com.lorderex.bansui.ui.main.money.bean.MoneyProducts;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.utils.GsonUtil;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class MemberVipActivity extends BaseActivity {

    /**
     * Built in initView rather than bound from the layout; loadUrl drives it and onDestroy tears
     * it down.
     */
    private WebView mWebView;
    /**
     * Loading dialog shared by both payment requests and the WebView load: shown by onViewClicked
     * and by loadUrl's chrome client, dismissed when a payment response arrives or the page
     * reaches 100 percent progress.
     */
    private AlertDialog mProgressDialog;

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.tv_header_back)
    ImageView tvHeaderBack;
    @BindView(R.id.rl_weixin)
    RelativeLayout rlWeixin;
    @BindView(R.id.rl_zhifubao)
    RelativeLayout rlZhifubao;

    /**
     * Read from preferences in initView; inviteCodeNumToast uses its token directly, so initView
     * must have run before that query.
     */
    private LoginBean loginBean;
    /**
     * Set only by a code 1 payment response; it is still null if inviteCodeNumToast runs before
     * any payment request succeeded.
     */
    private String trade_no;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_vip);
        ButterKnife.bind(this);
        initView();
        // Must follow initView, because it pushes options into mPayOptionAdapter, which initView
        // creates.
        getProductOptionData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent delivered to this running activity re-runs the invitation-code query for
        // the current trade_no.
        inviteCodeNumToast();
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // The query runs on every handled back press, whether or not a payment was made.
        inviteCodeNumToast();
    }

    /**
     * Kept in a field so the button listeners created below can dismiss this same dialog instance.
     */
    private AlertDialog invitiCodeNumDialog;
    //查询本次支付赠送的邀请码数量并弹窗提示
    private void inviteCodeNumToast() {
        // Sends the token and the trade_no of the last payment request; the response's code_num
        // decides whether a dialog appears.
        PostRequest invitationCodeNum = OkGo
                .post(Urls.PRESENT_INVITATION_CODES)
                .params("token", loginBean.getToken())
                .params("trade_no", trade_no);
        invitationCodeNum.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                InvitationCodeNumBean invitaionCodeBean = (InvitationCodeNumBean) GsonUtil.getInstanceByJson(response, InvitationCodeNumBean.class);
                // A null parse result shows nothing. On code 1 a dialog appears only when code_num
                // is non-empty; code 109 goes to TokenHelper.tokenEpire, and any other code toasts
                // the server message.
                if (invitaionCodeBean != null) {
                    if (invitaionCodeBean.getCode() == 1) {
                        InvitationCodeNumBean.DataBean data = invitaionCodeBean.getData();
                        String code_num = data.getCode_num();
                        if (!TextUtils.isEmpty(code_num)) {
                            invitiCodeNumDialog = new AlertDialog.Builder(MemberVipActivity.this)
                                    .setContentView(R.layout.dialog_confirm_code_layout)
                                    .formCenter(false)
                                    .customWidth(300)
                                    .create();
                            invitiCodeNumDialog.setText(R.id.confirm_content_tv,"恭喜您获得" + code_num + "个邀请码");
                            invitiCodeNumDialog.setOnclickListener(R.id.dialog_confirm_btn, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    invitiCodeNumDialog.dismiss();
                                }
                            });
                            invitiCodeNumDialog.setOnclickListener(R.id.dialog_look_details_btn, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The details button opens MainActivity with the
                                    // invitenum_code flag set and finishes this screen, whereas
                                    // the confirm button only closes the dialog.
                                    Intent intent1 = new Intent(MemberVipActivity.this, MainActivity.class);
                                    intent1.putExtra("invitenum_code",true);
                                    startActivity(intent1);
                                    invitiCodeNumDialog.dismiss();
                                    finish();
                                }
                            });
                            invitiCodeNumDialog.show();
                        }
                    } else if (invitaionCodeBean.getCode() == 109) {
                        TokenHelper.tokenEpire(MemberVipActivity.this);
                    } else {
                        ToastUtil.shortShow(invitaionCodeBean.getMessage());
                    }
                }
            }
        });
    }


    /**
     * Product sent as product_id by both payment requests; starts at 1, is replaced by the first
     * option's id once a list loads, then by whichever row the user taps.
     */
    private int mProductId = 1;
    private void getProductOptionData() {
        // A cached list from an earlier successful getOptionData call is used without any network
        // request; only a missing cache triggers the fetch.
        MoneyProducts moneyPresister = (MoneyProducts) SPUtils.getInstance(this).getObjectPreferences("pay_product_data");
        if (moneyPresister == null) {
            getOptionData();
        } else {
            mDataBeanList = moneyPresister.getData();
            // Preselects the first option both in the model and in mProductId, so a payment tap
            // with no row tap still targets the first product.
            mProductId = mDataBeanList.get(0).getId();
            mDataBeanList.get(0).setSelect(true);
            mPayOptionAdapter.refreshData(mDataBeanList);
        }
    }

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private PayOptionAdapter mPayOptionAdapter;
    private int uid;
    private String token;
    /**
     * The same list object is passed to refreshData, which copies its element references, so
     * select flags are shared through the element objects.
     */
    List<MoneyProducts.DataBean> mDataBeanList;
    @BindView(R.id.content_layout)
    ScrollView mContentLayout;
    @BindView(R.id.repair_layout)
    LinearLayout mRepairLayout;
    private void initView() {
        mWebView = new WebView(this);
        mProgressDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_loading_layout)
                .formCenter(false)
                .customWidth(300)
                .create();

        tvHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back works in two steps: while the repair layout replaces the content
                // (content GONE) it restores the content, otherwise it posts a "pay_url"
                // MessageEvent and closes.
                int visibility = mContentLayout.getVisibility();
                if (visibility == View.GONE) {
                    mRepairLayout.setVisibility(View.GONE);
                    mContentLayout.setVisibility(View.VISIBLE);
                } else {
                    EventBus.getDefault().post(new MessageEvent("pay_url"));
                    finish();
                }
            }
        });
        // Login data comes from the application-wide preferences; the uid and token copied here
        // are reused by getOptionData and both payment requests.
        loginBean = (LoginBean) SPUtils.getInstance(BanSuiApp.getInstance().getBansuiContext()).getObjectPreferences("login");
        uid = loginBean.getUid();
        token = loginBean.getToken();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setHasFixedSize(true);
        mPayOptionAdapter = new PayOptionAdapter();
        rvList.setAdapter(mPayOptionAdapter);
    }

    /**
     * Shows each product's name, price and a selection mark; selection lives in each DataBean's
     * select flag, and a tap makes the tapped row the only selected one and copies its id into the
     * outer mProductId.
     */
    class PayOptionAdapter extends RecyclerView.Adapter<PayOptionAdapter.PayOptionHolder> {
        private List<MoneyProducts.DataBean> dataList = new ArrayList<>();

        public PayOptionAdapter() {
        }

        /**
         * Replaces the contents instead of keeping the caller's list, so the item count changes
         * only when the next refresh runs.
         */
        public void refreshData(List<MoneyProducts.DataBean> newData) {
            dataList.clear();
            dataList.addAll(newData);
            notifyDataSetChanged();
        }

        @Override
        public PayOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_option_item, parent,false);
            return new PayOptionHolder(view);
        }

        @Override
        public void onBindViewHolder(PayOptionHolder holder, final int position) {
            final MoneyProducts.DataBean dataBean = dataList.get(position);
            int fee = dataBean.getFee();
            String name = dataBean.getName();
            final int id = dataBean.getId();
            boolean select = dataBean.isSelect();

            holder.mVipNameTv.setText(name);
            holder.mVipPriceTv.setText("￥" + fee);
            holder.mSelectStatusTv.setSelected(select);
            // Hides the divider only under the last row: with three items, rows 0 and 1 show it
            // and row 2 does not.
            holder.mDivideLine.setVisibility(position == dataList.size() - 1 ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectOne rebinds every row through notifyDataSetChanged, so the selection
                    // mark moves at once.
                    selectOne(dataList, position);
                    mProductId = dataBean.getId();
                }
            });
        }

        /**
         * Example: tapping position 2 of four rows sets select true at index 2 and false at 0, 1
         * and 3.
         */
        public void selectOne(List<MoneyProducts.DataBean> list, int position) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelect(position == i);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

       /**
        * Looks up the row's views once, so binding only sets text, selection state and visibility.
        */
       class PayOptionHolder extends RecyclerView.ViewHolder{
           private TextView mVipPriceTv;
           private TextView mVipNameTv;
           private ImageView mSelectStatusTv;
           private View mDivideLine;
            public PayOptionHolder(View itemView) {
                super(itemView);
                mVipPriceTv = (TextView) itemView.findViewById(R.id.vip_price_tv);
                mVipNameTv = (TextView) itemView.findViewById(R.id.vip_name_tv);
                mSelectStatusTv = (ImageView) itemView.findViewById(R.id.select_status_iv);
                mDivideLine = itemView.findViewById(R.id.divide_line);
            }
        }
    }

    /**
     * Loads the Alipay page in mWebView with JavaScript, file access and zoom enabled; the chrome
     * client's instance initializer shows the loading dialog as soon as the client is created, and
     * onProgressChanged dismisses it at 100 percent.
     */
    private void loadUrl(String pay_url) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        mWebView.setWebChromeClient(new WebChromeClient(){
            {
                if (mProgressDialog != null) {
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                }
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if(newProgress == 100 && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
        mWebView.loadUrl(pay_url);
    }
    /**
     * Fetches the product list; on code 1 it caches the whole response under "pay_product_data"
     * for getProductOptionData to reuse, preselects the first option and refreshes the adapter.
     * Code 109 goes to TokenHelper.tokenEpire, and other codes toast a non-empty message.
     */
    private void getOptionData() {
        Map<String, String> params = new HashMap<>();
        params.put("token",token);
        params.put("uid", "" + uid);
        PostRequest stringPostRequest = OkGo.post(Urls.PRODUCTS).params(params);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                MoneyProducts moneyBean = (MoneyProducts) GsonUtil.getInstanceByJson(response, MoneyProducts.class);
                if(moneyBean != null){
                    if (moneyBean.getCode() == 1) {
                        SPUtils.getInstance(MemberVipActivity.this).setObjectPreferences("pay_product_data", moneyBean);
                        mDataBeanList = moneyBean.getData();
                        mProductId = mDataBeanList.get(0).getId();
                        mDataBeanList.get(0).setSelect(true);
                        mPayOptionAdapter.refreshData(mDataBeanList);
                    } else if (moneyBean.getCode() == 109) {
                        TokenHelper.tokenEpire(MemberVipActivity.this);
                    } else if (!TextUtils.isEmpty(moneyBean.getMessage())) {
                        ToastUtil.shortShow(moneyBean.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Requests an Alipay order for mProductId; on code 1 it records trade_no, loads prepay_url
     * through loadUrl and retitles the header. Any exception while handling the response swaps the
     * content for the repair layout, which the header back button can undo.
     */
    private void initZhifubao() {
        Map<String, String> params = new HashMap<>();
        params.put("token",token);
        params.put("uid", "" + uid);
        params.put("product_id",""+mProductId);
        PostRequest stringPostRequest = OkGo.post(Urls.ALIPA_PAY).params(params);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                try {
                    MoneyBean moneyBean = (MoneyBean) GsonUtil.getInstanceByJson(response, MoneyBean.class);
                    // The loading dialog opened by onViewClicked is closed as soon as a response
                    // is parsed, before its code is examined.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (moneyBean != null && moneyBean.getCode() == 1) {
                        String pay_url = moneyBean.getPrepay_url();
                        trade_no = moneyBean.getTrade_no();

                        loadUrl(pay_url);
                        headerTitle.setText("支付宝支付");
                    }
                    // 解析结果为空时这里会抛出异常，进入下面的维修页面
                    if (moneyBean != null && moneyBean.getCode() == 109) {
                        TokenHelper.tokenEpire(MemberVipActivity.this);
                    } else if (!TextUtils.isEmpty(moneyBean.getMessage())) {
                        ToastUtil.shortShow(moneyBean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mContentLayout.setVisibility(View.GONE);
                    mRepairLayout.setVisibility(View.VISIBLE);
                    headerTitle.setText("支付宝支付");
                }
            }
        });
    }

    /**
     * Requests a WeChat order for mProductId and, on code 1, records trade_no and hands prepay_url
     * to PayActivity; on an exception it opens PayActivity with the error flag set, so the error
     * page appears there rather than here.
     */
    private void initWX() {
        Map<String, String> params = new HashMap<>();
        params.put("token",token);
        params.put("uid", "" + uid);
        params.put("product_id",""+mProductId);
        PostRequest stringPostRequest = OkGo.post(Urls.WX_PAY).params(params);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                try {
                    MoneyBean moneyBean = (MoneyBean) GsonUtil.getInstanceByJson(response, MoneyBean.class);
                    if (mProgressDialog !=null &&mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (moneyBean != null && moneyBean.getCode() == 1) {
                        String pay_url = moneyBean.getPrepay_url();
                        trade_no = moneyBean.getTrade_no();

                        Intent intent = new Intent(MemberVipActivity.this, PayActivity.class);
                        intent.putExtra("pay_url",pay_url);
                        intent.putExtra("pay_channel_name","微信支付");
                        startActivity(intent);
                    }
                    // 解析结果为空时这里会抛出异常，进入下面的出错页面
                    if (moneyBean != null && moneyBean.getCode() == 109) {
                        TokenHelper.tokenEpire(MemberVipActivity.this);
                    } else if (!TextUtils.isEmpty(moneyBean.getMessage())) {
                        ToastUtil.shortShow(moneyBean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(MemberVipActivity.this, PayActivity.class);
                    intent.putExtra("pay_channel_name","微信支付");
                    // This is the key PayActivity reads as its error flag; true makes it show the
                    // repair layout instead of loading a page.
                    intent.putExtra("",true);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mWebView is created in initView, so it is non-null once onCreate has run; destroy frees
        // the page that loadUrl loaded for Alipay.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * Shows the loading dialog before either request starts; each request's success callback
     * dismisses it.
     */
    @OnClick({R.id.rl_zhifubao, R.id.rl_weixin})
    public void onViewClicked(View view) {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        switch (view.getId()) {
            case R.id.rl_zhifubao:
                initZhifubao();
                break;
            case R.id.rl_weixin:
                headerTitle.setText("升级会员");
                initWX();
                break;
            default:
                break;
        }
    }
}
