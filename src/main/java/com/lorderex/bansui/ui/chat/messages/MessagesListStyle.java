package com.lorderex.bansui.ui.chat.messages;

/**
 * Look of a MessagesList, handed by the list to its adapter and on to the holders. The holders
 * take their whole look from the item layouts, so it carries no attribute.
 */
public class MessagesListStyle {
}
