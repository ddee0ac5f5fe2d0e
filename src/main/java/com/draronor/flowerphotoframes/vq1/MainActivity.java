/*
 * Shows a start screen whose pick button asks the system for any image through ACTION_GET_CONTENT.
 * onActivityResult then decodes the chosen content as a mutable bitmap, stores it in the static
 * selectedBitmap and starts FramesActivity, which reads it from there. A cancelled or unrelated
 * result is ignored, and content that cannot be opened or decoded shows a toast and opens no
 * editor.
 */
package com.draronor.flowerphotoframes.vq1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * Start screen: the user picks a photo, which is handed to FramesActivity through selectedBitmap.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/** The picked photo, read by FramesActivity.onCreate. */
	public static Bitmap selectedBitmap;

	/**
	 * Request code that lets onActivityResult tell this picker's answer from any other.
	 */
	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.pickPhoto).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request or an empty answer leaves nothing to decode.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			// Mutable, so FramesActivity works on a copy and recycling it leaves this one intact.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// decodeStream gives null for content that is not an image, and an IOException also leaves
		// bitmap null, so both end here.
		if (bitmap == null) {
			Toast.makeText(this, "Sorry! That file is not a picture.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Must be set before the editor starts, because FramesActivity.onCreate reads it.
		selectedBitmap = bitmap;
		startActivity(new Intent(this, FramesActivity.class));
	}
}
