/*
 * Checks the single-plan screen reached from the planner's list. It covers the week laid out by
 * day, the options dialog (add recipe, shopping list, rename, delete, clear, email) and edit mode
 * with its delete strips and move dialog. Plans and their day rows are stored with addPlan and
 * plan before the planner is opened, since the screens read the stored rows. open builds the
 * planner on first use and reuses it within a test. The rows and recipeColumn helpers read the
 * plan-recipe and recipe tables back after each action.
 */
package com.ixvito;

import static com.ixvito.PlannerTestSupport.addPlan;
import static com.ixvito.PlannerTestSupport.inDialog;
import static com.ixvito.PlannerTestSupport.plan;
import static com.ixvito.PlannerTestSupport.planName;
import static com.ixvito.PlannerTestSupport.recipeColumn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevia.PlanRecipe.planRecipe;
import com.dravevia.ShoppingListDetails.ShoppingList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MealPlannerHomeActivityTest {

	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	private HomeActivity home;
	private MealPlannerHomeEmptyActivity planner;

	@Before
	public void launch() throws Exception {
		home = AppTestSupport.launchHome();
	}

	/** Opens a stored plan from the planner's list. */
	private <T extends Activity> T open(String name) throws Exception {
		// The planner is opened on first use only, so later calls in one test follow rows of the
		// same planner screen.
		if (planner == null) {
			planner = PlannerTestSupport.openPlanner(home);
		}
		ListView list = (ListView) planner.findViewById(R.id.meal_planner_list);
		return PlannerTestSupport.follow(planner, PlannerTestSupport.row(list, R.id.plan_text, name));
	}

	private static LinearLayout day(Activity a, int id) {
		return (LinearLayout) a.findViewById(id);
	}

	private static String title(LinearLayout day, int k) {
		return ((TextView) day.getChildAt(k).findViewById(R.id.search_text)).getText().toString();
	}

	private static int rows(int planid, String more) {
		// more is appended unchanged, so it must be empty or start with " and".
		return AppTestSupport.count(planRecipe.CONTENT_URI, "planid=" + planid + more);
	}

	private static void option(MealPlannerHomeActivity a, int id) {
		// Opens the options dialog, then taps the entry with the given id inside it.
		a.findViewById(R.id.options_action).performClick();
		inDialog(id).performClick();
	}

	private static String next(Activity a) {
		return AppTestSupport.nextStarted(a).getComponent().getClassName();
	}

	@Test
	public void aPlanWithoutRecipesGoesToTheEmptyPlanScreen() throws Exception {
		addPlan("Empty");
		planner = PlannerTestSupport.openPlanner(home);
		ListView list = (ListView) planner.findViewById(R.id.meal_planner_list);
		PlannerTestSupport.row(list, R.id.plan_text, "Empty").performClick();
		// The framework neither starts nor resumes an activity that finishes in onCreate.
		MealPlannerHomeActivity a = Robolectric
				.buildActivity(MealPlannerHomeActivity.class, AppTestSupport.nextStarted(planner)).create().get();

		// The screen finds no recipes for the plan, so it starts the empty plan screen with the
		// plan's name and finishes.
		Intent i = AppTestSupport.nextStarted(a);
		assertEquals(MealPlannerPlanEmptyActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Empty", i.getStringExtra("plan_name"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void showsTheWeekAndOpensARecipe() throws Exception {
		int week = addPlan("Week");
		// Two recipes go on Monday and one on Friday, with none on the other days.
		plan(week, 101, "Monday");
		plan(week, 102, "Monday");
		plan(week, 103, "Friday");
		MealPlannerHomeActivity a = open("Week");

		assertEquals("Week", ((TextView) a.findViewById(R.id.plan_name)).getText().toString());
		LinearLayout mon = day(a, R.id.mon_meal_planner);
		// Monday lists one entry per stored row, pasta before curry, and days without rows stay
		// empty.
		assertEquals(2, mon.getChildCount());
		assertEquals("Tomato & Basil Pasta", title(mon, 0));
		assertEquals("Chicken Curry", title(mon, 1));
		assertEquals(0, day(a, R.id.tue_meal_planner).getChildCount());
		LinearLayout fri = day(a, R.id.fri_meal_planner);
		assertEquals(1, fri.getChildCount());
		assertEquals("Berry Porridge", title(fri, 0));

		fri.getChildAt(0).performClick();
		Intent i = AppTestSupport.nextStarted(a);
		assertEquals(RecipeDetailsHomeActivity.class.getName(), i.getComponent().getClassName());
		// Tapping a day entry opens that recipe's details.
		assertEquals(103, i.getIntExtra("recipeid", 0));
	}

	@Test
	public void optionsAddRecipeOpensTheRecipeList() throws Exception {
		int week = addPlan("Week");
		plan(week, 101, "Monday");
		MealPlannerHomeActivity a = open("Week");

		option(a, R.id.add_recipe_lin);
		Intent i = AppTestSupport.nextStarted(a);
		assertEquals(AddRecipePlanActivity.class.getName(), i.getComponent().getClassName());
		// The plan name is sent as a CharSequence extra, with the stored id beside it.
		assertEquals("Week", i.getCharSequenceExtra("plan_name").toString());
		assertEquals(week, i.getIntExtra("plan_id", 0));
	}

	@Test
	public void optionsAddToShoppingListListsThePlansIngredients() throws Exception {
		int week = addPlan("Week");
		plan(week, 101, "Monday");
		plan(week, 102, "Tuesday");
		// Other's recipe must stay off the list when Week's ingredients are added.
		plan(addPlan("Other"), 103, "Monday");
		MealPlannerHomeActivity a = open("Week");

		option(a, R.id.add_shoplist_lin);
		assertEquals("Successfully added to Shopping List", ShadowToast.getTextOfLatestToast());
		// Week's two recipes give seven ingredient rows, each with that recipe's number of people.
		// Only those two recipes get addlistflag Y, and the dialog closes.
		assertEquals(7, AppTestSupport.count(ShoppingList.CONTENT_URI, null));
		assertEquals(1, AppTestSupport.count(ShoppingList.CONTENT_URI,
				"recipename='Tomato & Basil Pasta' and ingredienttext='spaghetti - 200g' and no_of_people=2"));
		assertEquals(1, AppTestSupport.count(ShoppingList.CONTENT_URI,
				"recipename='Chicken Curry' and ingredienttext='chicken - 600g' and no_of_people=4"));
		assertEquals("Y", recipeColumn(101, "addlistflag"));
		assertEquals("Y", recipeColumn(102, "addlistflag"));
		assertEquals("N", recipeColumn(103, "addlistflag"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void optionsRenameRenamesThePlanAndTheHeader() throws Exception {
		int week = addPlan("Week");
		plan(week, 101, "Monday");
		MealPlannerHomeActivity a = open("Week");

		option(a, R.id.rename_plan_lin);
		// A submit before a new name is typed changes nothing and leaves the dialog open.
		inDialog(R.id.submit_button).performClick();
		assertEquals("Week", planName(week));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		((EditText) inDialog(R.id.plan_name)).setText("Busy week");
		inDialog(R.id.submit_button).performClick();
		assertEquals("Busy week", planName(week));
		// Saving updates both the stored name and the screen's header, then closes the dialog.
		assertEquals("Busy week", ((TextView) a.findViewById(R.id.plan_name)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void optionsDeleteRemovesThePlanAndResetsItsRecipesFlags() throws Exception {
		int week = addPlan("Week");
		plan(week, 101, "Monday");
		plan(week, 102, "Tuesday");
		int other = addPlan("Other");
		plan(other, 102, "Friday");
		MealPlannerHomeActivity a = open("Week");

		option(a, R.id.delete_plan_lin);
		inDialog(R.id.ok_button).performClick();
		// Delete removes the plan and all its day rows, but not Other's.
		assertEquals(null, planName(week));
		assertEquals(0, rows(week, ""));
		assertEquals(1, rows(other, ""));
		// 101 was only in Week, so its flag resets, while 102 stays Y because Other still holds
		// it.
		assertEquals("N", recipeColumn(101, "addplanflag"));
		assertEquals("Y", recipeColumn(102, "addplanflag"));
		// With the plan gone, the screen goes back to the planner.
		assertEquals(MealPlannerHomeEmptyActivity.class.getName(), next(a));
	}

	@Test
	public void optionsClearEmptiesThePlanAndResetsItsRecipesFlags() throws Exception {
		int week = addPlan("Week");
		plan(week, 101, "Monday");
		// The same recipe on two days gives two rows, and both are cleared below.
		plan(week, 101, "Sunday");
		MealPlannerHomeActivity a = open("Week");

		option(a, R.id.clear_plan_lin);
		inDialog(R.id.ok_button).performClick();
		// Clear keeps the plan but removes its rows and resets the flag.
		assertEquals("Week", planName(week));
		assertEquals(0, rows(week, ""));
		assertEquals("N", recipeColumn(101, "addplanflag"));
		assertEquals(MealPlannerHomeEmptyActivity.class.getName(), next(a));
	}

	@Test
	public void optionsEmailSendsThePlanByDay() throws Exception {
		int week = addPlan("Week");
		// Sunday is stored before Tuesday, so the check below shows the email orders days by the
		// week, not by insert order.
		plan(week, 103, "Sunday");
		plan(week, 101, "Tuesday");
		MealPlannerHomeActivity a = open("Week");

		option(a, R.id.email_plan_lin);
		Intent chooser = AppTestSupport.nextStarted(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("My IxviTo Meal Planner", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		int tuesday = text.indexOf("Tuesday");
		int pasta = text.indexOf("Tomato & Basil Pasta");
		int sunday = text.indexOf("Sunday");
		int porridge = text.indexOf("Berry Porridge");
		// Each day heading comes before its recipe, and Tuesday's section comes before Sunday's.
		assertTrue(text, 0 <= tuesday && tuesday < pasta && pasta < sunday && sunday < porridge);
		// A day without recipes is left out of the text.
		assertFalse(text.contains("Monday"));
	}

	@Test
	public void editDeleteStripRemovesARecipeFromThatDayOnly() throws Exception {
		int week = addPlan("Week");
		plan(week, 101, "Monday");
		plan(week, 102, "Monday");
		plan(week, 101, "Wednesday");
		MealPlannerHomeActivity a = open("Week");
		TextView edit = (TextView) a.findViewById(R.id.edit_action);

		edit.performClick();
		// Edit mode relabels the action Done and shows a delete strip on each entry.
		assertEquals("Done", edit.getText().toString());
		LinearLayout mon = day(a, R.id.mon_meal_planner);
		View strip = mon.getChildAt(0).findViewById(R.id.delete_lin);
		assertEquals(View.VISIBLE, strip.getVisibility());
		strip.performClick();
		// The strip removes Monday's pasta row only, and its Wednesday row and the curry stay, so
		// the flag stays Y.
		assertEquals(0, rows(week, " and recipeid=101 and day='Monday'"));
		assertEquals(1, rows(week, " and recipeid=101 and day='Wednesday'"));
		assertEquals(1, mon.getChildCount());
		assertEquals("Chicken Curry", title(mon, 0));
		assertEquals("Y", recipeColumn(101, "addplanflag"));

		edit.performClick();
		assertEquals("Edit", edit.getText().toString());
		// Leaving edit mode hides the strips again.
		assertEquals(View.GONE, mon.getChildAt(0).findViewById(R.id.delete_lin).getVisibility());
	}

	@Test
	public void editGrabBarMovesARecipeToTheChosenDays() throws Exception {
		int week = addPlan("Week");
		plan(week, 101, "Monday");
		plan(week, 102, "Monday");
		MealPlannerHomeActivity a = open("Week");
		a.findViewById(R.id.edit_action).performClick();

		// In edit mode the entry's search icon opens the day dialog for that recipe, with Monday
		// tagged Added.
		day(a, R.id.mon_meal_planner).getChildAt(0).findViewById(R.id.search_icon).performClick();
		assertEquals("Tomato & Basil Pasta", ((TextView) inDialog(R.id.recipe_name)).getText().toString());
		assertEquals("Added", inDialog(R.id.mon).getTag());
		assertEquals("NotAdded", inDialog(R.id.tues).getTag());
		// This unticks Monday and ticks Tuesday and Friday, and submit then stores exactly the
		// ticked days.
		inDialog(R.id.mon).performClick();
		inDialog(R.id.tues).performClick();
		inDialog(R.id.fri).performClick();
		inDialog(R.id.submit_button).performClick();
		assertEquals(2, rows(week, " and recipeid=101"));
		assertEquals(1, rows(week, " and recipeid=101 and day='Tuesday'"));
		assertEquals(1, rows(week, " and recipeid=101 and day='Friday'"));
		// Monday now shows only the curry, and the pasta appears under Tuesday and Friday.
		assertEquals(1, day(a, R.id.mon_meal_planner).getChildCount());
		assertEquals("Tomato & Basil Pasta", title(day(a, R.id.tue_meal_planner), 0));
		assertEquals("Tomato & Basil Pasta", title(day(a, R.id.fri_meal_planner), 0));

		day(a, R.id.fri_meal_planner).getChildAt(0).findViewById(R.id.search_icon).performClick();
		// All, then submit, stores one row per day of the week.
		inDialog(R.id.all).performClick();
		inDialog(R.id.submit_button).performClick();
		assertEquals(7, rows(week, " and recipeid=101"));
		assertEquals("Y", recipeColumn(101, "addplanflag"));
	}

	@Test
	public void emptyingThePlanInEditGoesToTheEmptyPlanScreen() throws Exception {
		int week = addPlan("Week");
		plan(week, 101, "Monday");
		int next = addPlan("Next");
		plan(next, 102, "Friday");

		MealPlannerHomeActivity a = open("Week");
		a.findViewById(R.id.edit_action).performClick();
		// Deleting the plan's only entry empties it, so the screen hands off to the empty plan
		// screen and finishes.
		day(a, R.id.mon_meal_planner).getChildAt(0).findViewById(R.id.delete_lin).performClick();
		Intent i = AppTestSupport.nextStarted(a);
		assertEquals(MealPlannerPlanEmptyActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Week", i.getStringExtra("plan_name"));
		assertTrue(a.isFinishing());
		// 101 is in no other plan, so its flag resets.
		assertEquals("N", recipeColumn(101, "addplanflag"));

		MealPlannerHomeActivity b = open("Next");
		b.findViewById(R.id.edit_action).performClick();
		day(b, R.id.fri_meal_planner).getChildAt(0).findViewById(R.id.search_icon).performClick();
		// Unticking the only day and submitting empties Next the same way, this time with the name
		// read as a CharSequence extra.
		inDialog(R.id.fri).performClick();
		inDialog(R.id.submit_button).performClick();
		i = AppTestSupport.nextStarted(b);
		assertEquals(MealPlannerPlanEmptyActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Next", i.getCharSequenceExtra("plan_name").toString());
		assertTrue(b.isFinishing());
		assertEquals("N", recipeColumn(102, "addplanflag"));
	}

	@Test
	public void aRenamedPlanEmptiedAfterAMoveKeepsItsNewName() throws Exception {
		int week = addPlan("Week");
		plan(week, 101, "Monday");
		plan(week, 102, "Friday");
		MealPlannerHomeActivity a = open("Week");
		// The plan is renamed Later before it is emptied.
		option(a, R.id.rename_plan_lin);
		((EditText) inDialog(R.id.plan_name)).setText("Later");
		inDialog(R.id.submit_button).performClick();

		a.findViewById(R.id.edit_action).performClick();
		day(a, R.id.fri_meal_planner).getChildAt(0).findViewById(R.id.search_icon).performClick();
		// Unticking Friday removes the curry, leaving only Monday's pasta.
		inDialog(R.id.fri).performClick();
		inDialog(R.id.submit_button).performClick();
		day(a, R.id.mon_meal_planner).getChildAt(0).findViewById(R.id.delete_lin).performClick();
		Intent i = AppTestSupport.nextStarted(a);
		assertEquals(MealPlannerPlanEmptyActivity.class.getName(), i.getComponent().getClassName());
		// The empty screen gets the new name, not the one the plan was opened with.
		assertEquals("Later", i.getStringExtra("plan_name"));
	}
}
