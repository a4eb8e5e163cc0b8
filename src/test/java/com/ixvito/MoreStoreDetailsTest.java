/*
 * Tests of the store details screen, reached by tapping the first marker's info window on the
 * store locator map that StoreLocatorMainTest seeds with stores. They check the name, manager,
 * address and phone of the store shown, the seven rows of opening hours, the call intent behind
 * the phone number, and the route intent, which also needs a last known location.
 */
package com.ixvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreStoreDetailsTest {

	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	@Before
	public void launch() throws Exception {
		// The opening hours are static and would otherwise keep an earlier test's store.
		Arrays.fill(MoreStoreDetails.Time, null);
	}

	/** Opens the first store's details by tapping its info window on the store locator's map. */
	private static MoreStoreDetails openHarbourStreet() throws Exception {
		StoreLocatorMain locator = StoreLocatorMainTest.openStoreLocatorWithStores();
		// The info window listener is invoked directly on marker 0, which belongs to Harbour
		// Street, and this makes the locator start the details screen.
		locator.googleMap.getOnInfoWindowClickListener().onInfoWindowClick(locator.googleMap.getMarkers().get(0));
		return AppTestSupport.start(AppTestSupport.nextStarted(locator));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void detailsShowTheStoreMatchedByItsCoordinates() throws Exception {
		MoreStoreDetails details = openHarbourStreet();

		assertEquals("Harbour Street", text(details.findViewById(R.id.store_name)));
		assertEquals("Ann O'Neill", text(details.findViewById(R.id.manager_name)));
		assertEquals("1 Harbour Street", text(details.findViewById(R.id.address)));
		assertEquals("T: 0123 456 789", text(details.findViewById(R.id.phno_fax)));
		LinearLayout rows = (LinearLayout) details.findViewById(R.id.store_list);
		String[] days = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
		// The hours are compared as rendered, with a leading and trailing space, except Sunday,
		// which has no trailing space.
		String[] hours = { " 8-20 ", " 8-20 ", " 8-20 ", " 8-21 ", " 8-21 ", " 9-18 ", " 10-16" };
		// One row per weekday, Monday first.
		assertEquals(7, rows.getChildCount());
		for (int k = 0; k < 7; k++) {
			assertEquals(days[k], text(rows.getChildAt(k).findViewById(R.id.weekday)));
			assertEquals(hours[k], text(rows.getChildAt(k).findViewById(R.id.time)));
		}
	}

	@Test
	public void tappingThePhoneCallsTheStore() throws Exception {
		MoreStoreDetails details = openHarbourStreet();

		details.findViewById(R.id.phno_fax).performClick();

		Intent i = AppTestSupport.nextStarted(details);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		// The tel: URI keeps the spaces of the number as displayed, without the T: prefix.
		assertEquals("tel:0123 456 789", i.getData().toString());
	}

	@Test
	public void getDirectionsNeedsALastKnownLocationAndOpensTheRoute() throws Exception {
		MoreStoreDetails details = openHarbourStreet();

		details.findViewById(R.id.get_directions).performClick();
		// Without a last known location the tap starts nothing.
		assertNull(AppTestSupport.nextStarted(details));

		StoreLocatorMainTest.setLastKnownLocation(51.5, -0.12);
		details.findViewById(R.id.get_directions).performClick();

		Intent i = AppTestSupport.nextStarted(details);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The start address is the device location set above, and the destination is the store's
		// own coordinates; the intent is aimed at the Maps activity component.
		assertEquals("http://maps.google.com/maps?saddr=51.5,-0.12&daddr=51.5072,-0.1276", i.getData().toString());
		assertEquals("com.google.android.maps.MapsActivity", i.getComponent().getClassName());
	}
}
