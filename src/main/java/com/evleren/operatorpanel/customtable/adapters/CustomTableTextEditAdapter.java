package com.evleren.operatorpanel.customtable.adapters;

/**
 * The default discards the edited text, so nothing is stored unless this is overridden.
 */
public class CustomTableTextEditAdapter {
	/**
	 * Text edit adapter class for Custom Table. Default implementation
	 * does not do anything. You want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public void edited(Object currentObject, String newText) {}
}
