package com.lorderex.bansui.ui.main.money.bean;

/**
 * 支付下单 (get_wx_pay / get_alipay_pay): the pay page url and the order number.
 */
public class MoneyBean {

    private int code;
    private String message;
    private String prepay_url;
    private String trade_no;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPrepay_url() {
        return prepay_url;
    }

    public String getTrade_no() {
        return trade_no;
    }
}
