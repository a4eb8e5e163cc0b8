/*
 * Tests the shopping list screen and the alternate ShoppingListHomeActivityBK screen. A list is
 * filled either by adding recipes with the add icon on the All Recipes screen, by the add-item
 * dialog, or by writing rows straight into the provider. The list is then opened from the
 * navigation drawer. The tests check the headers and items shown against the provider's rows and
 * each recipe's addlistflag. openList keeps the activity controller, so a test can pause and
 * resume the list around another screen.
 */
package com.ixvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevia.RecipeDetails.Recipe;
import com.dravevia.ShoppingListDetails.ShoppingList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListHomeActivityTest {

	private static final String PASTA = "Tomato & Basil Pasta";
	private static final String CURRY = "Chicken Curry";

	/**
	 * JUnit rule around each test; the recipe screens these tests open make their requests while
	 * it runs.
	 */
	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	private HomeActivity home;

	@Before
	public void launch() throws Exception {
		// Clears the static session so no test starts with one that an earlier test left behind.
		com.facebook.Session.setActiveSession(null);
		home = AppTestSupport.launchHome();
	}

	/** Opens drawer entry 2 of a screen and keeps the started list's controller. */
	private static ActivityController<ShoppingListHomeActivity> openList(FragmentActivity from) {
		NavigationDrawerFragment drawer = (NavigationDrawerFragment) from.getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// Drawer entry 2 starts the list; its intent is checked and then built through
		// Robolectric, so the controller can be kept for lifecycle steps.
		drawer.selectItem(2);
		Intent i = AppTestSupport.nextStarted(from);
		assertEquals(ShoppingListHomeActivity.class.getName(), i.getComponent().getClassName());
		ActivityController<ShoppingListHomeActivity> c = Robolectric.buildActivity(ShoppingListHomeActivity.class, i)
				.setup();
		// Runs pending main-looper work so the list has built its rows before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Adds the named recipes to the list with the add icon of a recipe list screen. */
	private static void addRecipes(MealPlanCreatedActivity recipes, String... titles) throws Exception {
		final ListView list = (ListView) recipes.findViewById(R.id.list);
		// The recipe list fills asynchronously, so the test waits for at least two rows before
		// searching them.
		AppTestSupport.waitFor(() -> list.getChildCount() >= 2);
		for (String title : titles) {
			boolean found = false;
			for (int k = 0; k < list.getChildCount(); k++) {
				View row = list.getChildAt(k);
				if (((TextView) row.findViewById(R.id.cat_sel_main_txt)).getText().toString().equals(title)) {
					// Clicks the add icon on every row that matches the title; failing to find a
					// title fails the test with that title as the message.
					row.findViewById(R.id.add_img).performClick();
					found = true;
				}
			}
			assertTrue(title, found);
		}
	}

	/** Home's "All Recipes" row, the recipes added there, then drawer entry 2. */
	private ShoppingListHomeActivity listWith(String... titles) throws Exception {
		// Row 0 of the home category list opens All Recipes.
		home.categoryList.getChildAt(0).performClick();
		MealPlanCreatedActivity recipes = AppTestSupport.start(AppTestSupport.nextStarted(home));
		addRecipes(recipes, titles);
		return openList(recipes).get();
	}

	/** Submits a name in the add-item dialog that the given view opens. */
	private static Dialog addItem(Activity list, int button, String name) {
		// Returns the dialog so a test can type a second name after an empty one, or dismiss it.
		list.findViewById(button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.item_name)).setText(name);
		d.findViewById(R.id.submit_button).performClick();
		return d;
	}

	private static LinearLayout shown(Activity list) {
		return (LinearLayout) list.findViewById(R.id.shopping_list);
	}

	private static String header(View h) {
		return ((TextView) h.findViewById(R.id.list_name)).getText().toString();
	}

	private static LinearLayout items(View h) {
		return (LinearLayout) h.findViewById(R.id.list_item);
	}

	private static void assertEmptyShown(Activity list, boolean empty) {
		// The empty and full containers are checked as exact opposites.
		assertEquals(empty ? View.VISIBLE : View.GONE, list.findViewById(R.id.list_empty).getVisibility());
		assertEquals(empty ? View.GONE : View.VISIBLE, list.findViewById(R.id.list_full).getVisibility());
	}

	private static int rows(String where) {
		return AppTestSupport.count(ShoppingList.CONTENT_URI, where);
	}

	private static int flagged(String title, String flag) {
		// Counts the recipe rows with that title and flag; the title is placed in a quoted SQL
		// literal as it stands.
		return AppTestSupport.count(Recipe.CONTENT_URI, "title='" + title + "' and addlistflag='" + flag + "'");
	}

	/** Writes a list row through the app's provider, as the recipe screens do. */
	private void insert(String recipe, String text) {
		ContentValues cv = new ContentValues();
		cv.put("recipename", recipe);
		cv.put("ingredienttext", text);
		// strikebit 0 means the item is not struck through.
		cv.put("strikebit", 0);
		home.getContentResolver().insert(ShoppingList.CONTENT_URI, cv);
	}

	@Test
	public void emptyListAddsAnItemUnderYourItems() throws Exception {
		ShoppingListHomeActivity list = openList(home).get();
		assertEmptyShown(list, true);

		Dialog d = addItem(list, R.id.add_item_empty, "");
		// An empty name stores nothing and leaves the dialog open for a second try.
		assertEquals(0, rows(null));
		assertEmptyShown(list, true);

		((EditText) d.findViewById(R.id.item_name)).setText("Milk");
		d.findViewById(R.id.submit_button).performClick();
		// Items typed by hand go under the recipe name "Your Items".
		assertEquals(1, rows("recipename='Your Items' and ingredienttext='Milk' and strikebit=0"));
		assertEquals("Item Added Successfully", ((TextView) d.findViewById(R.id.item_text)).getText().toString());
		// The dialog's content takes its 280dp width: the field spans it but for its 12dp margins.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(d.findViewById(R.id.item_name).getWidth() >= 256 * list.getResources().getDisplayMetrics().density);
		assertEmptyShown(list, false);
		assertEquals(1, shown(list).getChildCount());
		// The screen rebuilds at once, so the new header shows without reopening the list.
		assertEquals("Your Items", header(shown(list).getChildAt(0)));
	}

	@Test
	public void oneHeaderPerRecipeShowsAndHidesItsItems() throws Exception {
		ShoppingListHomeActivity list = listWith(PASTA, CURRY);
		assertEmptyShown(list, false);
		assertEquals(2, shown(list).getChildCount());
		View pasta = shown(list).getChildAt(0);
		assertEquals(PASTA, header(pasta));
		assertEquals(CURRY, header(shown(list).getChildAt(1)));

		pasta.findViewById(R.id.list_icon).performClick();
		// The list icon toggles a header: the first tap shows the pasta's four items, the second
		// removes them.
		assertEquals(4, items(pasta).getChildCount());
		assertEquals("spaghetti - 200g",
				((TextView) items(pasta).getChildAt(0).findViewById(R.id.cat_text)).getText().toString());
		pasta.findViewById(R.id.list_icon).performClick();
		assertEquals(0, items(pasta).getChildCount());
	}

	@Test
	public void tappingAnItemStrikesItThroughAndBack() throws Exception {
		ShoppingListHomeActivity list = listWith(CURRY);
		View curry = shown(list).getChildAt(0);
		curry.findViewById(R.id.list_icon).performClick();
		TextView item = (TextView) items(curry).getChildAt(0).findViewById(R.id.cat_text);
		// Matches the tapped item's stored row by recipe, text and strike state.
		String where = "recipename='" + CURRY + "' and ingredienttext='" + item.getText() + "' and strikebit=";

		item.performClick();
		// A tap sets both the strike-through paint flag and strikebit 1; the next tap clears both.
		assertTrue((item.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(1, rows(where + "1"));

		item.performClick();
		assertEquals(0, item.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		assertEquals(1, rows(where + "0"));
	}

	@Test
	public void itemXDeletesItsRowAndTheLastOneResetsTheRecipeFlag() throws Exception {
		ShoppingListHomeActivity list = listWith(CURRY);
		// The curry adds three rows and sets its flag to Y.
		assertEquals(3, rows("recipename='" + CURRY + "'"));
		assertEquals(1, flagged(CURRY, "Y"));
		View curry = shown(list).getChildAt(0);
		curry.findViewById(R.id.list_icon).performClick();

		items(curry).getChildAt(0).findViewById(R.id.icon).performClick();
		assertEquals(2, rows("recipename='" + CURRY + "'"));
		assertEquals(0, rows("ingredienttext='chicken - 600g'"));
		// Deleting one of several items leaves the flag at Y.
		assertEquals(1, flagged(CURRY, "Y"));

		items(curry).getChildAt(0).findViewById(R.id.icon).performClick();
		items(curry).getChildAt(0).findViewById(R.id.icon).performClick();
		assertEquals(0, rows(null));
		// Deleting the last item sets the flag back to N and removes the recipe's header.
		assertEquals(1, flagged(CURRY, "N"));
		assertEquals(0, shown(list).getChildCount());
	}

	@Test
	public void addItemFromTheFullList() throws Exception {
		ShoppingListHomeActivity list = listWith(CURRY);

		Dialog d = addItem(list, R.id.add_item, "");
		// An empty name here also stores nothing: only the curry's three rows remain.
		assertEquals(3, rows(null));

		((EditText) d.findViewById(R.id.item_name)).setText("Bread");
		d.findViewById(R.id.submit_button).performClick();
		assertEquals(1, rows("recipename='Your Items' and ingredienttext='Bread' and strikebit=0"));
		assertEquals("Item Added Successfully", ((TextView) d.findViewById(R.id.item_text)).getText().toString());
		assertEquals(2, shown(list).getChildCount());
		assertEquals(CURRY, header(shown(list).getChildAt(0)));
		// "Your Items" is shown after the recipe header, matching the order the rows were written.
		assertEquals("Your Items", header(shown(list).getChildAt(1)));
	}

	@Test
	public void emailListsEachRecipeWithItsItems() throws Exception {
		ShoppingListHomeActivity list = listWith(PASTA, CURRY);

		list.findViewById(R.id.email_action).performClick();
		Intent chooser = AppTestSupport.nextStarted(list);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("My FreshMart Shopping List", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// Each part must appear after the one before it: a recipe title, then its items, then the
		// next recipe.
		String[] order = { PASTA, "spaghetti - 200g", "parmesan - 30g", CURRY, "chicken - 600g", "curry paste - 2tbsp" };
		int at = -1;
		for (String part : order) {
			int next = body.indexOf(part);
			// The message shows the whole body when the order breaks.
			assertTrue(part + " in " + body, next > at);
			at = next;
		}
	}

	@Test
	public void clearEmptiesTheListAndResetsEveryRecipeFlag() throws Exception {
		ShoppingListHomeActivity list = listWith(PASTA, CURRY);
		assertEquals(1, flagged(PASTA, "Y"));
		assertEquals(1, flagged(CURRY, "Y"));

		list.findViewById(R.id.clear_action).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.cancel_button).performClick();
		// Cancel keeps all seven rows, the pasta's four and the curry's three.
		assertEquals(7, rows(null));

		list.findViewById(R.id.clear_action).performClick();
		d = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to clear the shopping list",
				((TextView) d.findViewById(R.id.clear_text)).getText().toString());
		d.findViewById(R.id.ok_button).performClick();
		assertFalse(d.isShowing());
		assertEquals(0, rows(null));
		assertEquals(1, flagged(PASTA, "N"));
		assertEquals(1, flagged(CURRY, "N"));
		// OK deletes every row, sets every listed recipe's flag to N and shows the empty layout
		// again.
		assertEmptyShown(list, true);
	}

	@Test
	public void shortcutsStartTheRecipeOfferAndPlanScreens() throws Exception {
		ShoppingListHomeActivity list = openList(home).get();
		// One hand-added item switches the screen to its full layout, where the shortcuts live.
		addItem(list, R.id.add_item_empty, "Milk").dismiss();

		list.findViewById(R.id.add_recipe).performClick();
		Intent i = AppTestSupport.nextStarted(list);
		assertEquals(MealPlanCreatedActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("All Recipes", i.getStringExtra("cat_name"));
		AppTestSupport.start(i);

		list.findViewById(R.id.add_offer).performClick();
		i = AppTestSupport.nextStarted(list);
		assertEquals(OffersActivity.class.getName(), i.getComponent().getClassName());
		// The offer shortcut passes offer 0 and the group title "dummy".
		assertEquals(0, i.getIntExtra("offername", -1));
		assertEquals("dummy", i.getStringExtra("group_title"));
		AppTestSupport.start(i);

		list.findViewById(R.id.add_plan).performClick();
		i = AppTestSupport.nextStarted(list);
		assertEquals(MealPlannerHomeEmptyActivity.class.getName(), i.getComponent().getClassName());
		AppTestSupport.start(i);
	}

	@Test
	public void backFromTheRecipeShortcutShowsTheAddedRecipe() throws Exception {
		ActivityController<ShoppingListHomeActivity> c = openList(home);
		ShoppingListHomeActivity list = c.get();
		assertEmptyShown(list, true);

		list.findViewById(R.id.add_recipe).performClick();
		// The list is paused and stopped while the recipes screen is in front, as it would be on a
		// device.
		c.pause().stop();
		MealPlanCreatedActivity recipes = AppTestSupport.start(AppTestSupport.nextStarted(list));
		addRecipes(recipes, CURRY);
		// Restarting and resuming the list makes it reload from the provider, so the curry added
		// elsewhere appears.
		c.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();

		assertEmptyShown(list, false);
		assertEquals(1, shown(list).getChildCount());
		assertEquals(CURRY, header(shown(list).getChildAt(0)));
	}

	@Test
	public void searchIconsStartTheRecipeFinder() throws Exception {
		ShoppingListHomeActivity list = openList(home).get();
		// With the list empty, the search icon of the empty layout is the one shown.
		list.findViewById(R.id.search_action_empty).performClick();
		assertEquals(RecipeFinderActivity.class.getName(),
				AppTestSupport.nextStarted(list).getComponent().getClassName());

		addItem(list, R.id.add_item_empty, "Milk").dismiss();
		// With an item added, the full layout's own search icon starts the finder too.
		list.findViewById(R.id.search_action).performClick();
		assertEquals(RecipeFinderActivity.class.getName(),
				AppTestSupport.nextStarted(list).getComponent().getClassName());
	}

	@Test
	public void aNameInsideAnEarlierOneGetsItsHeaderAndAMarkedUpItemIsDeleted() throws Exception {
		insert(CURRY, "chicken - 600g");
		// "Curry" is contained in "Chicken Curry", and its item text holds an HTML entity.
		insert("Curry", "salt &amp; pepper");
		ShoppingListHomeActivity list = openList(home).get();
		assertEquals(2, shown(list).getChildCount());
		// "Curry" still gets its own header, after the curry's.
		View curry = shown(list).getChildAt(1);
		assertEquals("Curry", header(curry));

		curry.findViewById(R.id.list_icon).performClick();
		items(curry).getChildAt(0).findViewById(R.id.icon).performClick();
		// The X on the entity-holding item still deletes its row.
		assertEquals(0, rows("recipename='Curry'"));
	}

	@Test
	public void alternateListDeletesAMarkedUpItemAndClears() throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("title", "Mum's Curry");
		cv.put("addlistflag", "Y");
		// Renames the recipe to a title with an apostrophe, keeping it flagged as on the list.
		home.getContentResolver().update(Recipe.CONTENT_URI, cv, "title='" + CURRY + "'", null);
		insert("Mum's Curry", "chicken - 600g");
		insert("Curry", "salt &amp; pepper");
		ActivityController<ShoppingListHomeActivityBK> c = Robolectric.buildActivity(ShoppingListHomeActivityBK.class).setup();
		assertEquals(2, shown(c.get()).getChildCount());
		View curry = shown(c.get()).getChildAt(1);
		assertEquals("Curry", header(curry));
		curry.findViewById(R.id.list_icon).performClick();
		items(curry).getChildAt(0).findViewById(R.id.icon).performClick();
		assertEquals(0, rows("recipename='Curry'"));

		c.get().findViewById(R.id.clear_action).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		assertEquals(0, rows(null));
		// The apostrophe is doubled because flagged places the title inside a quoted SQL literal,
		// where '' stands for one quote.
		assertEquals(1, flagged("Mum''s Curry", "N"));
	}
}
