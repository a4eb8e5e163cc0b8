/*
 * Tests of the offers screen, opened from the home drawer or from a recipe's related offer, after
 * the offers feed has loaded. Group headers sit in offer_list, and each header holds a title, a
 * toggle icon and a container of offer rows that is empty while collapsed. Which group opens is
 * remembered across visits: the first group opens on a first visit, the group last opened reopens
 * later, and once a group is collapsed none opens. Other tests cover the add-to-list toggle stored
 * in the shopping list, sharing by email, Facebook and Twitter, and the search button.
 */
package com.ixvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevia.ShoppingListDetails;
import com.twitter.TwitterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OffersActivityTest {

	/**
	 * Offers put on the shopping list are stored under the recipe name Your Offers, with the offer
	 * name as the ingredient text.
	 */
	private static final String YOUR_OFFERS = "recipename='Your Offers' and ingredienttext='Pasta Twin Pack'";

	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	private HomeActivity home;

	@Before
	public void launch() throws Exception {
		// No active Facebook session at the start, so the share test's first tap has to open one.
		com.facebook.Session.setActiveSession(null);
		home = AppTestSupport.launchHome();
		// The offers are loaded before any screen reads them.
		AppTestSupport.waitForOffers();
	}

	/** Opens the offers screen from the home screen's drawer. */
	private OffersActivity openFromDrawer() throws Exception {
		NavigationDrawerFragment drawer = (NavigationDrawerFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// Drawer position 3 is the offers entry; the started intent is then launched.
		drawer.selectItem(3);
		return AppTestSupport.start(AppTestSupport.nextStarted(home));
	}

	private static View header(OffersActivity offers, int k) {
		// Child k of offer_list is the header of group k, in feed order.
		return ((LinearLayout) offers.findViewById(R.id.offer_list)).getChildAt(k);
	}

	private static String title(View header) {
		return ((TextView) header.findViewById(R.id.list_name)).getText().toString();
	}

	private static LinearLayout rows(View header) {
		return (LinearLayout) header.findViewById(R.id.list_item);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int imageRes(View row, int id) {
		// Robolectric's shadow reports the resource a drawable was built from, which tells the add
		// and added icons apart.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String pref(String key) {
		// An absent key reads as an empty string.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString(key, "");
	}

	@Test
	public void listsTheGroupsOfLiveOffersAndReopensTheLastOpenedGroup() throws Exception {
		OffersActivity offers = openFromDrawer();

		LinearLayout list = (LinearLayout) offers.findViewById(R.id.offer_list);
		// Two groups, Pantry then Butcher.
		assertEquals(2, list.getChildCount());
		View pantry = header(offers, 0);
		View butcher = header(offers, 1);
		assertEquals("Pantry", title(pantry));
		assertEquals("Butcher", title(butcher));
		// First visit: the first group opens, without its expired offer.
		assertEquals(1, rows(pantry).getChildCount());
		assertEquals("Pasta Twin Pack", text(rows(pantry).getChildAt(0), R.id.offer_name));
		assertEquals(0, rows(butcher).getChildCount());

		// Opening Butcher makes it the remembered group, so the next visit opens Butcher and
		// leaves Pantry shut.
		butcher.findViewById(R.id.list_icon).performClick();

		offers = openFromDrawer();
		assertEquals(0, rows(header(offers, 0)).getChildCount());
		assertEquals(1, rows(header(offers, 1)).getChildCount());
		assertEquals("Chicken Breasts", text(rows(header(offers, 1)).getChildAt(0), R.id.offer_name));
	}

	@Test
	public void relatedOfferOfARecipeOpensItsGroup() throws Exception {
		Fragment page = home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + home.pager.getId() + ":0");
		page.getView().findViewById(R.id.view_recipe).performClick();
		RecipeDetailsHomeActivity recipe = AppTestSupport.start(AppTestSupport.nextStarted(home));
		LinearLayout related = (LinearLayout) recipe.findViewById(R.id.offer_list);
		// The recipe has one related offer, and tapping it passes its group title to the offers
		// screen.
		assertEquals(1, related.getChildCount());
		related.getChildAt(0).performClick();
		Intent i = AppTestSupport.nextStarted(recipe);
		assertEquals("Pantry", i.getStringExtra("group_title"));

		OffersActivity offers = AppTestSupport.start(i);

		View pantry = header(offers, 0);
		assertEquals("Pantry", title(pantry));
		assertEquals(1, rows(pantry).getChildCount());
		assertEquals("Pasta Twin Pack", text(rows(pantry).getChildAt(0), R.id.offer_name));
		// Only the group named in the intent opens; Butcher stays collapsed.
		assertEquals(0, rows(header(offers, 1)).getChildCount());

		// Tapped shut and open, Pantry is also the remembered group; the screen started again with
		// the same intent, as when it is re-created, shows its offer once.
		ImageView icon = (ImageView) pantry.findViewById(R.id.list_icon);
		icon.performClick();
		icon.performClick();
		// The same intent started again gives exactly one row, not a doubled one.
		assertEquals(1, rows(header(AppTestSupport.start(i), 0)).getChildCount());
	}

	@Test
	public void tappingAHeaderShowsAndHidesItsOffers() throws Exception {
		OffersActivity offers = openFromDrawer();
		View butcher = header(offers, 1);
		ImageView icon = (ImageView) butcher.findViewById(R.id.list_icon);

		icon.performClick();
		// Expanding Butcher shows its single offer with price and savings text, and the toggle
		// switches to the up arrow.
		assertEquals(1, rows(butcher).getChildCount());
		View row = rows(butcher).getChildAt(0);
		assertEquals("Chicken Breasts", text(row, R.id.offer_name));
		assertEquals("4.50", text(row, R.id.price));
		assertEquals("Save 20%", text(row, R.id.rondel));
		assertEquals(R.drawable.up, shadowOf(icon.getDrawable()).getCreatedFromResId());
		ImageView image = (ImageView) row.findViewById(R.id.offer_img);
		// The offer image loads asynchronously, so the test waits for it before collapsing the
		// group.
		AppTestSupport.waitFor(() -> image.getDrawable() != null);

		icon.performClick();
		// Collapsing removes the rows instead of hiding them, and the arrow turns back to down.
		assertEquals(0, rows(butcher).getChildCount());
		assertEquals(R.drawable.down, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// A collapsed group is not reopened, and the first group no longer opens by default.
		offers = openFromDrawer();
		assertEquals(0, rows(header(offers, 0)).getChildCount());
		assertEquals(0, rows(header(offers, 1)).getChildCount());
	}

	@Test
	public void addIconPutsTheOfferInTheShoppingListAndTakesItOut() throws Exception {
		OffersActivity offers = openFromDrawer();
		View row = rows(header(offers, 0)).getChildAt(0);
		assertEquals(R.drawable.add_to_list, imageRes(row, R.id.add_to_list));

		row.findViewById(R.id.add_to_list).performClick();
		// The tap inserts one Your Offers row for this offer and swaps in the added icon.
		assertEquals(1, AppTestSupport.count(ShoppingListDetails.ShoppingList.CONTENT_URI, YOUR_OFFERS));
		assertEquals(R.drawable.added_to_list, imageRes(row, R.id.add_to_list));

		// A later visit shows the offer as added; tapping takes it out.
		offers = openFromDrawer();
		row = rows(header(offers, 0)).getChildAt(0);
		// The added state is read back from the shopping list on a new visit.
		assertEquals(R.drawable.added_to_list, imageRes(row, R.id.add_to_list));
		row.findViewById(R.id.add_to_list).performClick();
		assertEquals(0, AppTestSupport.count(ShoppingListDetails.ShoppingList.CONTENT_URI, YOUR_OFFERS));
		assertEquals(R.drawable.add_to_list, imageRes(row, R.id.add_to_list));
	}

	@Test
	public void shareIconSharesByEmailFacebookAndTwitter() throws Exception {
		OffersActivity offers = openFromDrawer();
		rows(header(offers, 0)).getChildAt(0).findViewById(R.id.cat_sel_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// Shared links point to the offer's page on the test server, offer 901 being Pasta Twin
		// Pack.
		String offerUrl = server.base() + "/offers/901";

		share.findViewById(R.id.email_share_lin).performClick();
		Intent chooser = AppTestSupport.nextStarted(offers);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("I saw this offer for you on the GreenCart Meal Buddy App",
				email.getStringExtra(Intent.EXTRA_SUBJECT));
		Spanned body = (Spanned) email.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertTrue(body.toString().contains("Pasta Twin Pack"));
		assertTrue(body.toString().contains("2 for 1"));
		URLSpan[] links = body.getSpans(0, body.length(), URLSpan.class);
		// The email body is styled text, and its first link carries the offer URL.
		assertEquals(offerUrl, links[0].getURL());

		// Facebook: the first share opens a session, the second posts with it.
		share.findViewById(R.id.fb_share_lin).performClick();
		assertEquals("Successfully Posted to Facebook", ShadowToast.getTextOfLatestToast());
		// Posting stores the offer image's URL in the shareimageurl preference.
		assertTrue(pref("shareimageurl").endsWith("/files/images/offer-901.png"));
		assertNotNull(com.facebook.Session.getActiveSession());
		share.findViewById(R.id.fb_share_lin).performClick();
		// The second post reuses the session and adds a second success toast.
		assertEquals(2, ShadowToast.shownToastCount());

		share.findViewById(R.id.twit_share_lin).performClick();
		// Choosing Twitter closes the share dialog and starts TwitterActivity; the offer URL
		// travels under the recipeurl key, with type set to offer.
		assertFalse(share.isShowing());
		Intent tweet = AppTestSupport.nextStarted(offers);
		assertEquals(TwitterActivity.class.getName(), tweet.getComponent().getClassName());
		assertEquals("offer", tweet.getStringExtra("type"));
		assertEquals(offerUrl, tweet.getStringExtra("recipeurl"));
	}

	@Test
	public void searchIconStartsTheRecipeFinder() throws Exception {
		OffersActivity offers = openFromDrawer();
		// The search action in the offers screen starts the recipe finder.
		offers.findViewById(R.id.search_action).performClick();
		assertEquals(RecipeFinderActivity.class.getName(),
				AppTestSupport.nextStarted(offers).getComponent().getClassName());
	}
}
