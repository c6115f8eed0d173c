package com.evleren.operatorpanel.customtable.columns;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Class CustomTableImageTextColumn
 * Extension of CustomTableTextColumn that will display an image and text.
 * Note: override getImage(Object displayObject) and getText(Object displayObject)
 * in your extended class.
 */
public abstract class CustomTableImageTextColumn extends CustomTableTextColumn {

	/**
	 * number of pixels of spacing between the image and the text
	 */
	private int spacing = 5;

	/**
	 * default constructor.
	 * @param columnHeader the name of the column header.
	 * @param initialWidth the width of the column at creation.
	 * @param resizeable true if the column can be resized by the user, false otherwise
	 * @param movable true if the column can be moved around in the table by the user, false otherwise
	 * @param leftMargin the number of pixels of margin on the left
	 * @param spacing the number of pixels of margin between the image and the text
	 * @param isModifiable true if the text is editable just like a regular text column, false otherwise
	 */
	public CustomTableImageTextColumn(String columnHeader, 
			int initialWidth, 
			boolean resizeable, 
			boolean movable, 
			boolean isEditable, 
			int leftMargin, 
			int spacing, 
			boolean isModifiable) {

		super(columnHeader, initialWidth, resizeable, movable, isEditable, leftMargin, isModifiable);
		this.spacing = spacing;
	}

	/**
	 * returns the number of pixels to pad between the image and text
	 * @return the number of pixels to pad between the image and text
	 */
	public int getSpacing() {
		return this.spacing;
	}

	/**
	 * returns the image to display for the given display object.
	 * @param displayObject the display object
	 * @return the image to display for the given display object
	 */
	public abstract Image getImage(Object displayObject);

	/**
	 * paintCell default will paint the cell with an image and text using the getImage and getText to determine what to draw.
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

		//////////////////////////////////////////////////////////////////////////////////////////////////
		// draw the image
		Image image = null;

		// The image is drawn at the left margin and vertically centred; a null image skips drawing
		// and leaves the text with no image offset.
		if ((image = this.getImage(displayObject)) != null) {
			// get the size of the image to be drawn
			Rectangle imageSize = image.getBounds();
			// center the image in the table row
			int y = cellBounds.y + cellBounds.height / 2 - imageSize.height / 2;

			// save the current GC context
			Region originalRegion = new Region();
			// The caller's clip is copied into a Region so it can be put back after drawing inside
			// the cell clip; the Region is an OS resource, so it is disposed right after
			// restoring.
			gc.getClipping(originalRegion);

			// apply the clipping region to the cell
			gc.setClipping(clipping);

			// draw the image to the table
			gc.drawImage(image, 
					cellBounds.x + this.getLeftMargin(), 
					y);

			// restore the old GC context
			gc.setClipping(originalRegion);
			originalRegion.dispose();
		}

		//////////////////////////////////////////////////////////////////////////////////////////////////
		// draw the text
		String text = null;

		// When getText returns null, nothing is drawn at all, even if an image was drawn above.
		if ((text = this.getText(displayObject)) != null) {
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

			// The previous foreground is saved only when a colour is supplied, so the restore
			// below runs only in that case; the supplied colour is not disposed here.
			if ((textColor = this.getTextColor(displayObject)) != null) {
				originalForegroundColor = gc.getForeground();
				gc.setForeground(textColor);
			}

			// determine if there's an image that precedes the text
			int imageBuffer = 0;

			// Text starts after the left margin plus the image width, then the spacing: margin 4,
			// image 16, spacing 5 puts the text at cellBounds.x + 25. Without an image, it starts
			// at cellBounds.x + spacing, and the left margin is ignored.
			if (image != null) {
				Rectangle imageSize = image.getBounds();
				imageBuffer = this.getLeftMargin() + imageSize.width;
			}

			// save the current GC context
			Region originalRegion = new Region();
			gc.getClipping(originalRegion);

			// apply the clipping region to the cell
			gc.setClipping(clipping);

			// draw the string
			gc.drawText(text, 
					cellBounds.x + imageBuffer + this.getSpacing(), 
					y, 
					true);

			// restore the old GC context and dispose the object
			gc.setClipping(originalRegion);
			originalRegion.dispose();

			// originalFont is set only when newFont was created, so newFont is never null here;
			// the GC is given its old font back before newFont is disposed.
			if (originalFont != null) {
				gc.setFont(originalFont);
				newFont.dispose();
			}

			if (originalForegroundColor != null) {
				gc.setForeground(originalForegroundColor);
			}
		}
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
		// Width is measured with the tooltip's point size and this row's weight, not the table
		// font, so the overflow test matches the label shown below. Both the GC and the font are
		// disposed before layout.
		FontData fontdata = gc.getFont().getFontData()[0];
		Font measureFont = new Font(display, fontdata.getName(), fontSize, this.getTextWeight(displayObject));
		gc.setFont(measureFont);
		Point textSize = gc.textExtent(this.getText(displayObject));
		gc.dispose();
		measureFont.dispose();

		// get the size of the image to be drawn
		Image image = null;
		int imageBuffer = 0;

		// The same image offset as in paintCell, so the tooltip test and position follow where the
		// text was really drawn.
		if ((image = this.getImage(displayObject)) != null) {
			Rectangle imageSize = image.getBounds();
			imageBuffer = this.getLeftMargin() + imageSize.width;
		}

		// display a tool tip
		if (imageBuffer + this.getSpacing() + textSize.x > objectBounds.width) {
			// show the shell with same dimensions as the original text
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			// indent the text by the spacing and add a right margin of 5 pixels
			layout.marginLeft = this.getSpacing();
			layout.marginRight = 5;

			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.grabExcessVerticalSpace = true;
			data.horizontalAlignment = SWT.LEFT;
			data.verticalAlignment = SWT.CENTER;

			// The caller owns the returned shell and must dispose it. The label font made below is
			// disposed with the label.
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
			label.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event e) {
					labelFont.dispose();
				}
			});
			// set the text
			label.setText(this.getText(displayObject));

			// widen the shell by 15 pixels beyond the text
			toolTip.setBounds(new Rectangle(objectBounds.x + imageBuffer, objectBounds.y, textSize.x + 15, objectBounds.height));

			return toolTip;
		} else {
			// don't display the tooltip
			return null;
		}
	}	
}
