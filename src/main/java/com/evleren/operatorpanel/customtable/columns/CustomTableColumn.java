package com.evleren.operatorpanel.customtable.columns;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Subclasses must implement paintCell. All other behaviour has working defaults, and the adapter
 * lists are always non-null.
 */
public abstract class CustomTableColumn {
	private String name = null;
	private int initialWidth = 100;
	private boolean resizeable = true;
	private boolean movable = false;
	private boolean isEditable = false;
	private Vector<CustomTableHeaderSelectionAdapter> headerSelectionAdapters = null;
	private Vector<CustomTableSelectionAdapter> selectionAdapters = null;
	private Vector<CustomTableColumnResizeAdapter> resizeAdapters = null;
	private CustomTableDragAdapter dragAdapter = null;
	private CustomTableDropAdapter dropAdapter = null;

	/**
	 * This amount is taken off each RGB channel to darken the sorted column.
	 */
	private static int sortColumnColorDecrement = 10;
	/**
	 * This static color is created once on the default display and is never disposed here. It is
	 * only used as the unfocused selection color.
	 */
	private static Color nonFocusSelectionColor = new Color(Display.getDefault(), 236, 233, 216);
	
	/**
	 * Class that defines a table column in a Custom Table
	 */
	public CustomTableColumn(
			String name,
			int initialWidth,
			boolean resizeable,
			boolean movable,
			boolean isEditable) {
		this.name = name;
		this.initialWidth = initialWidth;
		this.resizeable = resizeable;
		this.movable = movable;
		this.isEditable = isEditable;
		headerSelectionAdapters = new Vector<CustomTableHeaderSelectionAdapter>();
		selectionAdapters = new Vector<CustomTableSelectionAdapter>();
		resizeAdapters = new Vector<CustomTableColumnResizeAdapter>();
	}
	
	/**
	 * Get the name of the column
	 * @return name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Get the startup width of the column
	 * @return initialWidth
	 */
	public int getInitialWidth() {
		return initialWidth;
	}
	
	/**
	 * Get the resizeable state of the column
	 * @return resizeable
	 */
	public boolean isResizeable() {
		return resizeable;
	}
	
	/**
	 * Get the movable state of the column
	 * @return movable
	 */
	public boolean isMovable() {
		return movable;
	}
	
	/**
	 * Get the editable state of the column
	 * @return isEditable
	 */
	public boolean isEditable() {
		return isEditable;
	}
	
	/**
	 * Compare - The return value is negative if object 1 comes before object 2, positive
	 * if object 1 comes after object 2, or zero if they are equal.
	 *
	 * @param o1 o1
	 *          - The first Data Object
	 * @param o2 o2
	 *          - The second Data Object
	 * @param reverse reverse
	 *          - Whether the sort order is reversed
	 * @return int
	 */
	public int compareObjectOnSort(Object o1, Object o2, boolean reverse) {
		// The default always answers "after" and ignores reverse, so columns that are sorted need
		// to override it.
		return 1;
	}
	
	/**
	 * @param headerSelectionAdapter header selection adapter
	 */
	public void addHeaderSelectionAdapter(CustomTableHeaderSelectionAdapter headerSelectionAdapter) {
		synchronized (headerSelectionAdapters) {
			// Duplicate adds are ignored, so one adapter never fires twice per event.
			if (!headerSelectionAdapters.contains(headerSelectionAdapter)) {
				headerSelectionAdapters.add(headerSelectionAdapter);
			}
		}
	}
	/**
	 * @param headerSelectionAdapter header selection adapter
	 */
	public void removeHeaderSelectionAdapter(CustomTableHeaderSelectionAdapter headerSelectionAdapter) {
		synchronized (headerSelectionAdapters) {
			headerSelectionAdapters.remove(headerSelectionAdapter);
		}
	}
	/**
	 * Get a copy of the object's current header selection adapters
	 * @return header selection adapters
	 */
	public Vector<CustomTableHeaderSelectionAdapter> getHeaderSelectionAdapters() {
		Vector<CustomTableHeaderSelectionAdapter> returnValue = null;
		synchronized (headerSelectionAdapters) {
			// The snapshot lets adapters change registrations while being notified.
			returnValue = new Vector<CustomTableHeaderSelectionAdapter>(headerSelectionAdapters);
		}
		return returnValue;
	}
	
	/**
	 * @param selectionAdapter selection adapter
	 */
	public void addSelectionAdapter(CustomTableSelectionAdapter selectionAdapter) {
		synchronized (selectionAdapters) {
			// Duplicate adds are ignored.
			if (!selectionAdapters.contains(selectionAdapter)) {
				selectionAdapters.add(selectionAdapter);
			}
		}
	}
	/**
	 * @param selectionAdapter selection adapter
	 */
	public void removeSelectionAdapter(CustomTableSelectionAdapter selectionAdapter) {
		synchronized (selectionAdapters) {
			selectionAdapters.remove(selectionAdapter);
		}
	}
	/**
	 * Get a copy of the object's current selection adapters
	 * @return selection adapters
	 */
	public Vector<CustomTableSelectionAdapter> getSelectionAdapters() {
		Vector<CustomTableSelectionAdapter> returnValue = null;
		synchronized (selectionAdapters) {
			// The snapshot copy allows changes during notification.
			returnValue = new Vector<CustomTableSelectionAdapter>(selectionAdapters);
		}
		return returnValue;
	}
	
	/**
	 * @param resizeAdapter resize adapter
	 */
	public void addResizeAdapter(CustomTableColumnResizeAdapter resizeAdapter) {
		synchronized (resizeAdapters) {
			// Duplicate adds are ignored.
			if (!resizeAdapters.contains(resizeAdapter)) {
				resizeAdapters.add(resizeAdapter);
			}
		}
	}
	/**
	 * @param resizeAdapter resize adapter
	 */
	public void removeResizeAdapter(CustomTableColumnResizeAdapter resizeAdapter) {
		synchronized (resizeAdapters) {
			resizeAdapters.remove(resizeAdapter);
		}
	}
	/**
	 * Get a copy of the object's current resize adapters
	 * @return resizeAdapters
	 */
	public Vector<CustomTableColumnResizeAdapter> getResizeAdapters() {
		Vector<CustomTableColumnResizeAdapter> returnValue = null;
		synchronized (resizeAdapters) {
			// The snapshot copy allows changes during notification.
			returnValue = new Vector<CustomTableColumnResizeAdapter>(resizeAdapters);
		}
		return returnValue;
	}
	
	/**
	 * Get the current drag adapter for the object
	 * @return CustomTableDragAdapter
	 */
	public CustomTableDragAdapter getDragAdapter() {
		return dragAdapter;
	}
	
	/**
	 * Set the drag adapter for the object
	 * @param dragAdapter CustomTableDragAdapter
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
	 * Header selection adapter run
	 */
	public void headerActivated() {
		// Run the header selection adapters
		Enumeration<CustomTableHeaderSelectionAdapter> e = getHeaderSelectionAdapters().elements();
		// The loop runs over a copy, so an adapter that removes itself does not skip the others.
		while (e.hasMoreElements()) {
			e.nextElement().headerSelected();
		}
	}
	
	/**
	 * @param object object
	 * @param mouseButton mouseButton
	 */
	public void columnClickActivated(Object object, int mouseButton) {
		// Run the selection adapters for that object
		Enumeration<CustomTableSelectionAdapter> e = getSelectionAdapters().elements();
		// Adapters are called in order of registration.
		while (e.hasMoreElements()) {
			e.nextElement().clicked(object, mouseButton);
		}
	}
	/**
	 * @param object object
	 * @param mouseButton mouseButton
	 */
	public void columnDoubleClickActivated(Object object, int mouseButton) {
		// Run the selection adapters for that object
		Enumeration<CustomTableSelectionAdapter> e = getSelectionAdapters().elements();
		// Adapters are called in order of registration.
		while (e.hasMoreElements()) {
			e.nextElement().doubleClicked(object, mouseButton);
		}
	}
	
	/**
	 * Run the resize adapter for the column
	 * @param newWidth newWidth
	 */
	public void resized(int newWidth) {
		// Iterate all of the resize adapters
		Enumeration<CustomTableColumnResizeAdapter> e = getResizeAdapters().elements();
		// Adapters are called in order of registration.
		while (e.hasMoreElements()) {
			e.nextElement().columnResized(newWidth);
		}
	}

	/**
	 * Override method to provide a Control to be used as an editor in the column for the given Data Object
	 * @param object object
	 * @param parent parent
	 * @param fontSize fontSize
	 * @return Control
	 */
	public Control getEditorControl(Object object, Composite parent, int fontSize) {
		// A null return means the cell has no editor.
		return null;
	}

	/**
	 * @param object object
	 * @param display display
	 * @param objectBounds objectBounds
	 * @param fontSize fontSize
	 * @return Shell
	 */
	public Shell getToolTipShell(Object object, Display display, Rectangle objectBounds, int fontSize) {
		// By default, no shell is returned
		return null;
	}
	
	/**
	 * Paint the contents of the cell
	 *
	 * @param object object
	 *          The data object represented by this cell of the table
	 * @param gc gc
	 *          The GC to be used for paint operations
	 * @param display display
	 *          The display to access the OS resources
	 * @param cellBounds cellBounds
	 *          The drawing area available in the cell
	 * @param clipping clipping
	 *          The drawing area where painting will actually occur
	 * @param mouseOverObject mouseOverObject
	 *          The data object whose row the mouse is over
	 * @param mouseOverButton mouseOverButton
	 *          The button which the mouse is over
	 * @param mouseOverButtonPressed mouseOverButtonPressed
	 *          Whether or not the button under the mouse is pressed      
	 */
	abstract public void paintCell(Object object, GC gc, Display display, Rectangle cellBounds, Rectangle clipping, Object mouseOverObject, CustomTableButton mouseOverButton, boolean mouseOverButtonPressed);
	
	/**
	 * Paint the backgound of the cell
	 * Method allows overriding for custom cell textures, gradient backgrounds, etc.
	 * @param object object
	 *       The data object represented by this cell of the table
	 * @param gc gc
	 *       The GC being used for paint operations
	 * @param display diaply
	 *       The default display to access the OS resources
	 * @param cellBounds cellBounds
	 *       The drawing area available in the cell
	 * @param mouseOverObject mouseOverObject
	 *      The data object whose row the mouse is over
	 * @param selectionState selectionState
	 *       State of the row in which the data object exists
	 * @param sortingColumn sortingColumn
	 *       The column currently being sorted
	 * @param isEvenItem isEvenItem
	 *       Whether the row is an even row within the table
	 * @param isSelectionEnabled isSelectionEnabled
	 *       Selection of table items is enabled
	 * @param hasFocus hasFocus
	 *       Whether or not the table has focus
	 * @param isLeadingColumn isLeadingColumn
	 *       Whether this column is the leading column
	 * @param defaultBackgroundColor defaultBackgroundColor
	 *       The default background color of table items
	 * @param requiredSelectionColor requiredSelectionColor
	 *       User defined selection color (not requiring use of default color)
	 * @param requiredMouseOverBackgroundColor requiredMouseOverBackgroundColor
	 *       User defined mouse over color (not requiring use of default color)
	 * @param alternatingRowBackgroundColor alternatingRowBackgroundColor
	 *       User defined alternating row color (not requiring use of default color)
	 */
	public void paintBackground(Object object, GC gc, Display display, Rectangle cellBounds, Object mouseOverObject, int selectionState, CustomTableColumn sortingColumn, boolean isEvenItem, boolean isSelectionEnabled, boolean hasFocus, boolean isLeadingColumn, Color defaultBackgroundColor, Color requiredSelectionColor, Color requiredMouseOverBackgroundColor, Color alternatingRowBackgroundColor) {
		// When selection is disabled, the selected bit is cleared locally, so the row paints as
		// unselected with black text.
		if (!isSelectionEnabled && (selectionState & SWT.SELECTED) != 0) {
			selectionState &= ~SWT.SELECTED;
			gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		} else if ((selectionState & SWT.SELECTED) != 0) {
			// Selected text is white when the table is focused and black otherwise. Unselected
			// rows keep the GC's current foreground.
			gc.setForeground(hasFocus ? display.getSystemColor(SWT.COLOR_WHITE) : display.getSystemColor(SWT.COLOR_BLACK));
		}
		Color backgroundColor = null;
		// The priority is a custom hover color, then selection, then the alternating color on even
		// rows, then the default background.
		if (requiredMouseOverBackgroundColor != null && object == mouseOverObject) {
			backgroundColor = requiredMouseOverBackgroundColor;
		} else if ((selectionState & SWT.SELECTED) != 0) {
			// A custom selection color wins. Otherwise the system selection color is used with
			// focus, and the fixed grey-beige without focus.
			backgroundColor = (requiredSelectionColor != null ? requiredSelectionColor : (hasFocus ? display.getSystemColor(SWT.COLOR_LIST_SELECTION) : nonFocusSelectionColor));
		} else {
			if (alternatingRowBackgroundColor != null && isEvenItem) {
				backgroundColor = alternatingRowBackgroundColor;
			} else {
				backgroundColor = defaultBackgroundColor;
			}
		}

		// Determine if we are drawing on a sorting column
		// If so, we will show a slightly darker background
		Color sortColumnColor = null;
		// A custom hover color is not darkened on the sorted column. All other backgrounds there
		// are darkened.
		if (backgroundColor != null && this == sortingColumn && (requiredMouseOverBackgroundColor == null || object != mouseOverObject)) {
			// First need to know the proper background color
			sortColumnColor = new Color(display,
					Math.max(0, backgroundColor.getRed() - sortColumnColorDecrement),
					Math.max(0, backgroundColor.getGreen() - sortColumnColorDecrement),
					Math.max(0, backgroundColor.getBlue() - sortColumnColorDecrement));
			backgroundColor = sortColumnColor;
		}
		
		if (backgroundColor != null) {
			Color originalBackgroundColor = gc.getBackground();
			// The GC background is restored afterwards, so later painting by the caller is
			// unaffected.
			gc.setBackground(backgroundColor);
			gc.fillRectangle(cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height);
			gc.setBackground(originalBackgroundColor);
		}
		
		// If we had to create a sort column color then we must dispose of it
		if (sortColumnColor != null) {
			// This color is created fresh on every paint, so it must be disposed here or it leaks.
			sortColumnColor.dispose();
		}
	}
}
