/*
 * Drives the add-recipe-to-plan screen through the app's own navigation. Setup launches home,
 * creates the plan "Week" from the planner's dialog and follows its empty screen into the recipe
 * list. Tests then open a recipe's add-to-plan dialog, pick a plan with a list item click and tap
 * day buttons. They then read the plan-recipe table and the recipe's addplanflag column to see
 * what was stored. The server rule runs around every test, and week holds the stored id of the
 * plan that setup made.
 */
package com.ixvito;

import static com.ixvito.PlannerTestSupport.addPlan;
import static com.ixvito.PlannerTestSupport.inDialog;
import static com.ixvito.PlannerTestSupport.plan;
import static com.ixvito.PlannerTestSupport.planId;
import static com.ixvito.PlannerTestSupport.recipeColumn;
import static com.ixvito.PlannerTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevia.Plan;
import com.dravevia.PlanRecipe.planRecipe;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddRecipePlanActivityTest {

	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	private AddRecipePlanActivity recipes;
	private ListView list;
	private int week;

	/** Creates the plan "Week" in the planner and opens the recipe list from its empty screen. */
	@Before
	public void launch() throws Exception {
		MealPlannerHomeEmptyActivity planner = PlannerTestSupport.openPlanner(AppTestSupport.launchHome());
		planner.findViewById(R.id.meal_planner_create).performClick();
		((EditText) inDialog(R.id.plan_name)).setText("Week");
		// Next in the name dialog saves the plan and starts the empty plan screen, whose create
		// button leads on to the recipe list.
		MealPlannerPlanEmptyActivity empty = PlannerTestSupport.follow(planner, inDialog(R.id.next_button));
		recipes = PlannerTestSupport.follow(empty, empty.findViewById(R.id.meal_planner_create));
		list = (ListView) recipes.findViewById(R.id.list);
		// The recipe rows load in the background, so this waits for all three before any test taps
		// one.
		AppTestSupport.waitFor(() -> list.getChildCount() == 3);
		// The id is read back from the provider, since it is chosen when the plan is inserted.
		week = planId("Week");
	}

	private View recipe(String title) {
		return row(list, R.id.cat_sel_main_txt, title);
	}

	private static int rows(int planid, String more) {
		// Always limited to recipe 101, and more must be empty or start with " and". For example,
		// rows(7, " and day='Monday'") asks for planid=7 and recipeid=101 and day='Monday'.
		return AppTestSupport.count(planRecipe.CONTENT_URI, "planid=" + planid + " and recipeid=101" + more);
	}

	/** Opens the add-to-plan dialog of the pasta and answers the row of a plan in it. */
	private View planRow(String name) {
		recipe("Tomato & Basil Pasta").findViewById(R.id.add_img).performClick();
		// Runs pending main-thread work so the dialog and its plan list are built before the row
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return row((ListView) inDialog(R.id.plan_list), R.id.plan_name, name);
	}

	private static void pick(View planRow) {
		ListView plans = (ListView) planRow.getParent();
		int position = plans.getPositionForView(planRow);
		// performItemClick runs the list's item click listener with this row's position and id,
		// which a plain performClick on the row view would not.
		plans.performItemClick(planRow, position, plans.getItemIdAtPosition(position));
	}

	@Test
	public void listsTheRecipesAndOpensOne() {
		assertEquals("Tomato & Basil Pasta",
				((TextView) list.getChildAt(0).findViewById(R.id.cat_sel_main_txt)).getText().toString());
		recipe("Chicken Curry").performClick();
		Intent i = AppTestSupport.nextStarted(recipes);
		assertEquals(RecipeDetailsHomeActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(102, i.getIntExtra("recipeid", 0));
	}

	@Test
	public void pickingAPlanAndDaysPlansTheRecipeAndSubmitOpensThePlan() {
		pick(planRow("Week"));
		// Picking a plan moves the dialog on to the day buttons, headed by the plan's name.
		assertEquals("Week", ((TextView) inDialog(R.id.recipe_name)).getText().toString());
		inDialog(R.id.mon).performClick();
		inDialog(R.id.wed).performClick();
		// Each day tap stores its row at once, before submit, and marks the recipe as planned.
		assertEquals(1, rows(week, " and day='Monday'"));
		assertEquals(1, rows(week, " and day='Wednesday'"));
		assertEquals(2, rows(week, ""));
		assertEquals("Y", recipeColumn(101, "addplanflag"));

		inDialog(R.id.submit_button).performClick();
		Intent i = AppTestSupport.nextStarted(recipes);
		// Submit opens the planner for the picked plan, passing its name and its stored id.
		assertEquals(MealPlannerHomeActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Week", i.getStringExtra("plan_name"));
		assertEquals(week, i.getIntExtra("plan_id", 0));
	}

	@Test
	public void newPlanCreatesThePlanFirst() {
		recipe("Tomato & Basil Pasta").findViewById(R.id.add_img).performClick();
		// Submit with no plan picked opens the new-plan name dialog.
		inDialog(R.id.submit_button).performClick();
		((EditText) inDialog(R.id.plan_name)).setText("Party");
		inDialog(R.id.next_button).performClick();
		int party = planId("Party");
		// Next stores Party beside Week and goes straight on to the day buttons for it.
		assertEquals(2, AppTestSupport.count(Plan.plan.CONTENT_URI, null));
		assertEquals("Party", ((TextView) inDialog(R.id.recipe_name)).getText().toString());

		inDialog(R.id.tues).performClick();
		assertEquals(1, rows(party, " and day='Tuesday'"));
		// The Tuesday row went to the new plan only.
		assertEquals(0, rows(week, ""));

		inDialog(R.id.submit_button).performClick();
		Intent i = AppTestSupport.nextStarted(recipes);
		assertEquals(MealPlannerHomeActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Party", i.getStringExtra("plan_name"));
		assertEquals(party, i.getIntExtra("plan_id", 0));
	}

	@Test
	public void dayButtonsTicksAndFlagsFollowTheirRules() {
		int other = addPlan("Other");
		// Other already holds the pasta on Sunday, so its row in the dialog shows the red tick.
		plan(other, 101, "Sunday");
		View row = planRow("Week");
		assertEquals(View.VISIBLE, row((ListView) inDialog(R.id.plan_list), R.id.plan_name, "Other")
				.findViewById(R.id.red_tick).getVisibility());
		pick(row);
		inDialog(R.id.all).performClick();
		// All stores one row for each of the seven days.
		assertEquals(7, rows(week, ""));
		inDialog(R.id.back_button).performClick();
		pick(row = planRow("Week"));
		// On reopening, the all button is tagged Added because every day is stored.
		assertEquals("Added", inDialog(R.id.all).getTag());
		inDialog(R.id.fri).performClick();
		// Tapping one day while all are added keeps only that day, and the all button goes back to
		// NotAdded.
		assertEquals(1, rows(week, ""));
		assertEquals(1, rows(week, " and day='Friday'"));
		assertEquals("NotAdded", inDialog(R.id.all).getTag());
		inDialog(R.id.back_button).performClick();
		// Back returns to the plan list, where Week's row shows the tick since its Friday row is
		// stored.
		assertEquals(View.VISIBLE, row.findViewById(R.id.red_tick).getVisibility());

		pick(planRow("Other"));
		assertEquals("Added", inDialog(R.id.sun).getTag());
		inDialog(R.id.sun).performClick();
		// Removing Other's only day empties that plan, but the flag stays Y because Week still
		// holds Friday.
		assertEquals(0, rows(other, ""));
		assertEquals("Y", recipeColumn(101, "addplanflag"));

		pick(planRow("Week"));
		assertEquals("Added", inDialog(R.id.fri).getTag());
		inDialog(R.id.fri).performClick();
		assertEquals(0, rows(week, ""));
		// Removing the recipe's last stored day in any plan turns addplanflag back to N.
		assertEquals("N", recipeColumn(101, "addplanflag"));
	}

	@Test
	public void scrolledPlanRowsTickOnlyThePlansHoldingTheRecipe() {
		// Only Week holds the pasta, and the twelve added plans hold nothing.
		plan(week, 101, "Monday");
		for (int k = 1; k <= 12; k++) {
			addPlan("Plan " + k);
		}
		ListView plans = (ListView) planRow("Week").getParent();
		// Scrolling to the end and back makes the list reuse row views, so a view that showed
		// Week's tick can come back for another plan. At position 1 every visible row is a Plan k.
		plans.setSelection(12);
		shadowOf(Looper.getMainLooper()).idle();
		plans.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Plan 1", ((TextView) plans.getChildAt(0).findViewById(R.id.plan_name)).getText().toString());
		for (int k = 0; k < plans.getChildCount(); k++) {
			// None of those plans holds the recipe, so no reused row may keep a visible tick.
			assertEquals(View.INVISIBLE, plans.getChildAt(k).findViewById(R.id.red_tick).getVisibility());
		}
	}

	@Test
	public void shareByEmailSendsTheRecipe() {
		recipe("Chicken Curry").findViewById(R.id.cat_sel_share).performClick();
		inDialog(R.id.email_share_lin).performClick();
		Intent chooser = AppTestSupport.nextStarted(recipes);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps an email whose subject is fixed and whose text names the shared
		// recipe.
		assertEquals("I saw this recipe for you on the Harvest Table App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(text, text.contains("Chicken Curry"));
	}
}
