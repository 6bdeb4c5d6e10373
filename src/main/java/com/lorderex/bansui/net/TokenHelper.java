/*
 * Sends the user to LoginActivity from any context. A BanSuiApp context gets
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside an
 * activity. An activity context is finished after the start call.
 */
package com.lorderex.bansui.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.ui.login.LoginActivity;

public class TokenHelper {
  public static void tokenEpire(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);

    if(context instanceof BanSuiApp){
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    context.startActivity(intent);
    if (context instanceof Activity) {
      ((Activity) context).finish();
    }
  }
}
