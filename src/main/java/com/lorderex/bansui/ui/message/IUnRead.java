/*
 * Single callback that receives an unread message count as an int.
 */
package com.lorderex.bansui.ui.message;

public interface IUnRead {
    void unReadNum(int num);
}
