/*
 * Checks the category recipe list that home starts: which recipes it lists, opening one, toggling
 * a recipe's ingredients on the shopping list, and the email, Twitter and Facebook share paths.
 * openCategory taps a home category entry, starts the screen from the intent and waits for every
 * row. The other helpers then find rows by title and read the provider or the default preferences.
 * The share tests rely on the statically held Facebook Session, which setup clears before
 * launching, and on the server rule's base address for the expected URLs.
 */
package com.ixvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevia.RecipeDetails;
import com.dravevia.ShoppingListDetails;
import com.facebook.Session;
import com.twitter.TwitterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MealPlanCreatedActivityTest {

	/**
	 * Positions in home's category list, where entry 0 is All Recipes.
	 */
	private static final int ALL = 0, QUICK_MEALS = 1, VEGETARIAN = 2;

	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	private HomeActivity home;

	@Before
	public void launch() throws Exception {
		// The active session is held statically, so it is cleared here and each test starts with
		// none.
		Session.setActiveSession(null);
		home = AppTestSupport.launchHome();
	}

	/** Taps the home screen's category entry at index and opens the screen it starts, with its rows. */
	private MealPlanCreatedActivity openCategory(int index) throws Exception {
		home.categoryList.getChildAt(index).performClick();
		MealPlanCreatedActivity screen = AppTestSupport.start(AppTestSupport.nextStarted(home));
		final ListView list = screen.recipeList;
		// Rows load in the background, so the wait ends once an adapter is set and every one of
		// its items has a row view.
		AppTestSupport.waitFor(() -> list.getAdapter() != null
				&& list.getChildCount() == list.getAdapter().getCount());
		return screen;
	}

	private static List<String> titles(MealPlanCreatedActivity screen) {
		List<String> out = new ArrayList<String>();
		for (int k = 0; k < screen.recipeList.getChildCount(); k++) {
			out.add(((TextView) screen.recipeList.getChildAt(k).findViewById(R.id.cat_sel_main_txt))
					.getText().toString());
		}
		return out;
	}

	private static View row(MealPlanCreatedActivity screen, String title) {
		// A title that is not on screen gives index -1, for which getChildAt answers null.
		return screen.recipeList.getChildAt(titles(screen).indexOf(title));
	}

	private static int addIcon(MealPlanCreatedActivity screen, String title) {
		ImageView icon = (ImageView) row(screen, title).findViewById(R.id.add_img);
		// The shadow answers the resource id the drawable was made from, so the icon can be
		// compared with R.drawable values.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static String addListFlag(int recipeid) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RecipeDetails.Recipe.CONTENT_URI,
				new String[] { "addlistflag" }, "id='" + recipeid + "'", null, null);
		c.moveToFirst();
		String flag = c.getString(0);
		c.close();
		return flag;
	}

	private static List<String> listedIngredients(String recipename) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				ShoppingListDetails.ShoppingList.CONTENT_URI, new String[] { "ingredienttext" },
				"recipename='" + recipename + "'", null, "_id");
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}

	/** Taps the share icon of a recipe's row and answers the share dialog it shows. */
	private static Dialog share(MealPlanCreatedActivity screen, String title) {
		row(screen, title).findViewById(R.id.cat_sel_share).performClick();
		// The share icon shows a dialog rather than starting an activity, so the newest dialog is
		// the share one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private String recipeUrl(int id) {
		// Builds the recipe address from the server's base, as the app is expected to.
		return server.base() + "/recipes/" + id;
	}

	@Test
	public void listsTheViewableRecipesOfAllOrOfOneCategory() throws Exception {
		ContentValues hidden = new ContentValues();
		hidden.put("viewflag", "N");
		// Hiding 103 before the screen opens checks that the list leaves out rows with viewflag N.
		RuntimeEnvironment.getApplication().getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, hidden,
				"id='103'", null);

		MealPlanCreatedActivity all = openCategory(ALL);
		assertEquals("All Recipes", ((TextView) all.findViewById(R.id.cat_header)).getText().toString());
		// All Recipes lists the two viewable recipes that remain, and Vegetarian lists only the
		// pasta.
		assertEquals(Arrays.asList("Tomato & Basil Pasta", "Chicken Curry"), titles(all));

		MealPlanCreatedActivity vegetarian = openCategory(VEGETARIAN);
		assertEquals("Vegetarian", ((TextView) vegetarian.findViewById(R.id.cat_header)).getText().toString());
		assertEquals(Arrays.asList("Tomato & Basil Pasta"), titles(vegetarian));
	}

	@Test
	public void tappingARowOpensTheRecipe() throws Exception {
		MealPlanCreatedActivity screen = openCategory(QUICK_MEALS);
		row(screen, "Chicken Curry").performClick();

		Intent i = AppTestSupport.nextStarted(screen);
		assertEquals(RecipeDetailsHomeActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(102, i.getIntExtra("recipeid", 0));
	}

	@Test
	public void addIconListsTheIngredientsAndASecondTapRemovesThem() throws Exception {
		MealPlanCreatedActivity screen = openCategory(QUICK_MEALS);
		// Before any tap, the icon is the add one.
		assertEquals(R.drawable.add_to_list, addIcon(screen, "Chicken Curry"));

		row(screen, "Chicken Curry").findViewById(R.id.add_img).performClick();
		// Lets the add finish on the main looper before the table is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The curry's three ingredients are stored in recipe order as "name - amount" text, only
		// 102 gets addlistflag Y, and the icon switches to added.
		assertEquals(Arrays.asList("chicken - 600g", "onions - 2", "curry paste - 2tbsp"),
				listedIngredients("Chicken Curry"));
		assertEquals("Y", addListFlag(102));
		assertEquals("N", addListFlag(101));
		assertEquals(R.drawable.added_to_list, addIcon(screen, "Chicken Curry"));

		row(screen, "Chicken Curry").findViewById(R.id.add_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The second tap removes every listed row and resets both the flag and the icon.
		assertEquals(0, AppTestSupport.count(ShoppingListDetails.ShoppingList.CONTENT_URI, null));
		assertEquals("N", addListFlag(102));
		assertEquals(R.drawable.add_to_list, addIcon(screen, "Chicken Curry"));
	}

	@Test
	public void emailShareOpensAChooserWithTheSubjectNameAndAddress() throws Exception {
		MealPlanCreatedActivity screen = openCategory(QUICK_MEALS);
		share(screen, "Chicken Curry").findViewById(R.id.email_share_lin).performClick();

		Intent chooser = AppTestSupport.nextStarted(screen);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("I saw this recipe for you on the Fresh Table App", email.getStringExtra(Intent.EXTRA_SUBJECT));
		CharSequence body = email.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertTrue(body.toString().contains("Chicken Curry"));
		// The body is styled text, so Html.toHtml exposes the link that plain toString drops.
		assertTrue(Html.toHtml((Spanned) body).contains("href=\"" + recipeUrl(102) + "\""));
	}

	@Test
	public void twitterShareTweetsTheAddressAndFinishes() throws Exception {
		MealPlanCreatedActivity screen = openCategory(QUICK_MEALS);
		Dialog dialog = share(screen, "Chicken Curry");
		dialog.findViewById(R.id.twit_share_lin).performClick();
		// Choosing Twitter dismisses the dialog before starting TwitterActivity with the type and
		// the recipe address.
		assertFalse(dialog.isShowing());

		Intent i = AppTestSupport.nextStarted(screen);
		assertEquals(TwitterActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("recipe", i.getStringExtra("type"));
		assertEquals(recipeUrl(102), i.getStringExtra("recipeurl"));

		// Starting TwitterActivity leads straight to a tweet page view whose text carries the
		// recipe address, and the activity then finishes.
		TwitterActivity twitter = AppTestSupport.start(i);
		Intent tweet = AppTestSupport.nextStarted(twitter);
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		Uri page = tweet.getData();
		assertEquals("twitter.com", page.getHost());
		assertEquals("/intent/tweet", page.getPath());
		assertTrue(page.getQueryParameter("text").contains(recipeUrl(102)));
		assertTrue(twitter.isFinishing());
	}

	@Test
	public void facebookShareWithoutASessionStoresTheShareOpensOneAndPosts() throws Exception {
		MealPlanCreatedActivity screen = openCategory(QUICK_MEALS);
		share(screen, "Chicken Curry").findViewById(R.id.fb_share_lin).performClick();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
		// With no session, the share's image, address and name are saved in preferences, a session
		// is opened and the post goes out, shown by one toast.
		assertEquals(server.base() + "/files/images/recipe-102.png", prefs.getString("shareimageurl", ""));
		assertEquals(recipeUrl(102), prefs.getString("sharerecipeurl", ""));
		assertTrue(prefs.getString("sharerecipename", "").startsWith("Chicken Curry"));
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Successfully Posted to Facebook", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookShareWithAnOpenSessionPostsWithoutStoringTheShare() throws Exception {
		MealPlanCreatedActivity screen = openCategory(QUICK_MEALS);
		share(screen, "Chicken Curry").findViewById(R.id.fb_share_lin).performClick();
		// The first share opened the session, which the second share reuses.
		Session session = Session.getActiveSession();

		share(screen, "Tomato & Basil Pasta").findViewById(R.id.fb_share_lin).performClick();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
		// With a session already open, the pasta share is not stored: the saved address is still
		// the curry's, yet a second toast reports the post.
		assertEquals(recipeUrl(102), prefs.getString("sharerecipeurl", ""));
		assertSame(session, Session.getActiveSession());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Successfully Posted to Facebook", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeAndCancelDismissTheShareDialog() throws Exception {
		MealPlanCreatedActivity screen = openCategory(QUICK_MEALS);
		Dialog dialog = share(screen, "Chicken Curry");
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());

		dialog = share(screen, "Chicken Curry");
		dialog.findViewById(R.id.cancel_button).performClick();
		assertFalse(dialog.isShowing());
		// Neither button starts an activity.
		assertNull(AppTestSupport.nextStarted(screen));
	}
}
