package com.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shares a recipe or offer address through the tweet page in the browser, then closes. The
 * extra "type" is "recipe" or "offer" and "recipeurl" holds the address.
 */
public class TwitterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		String url = getIntent().getStringExtra("recipeurl");
		String text;
		// Any other type, or none, is shared as a recipe.
		if ("offer".equals(type)) {
			text = "Check out this offer: " + url;
		} else {
			text = "Check out this recipe: " + url;
		}
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
		// The screen shows nothing of its own, so it closes as soon as the browser is started.
		finish();
	}
}
