package com.lorderex.bansui.ui.chat.messages;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The chat list. Position 0 is the newest message and is drawn at the bottom; older pages are
 * appended to the end of the adapter and so appear above.
 */
public class MessagesList extends RecyclerView {

    private MessagesListStyle messagesListStyle = new MessagesListStyle();

    public MessagesList(Context context) {
        super(context);
    }

    public MessagesList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagesList(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gives the adapter a reversed vertical layout manager, which it also uses to scroll to the
     * newest message, and the style of this list.
     */
    public void setAdapter(MessagesListAdapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        adapter.setLayoutManager(layoutManager);
        adapter.setStyle(messagesListStyle);
        super.setAdapter(adapter);
    }
}
