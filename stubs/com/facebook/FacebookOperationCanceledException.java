/* Stand-in for the Facebook SDK's FacebookOperationCanceledException: the error a dialog reports
   when the user cancels it. */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException() {
	}

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
