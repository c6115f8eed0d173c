package com.evleren.operatorpanel.customtable.columns;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Display;

/**
 * Each cell gets one image from getImage, centred in the cell.
 */
public abstract class CustomTableImageColumn extends CustomTableColumn {	
	/**
	 * Class that defines an Image column in a Custom Table
	 */
	public CustomTableImageColumn(
			String name,
			int initialWidth,
			boolean resizeable,
			boolean movable,
			boolean isEditable) {
		super(name, initialWidth, resizeable, movable, isEditable);
	}
	
	/**
	 * Getter for column image
	 * @param object object
	 * @return Image
	 */
	abstract public Image getImage(Object object);
	
	/**
	 * Paint the contents of the cell
	 *
	 * @param object object
	 *          The data object represented by this row of the table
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
	public void paintCell(Object object, GC gc, Display display, Rectangle cellBounds, Rectangle clipping, Object mouseOverObject, CustomTableButton mouseOverButton, boolean mouseOverButtonPressed) {
		// Draw the image 
		Image image = null;
		// A null image leaves the cell unpainted, and the clip is left untouched.
		if ((image = getImage(object)) != null) {
			// Determine the location and draw the image
			Rectangle imageSize = image.getBounds();
			// Centring uses integer halves. A 16 pixel image in a 25 pixel wide cell at x=0 lands
			// at 12-8 = 4.
			int x = cellBounds.x + cellBounds.width / 2 - imageSize.width / 2;
			int y = cellBounds.y + cellBounds.height / 2 - imageSize.height / 2;
			Region originalRegion = new Region();
			// The caller's clip is saved and restored around the draw. The Region belongs to this
			// method and is disposed here.
			gc.getClipping(originalRegion);
			gc.setClipping(clipping);
			gc.drawImage(image, x, y);
			gc.setClipping(originalRegion);
			originalRegion.dispose();
		}
	}
}
