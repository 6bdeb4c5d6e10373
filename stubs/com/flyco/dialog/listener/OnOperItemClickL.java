// Stand-in for FlycoDialog (com.flyco.dialog.listener.OnOperItemClickL), written from the app's
// callers: gets the tapped item of an ActionSheetDialog.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
