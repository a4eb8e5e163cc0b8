/*
 * Robolectric tests of the plan list screen, reached from a freshly launched home activity through
 * PlannerTestSupport.openPlanner. Each test seeds plans with addPlan, which returns the new plan's
 * id, and assigns recipes to days with plan(id, recipe, day). It then drives the name dialog, the
 * list rows and their icons. Results are checked through the plan and shopping list content
 * providers and through the intent the planner started last. Recipe 101 is the pasta, 102 the
 * curry and 103 the porridge, as the list and email assertions together show.
 */
package com.ixvito;

import static com.ixvito.PlannerTestSupport.addPlan;
import static com.ixvito.PlannerTestSupport.inDialog;
import static com.ixvito.PlannerTestSupport.plan;
import static com.ixvito.PlannerTestSupport.recipeColumn;
import static com.ixvito.PlannerTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevia.Plan;
import com.dravevia.ShoppingListDetails.ShoppingList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MealPlannerHomeEmptyActivityTest {

	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	private HomeActivity home;

	@Before
	public void launch() throws Exception {
		// A new home activity before every test, so each test opens its own planner on the rows it
		// seeded.
		home = AppTestSupport.launchHome();
	}

	private static int plans(String name) {
		// The name is spliced into the selection inside single quotes, so callers pass names
		// without a quote.
		return AppTestSupport.count(Plan.plan.CONTENT_URI, "planname='" + name + "'");
	}

	private static int listed(String recipename) {
		return AppTestSupport.count(ShoppingList.CONTENT_URI, "recipename='" + recipename + "'");
	}

	/** Types a name into the plan dialog and taps Next. */
	private static void next(String name) {
		((EditText) inDialog(R.id.plan_name)).setText(name);
		inDialog(R.id.next_button).performClick();
	}

	@Test
	public void withoutPlansCreateMakesTheFirstPlan() throws Exception {
		MealPlannerHomeEmptyActivity planner = PlannerTestSupport.openPlanner(home);
		// With no plans the list view is absent from the layout and only the create button is
		// offered.
		assertNull(planner.findViewById(R.id.meal_planner_list));

		planner.findViewById(R.id.meal_planner_create).performClick();
		// An empty name is rejected in the dialog: the error appears in the max_char view, no plan
		// row is written and nothing is started.
		next("");
		assertEquals("Title is empty", ((TextView) inDialog(R.id.max_char)).getText().toString());
		assertEquals(0, AppTestSupport.count(Plan.plan.CONTENT_URI, null));
		assertNull(AppTestSupport.nextStarted(planner));

		// A valid name inserts exactly one plan and moves on to the empty-plan screen, carrying
		// the name in plan_name.
		next("Week one");
		assertEquals(1, plans("Week one"));
		Intent i = AppTestSupport.nextStarted(planner);
		assertEquals(MealPlannerPlanEmptyActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Week one", i.getStringExtra("plan_name"));
		// The first plan replaces this screen, whereas adding another plan in
		// addNewPlanCreatesAnotherPlan leaves it running.
		assertTrue(planner.isFinishing());
	}

	@Test
	public void withPlansTheListOpensAPlan() throws Exception {
		addPlan("Weekdays");
		// The returned id lets the test check the plan_id extra below.
		int weekend = addPlan("Weekend");
		MealPlannerHomeEmptyActivity planner = PlannerTestSupport.openPlanner(home);
		ListView list = (ListView) planner.findViewById(R.id.meal_planner_list);
		assertEquals(2, list.getChildCount());

		// row finds the list child whose plan_text reads the given name, so the test does not
		// depend on row order.
		row(list, R.id.plan_text, "Weekend").performClick();
		Intent i = AppTestSupport.nextStarted(planner);
		assertEquals(MealPlannerHomeActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Weekend", i.getStringExtra("plan_name"));
		assertEquals(weekend, i.getIntExtra("plan_id", 0));
	}

	@Test
	public void addNewPlanCreatesAnotherPlan() throws Exception {
		addPlan("Weekdays");
		MealPlannerHomeEmptyActivity planner = PlannerTestSupport.openPlanner(home);

		planner.findViewById(R.id.meal_planner_add_img).performClick();
		next("");
		assertEquals("Title is empty", ((TextView) inDialog(R.id.max_char)).getText().toString());
		// Still only the seeded plan, since the empty name wrote nothing.
		assertEquals(1, AppTestSupport.count(Plan.plan.CONTENT_URI, null));

		next("Party");
		assertEquals(1, plans("Party"));
		Intent i = AppTestSupport.nextStarted(planner);
		assertEquals(MealPlannerPlanEmptyActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Party", i.getStringExtra("plan_name"));
		assertFalse(planner.isFinishing());
	}

	@Test
	public void aRowsAddIconListsThatPlansIngredientsAndTakesThemOff() throws Exception {
		// A holds recipes 101 and 102, B holds 103 and C holds none.
		int a = addPlan("A");
		plan(a, 101, "Monday");
		plan(a, 102, "Tuesday");
		plan(addPlan("B"), 103, "Monday");
		addPlan("C");
		MealPlannerHomeEmptyActivity planner = PlannerTestSupport.openPlanner(home);
		ListView list = (ListView) planner.findViewById(R.id.meal_planner_list);
		// A plan with no recipes gets a disabled add icon.
		assertFalse(row(list, R.id.plan_text, "C").findViewById(R.id.add_img).isEnabled());
		View add = row(list, R.id.plan_text, "A").findViewById(R.id.add_img);

		// The first tap writes A's ingredients: 4 rows for the pasta, 3 for the curry, and none
		// for B's porridge.
		add.performClick();
		assertEquals(4, listed("Tomato & Basil Pasta"));
		assertEquals(3, listed("Chicken Curry"));
		assertEquals(0, listed("Berry Porridge"));
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ShoppingList.CONTENT_URI,
				new String[] { "no_of_people", "strikebit" }, "ingredienttext='spaghetti - 200g'", null, null);
		assertTrue(c.moveToFirst());
		// The spaghetti row keeps the recipe's serving count of 2, and strikebit 0 leaves it
		// unticked.
		assertEquals(2, c.getInt(0));
		assertEquals(0, c.getInt(1));
		c.close();
		assertEquals(1, AppTestSupport.count(ShoppingList.CONTENT_URI,
				"ingredienttext='chicken - 600g' and no_of_people=4"));
		// Only A's recipes are flagged as listed, while B's recipe 103 stays at N.
		assertEquals("Y", recipeColumn(101, "addlistflag"));
		assertEquals("Y", recipeColumn(102, "addlistflag"));
		assertEquals("N", recipeColumn(103, "addlistflag"));

		// The same icon toggles, so a second tap takes A's rows off again, which empties the list
		// because nothing else was on it, and clears the flags.
		add.performClick();
		assertEquals(0, AppTestSupport.count(ShoppingList.CONTENT_URI, null));
		assertEquals("N", recipeColumn(101, "addlistflag"));
		assertEquals("N", recipeColumn(102, "addlistflag"));
	}

	@Test
	public void aRowsEmailIconSendsThatPlanByDay() throws Exception {
		int a = addPlan("A");
		// Wednesday is planned before Monday, so the ordering check below shows the email sorts by
		// day rather than by insertion.
		plan(a, 102, "Wednesday");
		plan(a, 101, "Monday");
		plan(addPlan("B"), 103, "Tuesday");
		MealPlannerHomeEmptyActivity planner = PlannerTestSupport.openPlanner(home);
		ListView list = (ListView) planner.findViewById(R.id.meal_planner_list);

		row(list, R.id.plan_text, "A").findViewById(R.id.email).performClick();
		Intent chooser = AppTestSupport.nextStarted(planner);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("My Harvest Table Meal Planner", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		int monday = text.indexOf("Monday");
		int pasta = text.indexOf("Tomato & Basil Pasta");
		int wednesday = text.indexOf("Wednesday");
		int curry = text.indexOf("Chicken Curry");
		// Monday's heading comes before the pasta and Wednesday's before the curry; the text is
		// the failure message.
		assertTrue(text, 0 <= monday && monday < pasta && pasta < wednesday && wednesday < curry);
		// Only plan A's days and recipes are sent, so B's Tuesday porridge is missing.
		assertFalse(text.contains("Tuesday"));
		assertFalse(text.contains("Berry Porridge"));
	}
}
