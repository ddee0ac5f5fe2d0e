/*
 * Robolectric tests that drive FramesActivity through its buttons, thumbnail gallery, opacity bar
 * and activity results, and that check ConvolutionMatrix and EffectFilters directly against their
 * formulas. Each test starts from open(), which puts a two-coloured photo in
 * MainActivity.selectedBitmap before building the editor, as the start screen would. The helpers
 * read the bitmap on screen, release the opacity bar as a lifted finger would, and list the app
 * folder on external storage, where saving writes its PNG.
 */
package com.draronor.flowerphotoframes.vq1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FramesActivityTest {

	/**
	 * Opaque red and blue; inverting gives cyan and yellow, which the effect tests expect.
	 */
	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

	private FramesActivity frames;
	private Gallery gallery;
	private SeekBar opacity;

	/** The editor as the start screen opens it, on a 100x80 photo: red left half, blue right. */
	@Before
	public void open() {
		Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(RED);
		for (int x = 50; x < 100; x++) {
			for (int y = 0; y < 80; y++) {
				photo.setPixel(x, y, BLUE);
			}
		}
		// Set before the activity is built, since the editor reads it while it is created.
		MainActivity.selectedBitmap = photo;
		frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
		gallery = (Gallery) frames.findViewById(R.id.myGallery);
		opacity = (SeekBar) frames.findViewById(R.id.seekbarOpacity);
	}

	private void click(int id) {
		frames.findViewById(id).performClick();
	}

	private Bitmap shown() {
		return ((BitmapDrawable) ((TouchImageView) frames.findViewById(R.id.imgMain)).getDrawable())
				.getBitmap();
	}

	private void release(int progress) {
		opacity.setProgress(progress);
		// setProgress alone does not report a lifted finger, so the listener's onStopTrackingTouch
		// is called directly.
		shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
	}

	private File[] savedFiles() {
		File[] files = new File(Environment.getExternalStorageDirectory(),
				frames.getString(R.string.app_folder)).listFiles();
		// listFiles gives null while the folder does not exist, so before any save this counts
		// zero files.
		return files == null ? new File[0] : files;
	}

	private Bitmap onlySaved() throws IOException {
		// Exactly one file, so each caller also proves the picture was saved once and not twice.
		assertEquals(1, savedFiles().length);
		byte[] png = Files.readAllBytes(savedFiles()[0].toPath());
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	@Test
	public void frameThumbnailLaysThatFrameOverThePhotoAndSaveCapturesIt() throws IOException {
		click(R.id.frame);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		// The frame button shows the gallery with 20 frame thumbnails.
		assertEquals(20, gallery.getAdapter().getCount());
		// The test expects position 2 to lay R.drawable.hdpf3, so that frame's corner colour must
		// show near the saved picture's corner.
		gallery.performItemClick(null, 2, 2);
		click(R.id.llsave);
		int frameColour = BitmapFactory.decodeResource(frames.getResources(), R.drawable.hdpf3)
				.getPixel(0, 0);
		assertEquals(frameColour, onlySaved().getPixel(1, 1));
	}

	@Test
	public void saveWritesOnePngWithoutPickerOrBarAndOnlyOnceWithoutAnEdit() throws IOException {
		click(R.id.effect);
		// Opening the effects first shows the picker and bar, so the test can check that save
		// hides them before capturing.
		click(R.id.save);
		assertEquals(View.INVISIBLE, gallery.getVisibility());
		assertEquals(View.GONE, opacity.getVisibility());
		Bitmap saved = onlySaved();
		View layout = frames.findViewById(R.id.galleryImageLayout);
		assertEquals(layout.getWidth(), saved.getWidth());
		// A quarter across and halfway down lies in the photo's red left half of the captured
		// layout.
		assertEquals(RED, saved.getPixel(layout.getWidth() / 4, layout.getHeight() / 2));
		assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
		// Saving also asks the media scanner to pick up the new file, by its file Uri.
		Intent scan = shadowOf(frames.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(savedFiles()[0]), scan.getData());

		// With the file deleted and no edit since, a second save must write nothing, so the folder
		// stays empty.
		savedFiles()[0].delete();
		click(R.id.save);
		assertEquals(0, savedFiles().length);
	}

	@Test
	public void shareSavesAChangedPictureAndSendsIt() throws IOException {
		click(R.id.effect);
		click(R.id.share);
		assertEquals(View.GONE, opacity.getVisibility());
		// Share starts a chooser wrapping an ACTION_SEND that carries the app name and the saved
		// file.
		Intent chooser = shadowOf(frames).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(frames.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(savedFiles()[0]), stream);
		// Sharing saves the picture exactly once.
		onlySaved();
	}

	@Test
	public void aFailedSaveIsNeitherSharedNorKept() throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(),
				frames.getString(R.string.app_folder));
		folder.createNewFile(); // a file where the folder should be
		// With a plain file in the folder's place the save fails, so share must start no chooser
		// and only show the error toast.
		click(R.id.share);
		assertEquals(null, shadowOf(frames).getNextStartedActivity());
		assertEquals("Sorry! An error occurred.", ShadowToast.getTextOfLatestToast());
		folder.delete();
		// After the folder is freed a save writes one file, so the failed share did not count as a
		// save that would block it.
		click(R.id.save);
		onlySaved();
	}

	@Test
	public void wallpaperGetsTheComposition() {
		click(R.id.setwallpaper);
		// The shadow keeps the bitmap the editor handed to the wallpaper manager; its height
		// matching the layout shows the whole composition was set.
		ShadowWallpaperManager wallpaper = Shadow.extract(WallpaperManager.getInstance(frames));
		View layout = frames.findViewById(R.id.galleryImageLayout);
		assertEquals(layout.getHeight(), wallpaper.getBitmap().getHeight());
		assertEquals(RED, wallpaper.getBitmap().getPixel(layout.getWidth() / 4, layout.getHeight() / 2));
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClosesThePickerFirstThenLeaves() {
		click(R.id.frame);
		// The first back only hides the open picker and keeps the editor running.
		frames.onBackPressed();
		assertEquals(View.INVISIBLE, gallery.getVisibility());
		assertFalse(frames.isFinishing());
		frames.onBackPressed();
		assertTrue(frames.isFinishing());
		View screen = frames.getWindow().getDecorView(); // a frame drawn while it leaves
		// Drawing the window after finishing must not throw.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void flipMirrorsThePhotoAndItsEffect() {
		click(R.id.effect);
		// Position 19 is invert: red becomes cyan and blue becomes yellow.
		gallery.performItemClick(null, 19, 19);
		click(R.id.swap);
		// After the flip the left edge holds the inverted blue half, yellow, and the right edge
		// the inverted red half, cyan.
		assertEquals(0xFFFFFF00, shown().getPixel(0, 40));
		assertEquals(0xFF00FFFF, shown().getPixel(99, 40));
		release(0);
		// At opacity 0 only the flipped photo shows, so its left edge is blue.
		assertEquals(BLUE, shown().getPixel(0, 40));
	}

	@Test
	public void photoStartsFittedAndOneFingerDragsIt() {
		TouchImageView view = (TouchImageView) frames.findViewById(R.id.imgMain);
		RectF photo = new RectF(0, 0, view.getDrawable().getIntrinsicWidth(),
				view.getDrawable().getIntrinsicHeight());
		view.getImageMatrix().mapRect(photo);
		// Fitted: the photo, mapped through the view's matrix, spans the view's width within half
		// a pixel.
		assertEquals(view.getWidth(), photo.width(), 0.5);
		float[] before = new float[9], after = new float[9];
		view.getImageMatrix().getValues(before);
		// Down at (100, 100) and a move to (130, 120) must shift the translation by 30 and 20.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 120, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 130, 120, 0));
		view.getImageMatrix().getValues(after);
		assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01);
		assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.01);
	}

	@Test
	public void eachEffectReplacesTheLastOverTheOriginal() {
		click(R.id.effect);
		assertEquals(View.VISIBLE, opacity.getVisibility());
		// The effect picker lists 31 effects, and each must keep the photo's 100x80 size.
		assertEquals(31, gallery.getAdapter().getCount());
		for (int pos = 0; pos < 31; pos++) {
			gallery.performItemClick(null, pos, pos);
			assertEquals(100, shown().getWidth());
			assertEquals(80, shown().getHeight());
		}
		// Invert: red 0xFF0000 XOR 0x00FFFFFF gives cyan 0x00FFFF, and blue gives yellow.
		gallery.performItemClick(null, 19, 19); // invert
		assertEquals(0xFF00FFFF, shown().getPixel(0, 0));
		assertEquals(0xFFFFFF00, shown().getPixel(99, 0));
		// Red filter of the original keeps red and turns blue to black; had it filtered the cyan
		// inverse, the left pixel would be black.
		gallery.performItemClick(null, 10, 10); // red filter, of the original, not the inverse
		assertEquals(RED, shown().getPixel(0, 0));
		assertEquals(Color.BLACK, shown().getPixel(99, 0));
		gallery.performItemClick(null, 0, 0);
		// Position 0 shows the right half blue again, as the original.
		assertEquals(BLUE, shown().getPixel(99, 0));
	}

	@Test
	public void releasedOpacityBarDrawsTheEffectAtThatAlpha() {
		click(R.id.effect);
		gallery.performItemClick(null, 19, 19);
		// At opacity 0 the original red shows through unchanged.
		release(0);
		assertEquals(RED, shown().getPixel(0, 0));
		// At 125 the cyan effect and red original mix about evenly, red near 128 and green near
		// 127, within 3.
		release(125);
		int half = shown().getPixel(0, 0);
		assertEquals(128, Color.red(half), 3);
		assertEquals(127, Color.green(half), 3);
	}

	@Test
	public void filtersAndKernelsFollowTheirFormulas() {
		Bitmap flat = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		flat.eraseColor(Color.rgb(70, 100, 250));
		ConvolutionMatrix emboss = new ConvolutionMatrix(3);
		emboss.applyConfig(new double[][] { { -1, 0, -1 }, { 0, 4, 0 }, { -1, 0, -1 } });
		emboss.offset = 127;
		// The emboss weights sum to 0, so on a flat colour every channel sums to 0 and the offset
		// 127 makes it grey 127.
		assertEquals(Color.rgb(127, 127, 127), ConvolutionMatrix.convolve(flat, emboss).getPixel(0, 0));
		ConvolutionMatrix blur = new ConvolutionMatrix(3);
		blur.applyConfig(new double[][] { { 1, 2, 1 }, { 2, 4, 2 }, { 1, 2, 1 } });
		blur.factor = 16;
		// The blur weights sum to 16 and factor is 16, so a flat colour is unchanged, even at
		// corner (0, 3), where edge pixels are repeated.
		assertEquals(flat.getPixel(0, 0), ConvolutionMatrix.convolve(flat, blur).getPixel(0, 3));

		EffectFilters filters = new EffectFilters();
		// grey = 0.299*70 + 0.587*100 + 0.114*250 = 20.93 + 58.7 + 28.5 = 108.13, rounded to 108.
		assertEquals(Color.rgb(108, 108, 108), filters.grayscale(flat).getPixel(1, 1));
		// Red and green times 0/255 become 0; blue 250 times 255/255 stays 250.
		assertEquals(Color.rgb(0, 0, 250), filters.colorFilter(flat, 0, 0, 255).getPixel(1, 1));
		// 70/32 = 2.19 rounds to 2, giving 64; 100/32 = 3.13 gives 96; 250/32 = 7.81 gives 8, and
		// 256 clamps to 255.
		assertEquals(Color.rgb(64, 96, 255), filters.decreaseColorDepth(flat, 32).getPixel(1, 1));
		// The source bitmap is left unchanged by every call above.
		assertEquals(Color.rgb(70, 100, 250), flat.getPixel(1, 1));
	}

	@Test
	public void textFromTheTextScreenIsDrawnOverThePictureAndSaved() throws IOException {
		ViewGroup layout = (ViewGroup) frames.findViewById(R.id.galleryImageLayout);
		int views = layout.getChildCount();
		click(R.id.text);
		Intent textIntent = shadowOf(frames).getNextStartedActivity();
		// The text screen is built from the very intent the editor started.
		Activity text = Robolectric.buildActivity(TextActivity.class, textIntent).setup().get();
		((EditText) text.findViewById(R.id.textInput)).setText("HH");
		((Spinner) text.findViewById(R.id.spinnerSize)).setSelection(3); // 72
		((Spinner) text.findViewById(R.id.spinnerColor)).setSelection(4); // green
		((Spinner) text.findViewById(R.id.spinnerFont)).setSelection(1);
		((Spinner) text.findViewById(R.id.spinnerStyle)).setSelection(1);
		text.findViewById(R.id.done).performClick();
		assertTrue(text.isFinishing());
		// Each OK result adds its own overlay view, so delivering it twice adds two.
		for (int i = 0; i < 2; i++) {
			shadowOf(frames).receiveResult(textIntent, shadowOf(text).getResultCode(),
					shadowOf(text).getResultIntent());
		}
		assertEquals(views + 2, layout.getChildCount());
		// Runs queued main-thread work before the capture.
		shadowOf(Looper.getMainLooper()).idle();

		click(R.id.save);
		Bitmap saved = onlySaved();
		int top = saved.getHeight(), bottom = 0;
		for (int x = 0; x < saved.getWidth(); x++) {
			for (int y = 0; y < saved.getHeight(); y++) {
				int c = saved.getPixel(x, y);
				// Capture mode must hide the grey outline around the text.
				assertFalse("outline captured", c == Color.GRAY);
				if (c == Color.GREEN) {
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		// The green text must stand more than 40 pixels tall, as 72 sp letters do.
		assertTrue("72 sp letters", bottom - top > 40);
	}

	@Test
	public void backFromTheTextScreenAddsNothing() {
		ViewGroup layout = (ViewGroup) frames.findViewById(R.id.galleryImageLayout);
		int views = layout.getChildCount();
		click(R.id.lltext);
		Intent textIntent = shadowOf(frames).getNextStartedActivity();
		Activity text = Robolectric.buildActivity(TextActivity.class, textIntent).setup().get();
		// Back leaves the default cancelled result with no data, so the editor must add no view.
		text.onBackPressed();
		shadowOf(frames).receiveResult(textIntent, shadowOf(text).getResultCode(),
				shadowOf(text).getResultIntent());
		assertEquals(views, layout.getChildCount());
	}
}
