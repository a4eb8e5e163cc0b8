package com.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

	/**
	 * Returns a listener that dismisses dialog, for the close button of a dialog.
	 */
	public static View.OnClickListener close_click(final Dialog dialog) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
	}

	/**
	 * Opens an e-mail compose with the given subject and the HTML body as its text, through the
	 * system chooser. The image URL, link URL and title are already part of the body.
	 */
	public static void email_post(Activity activity, String body,
			String imageurl, String linkurl, String title, String subject) {
		Intent email = new Intent(Intent.ACTION_SEND);
		// The body goes in as styled text from Html.fromHtml, so mail apps show formatting rather
		// than raw tags.
		email.setType("text/html");
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		// The chooser asks which app to use each time instead of opening a default.
		activity.startActivity(Intent.createChooser(email, "Send e-mail"));
	}
}
