/*
 * Loads the image at a URL into an ImageView; the chat view holders use it for avatars.
 */
package com.lorderex.bansui.ui.chat.commons;

import android.widget.ImageView;

public interface ImageLoader {
	void loadImage(ImageView imageView, String url);
}
