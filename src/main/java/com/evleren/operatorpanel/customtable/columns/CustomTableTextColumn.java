package com.evleren.operatorpanel.customtable.columns;

import com.evleren.operatorpanel.customtable.adapters.CustomTableTextEditAdapter;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Text column that draws one string per row and can open a single-line editor; edits are reported
 * to the registered edit adapters.
 */
public abstract class CustomTableTextColumn extends CustomTableColumn {

	/**
	 * number of pixels of margin on the left
	 */
	protected int leftMargin = 0;

	/**
	 * designates if the text can be modified by the user directly.
	 */
	private boolean isModifiable = false;

	/**
	 * stores the Vector of editAdapters that will get notified when the text changes
	 */
	private Vector<CustomTableTextEditAdapter> editAdapters = null;

	/**
	 * default constructor.
	 * @param columnHeader the name of the column header.
	 * @param initialWidth the width of the column at creation.
	 * @param resizeable true if the column can be resized by the user, false otherwise
	 * @param movable true if the column can be moved around in the table by the user, false otherwise
	 * @param isEditable true if the column cell can be edited, false otherwise
	 * @param leftMargin the number of pixels of margin on the left
	 * @param isModifiable flag to designate whether the text is editable
	 */
	public CustomTableTextColumn(String columnHeader, 
			int initialWidth, 
			boolean resizeable, 
			boolean movable, 
			boolean isEditable, 
			int leftMargin, 
			boolean isModifiable) {

		super(columnHeader, 
				initialWidth, 
				resizeable, 
				movable, 
				isEditable);
		this.leftMargin = leftMargin;
		this.isModifiable = isModifiable;
		// Created in the constructor and never replaced, so the list is never null and can serve
		// as the lock for adapter changes.
		this.editAdapters = new Vector<CustomTableTextEditAdapter>();
	}

	/**
	 * returns the number of pixels of the left margin
	 * @return the number of pixels of the left margin
	 */
	public int getLeftMargin() {
		return this.leftMargin;
	}

	/**
	 * returns true if the column content can be modified directly by the user, false otherwise.
	 * @return true if the column content can be modified directly by the user, false otherwise.
	 */
	public boolean isModifiable() {
		return this.isModifiable;
	}

	/**
	 * returns the String to display for the given display object.
	 * @param displayObject the display object
	 * @return the String to display for the given display object
	 */
	public abstract String getText(Object displayObject);

	/**
	 * returns the font type for the text in this column.
	 * Default is SWT.NORMAL.
	 * Can use either SWT.NORMAL, SWT.BOLD, SWT.ITALIC.
	 * @param displayObject the display object
	 * @return the SWT font type for the text in this column
	 */
	public int getTextWeight(Object displayObject) {
		return SWT.NORMAL;
	}

	/**
	 * returns the Color to use to draw the text.
	 * Default is null.
	 * @param displayObject the display object
	 * @return the Color to draw the text
	 */
	public Color getTextColor(Object displayObject) {
		return null;
	}

	/**
	 * returns the Color to use to fill the background.
	 * Default is null.
	 * @param displayObject the display object
	 * @return the background color if any
	 */
	public Color getBackgoundColor(Object displayObject) {
		return null;
	}

	/**
	 * Adds a listener to receive edit actions performed with this column
	 * @param editAdapter the CustomTableTextEditAdapter to add to the column
	 */
	public void addEditAdapter(CustomTableTextEditAdapter editAdapter) {
		// make sure the adapter is only added once
		synchronized (this.editAdapters) {
			// Duplicates are ignored, so an adapter registered twice is notified once per edit.
			if (!this.editAdapters.contains(editAdapter)) {
				this.editAdapters.add(editAdapter);
			}
		}
	}

	/**
	 * Removes a listener from the column.
	 * @param editAdapter removes a CustomTableTextEditAdapter from the column
	 */
	public void removeEditAdapter(CustomTableTextEditAdapter editAdapter) {
		// make sure the adapter is removed
		synchronized (this.editAdapters) {
			this.editAdapters.remove(editAdapter);
		}
	}

	/**
	 * Get a copy of the edit adapters
	 * @return the edit adapters associated with this column
	 */
	public Vector<CustomTableTextEditAdapter> getEditAdapters() {
		// duplicate the Vector so objects don't get removed while the loop is called
		Vector<CustomTableTextEditAdapter> returnValue = null;
		synchronized (this.editAdapters) {
			// A snapshot taken under the lock, so adapters may add or remove themselves during
			// notification without disturbing the loop.
			returnValue = new Vector<CustomTableTextEditAdapter>(this.editAdapters);
		}
		return returnValue;
	}

	/**
	 * a cell was edited; notifies all edit adapters
	 * @param displayObject the display object edited
	 * @param newValue the text to change the current value to
	 */
	public void edited(Object displayObject,
			String newValue) {

		// Adapters are called in the order they were registered, outside the lock, with the same
		// value.
		Enumeration<CustomTableTextEditAdapter> e = this.getEditAdapters().elements();
		while (e.hasMoreElements()) {
			e.nextElement().edited(displayObject, 
					newValue);
		}
	}

	/**
	 * returns the control to be used to edit the cell.
	 * @param displayObject the object being edited
	 * @param table the table the cell is on
	 * @param fontSize the point size of the editor font
	 * @return the Control to use to edit the cell
	 */
	public Control getEditorControl(Object displayObject, 
			Composite table,
			int fontSize) {

		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = SWT.CENTER;

		// create the text edit control that is attached to the table cell attributes
		final Text text = new Text(table, SWT.SINGLE);
		text.setLayoutData(data);
		// make sure the text on the object is only editable if allowed
		text.setEditable(this.isModifiable());

		// change the font size from default
		FontData textFontData = text.getFont().getFontData()[0];
		// The editor font uses the given point size and this row's weight; it is disposed with
		// the editor.
		final Font editorFont = new Font(Display.getDefault(), textFontData.getName(), fontSize, this.getTextWeight(displayObject));
		text.setFont(editorFont);

		// change the text color from default
		Color textColor = null;

		if ((textColor = this.getTextColor(displayObject)) != null) {
			text.setForeground(textColor);
		}

		final Object fobj = displayObject;

		final Listener textListener = new Listener () { 
			public void handleEvent (Event e) { 
				switch (e.type) {
				// Losing focus commits the text when modifiable and then always closes the editor,
				// so clicking away saves the edit rather than discarding it.
				case SWT.FocusOut: {
					// store the changes of the text object in the table editor object as long as the text is editable
					if (CustomTableTextColumn.this.isModifiable()) {
						// the field is editable.  Send the new value to the column
						CustomTableTextColumn.this.edited(fobj, text.getText());
					}

					// dispose of the text object
					text.dispose();

					break;
				} 
				case SWT.Traverse: { 
					switch  (e.detail) {
					// Return commits and then falls through to Escape's close; Escape closes
					// without saving. doit = false stops the key moving focus on after the editor
					// is gone. Other traversal keys are left alone.
					case SWT.TRAVERSE_RETURN :
						// store the changes only if the field is editable
						if (CustomTableTextColumn.this.isModifiable()) {
							// the field is editable.  Send the new value to the column
							CustomTableTextColumn.this.edited(fobj, text.getText());
						}
						// fall through to close the editor
					case SWT.TRAVERSE_ESCAPE :
						// dispose of the text object
						text.dispose(); 
						e.doit = false;
					} 
					break;
				}
				case SWT.Dispose: {
					editorFont.dispose();
					break;
				}
				}
			}
		};
		// The listeners are attached before setFocus so the focus handling applies from the first
		// keystroke.
		text.addListener(SWT.FocusOut, textListener); 
		text.addListener(SWT.Traverse, textListener);
		text.addListener(SWT.Dispose, textListener);

		// fill the editor with the current text, if the row has any, and select it
		String currentText = this.getText(displayObject);
		text.setText(currentText != null ? currentText : "");
		text.selectAll();
		text.setFocus();

		return text;
	}

	/**
	 * returns a Shell that acts as the tool tip for the given displayObject
	 * @param displayObject the object that is being used to render the display
	 * @param display the Display object associated to the column
	 * @param objectBounds the bounding Rectangle of the object
	 * @param fontSize the point size of the font
	 * @return the tool tip to be displayed for the object
	 */
	public Shell getToolTipShell(Object displayObject, Display display, Rectangle objectBounds, int fontSize) {
		// a row without text draws none, so it has no tool tip
		if (this.getText(displayObject) == null) {
			return null;
		}
		// determine if the text exceeds the bounds of the cell
		GC gc = new GC(display);
		FontData fontdata = gc.getFont().getFontData()[0];
		Font measureFont = new Font(display, fontdata.getName(), fontSize, this.getTextWeight(displayObject));
		gc.setFont(measureFont);
		Point textSize = gc.textExtent(this.getText(displayObject));
		gc.dispose();
		measureFont.dispose();

		// The tooltip is shown only when the text plus the left margin is wider than the cell: 90
		// + 15 > 100 shows one, 80 + 15 does not.
		if (textSize.x + this.getLeftMargin() > objectBounds.width) {
			// show the shell with same dimensions as the original text
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			// indent the text by the left margin and add a right margin of 5 pixels
			layout.marginLeft = this.getLeftMargin();
			layout.marginRight = 5;

			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.grabExcessVerticalSpace = true;
			data.horizontalAlignment = SWT.LEFT;
			data.verticalAlignment = SWT.CENTER;

			// The caller owns the returned shell and must dispose it. The shell is 15 pixels wider
			// than the text, or the margins wider when they take more, and the label inside is
			// indented by the left margin.
			Shell toolTip = new Shell(display, SWT.TOOL);
			toolTip.setLayout(layout);
			// change the background color from default
			toolTip.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
			toolTip.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
			toolTip.setBackgroundMode(SWT.INHERIT_FORCE);

			Label label = new Label(toolTip, SWT.NONE);
			label.setLayoutData(data);
			label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
			// change the font size from default
			fontdata = label.getFont().getFontData()[0];
			final Font labelFont = new Font(display, fontdata.getName(), fontSize, this.getTextWeight(displayObject));
			label.setFont(labelFont);
			// the label font goes with the tool tip
			label.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event e) {
					labelFont.dispose();
				}
			});
			// set the text
			label.setText(this.getText(displayObject));

			// widen the shell by 15 pixels beyond the text, or by both margins if they are wider
			toolTip.setBounds(new Rectangle(objectBounds.x, 
					objectBounds.y, 
					textSize.x + Math.max(15, this.getLeftMargin() + 5), 
					objectBounds.height));

			return toolTip;
		} else {
			// don't display the tooltip
			return null;
		}
	}	

	/**
	 * paintCell default will paint the cell with text using the getText method to determine what to draw and display.
	 * @param displayObject the display object that is used to render the cell
	 * @param gc the graphics context used to render the display object
	 * @param display the Display object associated with the table
	 * @param cellBounds the Rectangle defining the boundaries of the cell
	 * @param clipping the Rectangle defining the boundaries of the clipped area
	 * @param mouseOverObject the display object last associated to the current cell the mouse passed over
	 * @param mouseOverButton the CustomTableButton last associated to the current cell the mouse passed over
	 * @param mouseOverButtonPressed flag designating whether the mouse is over the mouseOverButton in the current cell and pressed
	 */
	public void paintCell(Object displayObject, 
			GC gc, 
			Display display, 
			Rectangle cellBounds, 
			Rectangle clipping, 
			Object mouseOverObject, 
			CustomTableButton mouseOverButton, 
			boolean mouseOverButtonPressed) {

		// draw the text
		String text = null;

		// A null text skips the background fill as well as the text.
		if ((text = this.getText(displayObject)) != null) {
			// draw the cell background color
			Color newBackgroundColor = this.getBackgoundColor(displayObject);

			// save the background color and dispose of the new color, if necessary
			if (newBackgroundColor != null) {
				Color originalBackgroundColor = gc.getBackground();
				gc.setBackground(newBackgroundColor);
				gc.fillRectangle(cellBounds.x, 
						cellBounds.y, 
						cellBounds.width, 
						cellBounds.height);
				gc.setBackground(originalBackgroundColor);
				// The background colour from getBackgoundColor is disposed after one use, so
				// overrides must return a fresh Color each call and never a shared or system
				// colour.
				newBackgroundColor.dispose();
			}

			// The height is measured with the GC's current font, before any weight change below,
			// to centre the text vertically.
			Point textSize = gc.stringExtent(text);
			// center the text based on the height of the text
			int y = cellBounds.y + cellBounds.height / 2 - textSize.y / 2;

			Font originalFont = null;
			Font newFont = null;
			int textWeight = 0;

			// set the font type
			if ((textWeight = this.getTextWeight(displayObject)) != 0) {
				originalFont = gc.getFont();
				FontData fontdata = originalFont.getFontData()[0];
				newFont = new Font(display, fontdata.getName(), fontdata.getHeight(),  textWeight);
				gc.setFont(newFont);
			}

			// set the foreground color
			Color originalForegroundColor = null;
			Color textColor = null;

			if ((textColor = this.getTextColor(displayObject)) != null) {
				originalForegroundColor = gc.getForeground();
				gc.setForeground(textColor);
			}

			// save the current GC context
			Region originalRegion = new Region();
			gc.getClipping(originalRegion);

			// apply the clipping region to the cell
			gc.setClipping(clipping);

			// draw the string
			gc.drawText(text, 
					cellBounds.x + this.getLeftMargin(), 
					y, 
					true);

			// restore the old GC context and dispose the object
			gc.setClipping(originalRegion);
			originalRegion.dispose();

			// originalFont is non-null only when newFont was made, so newFont is disposed exactly
			// once per cell, after the old font is back in place.
			if (originalFont != null) {
				gc.setFont(originalFont);
				newFont.dispose();
			}

			if (originalForegroundColor != null) {
				gc.setForeground(originalForegroundColor);
			}
		}
	}
}
