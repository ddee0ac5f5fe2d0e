/*
 * Stand-in for the device's wallpaper service under Robolectric, whose own shadow of
 * WallpaperManager fails at SDK 35. It keeps the bitmap that became the wallpaper.
 */
package com.draronor.flowerphotoframes.vq1;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

	private Bitmap bitmap;

	@Implementation
	protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
		bitmap = fullImage;
		return 1;
	}

	@Implementation
	protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
