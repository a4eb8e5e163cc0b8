package com.dravevia;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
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
		cr = RuntimeEnvironment.getApplication().getContentResolver();
	}

	private void importRecipes(String json) {
		cr.delete(MealTypeDetails.MealType.CONTENT_URI, json, null);
	}

	private String recipeList() throws Exception {
		return new String(Files.readAllBytes(Paths.get("stubs/data/recipe_list.json")), StandardCharsets.UTF_8)
				.replace("{base}", "http://127.0.0.1:1");
	}

	private int count(Uri uri, String where) {
		Cursor c = cr.query(uri, null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void importStoresRecipesAndTheirRows() throws Exception {
		importRecipes(recipeList());

		assertEquals(3, count(RecipeDetails.Recipe.CONTENT_URI,
				"addlistflag='N' and addplanflag='N' and viewflag='Y'"));
		Cursor c = cr.query(RecipeDetails.Recipe.CONTENT_URI, new String[] { "title", "mealtype", "cooktime" },
				"id='101'", null, null);
		c.moveToFirst();
		assertEquals("Tomato & Basil Pasta", c.getString(0));
		assertEquals("[\"Lunch\",\"Dinner\"]", c.getString(1));
		assertEquals("20", c.getString(2));
		c.close();
		assertEquals(10, count(IngredientDetails.Ingredients.CONTENT_URI, null));
		assertEquals(2, count(IngredientDetails.Ingredients.CONTENT_URI, "recipeid='101' and group_title='For the topping'"));
		assertEquals(5, count(RecipeCategoryDetails.RecipeCategory.CONTENT_URI, null));
		assertEquals(1, count(RecommendedWinesDetails.RecommendedWines.CONTENT_URI, "recipeid='101'"));
		assertEquals(3, count(OfferRecipe.OfferRecipeDet.CONTENT_URI, null));
	}

	@Test
	public void aSecondImportKeepsOneRowPerRecipeAndABrokenRecipeIsSkipped() throws Exception {
		importRecipes(recipeList());
		importRecipes("[{\"id\":\"101\",\"title\":\"Changed\"},{\"id\":\"555\"}]");

		assertEquals(3, count(RecipeDetails.Recipe.CONTENT_URI, null));
		assertEquals(1, count(RecipeDetails.Recipe.CONTENT_URI, "title='Tomato & Basil Pasta'"));
	}
}
