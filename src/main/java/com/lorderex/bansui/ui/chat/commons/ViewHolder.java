/*
 * Base RecyclerView holder for chat rows; each subclass fills its views from one ChatModel in
 * onBind, which MessageHolders.bind calls last.
 */
package com.lorderex.bansui.ui.chat.commons;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorderex.bansui.ui.chat.commons.models.ChatModel;

public abstract class ViewHolder extends RecyclerView.ViewHolder {

	public ViewHolder(View itemView) {
		super(itemView);
	}

	abstract public void onBind(ChatModel message);
}
