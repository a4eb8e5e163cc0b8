/* Stand-in for the Facebook SDK's SessionState: the states a Session can be in. */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK also has OPENING, OPENED_TOKEN_UPDATED and CLOSED states.
	 */
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
