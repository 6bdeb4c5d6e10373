/*
 * Binds the chat activity's views to its fields and clears them again. The constructors look up
 * six views by id in a source view, by default the activity window's decor view, and assign them
 * straight to the activity's fields, so those fields must be visible to this package. unbind sets
 * the same six fields back to null and may be called only once per binding.
 */
package com.lorderex.bansui.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.chat.messages.ChatInput;
import com.lorderex.bansui.ui.chat.messages.MessagesList;
import com.lorderex.bansui.widget.RoundButton;

public class DefaultMessagesActivity_ViewBinding implements Unbinder {
    private DefaultMessagesActivity target;

    /**
     * Uses the window decor view as the root, so the activity's content view must already be set
     * or the required lookups below fail.
     */
    @UiThread
    public DefaultMessagesActivity_ViewBinding(DefaultMessagesActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DefaultMessagesActivity_ViewBinding(DefaultMessagesActivity target, View source) {
        this.target = target;

        // Each required lookup fails with an error naming the field if the id is absent from the
        // source view or the view has a different type.
        target.mMessagesList = Utils.findRequiredViewAsType(source, R.id.messagesList, "field 'mMessagesList'", MessagesList.class);
        target.mChatInput = Utils.findRequiredViewAsType(source, R.id.chat_input, "field 'mChatInput'", ChatInput.class);
        target.mBodyLayout = Utils.findRequiredViewAsType(source, R.id.body_layout, "field 'mBodyLayout'", RelativeLayout.class);
        target.mAnchorView = Utils.findRequiredView(source, R.id.anchor_view, "field 'mAnchorView'");
        target.mLoadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'mLoadingProgress'", ProgressBar.class);
        target.rbScreen = Utils.findRequiredViewAsType(source, R.id.rb_screen, "field 'rbScreen'", RoundButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DefaultMessagesActivity target = this.target;
        // Clearing the target first makes a second unbind throw instead of silently repeating the
        // work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMessagesList = null;
        target.mChatInput = null;
        target.mBodyLayout = null;
        target.mAnchorView = null;
        target.mLoadingProgress = null;
        target.rbScreen = null;
    }
}
