/*
 * Checks the home screen after a full launch against the server rule: the recipe carousel, the
 * category list, the background offer fetch, and the search icon and drawer entries. Each test
 * reads the views or fields of the home activity from setup and checks the intent it started next.
 */
package com.ixvito;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	private HomeActivity home;

	@Before
	public void launch() throws Exception {
		home = AppTestSupport.launchHome();
	}

	private String next() {
		return AppTestSupport.nextStarted(home).getComponent().getClassName();
	}

	@Test
	public void carouselHoldsTheViewableRecipesAndOpensOne() throws Exception {
		// The carousel holds the three viewable recipes, with titles and ids kept in parallel
		// arrays by position.
		assertEquals(3, home.adapter.getCount());
		assertEquals("Tomato & Basil Pasta", home.titles[0]);
		assertEquals(102, home.recipeids[1]);

		Fragment page = home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + home.pager.getId() + ":0");
		page.getView().findViewById(R.id.view_recipe).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(RecipeDetailsHomeActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(101, i.getIntExtra("recipeid", 0));
	}

	@Test
	public void categoryListStartsWithAllRecipesAndOpensACategory() {
		String[] expected = { "All Recipes", "Quick Meals", "Vegetarian", "Breakfast Ideas" };
		// All Recipes comes first, ahead of the three stored categories.
		assertEquals(expected.length, home.categoryList.getChildCount());
		for (int k = 0; k < expected.length; k++) {
			TextView t = (TextView) home.categoryList.getChildAt(k).findViewById(R.id.cat_text);
			assertEquals(expected[k], t.getText().toString());
		}

		home.categoryList.getChildAt(2).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(MealPlanCreatedActivity.class.getName(), i.getComponent().getClassName());
		// The tapped entry's text travels with the intent as cat_name.
		assertEquals("Vegetarian", i.getStringExtra("cat_name"));
	}

	@Test
	public void offersAreFetchedIntoRelatedOffer() throws Exception {
		// Passes only once the background fetch has stored the three offers with recipeid -1;
		// otherwise the wait fails with its timeout.
		AppTestSupport.waitForOffers();
	}

	@Test
	public void searchIconAndDrawerEntriesStartTheirScreens() {
		home.findViewById(R.id.search_action).performClick();
		assertEquals(RecipeFinderActivity.class.getName(), next());

		NavigationDrawerFragment drawer = (NavigationDrawerFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		Class<?>[] screens = { MealPlannerHomeEmptyActivity.class, ShoppingListHomeActivity.class,
				OffersActivity.class, MoreActivity.class };
		for (int k = 0; k < screens.length; k++) {
			// Drawer item k + 1 starts screens[k].
			drawer.selectItem(k + 1);
			assertEquals(screens[k].getName(), next());
		}
		drawer.selectItem(0);
		// Item 0 is home itself, so selecting it starts nothing new.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
