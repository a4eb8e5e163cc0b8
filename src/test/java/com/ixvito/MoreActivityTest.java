/*
 * One test opens the More screen from the home drawer and checks that its store locator entry
 * starts StoreLocatorMain.
 */
package com.ixvito;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	/** Launches the app and opens More through the home screen's drawer entry 4. */
	static MoreActivity openMore() throws Exception {
		HomeActivity home = AppTestSupport.launchHome();
		NavigationDrawerFragment drawer = (NavigationDrawerFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// Drawer position 4 is the More entry; selecting it makes home start an intent rather than
		// swap in a fragment.
		drawer.selectItem(4);
		// The intent home just started is turned into a running MoreActivity.
		return AppTestSupport.start(AppTestSupport.nextStarted(home));
	}

	@Test
	public void moreOpensFromTheDrawerAndItsEntryStartsTheStoreLocator() throws Exception {
		MoreActivity more = openMore();

		more.findViewById(R.id.store_locator).performClick();
		Intent i = AppTestSupport.nextStarted(more);
		assertEquals(StoreLocatorMain.class.getName(), i.getComponent().getClassName());
	}
}
