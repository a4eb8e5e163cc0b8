/*
 * Tests the recipe details screen in Robolectric. Each test opens a recipe from a home carousel
 * page, taps its controls, and checks both the views and what the app's content providers and
 * default preferences hold afterwards. The private helpers read those providers (recipes, plans,
 * related offers, shopping list) directly, so the assertions see what the screen stored and not
 * only what it shows. Every dialog is taken as the latest one shown, so a helper call must come
 * straight after the tap that opened that dialog.
 */
package com.ixvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravevia.IngredientDetails;
import com.dravevia.Plan;
import com.dravevia.PlanRecipe;
import com.dravevia.RecipeDetails;
import com.dravevia.RelatedOffersDetails;
import com.dravevia.ShoppingListDetails;
import com.facebook.Session;
import com.twitter.TwitterActivity;

import java.util.ArrayList;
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
public class RecipeDetailsHomeActivityTest {

	/**
	 * JUnit rule around each test: base() is the prefix the expected share and image URLs are
	 * built from, and stop() makes later requests fail.
	 */
	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	/**
	 * Home screen launched before each test; open() starts recipes from its pager.
	 */
	private HomeActivity home;

	@Before
	public void launch() throws Exception {
		// Clears the static session before each test, so a session set by one test's share does
		// not carry into the next.
		Session.setActiveSession(null);
		home = AppTestSupport.launchHome();
		// The related offers come from the home screen's own fetch.
		AppTestSupport.waitForOffers();
	}

	/** Opens the recipe of a carousel page through its view_recipe, as the user does. */
	private RecipeDetailsHomeActivity open(int page) throws Exception {
		// Pager pages are found by the tag a FragmentPagerAdapter gives them,
		// android:switcher:<pager id>:<position>; in this data page 0 is the pasta (id 101) and
		// page 1 the curry (id 102).
		Fragment f = home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + home.pager.getId() + ":" + page);
		f.getView().findViewById(R.id.view_recipe).performClick();
		// The tap is checked through the intent it started, and that intent is then started as the
		// details screen; calling open again gives a second screen, which reads the stored state
		// afresh.
		return AppTestSupport.start(AppTestSupport.nextStarted(home));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Same lookup as the View overload, for views on the activity itself.
	 */
	private static String text(RecipeDetailsHomeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the ingredient rows and headings in a list. */
	private static List<String> lines(RecipeDetailsHomeActivity a, int id) {
		ViewGroup g = (ViewGroup) a.findViewById(id);
		List<String> out = new ArrayList<String>();
		for (int k = 0; k < g.getChildCount(); k++) {
			View row = g.getChildAt(k);
			// Heading rows and ingredient rows use different text ids, text or text1, so whichever
			// one the row has is read; trim drops surrounding whitespace so lists compare on
			// content alone.
			View t = row.findViewById(R.id.text) != null ? row.findViewById(R.id.text) : row.findViewById(R.id.text1);
			out.add(((TextView) t).getText().toString().trim());
		}
		return out;
	}

	private static int resId(Drawable d) {
		// Drawables are compared by the resource Robolectric recorded for them, because each load
		// gives a new object.
		return shadowOf(d).getCreatedFromResId();
	}

	private static String recipeColumn(String column, int id) {
		// The recipe is matched on its id column quoted as text, e.g. id='102'; only the first row
		// is read, so the id must exist.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RecipeDetails.Recipe.CONTENT_URI,
				new String[] { column }, "id='" + id + "'", null, null);
		c.moveToFirst();
		String v = c.getString(0);
		c.close();
		return v;
	}

	private static List<String> listTexts(String recipename) {
		// Rows are ordered by _id, so they come back in insertion order; each becomes its text, "
		// x" and its people count, e.g. "chicken - 300g x2".
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				ShoppingListDetails.ShoppingList.CONTENT_URI, new String[] { "ingredienttext", "no_of_people" },
				"recipename=?", new String[] { recipename }, "_id");
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			out.add(c.getString(0) + " x" + c.getString(1));
		}
		c.close();
		return out;
	}

	private static View dialogView() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails at once if the tap opened no dialog; the decor view lets findViewById search the
		// dialog's whole window.
		assertTrue(d.isShowing());
		return d.getWindow().getDecorView();
	}

	private static String pref(String key) {
		// Answers null for a key never written, so a missing share URL fails the equality checks.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
	}

	private static int planId(String name) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Plan.plan.CONTENT_URI,
				new String[] { "_id" }, "planname=?", new String[] { name }, null);
		c.moveToFirst();
		int id = c.getInt(0);
		c.close();
		return id;
	}

	private static void insertPlan(String name) {
		ContentValues cv = new ContentValues();
		cv.put("planname", name);
		// Stores a plan directly, without going through the create dialog.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Plan.plan.CONTENT_URI, cv);
	}

	private static int offerRowId(String id) {
		// Maps an offer's own id column, e.g. "901", to its provider row id, which is what the
		// offers screen is given.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				RelatedOffersDetails.RelatedOffers.CONTENT_URI, new String[] { "_id" }, "id=?", new String[] { id }, null);
		c.moveToFirst();
		int v = c.getInt(0);
		c.close();
		return v;
	}

	@Test
	public void showsTheRecipe() throws Exception {
		RecipeDetailsHomeActivity a = open(0);

		assertEquals("Tomato & Basil Pasta", text(a, R.id.recipe_header));
		ImageView image = (ImageView) a.findViewById(R.id.recipe_image);
		// The image loads asynchronously, so the test waits until the view holds a bitmap.
		AppTestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		// The pasta's stored average of 3.5, the value the failed rating test finds unchanged,
		// shows as three stars.
		assertEquals(R.drawable.rate_3_stars, resId(((ImageView) a.findViewById(R.id.recipe_rating)).getDrawable()));

		// The method text is loaded into the WebView as HTML data that includes the stylesheet
		// stored in the preferences under css_text.
		String page = shadowOf((WebView) a.findViewById(R.id.recipe_details)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains(pref("css_text")));
		assertTrue(page.contains("<p>Boil the pasta.</p>"));

		// Ungrouped ingredients go to ingredients_lin; grouped ones follow their heading in
		// ingredients_group.
		assertEquals(List.of("200 g spaghetti", "4 tomatoes ripe"), lines(a, R.id.ingredients_lin));
		assertEquals(List.of("For the topping", "10 g basil", "30 g parmesan grated"), lines(a, R.id.ingredients_group));

		assertEquals(View.VISIBLE, a.findViewById(R.id.recommended_wines_lin).getVisibility());
		LinearLayout wines = (LinearLayout) a.findViewById(R.id.recommended_list);
		assertEquals(1, wines.getChildCount());
		assertEquals("Chianti", text(wines, R.id.wine_name));
		// Country and grape share one text view, joined by a newline.
		assertEquals("Italy\nSangiovese", text(wines, R.id.country));

		LinearLayout offers = (LinearLayout) a.findViewById(R.id.offer_list);
		assertEquals(1, offers.getChildCount());
		assertEquals("Pasta Twin Pack", text(offers, R.id.offer_name));
		assertEquals("1.99", text(offers, R.id.price));
		// The offer row shows the name, price and promotion label of the offers that the home
		// screen fetched.
		assertEquals("2 for 1", text(offers, R.id.rondel));

		assertEquals(View.VISIBLE, a.findViewById(R.id.play_image).getVisibility());
	}

	@Test
	public void recipeForFourIsScaledToTwoAndLeavesOutWhatItLacks() throws Exception {
		// Its only related offer has run out since the home screen fetched it.
		ContentValues expired = new ContentValues();
		expired.put("expirydate", "2000-01-01");
		RuntimeEnvironment.getApplication().getContentResolver().update(RelatedOffersDetails.RelatedOffers.CONTENT_URI,
				expired, "id='903'", null);
		RecipeDetailsHomeActivity a = open(1);

		assertEquals("Chicken Curry", text(a, R.id.recipe_header));
		assertEquals(R.drawable.rate_4_stars, resId(((ImageView) a.findViewById(R.id.recipe_rating)).getDrawable()));
		// At the default of two people the curry shows 300 g of chicken and 1 onion; a whole
		// amount prints without ".0".
		assertEquals(List.of("300 g chicken diced", "1 onions"), lines(a, R.id.ingredients_lin));
		assertEquals(List.of("For the sauce", "1 tbsp curry paste"), lines(a, R.id.ingredients_group));
		// The wine section and the play image are gone, and the offer list has no rows because its
		// one offer has expired.
		assertEquals(View.GONE, a.findViewById(R.id.recommended_wines_lin).getVisibility());
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.offer_list)).getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.play_image).getVisibility());
	}

	@Test
	public void pickingPeopleRescalesTheIngredientsAndTheListAdd() throws Exception {
		RecipeDetailsHomeActivity a = open(1);

		a.findViewById(R.id.add_people).performClick();
		// The people picker is a popup window, taken from the application shadow as the latest one
		// shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		LinearLayout numbers = (LinearLayout) ((ScrollView) popup.getContentView()).getChildAt(0);
		// Ten entries, where entry k picks k+1 people, so index 2 picks three.
		assertEquals(10, numbers.getChildCount());
		numbers.getChildAt(2).performClick();

		assertFalse(popup.isShowing());
		assertEquals("3", text(a, R.id.text_icon2));
		// Three people scale the two-person amounts by 1.5: 300 g becomes 450 g and 1 onion
		// becomes 1.5.
		assertEquals(List.of("450 g chicken diced", "1.5 onions"), lines(a, R.id.ingredients_lin));
		assertEquals(List.of("For the sauce", "1.5 tbsp curry paste"), lines(a, R.id.ingredients_group));

		a.findViewById(R.id.add_to_list).performClick();
		// The list rows use the scaled amounts, with the unit attached to the number, and the
		// chosen count.
		assertEquals(List.of("chicken - 450g x3", "onions - 1.5 x3", "curry paste - 1.5tbsp x3"),
				listTexts("Chicken Curry"));
		assertEquals("Added for 3 people", text(a, R.id.no_of_people));
	}

	@Test
	public void servingRangeAndAmountsWithAZeroTenthScaleTrue() throws Exception {
		// Ten to twelve serve from 5.2 g: 1.04 g for two, 2.08 g for four.
		ContentValues recipe = new ContentValues();
		// A range is scaled from its first number: 5.2 / 10 × 2 = 1.04, while dividing by 12 would
		// give about 0.87.
		recipe.put("servingpeople", "10-12");
		RuntimeEnvironment.getApplication().getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, recipe, "id='102'", null);
		ContentValues chicken = new ContentValues();
		chicken.put("quantity", "5.2");
		RuntimeEnvironment.getApplication().getContentResolver().update(IngredientDetails.Ingredients.CONTENT_URI, chicken,
				"recipeid='102' and title='chicken'", null);
		RecipeDetailsHomeActivity a = open(1);
		// Onions and curry paste come out at 0.4 for two and, after the next pick, 0.8 for four,
		// the same 1:2 ratio as the chicken.
		assertEquals(List.of("1.04 g chicken diced", "0.4 onions"), lines(a, R.id.ingredients_lin));
		assertEquals(List.of("For the sauce", "0.4 tbsp curry paste"), lines(a, R.id.ingredients_group));

		a.findViewById(R.id.add_people).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((LinearLayout) ((ScrollView) popup.getContentView()).getChildAt(0)).getChildAt(3).performClick();
		assertEquals(List.of("2.08 g chicken diced", "0.8 onions"), lines(a, R.id.ingredients_lin));
		a.findViewById(R.id.add_to_list).performClick();
		assertEquals(List.of("chicken - 2.08g x4", "onions - 0.8 x4", "curry paste - 0.8tbsp x4"), listTexts("Chicken Curry"));
	}

	@Test
	public void addsToAndRemovesFromTheShoppingList() throws Exception {
		RecipeDetailsHomeActivity a = open(1);
		View add = a.findViewById(R.id.add_to_list);

		add.performClick();
		assertEquals(List.of("chicken - 300g x2", "onions - 1 x2", "curry paste - 1tbsp x2"), listTexts("Chicken Curry"));
		// Adding sets the recipe's addlistflag to Y, which the next opening reads to show the
		// recipe as added.
		assertEquals("Y", recipeColumn("addlistflag", 102));
		assertEquals("Added for 2 people", text(a, R.id.no_of_people));
		assertEquals(R.drawable.added_to_list, resId(add.getBackground()));

		// Coming back to the recipe shows it as added; the tap then takes it out.
		a = open(1);
		add = a.findViewById(R.id.add_to_list);
		assertEquals("Added for 2 people", text(a, R.id.no_of_people));
		add.performClick();
		// The second tap deletes every row for the recipe and sets the flag back to N, which also
		// clears the people label and swaps the button image.
		assertEquals(0, listTexts("Chicken Curry").size());
		assertEquals("N", recipeColumn("addlistflag", 102));
		assertEquals("", text(a, R.id.no_of_people));
		assertEquals(R.drawable.add_to_list, resId(add.getBackground()));
	}

	@Test
	public void ratingSendsTheStarsAndShowsTheNewAverage() throws Exception {
		RecipeDetailsHomeActivity a = open(0);

		a.findViewById(R.id.recipe_rating).performClick();
		View dialog = dialogView();
		dialog.findViewById(R.id.star_5).performClick();
		dialog.findViewById(R.id.ok_button).performClick();

		// The stand-in held 7 over 2 votes; a 5 makes 12 over 3.
		AppTestSupport.waitFor(() -> text(dialog, R.id.thank_you).equals("Thank You"));
		assertEquals("The new rating is", text(dialog, R.id.the_new_rating));
		// The recipe's value column receives the new average as text.
		assertEquals("4.0", recipeColumn("value", 101));
		// The star image on the screen follows the new 4.0 average, not the five stars just voted.
		assertEquals(R.drawable.rate_4_stars, resId(((ImageView) a.findViewById(R.id.recipe_rating)).getDrawable()));
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ok_button).getVisibility());
	}

	@Test
	public void ratingWithTheServerDownShowsTheErrorToast() throws Exception {
		RecipeDetailsHomeActivity a = open(0);

		a.findViewById(R.id.recipe_rating).performClick();
		View dialog = dialogView();
		dialog.findViewById(R.id.star_1).performClick();
		// The server is stopped after the star is picked, so only the send fails.
		server.stop();
		dialog.findViewById(R.id.ok_button).performClick();

		AppTestSupport.waitFor(() -> "Please check your internet connection...".equals(ShadowToast.getTextOfLatestToast()));
		// The stored average keeps its 3.5 and OK stays visible, so the vote can be sent again.
		assertEquals("3.5", recipeColumn("value", 101));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ok_button).getVisibility());
	}

	@Test
	public void newPlanAsksForTheNameAndAssignsTheDays() throws Exception {
		RecipeDetailsHomeActivity a = open(0);

		a.findViewById(R.id.add_to_plan).performClick();
		// Submit on the plan list dialog opens a second dialog that asks for the plan name.
		dialogView().findViewById(R.id.submit_button).performClick();
		View nameDialog = dialogView();
		((EditText) nameDialog.findViewById(R.id.plan_name)).setText("Week one");
		nameDialog.findViewById(R.id.next_button).performClick();
		// Next stores the plan at once, before any day is picked.
		assertEquals(1, AppTestSupport.count(Plan.plan.CONTENT_URI, "planname='Week one'"));

		View days = dialogView();
		assertEquals("Week one", text(days, R.id.recipe_name));
		// Each day button writes one plan row for this recipe and marks the recipe as planned.
		days.findViewById(R.id.wed).performClick();
		assertEquals(1, AppTestSupport.count(PlanRecipe.planRecipe.CONTENT_URI, "recipeid=101 and day='Wednesday'"));
		assertEquals("Y", recipeColumn("addplanflag", 101));

		days.findViewById(R.id.submit_button).performClick();
		// Submit passes the plan's name and row id to the meal planner screen.
		Intent i = AppTestSupport.nextStarted(a);
		assertEquals(MealPlannerHomeActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Week one", i.getStringExtra("plan_name"));
		assertEquals(planId("Week one"), i.getIntExtra("plan_id", -1));
	}

	@Test
	public void pickingAPlanTicksItAndTurnsDaysOnAndOff() throws Exception {
		// Two plans, with the pasta already on Family's Monday.
		insertPlan("Family");
		insertPlan("Party");
		int family = planId("Family");
		ContentValues cv = new ContentValues();
		cv.put("planid", family);
		cv.put("recipeid", 101);
		cv.put("day", "Monday");
		RuntimeEnvironment.getApplication().getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
		RecipeDetailsHomeActivity a = open(0);

		a.findViewById(R.id.add_to_plan).performClick();
		ListView plans = (ListView) dialogView().findViewById(R.id.plan_list);
		// Runs pending main-looper work so the list has created its row views before they are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, plans.getChildCount());
		View familyRow = plans.getChildAt(0);
		View partyRow = plans.getChildAt(1);
		assertEquals("Family", text(familyRow, R.id.plan_name));
		// The red tick marks only plans that already hold this recipe.
		assertEquals(View.VISIBLE, familyRow.findViewById(R.id.red_tick).getVisibility());
		assertEquals(View.INVISIBLE, partyRow.findViewById(R.id.red_tick).getVisibility());

		plans.performItemClick(familyRow, 0, plans.getAdapter().getItemId(0));
		View days = dialogView();
		assertEquals("Family", text(days, R.id.recipe_name));
		String where = "planid=" + family + " and recipeid=101";
		// Monday was already on, so its button removes that row; with no day left the recipe's
		// flag goes back to N.
		days.findViewById(R.id.mon).performClick();
		assertEquals(0, AppTestSupport.count(PlanRecipe.planRecipe.CONTENT_URI, where));
		assertEquals("N", recipeColumn("addplanflag", 101));

		days.findViewById(R.id.all).performClick();
		// All writes one row for each of the seven days.
		assertEquals(7, AppTestSupport.count(PlanRecipe.planRecipe.CONTENT_URI, where));
		assertEquals("Y", recipeColumn("addplanflag", 101));
		// A single day while All is on replaces the seven rows.
		days.findViewById(R.id.fri).performClick();
		assertEquals(1, AppTestSupport.count(PlanRecipe.planRecipe.CONTENT_URI, where + " and day='Friday'"));
		assertEquals(1, AppTestSupport.count(PlanRecipe.planRecipe.CONTENT_URI, where));

		days.findViewById(R.id.submit_button).performClick();
		Intent i = AppTestSupport.nextStarted(a);
		assertEquals(MealPlannerHomeActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Family", i.getStringExtra("plan_name"));
		assertEquals(family, i.getIntExtra("plan_id", -1));
	}

	@Test
	public void relatedOfferOpensOffersAndGoesOnAndOffTheList() throws Exception {
		RecipeDetailsHomeActivity a = open(0);
		View row = ((LinearLayout) a.findViewById(R.id.offer_list)).getChildAt(0);

		row.performClick();
		Intent i = AppTestSupport.nextStarted(a);
		assertEquals(OffersActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Pantry", i.getStringExtra("group_title"));
		// The offers screen receives the offer's provider row id under offername, not its own id
		// "901", together with its group title.
		assertEquals(offerRowId("901"), i.getIntExtra("offername", -1));

		ImageView add = (ImageView) row.findViewById(R.id.add_to_list);
		add.performClick();
		// Offers go on the list under the name "Your Offers" with a people count of two.
		assertEquals(List.of("Pasta Twin Pack x2"), listTexts("Your Offers"));
		assertEquals(R.drawable.added_to_list, resId(add.getDrawable()));
		// A second tap removes the row and restores the add image.
		add.performClick();
		assertEquals(0, listTexts("Your Offers").size());
		assertEquals(R.drawable.add_to_list, resId(add.getDrawable()));

		row.findViewById(R.id.cat_sel_share).performClick();
		assertEquals("Share this", text(dialogView(), R.id.share_this));
	}

	@Test
	public void offerFacebookShareSendsTheOfferImage() throws Exception {
		RecipeDetailsHomeActivity a = open(0);

		((LinearLayout) a.findViewById(R.id.offer_list)).getChildAt(0).findViewById(R.id.cat_sel_share).performClick();
		dialogView().findViewById(R.id.fb_share_lin).performClick();

		// The Facebook share stores the offer's image and page URL in the preferences, both built
		// on the server's base, and reports success in a toast.
		assertEquals(server.base() + "/files/images/offer-901.png", pref("shareimageurl"));
		assertEquals(server.base() + "/offers/901", pref("sharerecipeurl"));
		assertEquals("Successfully Posted to Facebook", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesTheRecipeByEmailTwitterAndFacebook() throws Exception {
		RecipeDetailsHomeActivity a = open(0);
		// The recipe page URL that each share channel must carry.
		String url = server.base() + "/recipes/101";

		a.findViewById(R.id.share).performClick();
		dialogView().findViewById(R.id.email_share_lin).performClick();
		Intent chooser = AppTestSupport.nextStarted(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("I saw this recipe for you on the FreshMart Kitchen App", email.getStringExtra(Intent.EXTRA_SUBJECT));
		Spanned body = (Spanned) email.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertTrue(body.toString().contains("Tomato & Basil Pasta"));
		// The email body is styled text whose first link is the recipe page.
		assertEquals(url, body.getSpans(0, body.length(), URLSpan.class)[0].getURL());

		Dialog share = ShadowDialog.getLatestDialog();
		// The share dialog is still the latest one, so Twitter is picked from that same dialog,
		// and choosing it closes the dialog.
		share.findViewById(R.id.twit_share_lin).performClick();
		Intent tweet = AppTestSupport.nextStarted(a);
		assertEquals(TwitterActivity.class.getName(), tweet.getComponent().getClassName());
		assertEquals("recipe", tweet.getStringExtra("type"));
		assertEquals(url, tweet.getStringExtra("recipeurl"));
		assertFalse(share.isShowing());

		a.findViewById(R.id.share).performClick();
		dialogView().findViewById(R.id.fb_share_lin).performClick();
		// The Facebook share stores the recipe's image URL and the same page URL in the
		// preferences.
		assertEquals(server.base() + "/files/images/recipe-101.png", pref("shareimageurl"));
		assertEquals(url, pref("sharerecipeurl"));
		assertEquals("Successfully Posted to Facebook", ShadowToast.getTextOfLatestToast());
	}
}
