package com.draronor.flowerphotoframes.vq1;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

/**
 * A size x size kernel: each channel becomes the weighted sum of its neighbours divided by
 * factor, plus offset.
 */
public class ConvolutionMatrix {

	public double[][] matrix;
	public double factor = 1;
	public double offset = 0;

	public ConvolutionMatrix(int size) {
		matrix = new double[size][size];
	}

	public void setAll(double value) {
		for (double[] row : matrix) {
			Arrays.fill(row, value);
		}
	}

	public void applyConfig(double[][] config) {
		for (int i = 0; i < matrix.length; i++) {
			matrix[i] = config[i].clone();
		}
	}

	/** A neighbour past the edge is the nearest edge pixel, and alpha is the centre pixel's. */
	public static Bitmap convolve(Bitmap src, ConvolutionMatrix m) {
		int width = src.getWidth(), height = src.getHeight(), half = m.matrix.length / 2;
		int[] in = EffectFilters.pixels(src);
		int[] out = new int[in.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double r = 0, g = 0, b = 0;
				for (int i = 0; i < m.matrix.length; i++) {
					int row = Math.min(height - 1, Math.max(0, y + i - half)) * width;
					for (int j = 0; j < m.matrix.length; j++) {
						int c = in[row + Math.min(width - 1, Math.max(0, x + j - half))];
						r += m.matrix[i][j] * Color.red(c);
						g += m.matrix[i][j] * Color.green(c);
						b += m.matrix[i][j] * Color.blue(c);
					}
				}
				out[y * width + x] = EffectFilters.rgb(in[y * width + x], r / m.factor + m.offset,
						g / m.factor + m.offset, b / m.factor + m.offset);
			}
		}
		return EffectFilters.bitmap(src, out);
	}
}
