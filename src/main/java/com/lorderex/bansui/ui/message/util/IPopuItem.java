package com.lorderex.bansui.ui.message.util;

/**
 * Callback that receives text entered through shortcut text input.
 */
public interface IPopuItem {
    void shortcutTextInputSuccess(String text);
}
