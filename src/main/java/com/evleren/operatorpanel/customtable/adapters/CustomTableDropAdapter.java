package com.evleren.operatorpanel.customtable.adapters;

import org.eclipse.swt.dnd.TransferData;

/**
 * The default drop discards the dropped object, so overriding is required.
 */
public class CustomTableDropAdapter {
	/**
	 * Drop adapter. You most likely want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public void drop(TransferData transfer, Object targetObject, Object dropObject) { }
}
