package com.lorderex.bansui.ui.main.personal.model;

/**
 * Carries an immutable message string plus an optional image URL that stays null until setImageUrl
 * is called.
 */
public class MessageEvent {
    public final String message;
    private String mImageUrl;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }
}
