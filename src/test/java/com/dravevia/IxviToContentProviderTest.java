/*
 * Checks the content provider through the application's resolver. A JSON recipe list is imported
 * by a delete call on the meal-type URI, and each table is then counted or read back with queries.
 * All helpers share the one resolver set up before each test. The import tests call importRecipes
 * before their assertions, while the insert and plan tests build their own rows with row.
 */
package com.dravevia;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recipe import that Splash runs through MealType's delete. */
@RunWith(RobolectricTestRunner.class)
public class IxviToContentProviderTest {

	private ContentResolver cr;

	@Before
	public void setUp() {
		// Every helper below goes through this one resolver, so all of them reach the same
		// database within a test.
		cr = RuntimeEnvironment.getApplication().getContentResolver();
	}

	private void importRecipes(String json) {
		// The JSON text goes in the selection argument and the selection args stay null. The
		// provider treats this delete as an import, which is what the tests below check.
		cr.delete(MealTypeDetails.MealType.CONTENT_URI, json, null);
	}

	private String recipeList() throws Exception {
		// Reads the recipe list file as UTF-8 and fills each {base} placeholder with a fixed local
		// address before the text is imported.
		return new String(Files.readAllBytes(Paths.get("stubs/data/recipe_list.json")), StandardCharsets.UTF_8)
				.replace("{base}", "http://127.0.0.1:1");
	}

	private int count(Uri uri, String where) {
		// Counts the rows that match a where clause, where null means every row, and closes the
		// cursor before answering the number.
		Cursor c = cr.query(uri, null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private ContentValues row(String... pairs) {
		ContentValues v = new ContentValues();
		// Arguments alternate key then value, so row("id", "1", "title", "One") puts id=1 and
		// title=One. An odd count throws at pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2)
			v.put(pairs[i], pairs[i + 1]);
		return v;
	}

	@Test
	public void importStoresRecipesAndTheirRows() throws Exception {
		importRecipes(recipeList());

		// Three imported recipes are stored as viewable and not yet on a list or plan.
		assertEquals(3, count(RecipeDetails.Recipe.CONTENT_URI,
				"addlistflag='N' and addplanflag='N' and viewflag='Y'"));
		Cursor c = cr.query(RecipeDetails.Recipe.CONTENT_URI, new String[] { "title", "mealtype", "cooktime" },
				"id='101'", null, null);
		c.moveToFirst();
		assertEquals("Tomato & Basil Pasta", c.getString(0));
		// The meal types are kept as the JSON array text, not split into rows.
		assertEquals("[\"Lunch\",\"Dinner\"]", c.getString(1));
		assertEquals("20", c.getString(2));
		c.close();
		assertEquals(10, count(IngredientDetails.Ingredients.CONTENT_URI, null));
		// Two of recipe 101's ingredients sit under that group heading, out of ten ingredients in
		// all.
		assertEquals(2, count(IngredientDetails.Ingredients.CONTENT_URI, "recipeid='101' and group_title='For the topping'"));
		assertEquals(5, count(RecipeCategoryDetails.RecipeCategory.CONTENT_URI, null));
		assertEquals(1, count(RecommendedWinesDetails.RecommendedWines.CONTENT_URI, "recipeid='101'"));
		assertEquals(3, count(OfferRecipe.OfferRecipeDet.CONTENT_URI, null));
	}

	@Test
	public void aSecondImportKeepsOneRowPerRecipeAndABrokenRecipeIsSkipped() throws Exception {
		importRecipes(recipeList());
		// The second list changes 101's title and adds 555, which holds only an id.
		importRecipes("[{\"id\":\"101\",\"title\":\"Changed\"},{\"id\":\"555\"}]");

		// There are still three rows, so 101 is not duplicated and 555 is not stored, and exactly
		// one row keeps the first import's title.
		assertEquals(3, count(RecipeDetails.Recipe.CONTENT_URI, null));
		assertEquals(1, count(RecipeDetails.Recipe.CONTENT_URI, "title='Tomato & Basil Pasta'"));
	}

	@Test
	public void insertsReturnTheUriOfTheStoredRow() {
		Uri recipes = RecipeDetails.Recipe.CONTENT_URI;
		cr.insert(recipes, row("id", "1", "title", "One"));
		Uri second = cr.insert(recipes, row("id", "2", "title", "Two"));
		// Inserting an id that is already stored answers the same URI as the earlier insert.
		assertEquals(second, cr.insert(recipes, row("id", "2", "title", "Two")));

		Uri offers = RelatedOffersDetails.RelatedOffers.CONTENT_URI;
		cr.insert(offers, row("id", "6", "title", "Six", "parent", "offeractivity"));
		Uri offer = cr.insert(offers, row("id", "7", "title", "Seven", "parent", "offeractivity"));
		// Offer URIs end in the row id, so the second offer stored is row 2.
		assertEquals(ContentUris.withAppendedId(offers, 2), offer);
		assertEquals(offer, cr.insert(offers, row("id", "7", "title", "Seven", "parent", "offeractivity")));

		Uri wines = RecommendedWinesDetails.RecommendedWines.CONTENT_URI;
		Uri wine = cr.insert(wines, row("id", "9", "recipeid", "2", "title", "Red"));
		assertEquals(wine, cr.insert(wines, row("id", "9", "recipeid", "2", "title", "Red")));
		// Storing a wine also gives one row in the wine-recipe table, and the repeated insert does
		// not add another.
		assertEquals(1, count(WineRecipe.RecommendWineRecipe.CONTENT_URI, null));
	}

	@Test
	public void getAllPlansReturnsAReadableCursor() {
		cr.insert(Plan.plan.CONTENT_URI, row("planname", "Week"));
		// A helper built directly on the application sees the plan inserted through the resolver,
		// so both reach the same database.
		Cursor c = new IxviToContentProvider.DatabaseHelper(RuntimeEnvironment.getApplication()).getAllPlans();
		assertEquals(1, c.getCount());
		c.close();
	}
}
