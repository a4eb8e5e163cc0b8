/* Stand-in for the Facebook SDK's Session, behaving as on a device without the Facebook app and
   with no login cached: there is no token cache, so openActiveSessionFromCache() answers null; a
   session the app opens with openForRead() becomes OPENED at once, with no network and no login
   screen, and its StatusCallbacks are told. */
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder {

		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	public static final class OpenRequest {

		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		/** No login activity is started, so the request code is not needed. */
		public OpenRequest setRequestCode(int requestCode) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	private Session() {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** No login is ever cached, so there is no session to open from the cache. */
	public static Session openActiveSessionFromCache(Context context) {
		return null;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** Opens at once: the state becomes OPENED and every callback, with the request's own, is told. */
	public void openForRead(OpenRequest request) {
		if (request.callback != null) {
			addCallback(request.callback);
		}
		// Any state is overwritten; the SDK's Session throws UnsupportedOperationException when an
		// opened session is opened again.
		state = SessionState.OPENED;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, null);
		}
	}
}
