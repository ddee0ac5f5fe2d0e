/*
 * Tests the start screen from the launcher onward: pick() checks that the launcher intent resolves
 * to MainActivity and that the pick button asks for any image through ACTION_GET_CONTENT, then
 * answers that request with a file Uri. One test feeds a real PNG and follows the started intent
 * into FramesActivity to check it shows that photo. The other feeds a text file and checks that
 * only a toast follows.
 */
package com.draronor.flowerphotoframes.vq1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts from the launcher, presses Choose photo and answers the picker with file. */
	private Activity pick(File file) {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		main.findViewById(R.id.pickPhoto).performClick();
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// RESULT_OK with the file's Uri as data, as a real picker answers.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return main;
	}

	@Test
	public void pickedPictureOpensTheEditorShowingIt() throws Exception {
		// A 60x40 PNG of one colour, so its size and any pixel are known.
		File file = File.createTempFile("photo", ".png");
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF336699);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Intent editor = shadowOf(pick(file)).getNextStartedActivity();
		assertEquals(FramesActivity.class.getName(), editor.getComponent().getClassName());
		FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, editor).setup().get();
		TouchImageView shown = (TouchImageView) frames.findViewById(R.id.imgMain);
		// The editor shows the picked photo at its own width.
		assertEquals(60, shown.getDrawable().getIntrinsicWidth());
		// The centre pixel keeps its colour through encoding and decoding.
		assertEquals(0xFF336699, MainActivity.selectedBitmap.getPixel(30, 20));
	}

	@Test
	public void fileThatIsNotAPictureShowsAToastAndStartsNothing() throws Exception {
		File file = File.createTempFile("notes", ".txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("not a picture".getBytes());
		out.close();

		Activity main = pick(file);
		// Decoding text gives null, so no editor is started.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Sorry! That file is not a picture.", ShadowToast.getTextOfLatestToast());
	}
}
