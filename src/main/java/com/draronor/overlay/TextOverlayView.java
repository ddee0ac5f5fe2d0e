package com.draronor.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A line of text laid over the picture, centred at first, that a finger on it drags. While
 * editing it is outlined; capture mode hides the outline so a captured picture shows the text
 * alone.
 */
public class TextOverlayView extends View {

	private String text = "";
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint outlinePaint = new Paint();
	/** Shared by every overlay, as the editor keeps only the newest one to switch. */
	private static boolean captureMode = false;

	/** Where the text's baseline starts; NaN until the view is first drawn. */
	private float textX = Float.NaN, textY;
	private float lastX, lastY;

	public TextOverlayView(Context context) {
		super(context);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(Color.GRAY);
	}

	public void setOverlayText(String text) {
		this.text = text;
		invalidate();
	}

	/** size is in sp. */
	public void setOverlayTextSize(float size) {
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics()));
		invalidate();
	}

	public void setOverlayTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setOverlayTypeface(Typeface typeface, int style) {
		textPaint.setTypeface(Typeface.create(typeface, style));
		invalidate();
	}

	public void setCaptureMode(boolean captureMode) {
		TextOverlayView.captureMode = captureMode;
		invalidate();
	}

	/** The text's bounds on the view. */
	private RectF textBounds() {
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		if (Float.isNaN(textX)) {
			textX = (getWidth() - bounds.width()) / 2f - bounds.left;
			textY = (getHeight() - bounds.height()) / 2f - bounds.top;
		}
		RectF rect = new RectF(bounds);
		rect.offset(textX, textY);
		return rect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF bounds = textBounds();
		canvas.drawText(text, textX, textY, textPaint);
		if (!captureMode) {
			bounds.inset(-4, -4);
			canvas.drawRect(bounds, outlinePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			RectF bounds = textBounds();
			// A touch beside the text goes on to the views below.
			bounds.inset(-20, -20);
			if (!bounds.contains(event.getX(), event.getY())) {
				return false;
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			textX += event.getX() - lastX;
			textY += event.getY() - lastY;
			invalidate();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
