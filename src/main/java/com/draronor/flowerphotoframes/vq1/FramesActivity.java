/*
 * Shows a picture taken from MainActivity.selectedBitmap and lets the user lay a decorative frame
 * over it, apply one of 31 effects with adjustable opacity, add text overlays from TextActivity,
 * mirror it, and then save, share or set it as wallpaper. The picture is held as two layers:
 * originalBitmap underneath and workingBitmap, the effect result, drawn on top by overlayBitmaps.
 * Gallery taps are read through the mode string set by the Frames and Effects buttons. The static
 * savedFile is null whenever the composition has changed since the last successful save, so
 * sharing writes a new file only when needed.
 */
package com.draronor.flowerphotoframes.vq1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.draronor.overlay.TextOverlayView;
import com.draronor.adsconfig.AdsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class FramesActivity extends Activity implements View.OnClickListener {

	private Button frameButton;
	private Button effectButton;
	private Button textButton;
	private Button saveButton;
	private Button shareButton;
	private Button wallpaperButton;
	private Button swapButton;

	private LinearLayout frameLayout;
	private LinearLayout effectLayout;
	private LinearLayout textLayout;
	private LinearLayout saveLayout;
	private LinearLayout shareLayout;
	private LinearLayout wallpaperLayout;
	private LinearLayout swapLayout;

	private ImageView frameImageView;
	private TouchImageView mainImageView;
	/**
	 * Effect layer drawn over originalBitmap; it is rebuilt from originalBitmap on every effect
	 * tap and starts out as the very same object as originalBitmap.
	 */
	private Bitmap workingBitmap;
	/**
	 * Base layer, replaced by a mirrored copy on each swap and recycled when the screen is left or
	 * destroyed.
	 */
	private Bitmap originalBitmap;
	private EffectFilters filters;

	private ProgressDialog progessDialog;

	private Gallery gallery;

	private SeekBar opacitySeekBar;

	private WallpaperManager wallpaperManager;

	private int screenHeight;
	private int screenWidth;

	/**
	 * Last file written by saveBitmap; every change to the composition sets it back to null, and
	 * share reuses it while it is non-null.
	 */
	private static File savedFile = null;

	private String[] fontFamilies;

	/**
	 * Container whose drawn content (main image, frame and any text overlays) is what save, share
	 * and wallpaper capture.
	 */
	private ViewGroup galleryLayout;

	/*
	 * Captures the custom view (or layout) which is being drawn on canvas
	 */
	private static Bitmap captureView(View view) {
		// Draws the view into a new ARGB_8888 bitmap of its current size, so the view must already
		// be laid out; a zero width or height makes Bitmap.createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Holds "", "Frames" or "Effects"; any value other than "Frames" makes a gallery tap run an
	 * effect.
	 */
	private String mode = "";

	/**
	 * Stays null until the first text result arrives; each later result adds another overlay view,
	 * and this field then refers only to the newest one.
	 */
	private TextOverlayView textOverlay = null;

	/**
	 * Indexed by the gallery position in Frames mode, so it must stay parallel to thumbnailIds,
	 * which supplies the pictures shown for each position (20 entries each).
	 */
	private Integer[] frameDrawables = { R.drawable.hdpf1, R.drawable.hdpf2,
			R.drawable.hdpf3, R.drawable.hdpf4, R.drawable.hdpf5,
			R.drawable.hdpf6, R.drawable.hdpf7, R.drawable.hdpf8,
			R.drawable.hdpf9, R.drawable.hdpf10, R.drawable.hdpf11,
			R.drawable.hdpf12, R.drawable.hdpf13, R.drawable.hdpf14,
			R.drawable.hdpf15, R.drawable.hdpf16, R.drawable.hdpf17,
			R.drawable.hdpf18, R.drawable.hdpf19, R.drawable.hdpf20 };

	private Integer[] thumbnailIds = { R.drawable.thum1, R.drawable.thum2,
			R.drawable.thum3, R.drawable.thum4, R.drawable.thum5,
			R.drawable.thum6, R.drawable.thum7, R.drawable.thum8,
			R.drawable.thum9, R.drawable.thum10, R.drawable.thum11,
			R.drawable.thum12, R.drawable.thum13, R.drawable.thum14,
			R.drawable.thum15, R.drawable.thum16, R.drawable.thum17,
			R.drawable.thum18, R.drawable.thum19, R.drawable.thum20 };

	/**
	 * Its 31 entries are the thumbnails for Effects mode, and their order must match switch cases
	 * 0 to 30 in the gallery click handler.
	 */
	private Integer[] effectDrawables = { R.drawable.effect_original,
			R.drawable.effect_black, R.drawable.effect_boost_1,
			R.drawable.effect_boost_2, R.drawable.effect_boost_3,
			R.drawable.effect_brightness, R.drawable.effect_color_blue,
			R.drawable.effect_color_depth_32, R.drawable.effect_color_depth_64,
			R.drawable.effect_color_green, R.drawable.effect_color_red,
			R.drawable.effect_contrast, R.drawable.effect_emboss,
			R.drawable.effect_engrave, R.drawable.effect_flea,
			R.drawable.effect_gamma, R.drawable.effect_gaussian_blur,
			R.drawable.effect_grayscale, R.drawable.effect_hue,
			R.drawable.effect_invert, R.drawable.effect_mean_remove,
			R.drawable.effect_saturation, R.drawable.effect_sepia,
			R.drawable.effect_sepia_blue, R.drawable.effect_sepia_green,
			R.drawable.effect_sheding_cyan, R.drawable.effect_sheding_green,
			R.drawable.effect_sheding_yellow, R.drawable.effect_smooth,
			R.drawable.effect_snowwhite, R.drawable.effect_tint };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_frames);
		// Screen size is kept for sizing gallery thumbnails and for the wallpaper's suggested
		// dimensions.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		fontFamilies = getResources().getStringArray(R.array.FontFamily);
		// A new screen starts with nothing saved, so the first share writes a file.
		savedFile = null;

		/***** Binding Layouts ****/
		frameLayout = (LinearLayout) findViewById(R.id.llframe);
		effectLayout = (LinearLayout) findViewById(R.id.lleffect);
		textLayout = (LinearLayout) findViewById(R.id.lltext);
		swapLayout = (LinearLayout) findViewById(R.id.llswap);
		wallpaperLayout = (LinearLayout) findViewById(R.id.llsetwallpaper);
		saveLayout = (LinearLayout) findViewById(R.id.llsave);
		shareLayout = (LinearLayout) findViewById(R.id.llshare);

		/*** binding listeners ******/
		frameLayout.setOnClickListener(this);
		effectLayout.setOnClickListener(this);
		textLayout.setOnClickListener(this);
		swapLayout.setOnClickListener(this);
		wallpaperLayout.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);

		/*** binding Buttons ***/
		frameButton = (Button) findViewById(R.id.frame);
		effectButton = (Button) findViewById(R.id.effect);
		textButton = (Button) findViewById(R.id.text);
		swapButton = (Button) findViewById(R.id.swap);
		wallpaperButton = (Button) findViewById(R.id.setwallpaper);
		saveButton = (Button) findViewById(R.id.save);
		shareButton = (Button) findViewById(R.id.share);

		/*** Binding listeners ***/
		frameButton.setOnClickListener(this);
		effectButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
		swapButton.setOnClickListener(this);
		wallpaperButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		wallpaperManager = WallpaperManager.getInstance(this);

		galleryLayout = (ViewGroup) findViewById(R.id.galleryImageLayout);

		mainImageView = (TouchImageView) findViewById(R.id.imgMain);
		frameImageView = (ImageView) findViewById(R.id.imageViewFrame);
		opacitySeekBar = (SeekBar) findViewById(R.id.seekbarOpacity);

		originalBitmap = Bitmap.createBitmap(MainActivity.selectedBitmap);

		filters = new EffectFilters();

		// Until an effect is chosen both layers are the same bitmap, so overlaying them simply
		// redraws the original.
		workingBitmap = originalBitmap;

		mainImageView.setImageBitmap(originalBitmap);

		/******* Initializing Gallery View + Listeners *****/
		gallery = (Gallery) findViewById(R.id.myGallery);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// In Frames mode only the frame image view's background changes; workingBitmap is
				// left as it is, and the opacity bar is hidden because it only affects the effect
				// layer.
				if (mode.equals("Frames")) { // Frame is being selected
					frameImageView
							.setBackgroundResource(frameDrawables[pos]);
					opacitySeekBar.setVisibility(View.GONE);

				} else { // Effects are being selected

					progessDialog = ProgressDialog.show(FramesActivity.this,
							"Please wait ...", "Processing...", true);
					progessDialog.setCancelable(false);
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(10000);
							} catch (Exception e) {
							}

						}
					}).start();

					// The opacity bar is shown for every effect pick and reset to its maximum of
					// 250 below, so each new effect starts fully applied.
					if (opacitySeekBar.getVisibility() != View.VISIBLE) {
						opacitySeekBar.setVisibility(View.VISIBLE);
					}
					// Logic of applying selected effect

					opacitySeekBar.setProgress(250); // reseting opacity control
														// to max for selected
														// effect

					Bitmap srcBitmap = originalBitmap;

					// Every case reads srcBitmap, which is originalBitmap, so choosing an effect
					// replaces the previous one instead of stacking on it; position 0 restores the
					// plain original.
					switch (pos) {

					case 0:
						workingBitmap = originalBitmap;
						break;

					case 1:

						// Darkens pixels at random: each pixel is compared with its own random
						// threshold and becomes black only when all three channels fall below it.
						int width = srcBitmap.getWidth();
						int height = srcBitmap.getHeight();

						// One int per pixel in row order; for example a 1000 x 800 picture needs
						// 800000 entries.
						int[] pixels = new int[width * height]; // Get pixel
																// array from
																// source

						srcBitmap.getPixels(pixels, 0, width, 0, 0, width,
								height);

						Random random = new Random();

						int R, G, B, index = 0, thresHold = 0;

						// iteration through pixels
						for (int y = 0; y < height; ++y) {
							for (int x = 0; x < width; ++x) {
								// get current index in 2D-matrix
								index = y * width + x;
								// Row-major indexing: with width 4, the pixel at x=1, y=2 is at
								// 2*4+1 = 9.
								R = Color.red(pixels[index]);
								G = Color.green(pixels[index]);
								B = Color.blue(pixels[index]);
								// nextInt(0xFF) gives a threshold from 0 to 254, so a pixel with
								// any channel at 254 or above is never darkened.
								thresHold = random.nextInt(0xFF);
								// Example: pixel (40, 60, 30) with threshold 100 turns black, but
								// with threshold 50 it stays, because green 60 is not below 50.
								if (R < thresHold && G < thresHold
										&& B < thresHold) {
									// Color.rgb gives an opaque colour, so a darkened pixel also
									// loses any transparency it had.
									pixels[index] = Color.rgb(0, 0, 0);
								}
							}
						}

						// The edited array goes into a new bitmap, leaving originalBitmap's pixels
						// untouched.
						Bitmap bmOut = Bitmap.createBitmap(width, height,
								Bitmap.Config.ARGB_8888);
						bmOut.setPixels(pixels, 0, width, 0, 0, width, height);

						workingBitmap = bmOut;

						break;

					case 2:
						workingBitmap = filters.boost(srcBitmap, 1, 40);

						break;

					case 3:
						workingBitmap = filters.boost(srcBitmap, 2, 30);
						break;

					case 4:
						workingBitmap = filters.boost(srcBitmap, 3, 67);
						break;

					case 5:
						workingBitmap = filters.brightness(srcBitmap, 80);

						break;

					case 6:

						workingBitmap = filters.colorFilter(srcBitmap, 0, 0, 255);

						break;

					case 7:
						workingBitmap = filters.decreaseColorDepth(srcBitmap, 32);

						break;

					case 8:
						workingBitmap = filters.decreaseColorDepth(srcBitmap, 64);

						break;

					case 9:
						workingBitmap = filters.colorFilter(srcBitmap, 0, 255, 0);

						break;

					case 10:
						workingBitmap = filters.colorFilter(srcBitmap, 255, 0, 0);

						break;

					case 11:
						workingBitmap = filters.contrast(srcBitmap, 70.0);

						break;

					case 12:
						// These weights add up to 0 (four -1 entries plus the 4), and offset 127
						// is set alongside them.
						double[][] EmbossConfig = new double[][] { { -1, 0, -1 },
								{ 0, 4, 0 }, { -1, 0, -1 } };
						ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
						convMatrix.applyConfig(EmbossConfig);
						convMatrix.factor = 1;
						convMatrix.offset = 127;

						workingBitmap = ConvolutionMatrix
								.convolve(srcBitmap, convMatrix);

						break;

					case 13:
						// Every weight is cleared to 0 first, so only the top-left -2 and the
						// centre 2 remain, adding up to 0.
						convMatrix = new ConvolutionMatrix(3);
						convMatrix.setAll(0.0);
						convMatrix.matrix[0][0] = -2;
						convMatrix.matrix[1][1] = 2;
						convMatrix.factor = 1;
						convMatrix.offset = 95;

						workingBitmap = ConvolutionMatrix
								.convolve(srcBitmap, convMatrix);

						break;

					case 14:

						workingBitmap = filters.flea(srcBitmap);

						break;

					case 15:

						workingBitmap = filters.gamma(srcBitmap, 1.8, 1.8, 1.8);

						break;

					case 16:
						// The weights add up to 1+2+1+2+4+2+1+2+1 = 16, the same value given as
						// factor.
						double[][] GaussianBlurConfig = new double[][] {
								{ 1, 2, 1 }, { 2, 4, 2 }, { 1, 2, 1 } };
						convMatrix = new ConvolutionMatrix(3);
						convMatrix.applyConfig(GaussianBlurConfig);
						convMatrix.factor = 16;
						convMatrix.offset = 0;

						workingBitmap = ConvolutionMatrix
								.convolve(srcBitmap, convMatrix);

						break;

					case 17:
						workingBitmap = filters.grayscale(srcBitmap);

						break;

					case 18:
						workingBitmap = filters.hue(srcBitmap, 2);

						break;

					case 19:
						workingBitmap = filters.invert(srcBitmap);

						break;

					case 20:
						// Eight -1 entries plus the centre 9 add up to 1, matching factor 1.
						double[][] Mean_Removal = new double[][] { { -1, -1, -1 },
								{ -1, 9, -1 }, { -1, -1, -1 } };
						convMatrix = new ConvolutionMatrix(3);
						convMatrix.applyConfig(Mean_Removal);
						convMatrix.factor = 1;
						convMatrix.offset = 0;

						workingBitmap = ConvolutionMatrix
								.convolve(srcBitmap, convMatrix);

						break;

					case 21:
						workingBitmap = filters.saturation(srcBitmap, 1);

						break;

					case 22:
						workingBitmap = filters.sepiaToning(srcBitmap, 10, 1.5, 0.6,
								0.12);

						break;

					case 23:
						workingBitmap = filters.sepiaToning(srcBitmap, 10, 1.2, 0.87,
								2.10);
						break;

					case 24:
						workingBitmap = filters.sepiaToning(srcBitmap, 10, 0.88, 2.45,
								1.43);
						break;

					case 25:
						workingBitmap = filters.shading(srcBitmap, Color.CYAN);

						break;

					case 26:
						workingBitmap = filters.shading(srcBitmap, Color.GREEN);
						break;

					case 27:
						workingBitmap = filters.shading(srcBitmap, Color.YELLOW);
						break;

					case 28:
						// Eight weights of 1 plus a centre of 100 add up to 108, the value used
						// for factor.
						convMatrix = new ConvolutionMatrix(3);
						convMatrix.setAll(1.0);
						convMatrix.matrix[1][1] = 100;
						convMatrix.factor = 108;
						convMatrix.offset = 1;

						workingBitmap = ConvolutionMatrix
								.convolve(srcBitmap, convMatrix);
						break;

					case 29:
						workingBitmap = filters.snowWhite(srcBitmap);

						break;

					case 30:
						workingBitmap = filters.tint(srcBitmap, 100);
						break;

					}

					// The new effect layer is drawn over the original and shown, with the opacity
					// bar already at its maximum.
					mainImageView.setImageBitmap(overlayBitmaps(originalBitmap, workingBitmap));

					progessDialog.dismiss();

				}

				savedFile = null; // Flagging that
									// current
									// image has
									// been
									// modified

			}
		});

		/******** Seek Bar Properties *********/

		opacitySeekBar.setMax(250);

		// Opacity is applied only when the user lets go of the bar, so dragging does not rebuild
		// bitmaps on every step.
		opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				/**** Create a Bitmap with updated opacity ******/
				Bitmap transparentBitmap = Bitmap.createBitmap(
						workingBitmap.getWidth(), workingBitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
				// The canvas starts fully transparent, so wherever the faded effect layer is weak
				// the original underneath shows through.
				Canvas canvas = new Canvas(transparentBitmap);
				canvas.drawARGB(0, 0, 0, 0); // Clearing to transparent

				// Config the opacity control
				Paint transparentPaint = new Paint();
				// Progress runs from 0 to 250 and is used directly as alpha out of 255; for
				// example progress 125 draws the effect layer at about 49 percent over the
				// original.
				transparentPaint.setAlpha(seekBar.getProgress());
				canvas.drawBitmap(workingBitmap, 0, 0, transparentPaint);

				// Only the shown image changes; workingBitmap keeps full strength, so a later
				// redraw or swap shows the effect fully applied again.
				mainImageView.setImageBitmap(overlayBitmaps(originalBitmap,transparentBitmap));

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one used when TextActivity is started from the text button.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				// The returned "textTypeface" value is an index into the FontFamily string array,
				// whose entries are used as asset paths for the font.
				Typeface typeFace = Typeface.createFromAsset(getAssets(),
						fontFamilies[data.getExtras().getInt("textTypeface")]);
				textOverlay = new TextOverlayView(FramesActivity.this);
				textOverlay.setOverlayText(data.getStringExtra("text"));
				textOverlay.setOverlayTextSize(data.getExtras().getInt("textSize"));
				textOverlay.setOverlayTextColor(data.getExtras().getInt("textColor"));
				textOverlay.setOverlayTypeface(typeFace, data.getExtras().getInt("Typeface_style"));

				// Adding the overlay inside galleryLayout is what makes the text part of every
				// later capture.
				galleryLayout.addView(textOverlay);

				savedFile = null;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		// Mode is cleared on every back press, so the next Frames or Effects tap always rebuilds
		// the gallery adapter.
		mode = "";

		// A first back press only hides the picker and opacity bar; the screen closes only when
		// the gallery is not visible.
		if (gallery.getVisibility() == View.VISIBLE) {

			gallery.setVisibility(View.INVISIBLE);

			if (opacitySeekBar.getVisibility() == View.VISIBLE)
				opacitySeekBar.setVisibility(View.GONE);
		} else {

			// Taken off the screen first, since the view may draw again while the screen closes.
			mainImageView.setImageBitmap(null);
			originalBitmap.recycle();
			System.gc();
			super.onBackPressed();

		}

	}

	@Override
	protected void onDestroy() {

		// Frees the base layer's pixel memory when the activity is destroyed.
		originalBitmap.recycle();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Each action has both a layout id and a button id, and both lead to the same case, so
		// tapping either area behaves the same.
		switch (v.getId()) {

		case R.id.llshare:
		case R.id.share:

			// Capture mode is switched on before any capture and off again after it, whether or
			// not a new file is written.
			if (textOverlay != null) {
				textOverlay.setCaptureMode(true);
			}
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/jpg");
			String shareBody = getResources().getString(R.string.app_name);
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					shareBody);

			shareIntent
					.putExtra(
							android.content.Intent.EXTRA_TEXT,
							"Hey!\nTry this awesome app '"
									+ shareBody
									+ "' at\nhttps://play.google.com/store/apps/details?id="
									+ getPackageName()
									+ ".\nThis photo Frame has been shared with you..\n");

			// An unchanged composition is shared from the file already written. Otherwise the
			// picker and opacity bar are hidden and a new file is saved first.
			if (savedFile == null) // File not saved
			{
				if (gallery.getVisibility() == View.VISIBLE) {
					gallery.setVisibility(View.INVISIBLE);
				}

				if (opacitySeekBar.getVisibility() == View.VISIBLE) {
					opacitySeekBar.setVisibility(View.GONE);
				}

				saveBitmap(captureView(galleryLayout));
			}
			// Checked again because saveBitmap sets savedFile back to null when writing fails, in
			// which case nothing is shared.
			if (savedFile != null) { // else saving failed
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
				startActivity(Intent.createChooser(shareIntent, "Share Via"));
			}
			if (textOverlay != null) {
				textOverlay.setCaptureMode(false);
			}

			break;

		case R.id.llsave:
		case R.id.save:
			AdsConfig.getInstance(FramesActivity.this).setAdMobInterstitialAds();
			if (textOverlay != null) {
				textOverlay.setCaptureMode(true);
			}
			// Saving only happens when the current composition has not been saved yet; a repeat
			// tap without changes writes nothing.
			if (savedFile == null) {
				if (gallery.getVisibility() == View.VISIBLE) {
					gallery.setVisibility(View.INVISIBLE);
				}

				if (opacitySeekBar.getVisibility() == View.VISIBLE) {
					opacitySeekBar.setVisibility(View.GONE);
				}

				saveBitmap(captureView(galleryLayout));
				// Clearing mode makes the next Frames or Effects tap show the gallery again.
				mode = "";

			}
			if (textOverlay != null) {
				textOverlay.setCaptureMode(false);
			}

			break;

		case R.id.llframe:
		case R.id.frame:
			AdsConfig.getInstance(FramesActivity.this).setAdMobInterstitialAds();
			if (opacitySeekBar.getVisibility() == View.VISIBLE) {
				opacitySeekBar.setVisibility(View.GONE);
			}

			// The guard keeps a repeat tap on Frames from rebuilding the adapter; the gallery
			// shows thumbnails while taps apply the matching frameDrawables entry.
			if (!mode.equals("Frames")) {
				if (gallery.getVisibility() != View.VISIBLE) {
					gallery.setVisibility(View.VISIBLE);
				}

				gallery.setAdapter(new ImageAdapter(FramesActivity.this,
						thumbnailIds));
				mode = "Frames";

			}

			break;

		case R.id.lleffect:
		case R.id.effect:
			AdsConfig.getInstance(FramesActivity.this).setStartAppInterstitialAds();
			// Entering Effects shows both the opacity bar and the gallery, filled with the effect
			// thumbnails.
			if (!mode.equals("Effects")) {
				if (opacitySeekBar.getVisibility() != View.VISIBLE) {
					opacitySeekBar.setVisibility(View.VISIBLE);
				}
				if (gallery.getVisibility() != View.VISIBLE) {
					gallery.setVisibility(View.VISIBLE);
				}

				gallery.setAdapter(new ImageAdapter(FramesActivity.this,
						effectDrawables));
				mode = "Effects";

			}

			break;

		case R.id.lltext:
		case R.id.text:
			Intent myIntent = new Intent(getApplicationContext(),
					TextActivity.class);
			// The result comes back to onActivityResult under request code 1.
			startActivityForResult(myIntent, 1);

			break;

		case R.id.llswap:
		case R.id.swap:
			// Both layers are mirrored so the effect layer stays aligned with the base, and the
			// opacity bar is reset because the image is redrawn at full effect strength.
			workingBitmap = flipBitmap(workingBitmap);
			originalBitmap = flipBitmap(originalBitmap);
			opacitySeekBar.setProgress(250); // reseting opacity for new bitmap
												// result
			mainImageView.setImageBitmap(overlayBitmaps(originalBitmap,workingBitmap));
			savedFile = null;
			AdsConfig.getInstance(FramesActivity.this).setStartAppInterstitialAds();
			break;

		case R.id.llsetwallpaper:
		case R.id.setwallpaper:

			if (textOverlay != null) {
				textOverlay.setCaptureMode(true);
			}
			if (gallery.getVisibility() == View.VISIBLE) {
				gallery.setVisibility(View.INVISIBLE);
			}

			if (opacitySeekBar.getVisibility() == View.VISIBLE) {
				opacitySeekBar.setVisibility(View.GONE);
			}
			try {
				// The captured view becomes the wallpaper; an IOException from either call leads
				// to the error toast.
				wallpaperManager.setBitmap(captureView(galleryLayout));
				wallpaperManager.suggestDesiredDimensions(screenWidth,screenHeight);
				Toast.makeText(getApplicationContext(),
						"Wallpaper set successfully", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(),
						"Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
			}
			if (textOverlay != null) {
				textOverlay.setCaptureMode(false);
			}
			AdsConfig.getInstance(FramesActivity.this).setAdMobInterstitialAds();


			break;

		default:
			break;
		}

	}

	/**
	 * This method is used for saving bitmap to the external storage
	 * 
	 * @param finalBitmap
	 */
	private void saveBitmap(Bitmap finalBitmap) {

		// The name is the current local time in the pattern yyyyMMdd_HHmmss followed by
		// "_Image.png", inside the folder named by the app_folder string.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String file_name = timeStamp + "_" + "Image";

		File myDir = new File(Environment.getExternalStorageDirectory()
				.toString(), getString(R.string.app_folder));

		// mkdir creates only the last folder level, directly under the external storage root.
		if (!myDir.exists()) {
			myDir.mkdir();
		}

		// Assigned before writing, and set back to null if writing fails.
		savedFile = new File(myDir, file_name + ".png");
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(savedFile);
			// PNG is lossless, so the quality value 100 has no effect on the result.
			boolean written = finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			// A false result from compress is turned into an IOException so it takes the same path
			// as a write error and clears savedFile.
			if (!written) {
				throw new IOException("Could not write " + savedFile);
			}
			Toast.makeText(getApplicationContext(), "Image Saved Successfully",
					Toast.LENGTH_SHORT).show();

			// Announcing that a new image is saved to the external storage
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// The scan broadcast asks the media scanner to pick up the new file so it shows up in
			// media apps.
			Uri contentUri = Uri.fromFile(savedFile);
			intent.setData(contentUri);
			getApplicationContext().sendBroadcast(intent);

		} catch (IOException e) {
			e.printStackTrace();
			// Clearing savedFile tells the share path that no usable file exists.
			savedFile = null;
			Toast.makeText(getApplicationContext(),
					"Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Supplies gallery items from an array of drawable ids; the gallery position is both the item
	 * and its id.
	 */
	public final class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private Integer[] mImageIds;

		public ImageAdapter(Context localContext, Integer[] imageIds) {
			this.mContext = localContext;
			this.mImageIds = imageIds;
			// Reads the gallery item background from the styled attributes listed in
			// GalleryStyleable.ATTRS, falling back to resource id 1 when none is set.
			TypedArray attr = obtainStyledAttributes(GalleryStyleable.ATTRS);
			this.mGalleryItemBackground = attr
					.getResourceId(0, 1);
			attr.recycle();
		}

		public final int getCount() {
			return this.mImageIds.length;
		}

		public final Object getItem(int position) {
			return Integer.valueOf(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		/**
		 * Every call decodes the resource and builds a new ImageView instead of reusing the passed
		 * view.
		 */
		public final View getView(int position, View view, ViewGroup parent) {
			ImageView localImageView = new ImageView(this.mContext);
			localImageView.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), mImageIds[position]));
			localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Items are sized from screen height alone; on a 1920-pixel-tall screen each is 320
			// wide by 384 high.
			Gallery.LayoutParams paramView = new Gallery.LayoutParams(
					(screenHeight / 6), (screenHeight / 5));
			localImageView.setLayoutParams(paramView);
			localImageView.setBackgroundResource(this.mGalleryItemBackground);
			return localImageView;
		}

	}

	/**
	 * This method is used for flipping a bitmap horizontally
	 */
	private static Bitmap flipBitmap(Bitmap bitmap) {
		// Scaling x by -1 mirrors the image left to right, and the call returns a new bitmap of
		// the same size with filtering on.
		Matrix matrix = new Matrix();
		matrix.preScale(-1.0f, 1.0f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * This method is used for placing two bitmaps on the top of each other
	 */
	static private Bitmap overlayBitmaps(Bitmap a, Bitmap b) { 
		// The result is as large as the bigger of the two bitmaps in each direction; for example
		// 800x600 and 600x900 give 800x900.
		int max_width = 0;
		int max_height = 0;

		/*** Finding max size ***/
		if (a.getWidth() >= b.getWidth()) {
			max_width = a.getWidth();
		} else {
			max_width = b.getWidth();
		}

		if (a.getHeight() >= b.getHeight()) {
			max_height = a.getHeight();
		} else {
			max_height = b.getHeight();
		}

		// The result takes the first bitmap's config, falling back to ARGB_8888 when getConfig
		// returns null.
		Bitmap.Config bitmapConfig = a.getConfig();

		// set default bitmap config if none
		if (bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}

		Bitmap bmp = Bitmap.createBitmap(max_width, max_height, bitmapConfig);
		Canvas canvas = new Canvas(bmp);
		// Draw order sets the stacking: a goes first at the top-left corner and b is painted over
		// it, so any transparency in b lets a show through.
		canvas.drawBitmap(a, 0, 0, null);
		canvas.drawBitmap(b, 0, 0, new Paint());
		return bmp;
	}

}
