package com.lorderex.bansui.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.ui.login.LoginActivity;

public class TokenHelper {
  public static void tokenEpire(Context activity) {
    Intent intent = new Intent(activity, LoginActivity.class);

    // An application context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
    if(activity instanceof BanSuiApp){
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    activity.startActivity(intent);
    // Finishing after the start removes the expired screen, so Back does not return to it.
    if (activity instanceof Activity) {
      ((Activity) activity).finish();
    }
  }
}
