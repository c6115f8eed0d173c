package com.evleren.operatorpanel.customtable.columns;

import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A subclass supplies visibility, image and tool tip per data object, so one button instance
 * serves every row.
 */
public abstract class CustomTableButton {
	/**
	 * Guarded by its own monitor in every access; callers only ever see copies.
	 */
	private Vector<CustomTableSelectionAdapter> selectionAdapters = null;
	private CustomTableDragAdapter dragAdapter = null;
	private CustomTableDropAdapter dropAdapter = null;
	
	/**
	 * Class that defines a button in a button column in a Custom Table
	 */
	public CustomTableButton() {
		selectionAdapters = new Vector<CustomTableSelectionAdapter>();
	}
	
	/**
	 * Method to return if the button should be displayed
	 */
	public abstract boolean isVisible(Object object);
	
	/**
	 * Method to return the image to be displayed
	 */
	public abstract Image getImage(Object object);
	
	/**
	 * Method to return the tooltip to be displayed when the cursor hovers over the button
	 */
	public abstract String getToolTip(Object object);
	
	/**
	 * @param buttonSelectionAdapter button selectionAdapter
	 * for data object indicated by CustomTableItem and button
	 */
	public void addSelectionAdapter(CustomTableSelectionAdapter buttonSelectionAdapter) {
		synchronized (selectionAdapters) {
			// Duplicates are skipped, so one adapter added twice still fires once per click.
			if (!selectionAdapters.contains(buttonSelectionAdapter)) {
				selectionAdapters.add(buttonSelectionAdapter);
			}
		}
	}
	/**
	 * @param buttonSelectionAdapter button selectionAdapter
	 * for data object indicated by CustomTableItem and button
	 */
	public void removeSelectionAdapter(CustomTableSelectionAdapter buttonSelectionAdapter) {
		synchronized (selectionAdapters) {
			selectionAdapters.remove(buttonSelectionAdapter);
		}
	}
	/**
	 * Get a copy of the object's current button selectionAdapters
	 * @return button selectionAdapters
	 */
	public Vector<CustomTableSelectionAdapter> getSelectionAdapters() {
		Vector<CustomTableSelectionAdapter> returnValue = null;
		synchronized (selectionAdapters) {
			// The copy lets adapters add or remove adapters while being notified without
			// disturbing the iteration.
			returnValue = new Vector<CustomTableSelectionAdapter>(selectionAdapters);
		}
		return returnValue;
	}
	
	/**
	 * Get the current drag adapter for the object
	 * @return DragAdapter
	 */
	public CustomTableDragAdapter getDragAdapter() {
		return dragAdapter;
	}
	
	/**
	 * Set the drag adapter for the object
	 * @param dragAdapter DragAdapter
	 */
	public void setDragAdapter(CustomTableDragAdapter dragAdapter) {
		this.dragAdapter = dragAdapter;
	}

	/**
	 * Get the current drop adapter for the object
	 * @return CustomTableDropAdapter
	 */
	public CustomTableDropAdapter getDropAdapter() {
		return dropAdapter;
	}

	/**
	 * @param dropAdapter set
	 */
	public void setDropAdapter(CustomTableDropAdapter dropAdapter) {
		this.dropAdapter = dropAdapter;
	}
	
	/**
	 * Override for a shell that is to be displayed when the cursor hovers over
	 * the button area in the column cell representing the Data Object
	 */
	public Shell getToolTipShell(Object object, Display display, Rectangle objectBounds) {
		// Get the tool tip contents
		String toolTipString = getToolTip(object);
		
		// Create the tool tip shell
		if ((toolTipString != null) && (!toolTipString.equals(""))) {
			// No vertical margins, 5 pixel left and right margins
			GridLayout layout = new GridLayout();
			// The layout gives no vertical margins and 5 pixels of padding on the left and right.
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.marginLeft = 5;
			layout.marginRight = 5;
			
			// Set GridData for label
			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.grabExcessVerticalSpace = true;
			data.horizontalAlignment = SWT.LEFT;
			data.verticalAlignment = SWT.CENTER;
			
			// Create tool tip shell
			Shell toolTip = new Shell(display, SWT.TOOL);
			toolTip.setLayout(layout);
			toolTip.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
			toolTip.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
			// INHERIT_FORCE makes the label take the info background instead of its own default.
			toolTip.setBackgroundMode(SWT.INHERIT_FORCE);
			
			// Tool tip contents label
			Label label = new Label(toolTip, SWT.NONE);
			label.setLayoutData(data);
			label.setText(toolTipString);
			
			// Pack it
			toolTip.pack();
			
			// Set location above the cell
			Rectangle shellPackedBounds = toolTip.getBounds();
			// The shell sits 5 pixels above the cell's top edge, left-aligned with it. For
			// example, a 20 pixel tall tip over a cell at y=100 is placed at y=75. The caller owns
			// the returned shell and must dispose of it.
			toolTip.setBounds(
					objectBounds.x,
					objectBounds.y - shellPackedBounds.height - 5,
					shellPackedBounds.width,
					shellPackedBounds.height);
			return toolTip;
		} else {
			// No tool tip
			return null;
		}
	}
	
	/**
	 * Button activated so run the selection adapters of the button
	 */
	public void buttonActivated(Object object, int mouseButton, boolean doubleClick) {
		// Run the selection adapters
		Enumeration<CustomTableSelectionAdapter> e = getSelectionAdapters().elements();
		// Only one element is taken per pass, in whichever branch runs, so each adapter gets
		// exactly one callback.
		while (e.hasMoreElements()) {
			if (doubleClick) {
				e.nextElement().doubleClicked(object, mouseButton);
			} else {
				e.nextElement().clicked(object, mouseButton);
			}
		}
	}
}
