package com.evleren.operatorpanel.customtable.columns;

import java.util.Vector;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Display;

/**
 * The buttons are drawn side by side and are laid out in equal-width slots sized to the widest
 * visible image.
 */
public class CustomTableButtonColumn extends CustomTableColumn {
	private CustomTableButton[] buttons = null;
	private int spacing = 0;
	private Image buttonHoverOverlayImage = null;
	private Image buttonPressedOverlayImage = null;
	
	/**
	 * Class that defines a button column in a Custom Table
	 */
	public CustomTableButtonColumn(
			String name,
			int initialWidth,
			boolean resizeable,
			boolean movable,
			boolean isEditable,
			CustomTableButton[] buttons,
			int spacing) {
		super(name, initialWidth, resizeable, movable, isEditable);
		// The array is kept as passed, not copied. A null array makes paintCell draw nothing.
		this.buttons = buttons;
		this.spacing = spacing;
	}
	
	/**
	 * Get the horizontal space between buttons
	 *
	 * @return number of pixels
	 */
	public int getSpacing() {
		return spacing;
	}
	
	/**
	 * Get the buttons
	 *
	 * @return list of buttons for the column
	 */
	public CustomTableButton[] getButtons() {
		return buttons;
	}
	
	/**
	 * Get the button hover overlay image
	 *
	 * @return button hover overlay image
	 */
	public Image getButtonHoverOverlayImage() {
		return buttonHoverOverlayImage;
	}

	/**
	 * Set the button hover overlay image
	 *
	 * @param buttonHoverOverlayImage hover overlay image
	 */
	public void setButtonHoverOverlayImage(Image buttonHoverOverlayImage) {
		this.buttonHoverOverlayImage = buttonHoverOverlayImage;
	}

	/**
	 * Get the button pressed overlay image
	 *
	 * @return button pressed overlay image
	 */
	public Image getButtonPressedOverlayImage() {
		return buttonPressedOverlayImage;
	}

	/**
	 * Set the button pressed overlay image
	 *
	 * @param buttonPressedOverlayImage pressed overlay image
	 */
	public void setButtonPressedOverlayImage(Image buttonPressedOverlayImage) {
		this.buttonPressedOverlayImage = buttonPressedOverlayImage;
	}
	
	/**
	 * Paint the contents of the cell
	 *
	 * @param object object
	 *              - The data object represented by this row of the table
	 * @param gc gc
	 *              - The GC to be used for paint operations
	 * @param display display
	 *              - The display to access the OS resources
	 * @param cellBounds cellBounds
	 *              - The drawing area available in the cell
	 * @param clipping clipping
	 *               - The drawing area where painting can actually occur
	 * @param mouseOverObject mouseOverObject
	 *              - The data object whose cell the cursor is over
	 * @param mouseOverButton mouseOverButton
	 *              - The button that the cursor is over
	 * @param mouseOverButtonPressed mouseOverButtonPressed
	 *              - Whether or not the button of the object is pressed
	 */
	public void paintCell(Object object, GC gc, Display display, Rectangle cellBounds, Rectangle clipping, Object mouseOverObject, CustomTableButton mouseOverButton, boolean mouseOverButtonPressed) {
		if (buttons != null) {
			// Determine the size of the buttons bar in the cell
			Vector<Image> visibleButtons = new Vector<Image>();
			// This index counts only visible buttons, not positions in the buttons array, so it
			// matches the drawing loop below.
			int drawOverlayImageIndex = -1; // Storing the index of the button that the cursor hovers over
			int largestButtonWidth = 0; // The largest enabled button width
			int largestButtonHeight = 0; // The largest enabled button height
			for (int i = 0; i < buttons.length; i++) {
				Image buttonImage = buttons[i].getImage(object);
				// A button needs both isVisible true and a non-null image to take a slot. A hidden
				// button leaves no gap.
				if (buttons[i].isVisible(object) && buttonImage != null) {
					Rectangle imageSize = buttonImage.getBounds();
					
					// Keep track of the largest button width
					largestButtonWidth = Math.max(largestButtonWidth, imageSize.width);
					// Keep track of the largest button height
					largestButtonHeight = Math.max(largestButtonHeight, imageSize.height);
					// Collect the visible button image
					visibleButtons.add(buttonImage);
					// The overlay only appears when the row and the button under the cursor both
					// match by identity.
					if (object == mouseOverObject && buttons[i] == mouseOverButton) {
						drawOverlayImageIndex = visibleButtons.size() - 1;
					}
				}
			}
			// Each slot is the widest width plus spacing. For example, 3 visible buttons of at
			// most 16 pixels with spacing 4 give a bar 60 by the tallest height. barSize.x is not
			// used below.
			Point barSize = new Point(largestButtonWidth * visibleButtons.size() + getSpacing() * visibleButtons.size(), largestButtonHeight);
			
			// Where to start displaying the button bar
			int y = cellBounds.y + cellBounds.height / 2 - barSize.y / 2;

			// Need to save the GC clipping in case we alter it
			Region originalRegion = new Region();
			// The original clip is saved into a Region that this method owns, so it must be
			// disposed after it is restored.
			gc.getClipping(originalRegion);
			gc.setClipping(clipping);
			// Display each visible button
			for (int i = 0; i < visibleButtons.size(); i++) {
				Image buttonImage = visibleButtons.get(i);
				// Slot i starts at x + spacing + i*(width + spacing), and the image is centred
				// within its slot. With width 16 and spacing 4, slot 1 starts at x+24, and a 12
				// pixel image is drawn at x+26.
				int imagex = cellBounds.x + getSpacing() + (largestButtonWidth * i) + (getSpacing() * i) + (largestButtonWidth - buttonImage.getBounds().width) / 2;
				int imagey = y + (largestButtonHeight - buttonImage.getBounds().height) / 2;

				// Paint hover/pressed overlay images
				Image overlayImage = null;
				if (drawOverlayImageIndex == i) {
					// The pressed overlay takes precedence over the hover overlay. If the chosen
					// image is unset, nothing is drawn behind the button.
					overlayImage = mouseOverButtonPressed ? getButtonPressedOverlayImage() : getButtonHoverOverlayImage();
				}
				if (overlayImage != null) {
					// The overlay is centred in the same slot as the button, so overlays of a
					// different size still line up.
					int overlayImagex = cellBounds.x + getSpacing() + (largestButtonWidth * i) + (getSpacing() * i) + (largestButtonWidth - overlayImage.getBounds().width) / 2;
					int overlayImagey = y + (largestButtonHeight - overlayImage.getBounds().height) / 2;
					gc.drawImage(overlayImage, overlayImagex, overlayImagey);				
				}
				
				// The button is drawn after the overlay, so it lands on top of it.
				gc.drawImage(buttonImage, imagex, imagey);
			}
			// Restore the original GC clipping
			gc.setClipping(originalRegion);
			originalRegion.dispose();
		}
	}
}
