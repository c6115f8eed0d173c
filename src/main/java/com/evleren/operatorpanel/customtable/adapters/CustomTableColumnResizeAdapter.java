package com.evleren.operatorpanel.customtable.adapters;

/**
 * The default ignores resizes, so subclasses must override to react.
 */
public class CustomTableColumnResizeAdapter {
	/**
	 * Column resize adapter class for Custom Table. Default implementation
	 * does not do anything. You want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public void columnResized(int newWidth) {}
}
