/*
 * These Robolectric tests check what Splash does at start-up. Each test launches Splash through
 * AppTestSupport against a local DataServer and inspects three things: the Intent it starts next,
 * the row count in each content provider table, and the preferences it writes. The second test
 * first launches with no server answering, then launches again with one. Splash.errorflag is
 * static state shared across launches, so it is reset after every test.
 */
package com.ixvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.dravevia.CategoryDetails;
import com.dravevia.IngredientDetails;
import com.dravevia.OfferRecipe;
import com.dravevia.RecipeCategoryDetails;
import com.dravevia.RecipeDetails;
import com.dravevia.RecommendedWinesDetails;
import com.ixvito.stubs.DataServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@After
	public void resetErrorFlag() {
		// The flag is static, so a value left by one test would otherwise carry into the next test
		// run in the same process.
		Splash.errorflag = false;
	}

	private static int count(Uri uri) {
		// The null selection makes this count every row behind the URI.
		return AppTestSupport.count(uri, null);
	}

	@Test
	public void launchLoadsTheDataAndOpensHome() throws Exception {
		DataServer server = AppTestSupport.startServer();
		Intent next;
		try {
			next = AppTestSupport.launchSplash();
		} finally {
			// Stopping in finally releases the server even when the launch throws.
			server.stop();
		}

		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, count(RecipeDetails.Recipe.CONTENT_URI));
		assertEquals(10, count(IngredientDetails.Ingredients.CONTENT_URI));
		assertEquals(5, count(RecipeCategoryDetails.RecipeCategory.CONTENT_URI));
		assertEquals(1, count(RecommendedWinesDetails.RecommendedWines.CONTENT_URI));
		assertEquals(3, count(OfferRecipe.OfferRecipeDet.CONTENT_URI));
		assertEquals(3, count(CategoryDetails.Category.CONTENT_URI));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals("true", prefs.getString("done_flag", ""));
		// THE_DATE only has to be set to some positive time; its exact value is not checked.
		assertTrue(prefs.getLong("THE_DATE", 0) > 0);
		assertTrue(prefs.getString("css_text", "").contains("font-family"));
		assertFalse(prefs.getString("background_image_main", "").isEmpty());
		assertFalse(prefs.getString("background_empty_shopping_list_image", "").isEmpty());
		// At density 1 the 2x images (320 px wide) are fetched, not the 3x ones (480 px).
		byte[] empty = Base64.decode(prefs.getString("background_empty_shopping_list_image", ""), Base64.DEFAULT);
		assertEquals(320, BitmapFactory.decodeByteArray(empty, 0, empty.length).getWidth());
	}

	@Test
	public void unreachableServerWithoutEarlierLoadShowsTheErrorAndCloses() throws Exception {
		DataServer server = AppTestSupport.startServer();
		// Starting and stopping at once leaves the launch with no server answering.
		server.stop();

		Intent next = AppTestSupport.launchSplash();

		// A null Intent means Splash started no activity and only closed.
		assertNull(next);
		assertEquals("Cannot Connect to Host", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(RecipeDetails.Recipe.CONTENT_URI));

		// A later launch that reaches the server loads and opens home without the error.
		server = AppTestSupport.startServer();
		try {
			next = AppTestSupport.launchSplash();
		} finally {
			server.stop();
		}
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// One toast in total means the second launch showed none; the only toast is the one from
		// the failed first launch.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
