package com.quickactions;

/**
 * An entry handed to a QuickAction.
 */
public class ActionItem {

	/**
	 * Null until setTitle is called.
	 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
