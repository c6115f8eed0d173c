package com.evleren.operatorpanel.customtable.adapters;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

/**
 * Every method here is a no-op, so a table given this base class ignores column reordering.
 */
public class CustomTableColumnReorderAdapter {
	/**
	 * Column reorder adapter class for Custom Table. Default implementation
	 * does not do anything. You want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public void columnsReorderd(CustomTableColumn[] newColumnOrder) {}
}
