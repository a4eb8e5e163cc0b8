/*
 * Tests the recipe finder screen, opened from the home screen's search action before each test.
 * The search helper fills in the text, picks the cook time and course by their labels, taps Go and
 * reads back the titles of the result rows shown. The tests show how the three criteria combine,
 * what an empty result looks like, and that a result row opens its recipe.
 */
package com.ixvito;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeFinderActivityTest {

	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	private RecipeFinderActivity finder;

	@Before
	public void launch() throws Exception {
		HomeActivity home = AppTestSupport.launchHome();
		home.findViewById(R.id.search_action).performClick();
		finder = AppTestSupport.start(AppTestSupport.nextStarted(home));
	}

	private static void choose(Spinner spinner, String label) {
		// Picks an entry by its shown label and fails on an unknown label, rather than quietly
		// keeping the previous choice.
		for (int k = 0; k < spinner.getCount(); k++) {
			if (spinner.getItemAtPosition(k).toString().equals(label)) {
				spinner.setSelection(k);
				return;
			}
		}
		throw new AssertionError("no entry " + label);
	}

	/** Fills in the search form, taps Go and answers the titles of the results shown. */
	private List<String> search(String text, String cooktime, String course) {
		((EditText) finder.findViewById(R.id.search_query)).setText(text);
		choose((Spinner) finder.findViewById(R.id.cooktme_spinner), cooktime);
		choose((Spinner) finder.findViewById(R.id.course_spinner), course);
		finder.findViewById(R.id.button_go1).performClick();

		// The results heading appears after every search, whether or not anything matched.
		assertEquals(View.VISIBLE, finder.findViewById(R.id.results_text).getVisibility());
		List<String> titles = new ArrayList<String>();
		LinearLayout results = results();
		for (int k = 0; k < results.getChildCount(); k++) {
			// Rows without a search_text view, such as the empty results image, are skipped, so a
			// search with no match answers an empty list.
			TextView title = (TextView) results.getChildAt(k).findViewById(R.id.search_text);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	private LinearLayout results() {
		return (LinearLayout) finder.findViewById(R.id.list_search_results);
	}

	@Test
	public void textCookTimeAndCourseCombine() {
		// Empty text with Any for both filters lists all three recipes, in this order.
		assertEquals(Arrays.asList("Tomato & Basil Pasta", "Chicken Curry", "Berry Porridge"),
				search("", "Any", "Any"));
		assertEquals(Arrays.asList("Tomato & Basil Pasta"), search("pasta", "Any", "Any"));
		// Cook time and course narrow the results together: only the pasta is both 30 minutes and
		// Dinner.
		assertEquals(Arrays.asList("Tomato & Basil Pasta"), search("", "30 minutes", "Dinner"));
	}

	@Test
	public void cookTimeOrCourseAloneKeepsItsMatchesAndJoinsTheText() {
		assertEquals(Arrays.asList("Tomato & Basil Pasta", "Berry Porridge"), search("", "30 minutes", "Any"));
		// The text then narrows the cook time matches further, leaving only the porridge.
		assertEquals(Arrays.asList("Berry Porridge"), search("berry", "30 minutes", "Any"));
		assertEquals(Arrays.asList("Tomato & Basil Pasta", "Chicken Curry"), search("", "Any", "Dinner"));
		// Text matching ignores case, so "CURRY" still finds the curry.
		assertEquals(Arrays.asList("Chicken Curry"), search("CURRY", "Any", "Dinner"));
	}

	@Test
	public void noMatchShowsTheEmptyResultsImage() {
		search("Pasta", "Any", "Breakfast");
		assertEquals(1, results().getChildCount());
		ImageView empty = (ImageView) results().getChildAt(0);
		assertEquals(R.drawable.empty_restults, shadowOf(empty.getDrawable()).getCreatedFromResId());

		// A name containing an apostrophe also ends in the single empty results image.
		search("mum's pie", "Any", "Any");
		assertEquals(1, results().getChildCount());
		empty = (ImageView) results().getChildAt(0);
		assertEquals(R.drawable.empty_restults, shadowOf(empty.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingAResultOpensTheRecipe() {
		search("curry", "Any", "Any");
		results().getChildAt(0).performClick();

		Intent i = AppTestSupport.nextStarted(finder);
		assertEquals(RecipeDetailsHomeActivity.class.getName(), i.getComponent().getClassName());
		// The recipe is passed as its id under recipeid; 102 is the curry.
		assertEquals(102, i.getIntExtra("recipeid", 0));
	}
}
