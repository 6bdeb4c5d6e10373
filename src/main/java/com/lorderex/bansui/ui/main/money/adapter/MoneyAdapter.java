/*
 * Shows MoneyProducts.DataBean items as item_money1 rows through BaseQuickAdapter, which calls
 * convert once per row holder. Each row gets the item's name and its fee with a ￥ prefix. The
 * iv_money_98 view is registered as a child click for the adapter's child-click listener, and its
 * selector state is set from isshowBox.
 */
package com.lorderex.bansui.ui.main.money.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.main.money.bean.MoneyProducts;
import com.lorderex.bansui.widget.SelectorImageView;

import java.util.List;

public class MoneyAdapter extends BaseQuickAdapter<MoneyProducts.DataBean, BaseViewHolder> {

    /**
     * Applies to every row alike, and is read on each convert call.
     */
    private  boolean isshowBox=false;
    public MoneyAdapter(@Nullable List<MoneyProducts.DataBean> data) {
        super(R.layout.item_money1, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyProducts.DataBean item) {
        // Concatenation turns the fee into text, so a fee of 98 is shown as "￥98".
        final String fee1 = item.getFee()+"";

        final String name = item.getName();
        helper.setText(R.id.tv_7,name)
                .setText(R.id.tv_money_98,"￥"+fee1)
        .addOnClickListener(R.id.iv_money_98);
        final SelectorImageView selectorImageView= helper.getView(R.id.iv_money_98);
        // Both branches set the state on every bind, because a recycled holder keeps the selector
        // state of the row it showed before.
        if (isshowBox){
            selectorImageView.toggle(true);
        }else {
            selectorImageView.toggle(false);
        }


    }

}
