package com.quickactions;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravevia.IngredientDetails;
import com.google.android.gms.analytics.Tracker;
import com.ixvito.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup below the people count of a recipe that lets the user pick how many people to cook
 * for. Picking N shows N in the count, keeps N as an Integer in its tag and rewrites the
 * ingredient lists with every quantity scaled from the recipe's serving size to N.
 */
public class QuickAction {

	// Largest number of people offered.
	private static final int MAX_PEOPLE = 10;

	/**
	 * The cursor indices below follow this order: 1 title, 2 quantity, 3 units, 4 notes, 5
	 * group_title.
	 */
	private static final String[] INGREDIENT_PROJECTION = new String[] {
		"_id",
		"title",
		"quantity",
		"units",
		"notes",
		"group_title"
	};

	private final TextView txt_icon;
	private final int recipeid;
	private final LinearLayout ll;
	private final Activity activity;
	private final int serving_people;
	private final LinearLayout grp_l;
	// Kept for the caller; the popup sends no analytics of its own.
	private final Tracker tracker;
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private int animStyle;
	private PopupWindow window;

	public QuickAction(TextView txt_icon, int recipeid, LinearLayout ll,
			Activity activity, int serving_people, LinearLayout grp_l,
			Tracker tracker) {
		this.txt_icon = txt_icon;
		this.recipeid = recipeid;
		this.ll = ll;
		this.activity = activity;
		this.serving_people = serving_people;
		this.grp_l = grp_l;
		this.tracker = tracker;
	}

	public void addActionItem(ActionItem action) {
		actionItems.add(action);
	}

	/**
	 * Kept for callers; the popup uses the platform's default animation.
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/**
	 * Shows the numbers 1 to MAX_PEOPLE in a popup below the people count. Each row is
	 * clickable and applies its number.
	 */
	public void show() {
		float density = activity.getResources().getDisplayMetrics().density;
		LinearLayout rows = new LinearLayout(activity);
		rows.setOrientation(LinearLayout.VERTICAL);
		for (int n = 1; n <= MAX_PEOPLE; n++) {
			// A final copy per row lets each listener keep its own number.
			final int people = n;
			TextView row = new TextView(activity);
			row.setText(String.valueOf(n));
			row.setTextColor(Color.BLACK);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			// Padding is given in dp and turned into pixels: 24 dp at density 2 is 48 px.
			row.setPadding((int) (24 * density), (int) (8 * density),
					(int) (24 * density), (int) (8 * density));
			row.setClickable(true);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPeople(people);
					window.dismiss();
				}
			});
			rows.addView(row);
		}
		ScrollView content = new ScrollView(activity);
		content.addView(rows);

		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
		window.showAsDropDown(txt_icon);
	}

	/**
	 * Applies a head count of n: updates the count and rebuilds both ingredient lists the way
	 * the recipe screen builds them, with n in place of its default of 2.
	 */
	private void setPeople(int n) {
		txt_icon.setText(String.valueOf(n));
		// Code that reads the tag must cast it to Integer, not String.
		txt_icon.setTag(Integer.valueOf(n));

		LayoutInflater inflater = LayoutInflater.from(activity);

		// Ingredients without a group
		ll.removeAllViews();
		Cursor ingredientcursor = activity.getContentResolver().query(
				IngredientDetails.Ingredients.CONTENT_URI, INGREDIENT_PROJECTION,
				"recipeid='" + recipeid + "' and group_title=''", null,
				"group_title ASC");
		while (ingredientcursor.moveToNext()) {
			// A title stored as the text "null" marks a row that is never shown.
			if (ingredientcursor.getString(1).equals("null"))
				continue;
			String ingredienttext = ingredientText(ingredientcursor, n);
			View convertView = inflater.inflate(R.layout.ingredient_icon_text, null);
			TextView ing_name = (TextView) convertView.findViewById(R.id.text);
			ing_name.setText(Html.fromHtml("<body font-family='Arial, Helvetica, sans-serif' font-size='small'>" + ingredienttext + "</body>"));
			ll.addView(convertView);
		}
		ingredientcursor.close();

		// Grouped ingredients, with a heading before the first ingredient of each group
		grp_l.removeAllViews();
		String group_title = "";
		ingredientcursor = activity.getContentResolver().query(
				IngredientDetails.Ingredients.CONTENT_URI, INGREDIENT_PROJECTION,
				"recipeid='" + recipeid + "' and group_title<>''", null,
				"group_title ASC");
		while (ingredientcursor.moveToNext()) {
			// Rows whose group_title is null are skipped as well.
			if (ingredientcursor.getString(1).equals("null") || ingredientcursor.getString(5) == null)
				continue;
			String group_Text = ingredientText(ingredientcursor, n);
			// Headings depend on the sort by group_title, which keeps each group's rows together.
			// The query leaves out '', so the first row always gets a heading.
			if (!ingredientcursor.getString(5).equals(group_title)) {
				group_title = ingredientcursor.getString(5);
				View v1 = inflater.inflate(R.layout.ingredient_heading_details, null);
				TextView txt_grp1 = (TextView) v1.findViewById(R.id.text1);
				txt_grp1.setText(Html.fromHtml("<br/><body font-family='Arial, Helvetica, sans-serif' font-size='12dp'><b>" + group_title + "</b></body>"));
				grp_l.addView(v1);
			}
			View v = inflater.inflate(R.layout.ingredient_icon_text, null);
			TextView txt_grp = (TextView) v.findViewById(R.id.text);
			txt_grp.setText(Html.fromHtml("<body font-family='Arial, Helvetica, sans-serif' font-size='12dp'>" + group_Text + "</body>"));
			grp_l.addView(v);
		}
		ingredientcursor.close();
	}

	/**
	 * One ingredient line as the recipe screen writes it: quantity, units, title and notes, or
	 * units, title and notes when the quantity is "0".
	 */
	private String ingredientText(Cursor c, int n) {
		// A quantity of "0" shows no number. Any other quantity must parse as a float.
		if (c.getString(2).equals("0"))
			return c.getString(3) + " " + c.getString(1) + " " + c.getString(4) + "\n";
		// Scaled to n people from serving_people and rounded to two places: 3 for 4 people at n =
		// 2 gives 1.5, and 2 for 2 people at n = 4 gives 4.0, shown as "4".
		return ("" + Round(((Float.parseFloat(c.getString(2)) * n / serving_people)), 2)).replaceAll("\\.0$", "")
				+ " " + c.getString(3) + " " + c.getString(1) + " " + c.getString(4) + "\n";
	}

	// Rounds to Rpl decimal places, as the recipe screen does.
	private static float Round(float Rval, int Rpl) {
		// With Rpl 2, 1.666 becomes 166.6, rounds to 167, and divides back to 1.67.
		float p = (float) Math.pow(10, Rpl);
		float tmp = Math.round(Rval * p);
		return (float) tmp / p;
	}
}
