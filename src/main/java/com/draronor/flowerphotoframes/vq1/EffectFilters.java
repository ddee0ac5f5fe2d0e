package com.draronor.flowerphotoframes.vq1;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * The effects of the editor's picker. Each leaves its source unchanged and returns a new
 * ARGB_8888 bitmap of the same size, keeping alpha and clamping each channel to 0-255.
 */
public class EffectFilters {

	private Random random = new Random();

	/** type 1, 2, 3 raises red, green, blue by percent %. */
	public Bitmap boost(Bitmap src, int type, float percent) {
		int[] p = pixels(src);
		double k = 1 + percent / 100;
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			p[i] = rgb(c, Color.red(c) * (type == 1 ? k : 1), Color.green(c) * (type == 2 ? k : 1),
					Color.blue(c) * (type == 3 ? k : 1));
		}
		return bitmap(src, p);
	}

	public Bitmap brightness(Bitmap src, int value) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			p[i] = rgb(c, Color.red(c) + value, Color.green(c) + value, Color.blue(c) + value);
		}
		return bitmap(src, p);
	}

	/** Each channel times its value / 255, so (0, 0, 255) keeps blue alone. */
	public Bitmap colorFilter(Bitmap src, double red, double green, double blue) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			p[i] = rgb(c, Color.red(c) * red / 255, Color.green(c) * green / 255,
					Color.blue(c) * blue / 255);
		}
		return bitmap(src, p);
	}

	/** Each channel rounded to the nearest multiple of bitOffset. */
	public Bitmap decreaseColorDepth(Bitmap src, int bitOffset) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			p[i] = rgb(c, Math.round(Color.red(c) / (double) bitOffset) * bitOffset,
					Math.round(Color.green(c) / (double) bitOffset) * bitOffset,
					Math.round(Color.blue(c) / (double) bitOffset) * bitOffset);
		}
		return bitmap(src, p);
	}

	public Bitmap contrast(Bitmap src, double value) {
		int[] p = pixels(src);
		double k = Math.pow((100 + value) / 100, 2);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			p[i] = rgb(c, ((Color.red(c) / 255.0 - 0.5) * k + 0.5) * 255,
					((Color.green(c) / 255.0 - 0.5) * k + 0.5) * 255,
					((Color.blue(c) / 255.0 - 0.5) * k + 0.5) * 255);
		}
		return bitmap(src, p);
	}

	/** Noise: each pixel's colour OR-ed with a random one. */
	public Bitmap flea(Bitmap src) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			p[i] |= random.nextInt(0x1000000);
		}
		return bitmap(src, p);
	}

	public Bitmap gamma(Bitmap src, double red, double green, double blue) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			p[i] = rgb(c, 255 * Math.pow(Color.red(c) / 255.0, 1 / red),
					255 * Math.pow(Color.green(c) / 255.0, 1 / green),
					255 * Math.pow(Color.blue(c) / 255.0, 1 / blue));
		}
		return bitmap(src, p);
	}

	public Bitmap grayscale(Bitmap src) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			double grey = grey(p[i]);
			p[i] = rgb(p[i], grey, grey, grey);
		}
		return bitmap(src, p);
	}

	/** Each pixel's hue times level, wrapped into 0-360. */
	public Bitmap hue(Bitmap src, int level) {
		return turnHue(src, level, 0);
	}

	/** Each pixel's hue turned by degree degrees. */
	public Bitmap tint(Bitmap src, int degree) {
		return turnHue(src, 1, degree);
	}

	public Bitmap invert(Bitmap src) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			p[i] ^= 0x00FFFFFF;
		}
		return bitmap(src, p);
	}

	/** Saturation times (1 + level), at most full. */
	public Bitmap saturation(Bitmap src, int level) {
		int[] p = pixels(src);
		float[] hsv = new float[3];
		for (int i = 0; i < p.length; i++) {
			Color.colorToHSV(p[i], hsv);
			hsv[1] = Math.min(1f, hsv[1] * (1 + level));
			p[i] = Color.HSVToColor(Color.alpha(p[i]), hsv);
		}
		return bitmap(src, p);
	}

	/** Grey as in grayscale, then depth times each weight added to its channel. */
	public Bitmap sepiaToning(Bitmap src, int depth, double red, double green, double blue) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			double grey = grey(p[i]);
			p[i] = rgb(p[i], grey + depth * red, grey + depth * green, grey + depth * blue);
		}
		return bitmap(src, p);
	}

	/** Colour AND-ed with color. */
	public Bitmap shading(Bitmap src, int color) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			p[i] &= 0xFF000000 | color;
		}
		return bitmap(src, p);
	}

	/** Effect 1 turned round: a pixel brighter than a random threshold in every channel turns white. */
	public Bitmap snowWhite(Bitmap src) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int threshold = random.nextInt(0xFF);
			if (Color.red(p[i]) > threshold && Color.green(p[i]) > threshold
					&& Color.blue(p[i]) > threshold) {
				p[i] |= 0x00FFFFFF;
			}
		}
		return bitmap(src, p);
	}

	private Bitmap turnHue(Bitmap src, int times, int degree) {
		int[] p = pixels(src);
		float[] hsv = new float[3];
		for (int i = 0; i < p.length; i++) {
			Color.colorToHSV(p[i], hsv);
			hsv[0] = (hsv[0] * times + degree) % 360;
			p[i] = Color.HSVToColor(Color.alpha(p[i]), hsv);
		}
		return bitmap(src, p);
	}

	private static double grey(int c) {
		return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}

	/** c's alpha with the given channels, each clamped. */
	static int rgb(int c, double red, double green, double blue) {
		return Color.argb(Color.alpha(c), clamp(red), clamp(green), clamp(blue));
	}

	static int[] pixels(Bitmap src) {
		int[] p = new int[src.getWidth() * src.getHeight()];
		src.getPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return p;
	}

	static Bitmap bitmap(Bitmap src, int[] p) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		out.setPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return out;
	}
}
