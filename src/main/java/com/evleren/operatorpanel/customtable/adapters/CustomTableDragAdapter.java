package com.evleren.operatorpanel.customtable.adapters;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * The defaults refuse every drag, so a table using this base class never starts one. Dragging
 * needs at least canDrag and a non-null transfer type overridden.
 */
public class CustomTableDragAdapter {
	/**
	 * Method to see if the object can be dragged
	 * You want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public boolean canDrag(Object object) { return false; }
	/**
	 * Return the object being dragged
	 * You want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public Object getDragObject(Object object) { return null; }
	/**
	 * Return an image that is what moves with the cursor.
	 * You want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public Image getDragImage(Object object) { return null; }
	/**
	 * Return a Point with the offset from the cursor
	 * the drag image should be placed.
	 * You want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public Point getDragImageOffset(Object object, Image image) { return new Point(0, 0); }
	/**
	 * Return drag transfer type
	 * You want to override this method with a
	 * child class and implement the necessary logic.
	 */
	public ByteArrayTransfer getTransferType(Object object) { return null; }
}
