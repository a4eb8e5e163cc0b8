/*
 * Opens the first carousel recipe from the home screen, taps its play image and follows the
 * started intent. It checks that the intent targets the video screen and carries the recipe's
 * video number in its "no" extra. It then checks that the video screen's WebView last loaded a
 * page URL that ends in that same number.
 */
package com.ixvito;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	@Test
	public void playButtonOfARecipeLoadsItsVideo() throws Exception {
		HomeActivity home = AppTestSupport.launchHome();
		Fragment page = home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + home.pager.getId() + ":0");
		page.getView().findViewById(R.id.view_recipe).performClick();
		RecipeDetailsHomeActivity details = AppTestSupport.start(AppTestSupport.nextStarted(home));

		details.findViewById(R.id.play_image).performClick();
		Intent i = AppTestSupport.nextStarted(details);
		assertEquals(PlayVideoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("76979871", i.getStringExtra("no"));

		PlayVideoActivity video = AppTestSupport.start(i);
		assertEquals("http://www.vimeo.com/m/76979871",
				shadowOf((WebView) video.findViewById(R.id.play)).getLastLoadedUrl());
	}
}
