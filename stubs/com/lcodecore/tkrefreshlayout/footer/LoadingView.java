// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout.footer.LoadingView), written
// from the app's callers: the default load-more footer, a small spinner.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.IBottomView;

public class LoadingView extends ProgressBar implements IBottomView {

    public LoadingView(Context context) {
        super(context, null, android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
    }

    @Override
    public View getView() {
        return this;
    }
}
