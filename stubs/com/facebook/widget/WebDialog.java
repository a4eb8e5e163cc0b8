/* Stand-in for the Facebook SDK's WebDialog, the web feed dialog. There is no network and no
   screen to show: show() posts nothing and reports completion to the OnCompleteListener with a
   Bundle holding a generated "post_id" and a null error. */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {

		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(listener);
		}
	}

	private static int postCount;

	private final OnCompleteListener listener;

	private WebDialog(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (listener != null) {
			Bundle values = new Bundle();
			values.putString("post_id", "post_" + (++postCount));
			listener.onComplete(values, null);
		}
	}
}
