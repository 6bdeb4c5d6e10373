package com.lorderex.bansui.ui.main.myset.model;

import com.lorderex.bansui.ui.main.personal.model.MainModel;

/**
 * 关于我们-检测更新. The update check and its CheckUpdateCallBack are MainModel's
 * (version_push/index), so AboutModel.CheckUpdateCallBack names the same interface.
 */
public class AboutModel extends MainModel {
}
