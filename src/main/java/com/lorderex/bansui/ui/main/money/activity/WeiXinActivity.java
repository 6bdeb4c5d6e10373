package com.lorderex.bansui.ui.main.money.activity;

/**
 * The WeChat twin of ZhiFuBaoActivity: the same layout, the same three views (bound here by
 * WeiXinActivity_ViewBinding) and the same "zhifubao" URL extra.
 */
public class WeiXinActivity extends ZhiFuBaoActivity {
}
