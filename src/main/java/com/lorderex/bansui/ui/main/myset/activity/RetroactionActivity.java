/*
 * Runs a feedback form: the user picks a reason from a list fetched through RetroactionPresenter,
 * types a short question and a detailed description, then confirms in a dialog before the
 * presenter submits all three. Tapping the reason row asks the presenter for the reasons, which
 * come back in retroactionSuccess and fill a single-choice picker; picking a row stores that
 * reason's id in type. The report button only checks the inputs and opens the dialog, and only the
 * dialog's confirm button calls commitReason; commitSuccess then closes the screen. Keyboard state
 * changes reported by the root layout show or hide the hint block.
 */
package com.lorderex.bansui.ui.main.myset.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseActivity;
import com.lorderex.bansui.ui.main.myset.bean.RetroactionSelectReasonBean;
import com.lorderex.bansui.ui.main.myset.presenter.RetroactionPresenter;
import com.lorderex.bansui.ui.main.myset.view.IRetroactionView;
import com.lorderex.bansui.utils.DensityUtil;
import com.lorderex.bansui.utils.NoDoubleClickListener;
import com.lorderex.bansui.utils.ToastUtil;
import com.lorderex.bansui.widget.FJEditTextCount;
import com.lorderex.bansui.widget.MessageLinearLayout;
import com.lorderex.bansui.widget.RoundButton;
import com.lorderex.bansui.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的作用：反馈界面
 */
public class RetroactionActivity extends BaseActivity implements MessageLinearLayout.KeyBordStateListener, IRetroactionView {
    @BindView(R.id.ib_header_back)
    ImageView tvHeaderBack;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.bt_report)
    RoundButton btReport;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_root)
    MessageLinearLayout llRoot;
    @BindView(R.id.et_sendmessage)
    FJEditTextCount etSendmessage;
    @BindView(R.id.et_across_question)
    EditText etAcrossQuestion;
    @BindView(R.id.rl_select)
    RelativeLayout rlSelect;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    /**
     * Picker labels, filled in the same order as the reason list, so a picker index is also an
     * index into that list.
     */
    private List<String> contentReason;
    @BindView(R.id.tv_content)
    TextView tvContent;
    private String content = "感谢您联系我们的客服，我们将会在24小时内回复您。同时，您也可以阅读我们的常见问题来寻求帮助。";
    private SinglePicker<String> singlePicker;
    /**
     * Built once in initView and shown again on each report tap.
     */
    AlertDialog retroactionDialog;
    TextView sure;
    private RetroactionPresenter presenter;
    private String contentMsg;
    private String titleMsg;

    /**
     * Stays -1 until a reason is picked, and the report button refuses to continue while it is -1.
     */
    private int type = -1;//反馈原因


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retroaction);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initListener() {
        // Sets a 500-character limit and a minimum height of 200dp, converted to pixels for the
        // current screen density.
        etSendmessage.setEtHint("请输入问题详情,500字以内...").setEtMinHeight(DensityUtil.dip2px(this, 200)).setLength(500).setType("Percentage").show();
        rlSelect.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //选择
                presenter.selectRetroaction();
            }
        });


    }

    private void initView() {
        headerTitle.setText("反馈");
        contentReason = new ArrayList<>();
        retroactionDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.content_layout)
                .formCenter(false)
                .customWidth(300)
                .create();
        // The confirm button lives inside the dialog's own layout, so it is looked up from the
        // dialog and not from the activity.
        sure = retroactionDialog.getView(R.id.dialog_save_btn);
        presenter = new RetroactionPresenter(this);
        tvContent.setText(content);
        llRoot.setKeyBordStateListener(this);

    }

    @Override
    public void stateCheange(int state) {
        //根据不同的情况来显示或影藏意见反馈提示
        switch (state) {
            case 0:
                llContent.setVisibility(View.VISIBLE);
                break;
            case 1:
                llContent.setVisibility(View.GONE);
                break;
        }
    }

    @OnClick({R.id.ib_header_back, R.id.bt_report, R.id.tv_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_header_back:
                finish();
                break;
            case R.id.bt_report:
                // The text is trimmed, so input that is only spaces counts as empty; both values
                // are kept in fields for the confirm listener to send.
                contentMsg = etSendmessage.getText().toString().trim();
                titleMsg = etAcrossQuestion.getText().toString().trim();
                //发表
                if (type == -1) {
                    ToastUtil.shortShow("请选择反馈原因");
                    return;
                }
                if(TextUtils.isEmpty(contentMsg)){
                    ToastUtil.shortShow("请描述问题详情");
                    return;
                }
                if(TextUtils.isEmpty(titleMsg)){
                    ToastUtil.shortShow("请输入您遇到的问题");
                    return;
                }

                retroactionDialog.show();
                // Setting the listener again on each report tap replaces the previous one, so a
                // confirm tap submits only once.
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //确认上传
                        presenter.commitReason(type, contentMsg, titleMsg);
                        // The screen stays open after the dialog closes; it is closed only when
                        // commitSuccess reports that the submission went through.
                        retroactionDialog.dismiss();
                    }
                });

                break;
        }
    }

    @Override
    public void retroactionSuccess(final List<RetroactionSelectReasonBean.DataBean> bean) {
        // Clearing first keeps repeated loads from adding the same reasons twice.
        contentReason.clear();
        for (int i = 0; i < bean.size(); i++) {
            RetroactionSelectReasonBean.DataBean dataBean = bean.get(i);
            String content = dataBean.getContent();
            contentReason.add(content);
        }

        // A new picker is built on every load, using the freshly filled label list.
        singlePicker = new SinglePicker<>(this, contentReason);
        singlePicker.setItemWidth(DensityUtil.dip2px(this, 200));
        singlePicker.clearItemData();
        singlePicker.setItems(contentReason);
        // The reason list is final and captured here, so the picked index can be mapped back to
        // its reason id.
        singlePicker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // The picked row's reason id becomes the value that commitReason sends as type.
                type = Integer.valueOf(bean.get(index).getId());
                // Shows the picked label on the selection row.
                tvSelect.setText(item);
            }
        });
        singlePicker.show();
    }

    @Override
    public void commitSuccess() {
        finish();
    }
}
