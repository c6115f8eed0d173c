package com.evleren.operatorpanel.customtable.adapters;

/**
 * The default does nothing when a header is selected.
 */
public class CustomTableHeaderSelectionAdapter {
	/**
	 * Header selection adapter class for Custom Table. Default implementation
	 * does not do anything. You want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public void headerSelected() {}
}
