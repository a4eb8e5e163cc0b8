package com.utility;

/**
 * Receives the outcome of a MyAsyncTask request on the UI thread. code is 0 on success, with
 * the response body as result; any other code means failure, with the error message as result.
 */
public interface RequestCallback {
	/**
	 * MyAsyncTask only ever passes 0 or 1.
	 */
	void onResult(String result, int code);
}
