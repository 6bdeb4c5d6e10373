package com.lorderex.bansui.widget.itemtouch;

/**
 * A row's ViewHolder implements this to be swiped open only as far as its action view is wide
 * (it then stays open, showing the action, until closed).
 */
public interface Extension {

    float getActionWidth();
}
