/*
 * Turns each custom-message push broadcast into three EventBus events, so subscribers refresh the
 * chat, the message box and the unread count. Broadcasts with any other action post nothing.
 */
package com.lorderex.bansui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送接收器：收到自定义消息时，通知打开的聊天、消息盒子和未读消息数刷新。
 * Declared in AndroidManifest.xml for the push service's custom-message broadcast.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // The events carry only a constant and no message content; each subscriber reloads its
            // own data.
            EventBus.getDefault().post(new MessageEvent(Constants.NOTIFY_CHAT_UPDATE_DATA));
            EventBus.getDefault().post(new MessageEvent(Constants.MESSAGE_BOX_ACTION));
            EventBus.getDefault().post(new MessageEvent(Constants.NOTIFY_REFRESH_UNREAD_MSG_COUNT));
        }
    }
}
