package com.ixvito;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.ixvito.stubs.DataServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start with Robolectric as its host: mvn -q test -Dtest=Launch. It starts the data
 * server stand-in, launches Splash as the launcher would, follows it to the home screen and saves
 * a screenshot of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		// This class has no rule, so the server is started here and stopped in finally.
		DataServer server = AppTestSupport.startServer();
		try {
			Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
			// This is taken before the wait, while Splash is still showing.
			screenshot(splash, "splash");
			AppTestSupport.waitFor(splash::isFinishing);
			Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
			System.out.println("Splash started " + next.getComponent().getClassName());
			Activity home = AppTestSupport.start(next);
			screenshot(home, "home");
		} finally {
			server.stop();
		}
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The size is the laid-out decor view. A zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The NATIVE graphics mode on the class makes this draw real pixels.
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target", "screen-" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
