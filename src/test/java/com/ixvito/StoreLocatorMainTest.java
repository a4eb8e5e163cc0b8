/*
 * These Robolectric tests cover the store locator, which is opened from the More screen with a
 * data server supplied by the Server rule. openStoreLocator clicks More's entry and starts the
 * Intent it produces. openStoreLocatorWithStores also waits until two store markers are on the
 * map. setLastKnownLocation grants the location permissions and sets the platform's GPS fix. The
 * tests cover the first fetch and its saved copy in store_location.dat, reuse of that copy when
 * the server is down, the toast when nothing is saved, an unreadable list, the user's own marker
 * and camera, and the Intent that a store's info window starts.
 */
package com.ixvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLocatorMainTest {

	/**
	 * Tests call stop() on this rule to make the host unreachable, and base() for the address to
	 * build URLs on.
	 */
	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	/** Opens the store locator through More's entry, from the app's own start. */
	static StoreLocatorMain openStoreLocator(MoreActivity more) throws Exception {
		more.findViewById(R.id.store_locator).performClick();
		// nextStarted returns the Intent that More started, and start turns it into a running
		// StoreLocatorMain.
		return AppTestSupport.start(AppTestSupport.nextStarted(more));
	}

	/** Opens the store locator and waits until its map holds the stores. */
	static StoreLocatorMain openStoreLocatorWithStores() throws Exception {
		StoreLocatorMain locator = openStoreLocator(MoreActivityTest.openMore());
		// Markers arrive after an asynchronous fetch, so this waits; the served list holds 2
		// stores.
		AppTestSupport.waitFor(() -> storeMarkers(locator.googleMap) == 2);
		return locator;
	}

	/** Gives the platform a last known location, with the permissions to read it. */
	static Location setLastKnownLocation(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		// Both permissions are granted before the fix is set, so the app's permission check passes
		// when it reads the location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		// The fix is registered as the GPS provider's last known location in Robolectric's
		// LocationManager.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		// The fix is returned so a test can also feed it straight to the map's location listener.
		return location;
	}

	private static int storeMarkers(GoogleMap map) {
		int n = 0;
		for (Marker m : map.getMarkers()) {
			// Only markers titled "IxviTo" count as stores, so the user's "Current Location"
			// marker is excluded: with a fix there are 3 markers but this returns 2.
			if (m.getTitle().equals("IxviTo")) {
				n++;
			}
		}
		return n;
	}

	private static String stored() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "store_location.dat");
		// Returning null when the file is absent lets a test tell "never saved" apart from empty
		// contents.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
	}

	@Test
	public void firstVisitFetchesSavesAndMarksEachStore() throws Exception {
		StoreLocatorMain locator = openStoreLocatorWithStores();

		// The saved file must equal the served JSON exactly, so the response is stored as
		// received.
		assertEquals(new String(Files.readAllBytes(new File("stubs/data/store_location_list.json").toPath()),
				StandardCharsets.UTF_8), stored());
		List<Marker> markers = locator.googleMap.getMarkers();
		assertEquals(2, markers.size());
		// Markers follow the list's order, so index 0 is Harbour Street at 51.5072, -0.1276.
		assertEquals("Harbour Street", markers.get(0).getSnippet());
		assertEquals(51.5072, markers.get(0).getPosition().latitude, 0);
		assertEquals(-0.1276, markers.get(0).getPosition().longitude, 0);
		assertEquals("Market Square", markers.get(1).getSnippet());
		// With no location the camera is centred on the last store.
		assertEquals(51.4545, locator.googleMap.getCameraTarget().latitude, 0);

		// The info window shows the fixed title "IxviTo" with the store's address as its snippet.
		View info = locator.googleMap.getInfoWindowAdapter().getInfoContents(markers.get(1));
		assertEquals("IxviTo", ((TextView) info.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("Market Square", ((TextView) info.findViewById(R.id.balloon_item_snippet)).getText().toString());
	}

	@Test
	public void laterVisitReadsTheSavedListWithoutTheNetwork() throws Exception {
		MoreActivity more = MoreActivityTest.openMore();
		StoreLocatorMain first = openStoreLocator(more);
		AppTestSupport.waitFor(() -> storeMarkers(first.googleMap) == 2);
		// With the server stopped, the second visit can only use the list saved by the first.
		server.stop();

		StoreLocatorMain again = openStoreLocator(more);

		// No wait is needed here, because the saved list already has its markers on the map when
		// the activity has started.
		assertEquals(2, storeMarkers(again.googleMap));
		assertEquals("Harbour Street", again.googleMap.getMarkers().get(0).getSnippet());
	}

	@Test
	public void serverDownWithoutSavedListShowsTheConnectionToast() throws Exception {
		MoreActivity more = MoreActivityTest.openMore();
		// The server is stopped before opening, so the first fetch fails.
		server.stop();

		StoreLocatorMain locator = openStoreLocator(more);

		// The failure is reported asynchronously, hence the wait for the toast text.
		AppTestSupport.waitFor(() -> "Please check your internet connection...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, locator.googleMap.getMarkers().size());
		// A null here means no list file was written.
		assertNull(stored());
	}

	@Test
	public void unreadableListIsNotKeptSoTheNextVisitFetchesAgain() throws Exception {
		MoreActivity more = MoreActivityTest.openMore();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(more);
		// The real list URL is kept so it can be restored for the second visit.
		String list = prefs.getString("store_location_list", "");
		// The list URL is pointed at the stylesheet, which is not a store list; commit() writes
		// synchronously, so the activity reads the new value.
		prefs.edit().putString("store_location_list", server.base() + "/files/css/style.css").commit();
		StoreLocatorMain first = openStoreLocator(more);
		// The file's appearance marks the end of the fetch, and the stylesheet yields no store
		// markers.
		AppTestSupport.waitFor(new File(more.getFilesDir(), "store_location.dat")::exists);
		assertEquals(0, storeMarkers(first.googleMap));

		prefs.edit().putString("store_location_list", list).commit();
		StoreLocatorMain again = openStoreLocator(more);
		// The second visit reaches 2 markers, so the stylesheet's contents were not reused as the
		// list.
		AppTestSupport.waitFor(() -> storeMarkers(again.googleMap) == 2);
	}

	@Test
	public void lastKnownLocationIsMarkedAndCentred() throws Exception {
		// The fix is set before opening so the activity finds it at start.
		setLastKnownLocation(51.5, -0.12);

		StoreLocatorMain locator = openStoreLocatorWithStores();

		List<Marker> markers = locator.googleMap.getMarkers();
		// The 3 markers are the user's marker at index 0 plus the 2 stores.
		assertEquals(3, markers.size());
		Marker me = markers.get(0);
		assertEquals("Current Location", me.getTitle());
		assertEquals(51.5, me.getPosition().latitude, 0);
		assertEquals(-0.12, me.getPosition().longitude, 0);
		// With a fix, the camera centres on 51.5, -0.12 instead of on the last store.
		assertEquals(51.5, locator.googleMap.getCameraTarget().latitude, 0);
		assertEquals(-0.12, locator.googleMap.getCameraTarget().longitude, 0);

		View info = locator.googleMap.getInfoWindowAdapter().getInfoContents(me);
		assertEquals("My Location", ((TextView) info.findViewById(R.id.balloon_item_title)).getText().toString());
		// The user's own marker shows no snippet.
		assertEquals(View.GONE, info.findViewById(R.id.balloon_item_snippet).getVisibility());
		locator.googleMap.getOnInfoWindowClickListener().onInfoWindowClick(me);
		// Tapping the user's own info window starts no activity.
		assertNull(AppTestSupport.nextStarted(locator));

		// Once the user moves the map, later fixes leave the camera where the user put it.
		locator.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.0, 1.0), 15f));
		locator.googleMap.getOnMyLocationChangeListener().onMyLocationChange(setLastKnownLocation(51.6, -0.1));
		// Feeding the new fix 51.6, -0.1 leaves the target at 52.0 and the zoom at 15.
		assertEquals(52.0, locator.googleMap.getCameraTarget().latitude, 0);
		assertEquals(15f, locator.googleMap.getCameraZoom(), 0);
	}

	@Test
	public void tappingAStoresInfoWindowOpensItsDetails() throws Exception {
		StoreLocatorMain locator = openStoreLocatorWithStores();

		// Marker 1 is Market Square.
		locator.googleMap.getOnInfoWindowClickListener().onInfoWindowClick(locator.googleMap.getMarkers().get(1));

		Intent i = AppTestSupport.nextStarted(locator);
		assertEquals(MoreStoreDetails.class.getName(), i.getComponent().getClassName());
		assertEquals("Market Square", i.getStringExtra("title"));
		// The coordinates travel as strings, "51.4545" and "-2.5879".
		assertEquals("51.4545", i.getStringExtra("lat"));
		assertEquals("-2.5879", i.getStringExtra("lng"));
	}
}
