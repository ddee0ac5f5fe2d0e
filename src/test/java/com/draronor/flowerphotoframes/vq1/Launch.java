/*
 * Runs the app the way a user would: it resolves the package's launcher intent to start
 * MainActivity, presses the pick button, answers the picker with the file named by the photo
 * system property, and follows the intent MainActivity starts to build FramesActivity. The
 * editor's whole window is then drawn into a bitmap and written as a PNG.
 */
package com.draronor.flowerphotoframes.vq1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command, not part of the suite: mvn -q test -Dtest=Launch -Dphoto=FILE opens the app
 * from its launcher, picks FILE, and writes the editor screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		main.findViewById(R.id.pickPhoto).performClick();
		Intent picker = shadowOf(main).getNextStartedActivity();
		// With no -Dphoto set, getProperty gives null and new File(null) throws a
		// NullPointerException.
		Uri photo = Uri.fromFile(new File(System.getProperty("photo")));
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
		Intent editor = shadowOf(main).getNextStartedActivity();
		// MainActivity starts nothing when the file does not decode, so no editor intent means the
		// file is not a picture.
		if (editor == null) {
			throw new AssertionError("no editor: " + photo + " is not a picture");
		}
		View screen = Robolectric.buildActivity(FramesActivity.class, editor).setup().get()
				.getWindow().getDecorView();
		// Sized to the decor view, so the PNG covers the whole editor window, bars included.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("wrote target/screen.png");
	}
}
