package com.ixvito;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dravevia.RelatedOffersDetails;
import com.ixvito.stubs.DataServer;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as its launcher does, against the data server stand-in. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the stand-in server and points the app's "resources_url" setting at it. */
	public static DataServer startServer() throws Exception {
		DataServer server = DataServer.start();
		// commit writes at once, so the setting is in place before Splash reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("resources_url", server.resourcesUrl()).commit();
		return server;
	}

	/** Runs the data server stand-in around each test, with the app's setting pointed at it. */
	public static final class Server extends ExternalResource {
		private DataServer server;

		@Override
		protected void before() throws Throwable {
			server = startServer();
		}

		@Override
		protected void after() {
			// This runs even when the test fails, so the next test can start its own server.
			server.stop();
		}

		/** The stand-in's address, for the addresses it serves. */
		public String base() {
			return server.base();
		}

		public void stop() {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The wait gives up after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling before each check runs the callbacks that background work has posted to the
			// main thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep gives background threads time between checks without holding the
			// main looper.
			Thread.sleep(20);
		}
	}

	/** Waits until the home screen's background fetch has stored the stand-in's three offers. */
	public static void waitForOffers() throws InterruptedException {
		// The fetched offers are the ones stored with recipeid '-1'.
		waitFor(() -> count(RelatedOffersDetails.RelatedOffers.CONTENT_URI, "recipeid='-1'") == 3);
	}

	/** Launches Splash, lets its load finish and answers the intent that it started (or null). */
	public static Intent launchSplash() throws InterruptedException {
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash finishes once its load is done and it has started the next screen.
		waitFor(splash::isFinishing);
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Creates and shows the activity that an intent names, as the framework would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// The class comes from the intent's component name, so it must be on the test classpath.
		// The cast is unchecked.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup runs create, start and resume. The idle afterwards runs what those steps posted.
		T activity = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Answers the next activity that the given one started, as the framework would receive it. */
	public static Intent nextStarted(Activity activity) {
		// Each call takes the next intent off the activity's queue. A second call answers a later
		// intent, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Counts the provider's rows of a table. */
	public static int count(Uri uri, String where) {
		// where is raw SQL and may be null for all rows.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Launches the app with the stand-in server and opens the home screen. */
	public static HomeActivity launchHome() throws Exception {
		return start(launchSplash());
	}
}
