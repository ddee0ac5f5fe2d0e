package com.draronor.flowerphotoframes.vq1;

/**
 * Theme attributes read by FramesActivity.ImageAdapter: the first one is the background of each
 * thumbnail in the gallery.
 */
public class GalleryStyleable {

	public static final int[] ATTRS = { android.R.attr.galleryItemBackground };
}
