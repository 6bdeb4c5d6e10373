/*
 * Holds the membership product list: a status code, a message and the products, each with an id, a
 * name, an integer fee and a type, plus a select flag the UI toggles to mark the chosen product.
 * The outer class and DataBean are both Serializable, so the whole list can be cached as one
 * object.
 */
package com.lorderex.bansui.ui.main.money.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会员产品列表 (m=products); cached under "pay_product_data", hence Serializable.
 */
public class MoneyProducts implements Serializable {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        /** 价格, shown as "￥fee" */
        private int fee;
        private int type;
        /** 界面选中状态, not sent by the server */
        private boolean select;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getFee() {
            return fee;
        }

        public int getType() {
            return type;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * Setting one product's flag does not clear the others; any single-choice rule is up to
         * the caller.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
