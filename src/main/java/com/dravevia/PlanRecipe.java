package com.dravevia;

import android.net.Uri;
import android.provider.BaseColumns;

/*
 * Defines an database structure for detailed information about a planRecipe.
 */
public class PlanRecipe {
/*
 * empty private constructor for preventing accidental instantiation.
 */
	private PlanRecipe(){
		
	}
	
	/*
	 * Defines the column names and other details for the PlanRecipe table.
	 */
	public static final class planRecipe implements BaseColumns{
		/**
		 * empty private constructor for preventing accidental instantiation.
		 */
		private planRecipe(){
		}
	
	/**
	 * Define the schema like structure of the planrecipe table
	 */
	
	public static final String PLANID="planid";
	/**
	 * Links a plan to a recipe; the same recipe may appear on several days.
	 */
	public static final String RECIPEID="recipeid";
	/**
	 * Day tells which day of the plan the recipe is assigned to.
	 */
	public static final String DAY="day";
	
	/**
	 * The MIME type of {@link #CONTENT_URI} providing a directory of planrecipe.
	 */
	 public  static final String CONTENT_TYPE="vnd.ixvito.cursor.dir/vnd.ixvito.planrecipe";

	 /**
	  * The MIME type of a {@link #CONTENT_URI} sub-directory of a single planrecipe.
	  */
	 public static final String CONTENT_ITEM_TYPE="vnd.ixvito.cursor.item/vnd.ixvito.planrecipe";
	 
	 /**
	  * Plan recipes are reached at path "/planrecipe" under the shared authority.
	  */
	 public static final Uri CONTENT_URI=Uri.parse("content://" +RecipeDetails.AUTHORITY + "/planrecipe");

	}
}
