/*
 * One test follows a new plan from the create dialog to the empty-plan screen, checks that the
 * screen shows the typed name, and checks that its create button starts AddRecipePlanActivity with
 * that plan's name and id.
 */
package com.ixvito;

import static com.ixvito.PlannerTestSupport.inDialog;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevia.Plan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MealPlannerPlanEmptyActivityTest {

	@Rule
	public final AppTestSupport.Server server = new AppTestSupport.Server();

	@Test
	public void showsThePlanAndLeadsToItsRecipeList() throws Exception {
		MealPlannerHomeEmptyActivity planner = PlannerTestSupport.openPlanner(AppTestSupport.launchHome());
		planner.findViewById(R.id.meal_planner_create).performClick();
		((EditText) inDialog(R.id.plan_name)).setText("Mum's week");
		// follow taps Next and returns the activity the planner started, here the empty-plan
		// screen.
		MealPlannerPlanEmptyActivity empty = PlannerTestSupport.follow(planner, inDialog(R.id.next_button));
		// The dialog has just inserted the only plan, so the first row holds its id.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Plan.plan.CONTENT_URI,
				new String[] { "_id" }, null, null, null);
		c.moveToFirst();
		int id = c.getInt(0);
		c.close();

		// The title shows the name exactly as typed, apostrophe included.
		assertEquals("Mum's week", ((TextView) empty.findViewById(R.id.meal_planner_text)).getText().toString());
		empty.findViewById(R.id.meal_planner_create).performClick();
		Intent i = AppTestSupport.nextStarted(empty);
		assertEquals(AddRecipePlanActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Mum's week", i.getStringExtra("plan_name"));
		assertEquals(id, i.getIntExtra("plan_id", 0));
	}
}
