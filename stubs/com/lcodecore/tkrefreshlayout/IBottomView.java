// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout.IBottomView), written from
// the app's callers: the footer shown at the bottom while more is loading.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();
}
