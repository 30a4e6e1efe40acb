package com.jaldazo.android.neko;

import android.graphics.Bitmap;

/**
 * Loads and draws the sprites of a NekoController.
 */
public interface SpriteRenderer {
	void drawSprite(int x, int y, Bitmap sprite, int slot);

	void drawFrame(int x, int y, int width, int height, int layer);

	Bitmap loadBitmap(String imageName);

	void drawClearCursor();
}
