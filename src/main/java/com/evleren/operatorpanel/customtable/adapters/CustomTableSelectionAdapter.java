package com.evleren.operatorpanel.customtable.adapters;

/**
 * All three callbacks are no-ops, so a subclass may override only the events it needs and ignore
 * the rest.
 */
public class CustomTableSelectionAdapter {
	/**
	 * Column selection adapter class for Custom Table. Default implementation
	 * does not do anything. You want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public void doubleClicked(Object selectedObject, int mouseButton) {}
	/**
	 * Column selection adapter class for Custom Table. Default implementation
	 * does not do anything. You want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public void clicked(Object selectedObject, int mouseButton) {}
	/**
	 * Selection changed adapter class for Custom Table. Default implementation
	 * does not do anything. You want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public void selectionChanged(Object[] selectedObjects) {}
}
