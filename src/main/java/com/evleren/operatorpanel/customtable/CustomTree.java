package com.evleren.operatorpanel.customtable;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.AssertionFailedException;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * CustomTree is a wrapper for the Tree class similar in concept to the
 * TreeViewer class. It displays custom data in a tree with owner drawn
 * columns.
 */
public class CustomTree extends Composite {
    private TreeViewer treeViewer = null;
    /**SWT table style (defaults to SWT.NONE).*/
    private int tableStyle = SWT.NONE;
    /**Viewer used by CustomTable to provide content for table.*/
    private IStructuredContentProvider contentProvider = null;
    /**The current input for CustomTable.*/
    private Object input = null;
    /**Font size of the text in the table (defaults to 8).*/
    private int fontSize = 8;
    /**Font made by setFontSize, disposed when replaced and set again on a rebuilt tree.*/
    private Font font = null;
    /**Height of table rows (defaults to 8).*/
    private int rowHeight = 8;
    /**Color used to highlight necessary fields in table.*/
    private Color highlightColor = null;
    /**Color that alternates with white to distinguish rows visually.*/
    private Color alternatingRowColor = null;
    /**Color that alternates with white to distinguish child rows visually.*/
    private Color alternatingChildRowColor = null;
    /**Color used for selected rows.*/
    private Color selectionColor = null;
    /**Whether header is visible or not.*/
    private boolean headerVisible = false;
    /**Whether the lines in the table are visible (defaults to false).*/
    private boolean linesVisible = false;

    /**Whether or not selection of rows is done(defaults to true)*/
    private boolean selectionEnabled = true;

    /**Whether or not columns should resize to fill empty space in the table.**/
    private boolean fitColumns = false;
    /**Whether or not user has set width (set to false to manually update column
     * width, otherwise tries to keep initialWidth).
     */
    private boolean forceWidth = true;
    /**Lookup table to go from table column to CustomTableColumn.*/
    private Hashtable<TreeColumn, CustomTableColumn> tableToCustomColumnLookup = null;
    /**Lookup table to go from CustomTableColumn to table column lookup.*/
    private Hashtable<CustomTableColumn, TreeColumn> customToTableColumnLookup = null;
    /**Lookup to keep track of column widths.*/
    private Hashtable<CustomTableColumn, Integer> columnWidths = null;
    /**Keeps track of the order of the columns as they exist currently.*/
    private CustomTableColumn[] columnOrder = null;

    /**The shell that represents the current table tool tip.*/
    private Shell toolTip = null;
    /**Whether or not tool tip is mouse over.*/
    private boolean toolTipMouseOver = false;

    /**Row to keep track of which row the mouse is currently over.*/
    private Object mouseOverObject = null;
    /**Button to keep track of which row/column the mouse is currently over.*/
    private CustomTableButton mouseOverButton = null;
    /**Whether or not the current mouse over button is pressed.*/
    private boolean mouseOverButtonPressed = false;

    /**The current column that determines sorting (null for no special sorting).*/
    private CustomTableColumn sortingColumn = null;
    /**Whether or not sorting should be reversed.*/
    private boolean reverseSort = false;
    /**The default table sorter if not sorting by column.*/
    private ViewerSorter defaultSorter = null;

    /**The table row height based on the fontSize and rowHeight.*/
    private int actualTableRowHeight = 8;
    /**Used for the pixel resizing of the columns.*/
    private int pixelResizeIndex = 0;
    /**The lowest font size allowed in the table.*/
    private int fontSizeLowerLimit = 0;
    /**The highest font size allowed in the table.*/
    private int fontSizeUpperLimit = 0;

    /**Handles row drops in case column drops are not handled.*/
    private CustomTableDropAdapter tableDropAdapter = null;
    /**The list of allowed drag types.*/
    private Transfer[] dragTransferTypes = null;
    /**The list of allowed drop types.*/
    private Transfer[] dropTransferTypes = null;

    /**Listens the table drags.*/
    private DragItemListener dragItemListener = null;
    /**Listens the table drops.*/
    private DropItemListener dropItemListener = null;

    /**List of the adapters for selections and double clicks in the table.*/
    private Vector<CustomTableSelectionAdapter> selectionAdapters = null;

    /**List of the adapters for column reordering in the table.*/
    private Vector<CustomTableColumnReorderAdapter> columnReorderAdapters = null;

    /**Used for optimized search for the row index.*/
    private OptimizedIndexSearcher searcher = new OptimizedIndexSearcher();
    /**Used for editing the text in cells of the table.*/
    private TreeEditor editor = null;
    /**Whether or not to remove the label provider when resizing.*/
    private boolean removeLabelProviderOnResize = true;

    /**The amount of time bound to determine a double click in a cell editor.*/
    private static int doubleClickCellEditorInterval = 500;
    /**The minimum width that a table column can get (defaults to 10 pixels)*/
    private static int columnMinumumWidth = 10;

    /**
     * Label provider that paints nothing, used while resizing columns.
     */
    private class DummyLabelProvider extends OwnerDrawLabelProvider {
        /** {@inheritDoc} */
        @Override
        public void paint(final Event event, final Object element) {
        }

        /** {@inheritDoc} */
        @Override
        public void measure(final Event event, final Object element) {
        }

        /** {@inheritDoc} */
        @Override
        public void erase(final Event event, final Object element) {
        }
    }


    /**
     * Class that performs custom labeling of the table and row header.
     */
    private class TablePainter extends OwnerDrawLabelProvider {
        /** {@inheritDoc} */
        @Override
        public void paint(final Event event, final Object element) {
            // Cell paints can arrive for a column index that is no longer valid, for example while
            // columns change. Those paints are skipped.
            try{
                final TreeItem item = (TreeItem) event.item;
                final Rectangle cellBounds = item.getBounds(event.index);
                CustomTableColumn column = null;
                if ((column = getCustomTableColumnByIndex(event.index)) != null) {
                    // Top-level rows and child rows alternate with different colours.
                    final Color altRowColor = item.getParentItem() == null ?
                            alternatingRowColor : alternatingChildRowColor;
                    // Draw background.
                    column.paintBackground(
                            element, event.gc, getDisplay(), cellBounds, mouseOverObject,
                            event.detail, sortingColumn, searcher.isEven(item), selectionEnabled,
                            treeViewer.getTree().isFocusControl(), getVisibleIndexOfCustomTableColumn(column) == 0,
                            item.getBackground(), selectionColor, highlightColor, altRowColor);
                    // Draw cell.
                    column.paintCell(
                            element, event.gc, getDisplay(), cellBounds, cellBounds,
                            mouseOverObject, mouseOverButton, mouseOverButtonPressed);
                }
            }catch(final ArrayIndexOutOfBoundsException ex){}
        }

        /** {@inheritDoc} */
        @Override
        public void measure(final Event event, final Object element) {
            event.height = actualTableRowHeight;
        }

        /** {@inheritDoc} */
        @Override
        public void erase(final Event event, final Object element) {
            if (!selectionEnabled && (event.detail & SWT.SELECTED) != 0) {
                // Removing SELECTED from the detail stops the native selection highlight from
                // being drawn when selection is disabled.
                event.detail &= ~SWT.SELECTED;
            }
        }
    }


    /**
     * Class that performs custom sorting of the tables.
     */
    private class CustomTableSorter extends ViewerSorter {
        @Override
        public int compare(final Viewer viewer, final Object element1, final Object element2) {
            // Only installed while sortingColumn is non-null; see setSortingColumn and
            // rebuildTable.
            return sortingColumn.compareObjectOnSort(element1, element2, reverseSort);
        }
    }


    /**
     * Class used to handle requests of a sort from the user
     * based on column the user selects.
     */
    private class HeaderSelectionListener extends SelectionAdapter {
        private CustomTableColumn column = null;

        public HeaderSelectionListener(final CustomTableColumn column) {
            this.column = column;
        }
        public void widgetSelected(final SelectionEvent event) {
            column.headerActivated();
        }
    }

    /**
     * Listens when a cell is being clicked multiple times and sets an
     * editor over the cell data if one is necessary. Note that only one column
     * can be shown for editing currently.
     */
    private class CellEditListener extends MouseAdapter {
        @Override
        public void mouseDown(final MouseEvent event) {
            final long eventTime = new Date().getTime();
            TreeItem item = null;
            CustomTableColumn column = null;
            if (event.button == 1 &&
                    (item = getTableItem(event.x, event.y)) != null &&
                    (column = getColumn(event.x, event.y, item)) != null &&
                    column.isEditable()) {
                final GridLayout layout = new GridLayout();
                layout.marginLeft = 1;
                layout.marginRight = 1;
                layout.marginTop = 1;
                layout.marginBottom = 1;
                layout.marginHeight = 0;
                layout.marginWidth = 0;
                layout.numColumns = 1;
                // The composite is a 1 px black-bordered frame around the editor control. If the
                // column returns no control, the composite is disposed again.
                final Composite composite = new Composite(treeViewer.getTree(), SWT.NONE);
                Control overLayControl = null;
                if ((overLayControl = column.getEditorControl(
                        item.getData(),
                        composite,
                        fontSize)) != null) {
                    final TreeItem fitem = item;
                    final MouseAdapter doubleClickForceAdapter = new MouseAdapter() {
                        @Override
                        public void mouseDown(final MouseEvent innerEvent) {
                            final long innerEventTime = new Date().getTime();
                            // Treat a second press of the same button on the editor within
                            // doubleClickCellEditorInterval ms of the opening press as a double
                            // click on the row. The editor otherwise takes those clicks from the
                            // tree.
                            if (event.button == innerEvent.button && innerEventTime - eventTime < doubleClickCellEditorInterval) {
                                final Enumeration<CustomTableSelectionAdapter> e = getSelectionAdapters().elements();
                                while (e.hasMoreElements()) {
                                    e.nextElement().doubleClicked(fitem.getData(), event.button);
                                }
                            }
                        }
                    };
                    // The frame is disposed with either the row or the editor control, whichever
                    // goes first.
                    final DisposeListener overlayDisposeListener = new DisposeListener() {
                        @Override
                        public void widgetDisposed(final DisposeEvent e) {
                            if (!composite.isDisposed()) {
                                composite.dispose();
                            }
                        }
                    };
                    composite.setBackgroundMode(SWT.INHERIT_FORCE);
                    composite.setLayout(layout);
                    composite.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
                    composite.addPaintListener(new PaintListener() {
                        public void paintControl(final PaintEvent event) {
                            final Color background = event.gc.getBackground();
                            event.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
                            event.gc.drawRectangle(0, 0, composite.getSize().x - 1, composite.getSize().y - 1);
                            event.gc.setBackground(background);
                        }
                    });
                    item.addDisposeListener(overlayDisposeListener);
                    composite.addMouseListener(doubleClickForceAdapter);
                    overLayControl.addMouseListener(doubleClickForceAdapter);
                    overLayControl.addDisposeListener(overlayDisposeListener);
                    // The editor is positioned by creation index, which is what TreeEditor
                    // expects, not by visible order. A frame still open on another cell goes.
                    if (editor.getEditor() != null) { editor.getEditor().dispose(); }
                    editor.setEditor(composite, item, getIndexOfCustomTableColumn(column));
                } else { composite.dispose(); }
            }
        }
    }


    /**
     * Listens when items are being clicked.
     */
    private class ItemSelectionListener extends MouseAdapter {
        @Override
        public void mouseDown(final MouseEvent event) {
            TreeItem item = null;
            CustomTableColumn column = null;
            CustomTableButton button = null;
            //get item or button that was clicked
            if ((item = getTableItem(event.x, event.y)) != null) {
                if ((button = getButton(event.x, event.y)) == null) {
                    final Enumeration<CustomTableSelectionAdapter> e = getSelectionAdapters().elements();
                    while (e.hasMoreElements()) {
                        e.nextElement().clicked(item.getData(), event.button);
                    }
                } else {
                    // clicked item was button then activate it
                    button.buttonActivated(item.getData(), event.button, false);
                    // Mark the button as pressed for painting. mouseUp or leaving the button
                    // clears it.
                    mouseOverButtonPressed = true;
                    treeViewer.update(item.getData(), null);
                }
                // if a column was clicked then forward that response
                if ((column = getColumn(event.x, event.y, item)) != null) {
                    column.columnClickActivated(item.getData(), event.button);
                }
            }
            // Drag detection is run after this event has been handled, because automatic drag
            // detection is turned off in buildTable.
            getDisplay().asyncExec(new Runnable() {
                public void run() { treeViewer.getTree().dragDetect(event);}
            });
        }

        @Override
        public void mouseUp(final MouseEvent event) {
            TreeItem item = null;
            if ((item = getTableItem(event.x, event.y)) != null) {
                mouseOverButtonPressed = false;
                treeViewer.update(item.getData(), null);
            }
        }

        @Override
        public void mouseDoubleClick(final MouseEvent event) {
            TreeItem item = null;
            CustomTableColumn column = null;
            CustomTableButton button = null;
            //get item or button that was clicked
            if ((item = getTableItem(event.x, event.y)) != null) {
                if ((button = getButton(event.x, event.y)) == null) {
                    final Enumeration<CustomTableSelectionAdapter> e = getSelectionAdapters().elements();
                    while (e.hasMoreElements()) {
                        e.nextElement().doubleClicked(item.getData(), event.button);
                    }
                } else {
                    // clicked item was button then activate it
                    button.buttonActivated(item.getData(), event.button, true);
                }
                // if a column was clicked then forward that response
                if ((column = getColumn(event.x, event.y, item)) != null) {
                    column.columnDoubleClickActivated(item.getData(), event.button);
                }
            }
        }
    }


    /**
     * Listens when mouse is moving to be able to highlight the button
     * under the mouse (if the column is a CustomTableButtonColumn).
     */
    private class MouseOverButtonListener implements MouseMoveListener {
        public void mouseMove(final MouseEvent event) {
            updateMouseOverButton(event.x, event.y);
        }
    }


    /**
     * Detects when the mouse is moving over an item.
     */
    private class MouseOverItemListener implements MouseMoveListener {
        public void mouseMove(final MouseEvent event) {
            updateMouseOverItem(event.x, event.y);
            // Any movement over the tree closes an open tool tip, whether or not the cursor is
            // over it.
            closeToolTip(false);
        }
    }


    /**
     * Detects when the mouse has exited the table's area.
     */
    private class TableExitListener extends MouseTrackAdapter {
        public void mouseExit(final MouseEvent event) {
            clearMouseOverState();
            closeToolTip(true);
        }

        public void mouseHover(final MouseEvent event) {
            TreeItem item = null;
            CustomTableColumn column = null;
            CustomTableButton button = null;
            Shell toolTip = null;
            //get item, column, and button where mouse is hovering over
            if ((item = getTableItem(event.x, event.y)) != null &&
                    (column = getColumn(event.x, event.y, item)) != null &&
                    (button = getButton(event.x, event.y)) != null) {
                toolTip = button.getToolTipShell(
                        item.getData(),
                        getDisplay(),
                        getButtonBounds(
                                (CustomTableButtonColumn) column,
                                item.getBounds(getIndexOfCustomTableColumn(column)),
                                item.getData()).get(button));
            } else if (item != null && column != null) {
                toolTip = column.getToolTipShell(
                        item.getData(),
                        getDisplay(),
                        item.getBounds(getIndexOfCustomTableColumn(column)),
                        fontSize);
            }
            if (toolTip != null)
            {
                // Only one tool tip is open at a time. The previous one is closed before the new
                // one is shown.
                if (CustomTree.this.toolTip != null &&
                        !CustomTree.this.toolTip.isDisposed()) { CustomTree.this.toolTip.close(); }
                // set the tool tip edge to table edge
                final Rectangle toolTipBounds = toolTip.getBounds();
                final Point displayPos = treeViewer.getTree().toDisplay(new Point(
                        toolTipBounds.x,
                        toolTipBounds.y));
                toolTip.setBounds(new Rectangle(displayPos.x, displayPos.y, toolTipBounds.width, toolTipBounds.height));
                // special case: need to check if cursor is even
                // in the tool tip to see if a mouse exit has happened
                if (toolTip.getBounds().contains(getDisplay().getCursorLocation())) {
                    toolTipMouseOver = true;
                    // GTK passes the pointer on to the label inside, and the shell or the label
                    // reports the exit; only an exit that really leaves the tool tip closes it.
                    final MouseTrackAdapter exitListener = new MouseTrackAdapter() {
                        @Override
                        public void mouseExit(final MouseEvent event) {
                            if (!((Control) event.widget).getShell().getBounds().contains(getDisplay().getCursorLocation())) {
                                closeToolTip(false);
                            }
                        }
                    };
                    toolTip.addMouseTrackListener(exitListener);
                    for (final Control child : toolTip.getChildren()) {
                        child.addMouseTrackListener(exitListener);
                    }
                }
                CustomTree.this.toolTip = toolTip;
                toolTip.setVisible(true);
            }
        }
    }


    /**
     * Detects when the table's selection changes.
     */
    private class SelectionChangedListener implements ISelectionChangedListener {

        public void selectionChanged(final SelectionChangedEvent event) {
            if (selectionEnabled) {
                final TreeItem[] selectedItems = treeViewer.getTree().getSelection();
                final Object[] selectedObjects = new Object[selectedItems.length];
                for (int i = 0; i < selectedItems.length; i++) {
                    selectedObjects[i] = selectedItems[i].getData();
                }
                // Pass the selection to the given list of adapters.
                final Enumeration<CustomTableSelectionAdapter> e = getSelectionAdapters().elements();
                while (e.hasMoreElements()) {
                    e.nextElement().selectionChanged(selectedObjects);
                }
            } else {
                // While selection is disabled, any selection the tree makes is cleared at once,
                // and the adapters are not told.
                treeViewer.getTree().setSelection(new TreeItem[0]);
            }
        }
    }


    /**
     * Listens when a drag occurs within table (or button-column if table is CustomTableButtonColumn)
     * and extracts the dragged data from within table.
     */
    private class DragItemListener implements DragSourceListener {
        private Object dragObject = null;
        private Object itemObject = null;
        private CustomTableDragAdapter dragAdapter = null;

        public void dragStart(final DragSourceEvent event) {
            TreeItem item = null;
            CustomTableColumn column = null;
            CustomTableButton button = null;
            CustomTableDragAdapter dragAdapter = null;
            if ((item = getTableItem(event.x, event.y)) != null &&
                    (column = getColumn(event.x, event.y, item)) != null &&
                    (button = getButton(event.x, event.y)) != null &&
                    (dragAdapter = button.getDragAdapter()) != null &&
                    dragAdapter.canDrag(item.getData())) {
                dragObject = dragAdapter.getDragObject(item.getData());
                itemObject = item.getData();
                this.dragAdapter = dragAdapter;
                // The drag image is the adapter's image. dragFinished disposes it, so the adapter
                // must hand over a fresh image each time.
                applyImage(event,dragAdapter.getDragImage(item.getData()));
            } else if (item != null &&
                    column != null &&
                    (dragAdapter = column.getDragAdapter()) != null &&
                    dragAdapter.canDrag(item.getData())) {
                dragObject = dragAdapter.getDragObject(item.getData());
                itemObject = item.getData();
                this.dragAdapter = dragAdapter;
                applyImage(event,dragAdapter.getDragImage(item.getData()));
                ByteArrayTransfer transfer = null;
                // Only column-level adapters narrow the drag source to their own transfer type.
                // Button drags keep the types set in setDragSupport.
                if ((transfer = dragAdapter.getTransferType(itemObject)) != null) {
                    ((DragSource) event.getSource()).setTransfer(new Transfer[] {transfer});
                }
            }
            // execute the drag if there is an object
            event.doit = dragObject != null;
        }

        public void dragSetData(final DragSourceEvent event) {
            ByteArrayTransfer transfer = null;
            // make sure source, destination, and data match up
            if (dragObject != null &&
                    dragAdapter != null &&
                    (transfer = dragAdapter.getTransferType(itemObject)) != null &&
                    transfer.isSupportedType(event.dataType)) {
                event.data = dragObject;
            }
        }

        public void dragFinished(final DragSourceEvent event) {
            if (event.image != null) { event.image.dispose(); }
            // a column drag narrowed the drag source, so it gets back the types of setDragSupport
            ((DragSource) event.getSource()).setTransfer(dragTransferTypes);
            dragObject = null;
            itemObject = null;
            dragAdapter = null;
        }

        private void applyImage(final DragSourceEvent event, final Image image) {
            if (image != null) {
                event.image = image;
                final Point dragOffset = dragAdapter.getDragImageOffset(itemObject,image);
                event.offsetX = dragOffset.x;
                event.offsetY = dragOffset.y;
            }
        }
    }


    /**
     * Listens when a drop occurs within table (or button-column if table is CustomTableButtonColumn)
     * and injects the dragged data from outside of table.
     */
    private class DropItemListener extends DropTargetAdapter {
        public void drop(final DropTargetEvent event) {
            // don't drop if transfer type or data is null (indicates no match)
            if (event.currentDataType != null && event.data != null) {
                TreeItem item = null;
                CustomTableColumn column = null;
                CustomTableButton button = null;
                CustomTableDropAdapter dropAdapter = null;
                // get the target item or button
                final Point localizedPoint = localizePointToTable(event.x, event.y);
                if ((item = getTableItem(localizedPoint.x, localizedPoint.y)) != null &&
                        (column = getColumn(localizedPoint.x, localizedPoint.y, item)) != null &&
                        (button = getButton(localizedPoint.x, localizedPoint.y)) != null &&
                        (dropAdapter = button.getDropAdapter()) != null) {
                    // target is button or column and has a drop handler for this data
                    dropAdapter.drop(event.currentDataType, item.getData(), event.data);
                } else if (item != null &&
                        column != null &&
                        (dropAdapter = column.getDropAdapter()) != null) {
                    // target is column only and has a drop handler for this data
                    dropAdapter.drop(event.currentDataType, item.getData(), event.data);
                } else if (tableDropAdapter != null) {
                    // handle by the table drop adapter if one exists
                    tableDropAdapter.drop(event.currentDataType, null, event.data);
                }
            }
        }

        public void dragEnter(final DropTargetEvent event) {
            final Point localizedPoint = localizePointToTable(event.x, event.y);
            updateMouseOverItem(localizedPoint.x, localizedPoint.y);
            updateMouseOverButton(localizedPoint.x, localizedPoint.y);
        }

        public void dragLeave(final DropTargetEvent event) {
            // clear button detail for drop image
            clearMouseOverState();
        }

        public void dragOver(final DropTargetEvent event) {
            // update button detail for drop image
            final Point localizedPoint = localizePointToTable(event.x, event.y);
            updateMouseOverItem(localizedPoint.x, localizedPoint.y);
            updateMouseOverButton(localizedPoint.x, localizedPoint.y);
        }
    }


    /**
     * Performs re-sizing of the columns when the table is resized.
     */
    private class TableResizeAdapter extends ControlAdapter {
        public void controlResized(final ControlEvent e) {
            // if the columns are set to fit the table then resize
            if (fitColumns) { resizeColumsToFitTable();}
        }
    }


    /**
     * Performs adjustments to the table colum width based on user interaction.
     */
    private class ColumnControlAdapter extends ControlAdapter {
        private CustomTableColumn column = null;
        private boolean resizeLocked = false;

        public ColumnControlAdapter(final CustomTableColumn column) {
            this.column = column;
        }

        public void controlResized(final ControlEvent event) {
            if (resizeLocked) { return; }
            // resizeLocked stops the setWidth calls below from running this handler again. A
            // fixed-size column is snapped back to its initial width whenever the user or the code
            // changes it, unless forceWidth has been cleared, as hideColumn does.
            if (forceWidth && !column.isResizeable()) {
                // either keep initial width or ignore user change
                resizeLocked = true;
                customToTableColumnLookup.get(column).setWidth(column.getInitialWidth());
                resizeLocked = false;
            } else if (fitColumns) {
                // unlock a column for drag
                if (System.getProperty("os.name").startsWith("Linux") && getVisibleIndexOfCustomTableColumn(column) == customToTableColumnLookup.size() - 1) {
                    resizeLocked = true;
                    customToTableColumnLookup.get(column).setWidth(columnWidths.get(column));
                    resizeLocked = false;
                }
                // column in unlocked now resize affected columns
                resizeColumnsToFitTableOnIndex(getVisibleIndexOfCustomTableColumn(column));
            }
            // update cached column size
            columnWidths.put(column, customToTableColumnLookup.get(column).getWidth());
            column.resized(customToTableColumnLookup.get(column).getWidth());
        }

        public void controlMoved(final ControlEvent event) {
            // Notify listeners only when some position changed, and pass the full new order once.
            // The cached order is swapped in only after the adapters have been called.
            synchronized (columnOrder) {
                final CustomTableColumn[] newColumnOrder = getColumns();
                for (int i = 0; i < newColumnOrder.length; i++) {
                    if (newColumnOrder[i] != columnOrder[i]) {
                        // Pass the new column order to the given list of adapters.
                        final Enumeration<CustomTableColumnReorderAdapter> e = getColumnReorderAdapters().elements();
                        while (e.hasMoreElements()) { e.nextElement().columnsReorderd(newColumnOrder); }
                        columnOrder = newColumnOrder;
                        break;
                    }
                }
            }
        }
    }


    /**
     * Searches for the rows index with an optimized search.
     * Since the table starts from the top and moves down the searched
     * index should be close to the last search index.  Search around
     * the last known index and see if it can be found there.
     */
    private class OptimizedIndexSearcher {
        private int lastIndex = 0;

        public boolean isEven(final TreeItem item) {
            TreeItem[] items = null;
            TreeItem parentItem = null;
            if ((parentItem = item.getParentItem()) != null) { items = parentItem.getItems(); }
            else { items = item.getParent().getItems(); }
            if (items == null) { return false; }
            // try and find any where near the last index
            for (int i = lastIndex; i < items.length && lastIndex + 10 > i; i++) {
                if (items[i] == item) {
                    lastIndex = i;
                    if (lastIndex % 2 == 0) { return true; }
                    else { return false; }
                }
            }
            // try and any where near the last index the other way
            for (int i = lastIndex; i < items.length && lastIndex - 10 > i; i--) {
                if (items[i] == item) {
                    lastIndex = i;
                    if (lastIndex % 2 == 0) { return true; }
                    else { return false; }
                }
            }
            // do a full search since the index is not very near
            for (int i = 0; i < items.length; i++) {
                if (items[i] == item) {
                    lastIndex = i;
                    if (lastIndex % 2 == 0) { return true; }
                    else { return false; }
                }
            }
            // An item that is not among its own siblings counts as odd.
            return false;
        }
    }


    /**
     * Constructor of CustomTree.  After
     * constructing this object columns can be added and a viewer(IStructuredViewer)
     * should be setup using the getViewer method to set the data of the table.
     * @param parent the parent control for CustomTable.
     * @param style the SWT style of this CustomTable.
     * @param tableStyle style of table(see SWT table styles), SWT.FULL_SELECTION
     * should be default.
     * @param contentProvider the viewer used to provide content for table.
     * @param defaultSorter the default sorter for CustomTable when the user
     * wants no particular sorting order(can be null).
     */
    public CustomTree(final Composite parent,
            final int style,
            final int tableStyle,
            final IStructuredContentProvider contentProvider,
            final ViewerSorter defaultSorter) {
        super(parent, style);
        // create the composite to fill the tab folder
        setLayout(new FillLayout());
        this.tableStyle = tableStyle;
        this.contentProvider = contentProvider;
        this.defaultSorter = defaultSorter;
        tableToCustomColumnLookup = new Hashtable<TreeColumn, CustomTableColumn>();
        customToTableColumnLookup = new Hashtable<CustomTableColumn, TreeColumn>();
        columnWidths = new Hashtable<CustomTableColumn, Integer>();
        selectionAdapters = new Vector<CustomTableSelectionAdapter>();
        columnReorderAdapters = new Vector<CustomTableColumnReorderAdapter>();
        addFocusListener(new FocusAdapter() {
            public void focusGained(final FocusEvent e) {
                // Focus given to this composite is passed on to the tree, unless the tree has been
                // disposed.
                if (!treeViewer.getTree().isDisposed()) { treeViewer.getTree().forceFocus(); }
            }
        });
        buildTable();
        // The default sorter is in force whenever no sorting column is set, from the start too.
        treeViewer.setSorter(defaultSorter);
    }

    /**
     * Rebuilds the input of the table.
     * @param input the rebuild data.
     */
    public void setInput(final Object input) {
        this.input = input;
        treeViewer.setInput(input);
    }


    /**
     * Refresh every data item with special label provides for table columns.
     */
    public void refresh() {
        treeViewer.refresh();
    }

    /**
     * Refresh the given data object with special label provides for table columns.
     * @param obj the object the refresh.
     */
    public void refreshItem(final Object obj) {
        treeViewer.update(obj,null);
    }


    /**
     * Sets the visibility of the header to be true or false.
     * @param headerVisible true if the header is visible or false otherwise.
     */
    public void setHeaderVisible(final boolean headerVisible) {
        this.headerVisible = headerVisible;
        treeViewer.getTree().setHeaderVisible(headerVisible);
    }


    /**
     * Checks if the header is visible.
     * @return true if the header is visible or false otherwise.
     */
    public boolean isHeaderVisible() {
        return treeViewer.getTree().getHeaderVisible();
    }


    /**
     * Sets the visibility of lines in the table to be true or false.
     * @param linesVisible true if the lines are visible or false otherwise.
     */
    public void setLinesVisible(final boolean linesVisible) {
        this.linesVisible = linesVisible;
        treeViewer.getTree().setLinesVisible(linesVisible);
    }


    /**
     * Checks if the lines in the table are visible.
     * @return true if the lines are visible or false otherwise.
     */
    public boolean areLinesVisible() {
        return treeViewer.getTree().getLinesVisible();
    }


    /**
     * Sets the height of the custom table display rows.  A row height
     * that is less than the font size in not allowed.
     * @param rowHeight the row height of the table display.
     */
    public void setRowHeight(final int rowHeight) {
        if (this.rowHeight != rowHeight) {
            this.rowHeight = rowHeight;
            updateActualTableRowHeight();
        }
    }


    /**
     * Gets the height of the custom table display rows.
     * @return the row height of the table display.
     */
    public int getRowHeight() {
        return rowHeight;
    }


    /**
     * Sets the font size for the custom table.
     * @param fontSize the size of the text in the table rows.
     */
    public void setFontSize(final int fontSize) {
        // Sizes equal to the current one or outside the limits set in buildTable are ignored
        // without an error. Each accepted change creates a new Font for the tree and disposes the
        // one made before.
        if (this.fontSize != fontSize && fontSize >= fontSizeLowerLimit && fontSize <= fontSizeUpperLimit) {
            final FontData tableFontData = treeViewer.getTree().getFont().getFontData()[0];
            final Font oldFont = font;
            font = new Font(Display.getDefault(),
                            tableFontData.getName(),
                            fontSize,
                            SWT.NORMAL);
            treeViewer.getTree().setFont(font);
            if (oldFont != null) { oldFont.dispose(); }
            this.fontSize = fontSize;
            updateActualTableRowHeight();
        }
    }


    /**
     * Gets the font size for the custom table.
     * @return the size of the text in the table rows.
     */
    public int getFontSize() {
        return fontSize;
    }


    /**
     * Gets the font size lower limit.
     * @return the lowest allowed font size.
     */
    public int getFontSizeLowerLimit() {
        return fontSizeLowerLimit;
    }


    /**
     * Gets the font size upper limit.
     * @return the highest allowed font size.
     */
    public int getFontSizeUpperLimit() {
        return fontSizeUpperLimit;
    }


    /**
     * Sets the highlight color for the custom table.
     * Parent class should handle disposal of color.
     * @param highlightColor the highlight color for the custom table
     * Parent class should handle disposal of color.
     */
    public void setHighlightColor(final Color highlightColor) {
        if (this.highlightColor != highlightColor) {
            this.highlightColor = highlightColor;
        }
    }


    /**
     * Gets the highlight color for the custom table.
     * @return the highlight color for the custom table.
     */
    public Color getHighlightColor() {
        return highlightColor;
    }


    /**
     * Sets the alternating row color for the custom table.
     * Parent class should handle disposal of color.
     * @param alternatingRowColor the alternating row color for the custom table
     * Parent class should handle disposal of color.
     * @param alternatingChildRowColor the alternating child row color for the custom table.
     */
    public void setAlternatingRowColor(final Color alternatingRowColor, final Color alternatingChildRowColor) {
        if (this.alternatingRowColor != alternatingRowColor || this.alternatingChildRowColor != alternatingChildRowColor) {
            this.alternatingRowColor = alternatingRowColor;
            this.alternatingChildRowColor = alternatingChildRowColor;
            treeViewer.refresh();
        }
    }


    /**
     * Gets the alternating row color for the custom table.
     * @return the alternating row color for the custom table.
     */
    public Color getAlternatingRowColor() {
        return alternatingRowColor;
    }


    /**
     * Sets the selection color for the custom table.
     * @param selectionColor the selection color for the custom table.
     */
    public void setSelectionColor(final Color selectionColor) {
        if (this.selectionColor != selectionColor) {
            this.selectionColor = selectionColor;
            treeViewer.refresh();
        }
    }


    /**
     * Sets whether of not selection is allowed to occurs in the table.
     * @param selectionEnabled whether of not selection is allowed is done.
     */
    public void setSelectionEnabled(final boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        treeViewer.refresh();
    }


    /**
     * Gets whether or not selection is allowed.
     * @return whether or not selection is allowed.
     */
    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }


    /**
     * Sets the whether or not all columns should fit to the displayed width.
     * @param fitColumns true if the columns should fit the width of table
     * or false otherwise.
     */
    public void setFitColumnsEnabled(final boolean fitColumns) {
        if (this.fitColumns != fitColumns) {
            this.fitColumns = fitColumns;
            if (fitColumns) {
                resizeColumsToFitTable();
            }
        }
    }


    /**
     * Whether or not whether or not all columns are set to fit the displayed width.
     * @return true if the columns should fit the width of table or false otherwise.
     */
    public boolean isFitColumnsEnabled() {
        return fitColumns;
    }


    /**
     * Sets the selected column setup for the table.
     * @param columns the new columns of the table.
     */
    public void setColumns(final CustomTableColumn[] columns) {

        for (int i = 0; i < columns.length; i++) {
            final CustomTableColumn column = columns[i];
            final TreeColumn tableColumn = new TreeColumn(treeViewer.getTree(), SWT.LEFT);
            tableColumn.setText(column.getName());
            // use a cached width or the initial width
            final Integer width = columnWidths.containsKey(column) ?
                    columnWidths.get(column) :
                    column.getInitialWidth();
            tableColumn.setWidth(width);
            tableColumn.setResizable(column.isResizeable());
            tableColumn.setMoveable(column.isMovable());
            tableToCustomColumnLookup.put(tableColumn, column);
            customToTableColumnLookup.put(column, tableColumn);
            columnWidths.put(column, width);
            column.resized(customToTableColumnLookup.get(column).getWidth());
            tableColumn.addSelectionListener(new HeaderSelectionListener(column));
            tableColumn.addControlListener(new ColumnControlAdapter(column));
        }
        // The reorder snapshot must be taken after all columns exist, because controlMoved
        // compares against it entry by entry.
        columnOrder = getColumns();
        treeViewer.refresh();
        if (fitColumns) { resizeColumsToFitTable(); }
    }


    /**
     * Hides a column with in the table.  This is implemented by setting
     * the column to width zero.
     * @param column the column to hide within the table.
     */
    public void hideColumn(final CustomTableColumn column) {
        TreeColumn tableColumn = null;
        if ((tableColumn = customToTableColumnLookup.get(column)) != null) {
            // save column sizes when setting hidden
            final int width = columnWidths.get(column);
            // Cancel forced width and fitting while the width is set to 0, so the column handler
            // neither snaps it back nor spreads the width out. Then put back the cached width,
            // which that handler overwrote with 0.
            final boolean oldFitColumns = fitColumns;
            forceWidth = false;
            fitColumns = false;
            tableColumn.setWidth(0);
            forceWidth = true;
            fitColumns = oldFitColumns;
            columnWidths.put(column, width);
            column.resized(width);
            // make nonresizable to disable mouse grab resize
            tableColumn.setResizable(false);
            if (fitColumns) { resizeColumsToFitTable(); }
        }
    }


    /**
     * Shows a hidden column.
     * @param column the column to show within the table.
     */
    public void showColumn(final CustomTableColumn column) {
        TreeColumn tableColumn = null;
        if ((tableColumn = customToTableColumnLookup.get(column)) != null) {
            // don't mess with the resize of columns when restoring visibility
            final boolean oldFitColumns = fitColumns;
            fitColumns = false;
            tableColumn.setWidth(columnWidths.get(column));
            fitColumns = oldFitColumns;
            // set the resizable back to what it originally was
            tableColumn.setResizable(column.isResizeable());
            if (fitColumns) { resizeColumsToFitTable(); }
        }
    }


    /**
     * Checks if the column is visible and returns true if it is or false otherwise.
     * Note: is visible is implemented by checking if the column width is zero.
     * @param column the column to check visibility of.
     */
    public boolean isColumnVisible(final CustomTableColumn column) {
        TreeColumn tableColumn = null;
        if ((tableColumn = customToTableColumnLookup.get(column)) != null) {
            // A column counts as hidden only when its width is 0 and it is not resizable, the
            // state hideColumn leaves it in.
            return tableColumn.getWidth() != 0 || tableColumn.getResizable();
        }
        return false;
    }


    /**
     * Gets the columns of the table.
     * @return the columns of the table.
     */
    public CustomTableColumn[] getColumns() {
        final TreeColumn[] tableColumns = treeViewer.getTree().getColumns();
        final int[] tableColumnOrders = treeViewer.getTree().getColumnOrder();
        final CustomTableColumn[] columns = new CustomTableColumn[tableColumns.length];
        for (int i = 0; i < tableColumns.length; i++) {
            // Map display positions to columns. getColumnOrder()[i] is the creation index of the
            // column shown at position i.
            columns[i] = tableToCustomColumnLookup.get(tableColumns[tableColumnOrders[i]]);
        }
        return columns;
    }


    /**
     *  Provide even distribution of all columns in the window.
     */
    public void normalizeColumns() {
        evenOutColumns();
    }


    /**
     * Expands all items that can be expanded in CustomTable.
     */
    public void expandAll() {
        treeViewer.expandAll();
    }


    /**
     * Collapses all items that can be collapsed in CustomTable.
     */
    public void collapseAll() {
        treeViewer.collapseAll();
    }


    /**
     * Sets the table's drop support.
     * @param transferTypes the allowed drop transfer types.
     * @param tableDropAdapter the adapter for table drops.
     */
    public void setDropSupport(final Transfer[] transferTypes,
            final CustomTableDropAdapter tableDropAdapter) {
        // Drop and drag support are set up once. Later calls are ignored so no second listener is
        // added, and rebuildTable adds them again to the new tree.
        if (dropItemListener == null && transferTypes != null) {
            dropItemListener = new DropItemListener();
            this.tableDropAdapter = tableDropAdapter;
            dropTransferTypes = transferTypes;
            treeViewer.addDropSupport(
                    DND.DROP_MOVE,
                    dropTransferTypes,
                    dropItemListener);
        }
    }


    /**
     * Sets the table's drag support.
     * @param transferTypes the allowed drag transfer types.
     */
    public void setDragSupport(final Transfer[] transferTypes) {
        if (dragItemListener == null && transferTypes != null) {
            dragItemListener = new DragItemListener();
            dragTransferTypes = transferTypes;
            treeViewer.addDragSupport(
                    DND.DROP_MOVE,
                    dragTransferTypes,
                    dragItemListener);
        }
    }


    /**
     * Gets an image for the row object.
     * @param obj the row object to get image of.
     * @return the image of row object.
     */
    public Image getRowImage(final Object obj) {
        final CustomTableColumn[] columns = getColumns();
        // calculate the image size of the entire row
        final int[] columnWidths = new int[columns.length];
        int rowWidth = 0;
        for (int i = 0; i < columns.length; i++){
            final TreeColumn tableColumn = customToTableColumnLookup.get(columns[i]);
            columnWidths[i] = tableColumn.getWidth();
            rowWidth += tableColumn.getWidth();
        }
        // draw the background and cell for each column
        final Image image = new Image(getDisplay(), rowWidth, actualTableRowHeight);
        // The row image has no alternating colour parity and no row background. The caller owns
        // the returned image and must dispose it.
        final GC gc = new GC(image);
        gc.setFont(treeViewer.getTree().getFont());
        int widthOffset = 0;
        for (int i = 0; i < columns.length; i++) {
            final Rectangle cellBounds = new Rectangle(widthOffset, 0, columnWidths[i], actualTableRowHeight);
            columns[i].paintBackground(
                    obj, gc, getDisplay(), cellBounds,
                    mouseOverObject, SWT.NONE,
                    sortingColumn, false, selectionEnabled, treeViewer.getTree().isFocusControl(),
                    getVisibleIndexOfCustomTableColumn(columns[i]) == 0, null,
                    selectionColor, highlightColor, alternatingRowColor);
            columns[i].paintCell(obj, gc, getDisplay(), cellBounds, cellBounds, mouseOverObject, mouseOverButton, mouseOverButtonPressed);
            widthOffset += columnWidths[i];
        }
        gc.dispose();
        return image;
    }


    /**
     * Sets the sorting column.
     * @param sortingColumn the column used to sort the columns.
     */
    public void setSortingColumn(final CustomTableColumn sortingColumn) {
        // Hashtable.contains checks values, so this accepts only a column that is already in the
        // table. Any other column is ignored without an error.
        if (sortingColumn == null || tableToCustomColumnLookup.contains(sortingColumn)) {
            this.sortingColumn = sortingColumn;
            // set the sorting column and sorter in the SWT table and viewer
            if (this.sortingColumn != null) {
                treeViewer.getTree().setSortColumn(customToTableColumnLookup.get(sortingColumn));
                treeViewer.setSorter(new CustomTableSorter());
            } else {
                //set the sorting column and sorter to the default
                reverseSort = false;
                treeViewer.getTree().setSortColumn(null);
                treeViewer.setSorter(defaultSorter);
            }
            // set sort dir and re-paint to reflect the changes in sort order
            treeViewer.getTree().setSortDirection(reverseSort ? SWT.DOWN : SWT.UP);
            treeViewer.getTree().redraw();
        }
    }


    /**
     * Gets the sorting column.
     * @return the column used to sort the columns.
     */
    public CustomTableColumn getSortingColumn() {
        return sortingColumn;
    }


    /**
     * Sets whether or not sorting is reversed.
     * @param reverseSort whether or not sorting is reversed.
     */
    public void setReverseSort(final boolean reverseSort) {
        if (this.reverseSort != reverseSort) {
            this.reverseSort = reverseSort;
            // set the revered variable of the column painter
            treeViewer.getTree().setSortDirection(
                    this.reverseSort ? SWT.DOWN : SWT.UP);
            // refresh and re-paint to reflect the changes in sort order
            treeViewer.refresh();
            treeViewer.getTree().redraw();
        }
    }


    /**
     * Gets whether or not sorting is reversed.
     * @return whether or not sorting is reversed.
     */
    public boolean isSortReversed() {
        return reverseSort;
    }


    /**
     * Adds an additional selection adapter for the table.
     * @param selectionAdapter the new selection adapter to set.
     */
    public void addSelectionAdapter(final CustomTableSelectionAdapter selectionAdapter) {
        synchronized (selectionAdapters) {
            if (!selectionAdapters.contains(selectionAdapter)){ selectionAdapters.add(selectionAdapter); }
        }
    }


    /**
     * Removes a selection adapter for the table.
     * @param selectionAdapter the selection adapter to remove.
     */
    public void removeSelectionAdapter(final CustomTableSelectionAdapter selectionAdapter) {
        synchronized (selectionAdapters) {
            selectionAdapters.remove(selectionAdapter);
        }
    }


    /**
     * Gets a copy of the selection adapters of the table.
     * @return a copy of the selection adapters of the table.
     */
    public Vector<CustomTableSelectionAdapter> getSelectionAdapters() {
        Vector<CustomTableSelectionAdapter> returnValue = null;
        synchronized (selectionAdapters) { returnValue = new Vector<CustomTableSelectionAdapter>(selectionAdapters); }
        return returnValue;
    }


    /**
     * Adds an additional column reorder adapter for the table.
     * @param columnReorderAdapter the new column reorder adapter to set.
     */
    public void addColumnReorderAdapter(final CustomTableColumnReorderAdapter columnReorderAdapter) {
        synchronized (columnReorderAdapters) {
            if (!columnReorderAdapters.contains(columnReorderAdapter)) { columnReorderAdapters.add(columnReorderAdapter); }
        }
    }


    /**
     * Removes a column reorder adapter for the table.
     * @param columnReorderAdapter the column reorder adapter to remove.
     */
    public void removeColumnReorderAdapter(final CustomTableColumnReorderAdapter columnReorderAdapter) {
        synchronized (columnReorderAdapters) { columnReorderAdapters.remove(columnReorderAdapter); }
    }


    /**
     * Gets a copy of the column reorder adapters of the table.
     * @return a copy of the column reorder adapters of the table.
     */
    public Vector<CustomTableColumnReorderAdapter> getColumnReorderAdapters() {
        Vector<CustomTableColumnReorderAdapter> returnValue = null;
        synchronized (columnReorderAdapters) { returnValue = new Vector<CustomTableColumnReorderAdapter>(columnReorderAdapters); }
        return returnValue;
    }


    /**
     * Gets the viewer that is setup with the table.
     * @return the viewer that is setup with the table.
     */
    public TreeViewer getViewer() {
        return treeViewer;
    }


    /**
     * Gets the index of a given <CODE>CustomTableColumn</CODE>.
     * @param column the column to lookup the index for.
     * @return the index of a given
     * <CODE>CustomTableColumn</CODE>.
     */
    private int getIndexOfCustomTableColumn(final CustomTableColumn column) {
        return treeViewer.getTree().indexOf(customToTableColumnLookup.get(column));
    }


    /**
     * Gets the visible index of a given <CODE>CustomTableColumn</CODE>.
     * @param column the column to check visibility for.
     * @return the visible index of a given <CODE>CustomTableColumn</CODE>.
     */
    private int getVisibleIndexOfCustomTableColumn(final CustomTableColumn column) {
        final CustomTableColumn[] columns = getColumns();
        for (int i = 0; i < columns.length; i++) {
            if (column == columns[i]) { return i; }
        }
        return -1;
    }


    /**
     * Gets the <CODE>CustomTableColumn</CODE> at a given index.
     * @param index the index of the table column.
     * @return the <CODE>CustomTableColumn</CODE> at the given index.
     */
    private CustomTableColumn getCustomTableColumnByIndex(final int index) {
        return tableToCustomColumnLookup.get(treeViewer.getTree().getColumn(index));
    }


    /**
     * Update the tables row height based on the font size and row height.
     */
    private void updateActualTableRowHeight() {
        // The effective row height is the larger of the font size and the requested row height.
        // Example: font 10 and rowHeight 8 give 10.
        final int actualTableRowHeight = Math.max(fontSize, rowHeight);
        // Taller rows can be applied with a refresh. Going shorter needs the whole tree disposed
        // and rebuilt, because measure is only asked for a height the tree will grow to.
        if (this.actualTableRowHeight < actualTableRowHeight) {
            this.actualTableRowHeight = actualTableRowHeight;
            // GTK measures existing rows again only when the tree's font is set, so it is set anew.
            treeViewer.getTree().setFont(treeViewer.getTree().getFont());
            treeViewer.refresh();
        } else if (this.actualTableRowHeight > actualTableRowHeight) {
            // table is disposed and re-built with a new row height
            this.actualTableRowHeight = actualTableRowHeight;
            rebuildTable();
        }
    }


    /**
     * Updates the mouse over item based on table coordinates(x and y)
     * for highlighting.
     * @param x the x position of the mouse.
     * @param y the y position of the mouse.
     */
    private void updateMouseOverItem(final int x, final int y) {
        // track the item that the mouse is over and update the row for drawing
        final TreeItem newMouseOverItem = getTableItem(x, y);
        final Object oldMouseOverObject = mouseOverObject;
        mouseOverObject = (newMouseOverItem != null ? newMouseOverItem.getData() : null);
        // only update items when there is a change
        if (mouseOverObject != oldMouseOverObject) {
            Widget checkItem = null;
            // The row that was under the cursor may have been removed from the tree, so it is
            // repainted only if the viewer still has a live item for it.
            if (oldMouseOverObject != null &&
                    (checkItem = treeViewer.testFindItem(oldMouseOverObject)) != null &&
                    !checkItem.isDisposed()) { treeViewer.update(oldMouseOverObject, null); }
            if (mouseOverObject != null) { treeViewer.update(mouseOverObject, null); }
        }
    }


    /**
     * Clears the current state of the mouse over items for highlighting.
     */
    private void clearMouseOverState() {
        // clear row detail for drop image
        if (mouseOverObject != null) {
            final Object oldMouseOverObject = mouseOverObject;
            mouseOverObject = null;
            mouseOverButton = null;
            mouseOverButtonPressed = false;
            Widget checkItem = null;
            if (oldMouseOverObject != null &&
                    (checkItem = treeViewer.testFindItem(oldMouseOverObject)) != null &&
                    !checkItem.isDisposed()) { treeViewer.update(oldMouseOverObject, null); }
        }
    }


    /**
     * Updates the mouse over button based on table coordinates(x and y)
     * for highlighting.
     * @param x the x position of the mouse.
     * @param y the y position of the mouse.
     */
    private void updateMouseOverButton(final int x, final int y) {
        TreeItem item = null;
        CustomTableColumn column = null;
        // track the button over which the mouse is hovering for drawing
        CustomTableButton newMouseOverButton = null;
        if ((item = getTableItem(x, y)) != null &&
                (column = getColumn(x, y, item)) != null &&
                column instanceof CustomTableButtonColumn) {
            newMouseOverButton = getButton(x, y);
        }
        // a button left for another column, or for no row, is no longer hovered
        if (mouseOverButton != newMouseOverButton) {
            mouseOverButton = newMouseOverButton;
            if (item != null) { treeViewer.update(item.getData(), null); }
        }
        // The pressed state is cleared whenever the cursor is over no button, so a press does not
        // stay highlighted after leaving it.
        if (newMouseOverButton == null) { mouseOverButtonPressed = false; }
    }


    /**
     * Gets the column that the point(x, y) specifies based on the given
     * column of a input row.
     * @param x the x position in the table.
     * @param y the y position in the table.
     * @param item the row of the table that is occupied by the cursor.
     * @return the column that x, y is currently over.
     */
    private CustomTableColumn getColumn(final int x, final int y, final TreeItem item) {
        final Point eventLocation = new Point(x, y);
        CustomTableColumn checkColumn;
        final Enumeration<CustomTableColumn> e = tableToCustomColumnLookup.elements();
        while (e.hasMoreElements()) {
            checkColumn = e.nextElement();
            // Columns are checked in hashtable order. The first cell whose bounds hold the point
            // is the one returned.
            if (item.getBounds(getIndexOfCustomTableColumn(checkColumn)).contains(eventLocation)) {
                return checkColumn;
            }
        }
        return null;
    }


    /**
     * Gets the column button that the point(x, y) specifies.
     * @param x the x position in the table.
     * @param y the y position in the table.
     * @return the column button that x, y is currently over.
     */
    private CustomTableButton getButton(final int x, final int y) {
        TreeItem item = null;
        CustomTableColumn column = null;
        //get item, column, and button where mouse is hovering over
        if ((item = getTableItem(x, y)) != null &&
                (column = getColumn(x, y, item)) != null &&
                column instanceof CustomTableButtonColumn) {
            final CustomTableButtonColumn buttonColumn = (CustomTableButtonColumn) column;
            // find the button over which the mouse is currently hovering
            final Hashtable<CustomTableButton, Rectangle> buttonBounds = getButtonBounds(buttonColumn, item.getBounds(getIndexOfCustomTableColumn(column)), item.getData());
            for (final Enumeration<CustomTableButton> e = buttonBounds.keys(); e.hasMoreElements();) {
                final CustomTableButton key = e.nextElement();
                final Rectangle value = buttonBounds.get(key);
                if (value.contains(new Point(x, y))) { return key; }
            }
        }
        return null;
    }


    /**
     * Gets the row that the point(x, y) specifies.
     * @param x the x position in the table.
     * @param y the y position in the table.
     * @return the row item that x, y is currently over.
     */
    private TreeItem getTableItem(final int x, final int y) {
        return treeViewer.getTree().getItem(new Point(x, y));
    }


    /**
     * Rebuilds the table with the appropriate column headers.
     * This is necessary when the row height changes.  The row height
     * is restricted to be at least the size of the font size.
     */
    private void rebuildTable() {
        // don't paint while the table is being destroyed
        setRedraw(false);
        if (editor != null) { editor.dispose(); }
        final CustomTableColumn[] columns = getColumns();
        // the hidden columns are hidden again on the new tree
        final Vector<CustomTableColumn> hiddenColumns = new Vector<CustomTableColumn>();
        for (final CustomTableColumn column : columns) {
            if (!isColumnVisible(column)) { hiddenColumns.add(column); }
        }
        final ViewerFilter[] filters = treeViewer.getFilters();
        mouseOverButton = null;
        mouseOverObject = null;
        treeViewer.getTree().dispose();
        // The lookups are cleared but columnWidths is kept, so setColumns below brings back each
        // column's cached width.
        tableToCustomColumnLookup = new Hashtable<TreeColumn, CustomTableColumn>();
        customToTableColumnLookup = new Hashtable<CustomTableColumn, TreeColumn>();

        buildTable();
        layout();
        setHeaderVisible(headerVisible);
        setLinesVisible(linesVisible);
        setColumns(columns);
        for (final CustomTableColumn column : hiddenColumns) { hideColumn(column); }
        treeViewer.setFilters(filters);
        if (dropItemListener != null && dropTransferTypes != null) {
            treeViewer.addDropSupport(
                    DND.DROP_MOVE,
                    dropTransferTypes,
                    dropItemListener);
        }
        if (dragItemListener != null && dragTransferTypes != null) {
            treeViewer.addDragSupport(
                    DND.DROP_MOVE,
                    dragTransferTypes,
                    dragItemListener);
        }
        // Input is set after the columns, filters and drag-and-drop are in place, so the first
        // population already sees them.
        treeViewer.setInput(input);

        if (sortingColumn != null) {
            // set the sorting column and sorter in the SWT table and viewer
            treeViewer.getTree().setSortColumn(customToTableColumnLookup.get(sortingColumn));
            // set the revered variable of the column painter
            treeViewer.getTree().setSortDirection(reverseSort ? SWT.DOWN : SWT.UP);
            treeViewer.setSorter(new CustomTableSorter());
        } else { treeViewer.setSorter(defaultSorter); }

        // table is built you can re-paint now
        setRedraw(true);
    }


    /**
     * Converts display coordinates into local table coordinates.
     * @param x the x coordinate to convert.
     * @param y the y coordinate to convert.
     * @return the point in table coordinates.
     */
    private Point localizePointToTable(final int x, final int y) {
        return treeViewer.getTree().toControl(x, y);
    }


    /**
     * Closes the table tool tip.
     * @param checkMouseOver whether or not to check mouse location over tooltip
     */
    private void closeToolTip(final boolean checkMouseOver) {
        if (toolTip != null &&
                !toolTip.isDisposed() &&
                (!checkMouseOver || !toolTipMouseOver)) {
            toolTip.close();
            toolTip = null;
            toolTipMouseOver = false;
        }
    }


    /**
     * Builds the tree viewer, its editor and listeners and determines
     * the font size limits.
     */
    private void buildTable() {
        // create table and viewer
        treeViewer = new TreeViewer(this, tableStyle);
        treeViewer.setLabelProvider(new TablePainter());
        treeViewer.setContentProvider(contentProvider);
        treeViewer.setUseHashlookup(true);
        // Native drag detection is turned off. ItemSelectionListener starts detection itself after
        // handling the press.
        treeViewer.getTree().setDragDetect(false);
        // The lower font size limit is the tree's default font height. The upper limit is the
        // header height minus 4 px, measured by turning the header on for a moment. fontSize
        // starts at the lower limit, replacing the field default.
        final FontData tableFontData = treeViewer.getTree().getFont().getFontData()[0];
        fontSizeLowerLimit = tableFontData.getHeight();
        treeViewer.getTree().setHeaderVisible(true);
        // GTK measures the header of a tree in an open shell only once the tree has a size, so a
        // provisional one is given then (in a shell not yet open a size makes it measure 0).
        if (treeViewer.getTree().getHeaderHeight() == 0) {
            treeViewer.getTree().setSize(100, 100);
        }
        fontSizeUpperLimit = treeViewer.getTree().getHeaderHeight() - 4;
        treeViewer.getTree().setHeaderVisible(false);
        // fontSize starts at the default font height; after a rebuild the font chosen with
        // setFontSize is set on the new tree and fontSize stays.
        if (font == null) { fontSize = fontSizeLowerLimit; } else { treeViewer.getTree().setFont(font); }

        // The editor fills and is centred in its cell, not the whole row.
        editor = new TreeEditor(treeViewer.getTree());

        //make only the widget the same size as the cell (not the whole row)
        editor.grabVertical = true;
        editor.verticalAlignment = SWT.CENTER;
        editor.grabHorizontal = true;
        editor.horizontalAlignment = SWT.CENTER;

        // setup listeners for mouse over highlighting
        treeViewer.getTree().addMouseListener(new CellEditListener());
        treeViewer.getTree().addMouseListener(new ItemSelectionListener());
        treeViewer.getTree().addMouseMoveListener(new MouseOverItemListener());
        treeViewer.getTree().addMouseTrackListener(new TableExitListener());
        treeViewer.getTree().addMouseMoveListener(new MouseOverButtonListener());
        treeViewer.addPostSelectionChangedListener(new SelectionChangedListener());
        treeViewer.getTree().addControlListener(new TableResizeAdapter());

        // create the searcher used to speed up background logic
        searcher = new OptimizedIndexSearcher();
    }


    /**
     * Gets a lookup for the required button bounds.
     * @param buttonColumn the button button column that could contain the cursor.
     * @param cellBounds the cell bounds containing the cursor.
     * @param obj the object data behind the row.
     * @return the new button bounds lookup.
     */
    private Hashtable<CustomTableButton, Rectangle> getButtonBounds(
            final CustomTableButtonColumn buttonColumn,
            final Rectangle cellBounds,
            final Object obj) {
        final Hashtable<CustomTableButton, Rectangle> buttonBounds = new Hashtable<CustomTableButton, Rectangle>();

        // find all the visible buttons to create the bounds
        final Vector<CustomTableButton> visibleButtons = new Vector<CustomTableButton>();
        final Vector<Image> visibleImages = new Vector<Image>();
        int largestButtonWidth = 0;
        int largestButtonHeight = 0;

        // get the images of the visible buttons
        for (int i = 0; i < buttonColumn.getButtons().length; i++) {
            final Image buttonImage = buttonColumn.getButtons()[i].getImage(obj);
            if (buttonColumn.getButtons()[i].isVisible(obj) && buttonImage != null) {
                // Buttons that are hidden or have no image take no slot, so later buttons move
                // left.
                final Rectangle imageSize = buttonImage.getBounds();
                largestButtonWidth = Math.max(largestButtonWidth, imageSize.width);
                largestButtonHeight = Math.max(largestButtonHeight, imageSize.height);
                visibleImages.add(buttonImage);
                visibleButtons.add(buttonColumn.getButtons()[i]);
            }
        }

        // determine the size and position of visible buttons
        final Point barSize = new Point(largestButtonWidth * visibleButtons.size() + buttonColumn.getSpacing() * visibleButtons.size(), largestButtonHeight);
        final int y = cellBounds.y + cellBounds.height / 2 - barSize.y / 2;

        // compute the bounds of each button in the cell
        for (int i = 0; i < visibleImages.size(); i++) {
            final Image buttonImage = visibleImages.get(i);
            // Each button starts one spacing in from the cell edge and is centred horizontally in
            // its slot. Example: slots of 16 px, spacing 2, a 12 px image at i=1 gives x + 2 + 16
            // + 2 + 2.
            final int imagex = cellBounds.x + buttonColumn.getSpacing() + largestButtonWidth * i + buttonColumn.getSpacing() * i + (largestButtonWidth - buttonImage.getBounds().width) / 2;
            final int imagey = y + (largestButtonHeight - buttonImage.getBounds().height) / 2;
            buttonBounds.put(visibleButtons.get(i), new Rectangle(imagex, imagey, buttonImage.getImageData().width, buttonImage.getImageData().height));
        }
        return buttonBounds;
    }


    /**
     * Resizes the columns to the fill the available area of the table
     * (if fitColumns is true).  Note, resizing columns is done
     * in integer pixels only.
     */
    private void resizeColumsToFitTable() {
        // Resizing is skipped while hidden, because the client area has no meaningful size yet.
        if (!isVisible()) { return; }
        // Swap in a label provider that paints nothing while widths change. This is done only
        // once: after the first successful restore, removeLabelProviderOnResize is false.
        // Assertion failures from the viewer are ignored, so the resize still goes ahead.
        if (removeLabelProviderOnResize) {
            try { treeViewer.setLabelProvider(new DummyLabelProvider()); }
            catch (final AssertionFailedException e) { }
        }
        // get the resizable columns
        final Hashtable<Integer, CustomTableColumn> rezizeColumnsHash = new Hashtable<Integer, CustomTableColumn>();
        final Vector<CustomTableColumn> rezizeColumnsVector = new Vector<CustomTableColumn>();
        int totalColumnWidth = 0;
        int minimumResizeIndex = Integer.MAX_VALUE;
        // determine the sizing criteria for the resizeable columns
        for (final Enumeration<CustomTableColumn> e = tableToCustomColumnLookup.elements(); e.hasMoreElements();) {
            final CustomTableColumn column = e.nextElement();
            if (customToTableColumnLookup.get(column).getResizable()) {
                rezizeColumnsHash.put(new Integer(getIndexOfCustomTableColumn(column)), column);
                rezizeColumnsVector.add(column);
                minimumResizeIndex = Math.min(minimumResizeIndex, getIndexOfCustomTableColumn(column));
            }
            // calculate the total column width
            totalColumnWidth += customToTableColumnLookup.get(column).getWidth();
        }
        // resize the resizable columns
        if (!rezizeColumnsVector.isEmpty()) {
            // determine table client size and column preffered size to compare
            final Rectangle parentArea = getClientArea();
            final Point tablePrefferdSize = treeViewer.getTree().computeSize(SWT.DEFAULT, SWT.DEFAULT);
            int availableColumnWidth = parentArea.width;
            // A vertical scroll bar shows only when the preferred height is more than the client
            // height, so its width is taken off only in that case.
            if (tablePrefferdSize.y > parentArea.height) {
                //subtract the vertical bar width from the total
                final ScrollBar vBar = treeViewer.getTree().getVerticalBar();
                availableColumnWidth -= vBar.getSize().x;
            }
            availableColumnWidth = (availableColumnWidth < 0 ? 0 : availableColumnWidth);

            // resize columns
            fitColumns = false;
            treeViewer.getTree().setRedraw(false);
            final boolean growing = availableColumnWidth > totalColumnWidth;
            final int sizeDiffernece = Math.abs(availableColumnWidth - totalColumnWidth);
            // Spread the width difference evenly over the resizable columns and hand out the
            // remainder one pixel at a time below. Example: 3 resizable columns, 100 px available
            // and 90 px used gives a partition of 3 and a remainder of 1, so each column grows by
            // 3 and one column gets 1 more. Each step clamps at columnMinumumWidth, so a shrinking
            // table can end up wider than the client area.
            final int partition = sizeDiffernece / rezizeColumnsVector.size();
            int remainder = sizeDiffernece % rezizeColumnsVector.size();
            for (final Enumeration<CustomTableColumn> e = rezizeColumnsVector.elements(); e.hasMoreElements();) {
                final TreeColumn column = customToTableColumnLookup.get(e.nextElement());
                int newWidth = (growing ? column.getWidth() + partition : column.getWidth() - partition);

                newWidth = (newWidth <= columnMinumumWidth ? columnMinumumWidth : newWidth);
                column.setWidth(newWidth);
            }
            // spot the resize inaccuracies per pixel on the significant columns
            if (!rezizeColumnsHash.containsKey(new Integer(pixelResizeIndex))) { pixelResizeIndex = minimumResizeIndex; }
            int resizeIndex = rezizeColumnsVector.indexOf(rezizeColumnsHash.get(new Integer(pixelResizeIndex)));
            while (remainder > 0) {
                final TreeColumn column = customToTableColumnLookup.get(rezizeColumnsVector.get(resizeIndex));
                int newWidth = (growing ? column.getWidth() + 1 : column.getWidth() - 1);
                newWidth = (newWidth <= columnMinumumWidth ? columnMinumumWidth : newWidth);
                column.setWidth(newWidth);
                remainder--;
                if (resizeIndex >= rezizeColumnsVector.size() - 1) {
                    resizeIndex = 0;
                } else {
                    resizeIndex++;
                }
                // Store the tree index of the next column, not its position in the vector, because
                // the vector order comes from hashtable enumeration and can differ between calls.
                pixelResizeIndex = getIndexOfCustomTableColumn(rezizeColumnsVector.get(resizeIndex));
            }
            treeViewer.getTree().setRedraw(true);
            fitColumns = true;
        }
        // the painter comes back also when there was no resizable column to fit
        if (removeLabelProviderOnResize) {
            try {
                treeViewer.setLabelProvider(new TablePainter());
                removeLabelProviderOnResize = false;
            } catch (final AssertionFailedException e) { }
        }
    }


    /**
     * Resizes columns on an index that is different than it's custom column index.
     * @param resizingColumnIndex index of the column to resize.
     */
    private void resizeColumnsToFitTableOnIndex(final int resizingColumnIndex) {
        // determine table client size and column preffered size to compare
        final Rectangle parentArea = getClientArea();
        final Point tablePrefferdSize = treeViewer.getTree().computeSize(SWT.DEFAULT, SWT.DEFAULT);
        int availableColumnWidth = parentArea.width;
        if (tablePrefferdSize.y > parentArea.height) {
            //subtract the vertical bar width from the total
            final ScrollBar vBar = treeViewer.getTree().getVerticalBar();
            availableColumnWidth -= vBar.getSize().x;
        }
        availableColumnWidth = (availableColumnWidth < 0 ? 0 : availableColumnWidth);

        // calculate the total column width
        int totalColumnWidth = 0;
        for (final Enumeration<CustomTableColumn> e = tableToCustomColumnLookup.elements(); e.hasMoreElements();) {
            totalColumnWidth += customToTableColumnLookup.get(e.nextElement()).getWidth();
        }

        final CustomTableColumn[] columns = getColumns();
        // determine the column being resized the next resizeable column after it
        final TreeColumn resizingColumn = customToTableColumnLookup.get(columns[resizingColumnIndex]);

        fitColumns = false;
        // The names are reversed from what they suggest. "growing" means the columns are wider
        // than the space, so the next column must give up width. "shrinking" means there is spare
        // space for the next column to absorb. When both are false the widths already fit and
        // nothing else changes.
        final boolean growing = availableColumnWidth < totalColumnWidth;
        final boolean shrinking = availableColumnWidth > totalColumnWidth;
        // determine the columns involved in the shrink or grow
        TreeColumn leadingResizingColumn = resizingColumn;
        // Find the first resizable column to the right of the one the user dragged. When giving up
        // width, it must still be wider than the minimum. If none qualifies, the dragged column
        // itself absorbs the difference.
        for (int i = resizingColumnIndex + 1; i < columns.length; i++) {
            final TreeColumn checkColumn = customToTableColumnLookup.get(columns[i]);
            if (checkColumn.getResizable() && (shrinking || (growing && checkColumn.getWidth() > columnMinumumWidth))) {
                leadingResizingColumn = checkColumn;
                break;
            }
        }
        // lower limit the column widths to the minimum column width
        if (resizingColumn.getWidth() <= columnMinumumWidth) {
            totalColumnWidth += columnMinumumWidth - resizingColumn.getWidth();
            resizingColumn.setWidth(columnMinumumWidth);
        }
        // adjust the end column to make up for the width change
        if (shrinking) {
            int newWidth = leadingResizingColumn.getWidth() + (availableColumnWidth - totalColumnWidth);
            newWidth = (newWidth <= columnMinumumWidth ? columnMinumumWidth : newWidth);
            leadingResizingColumn.setWidth(newWidth);
        }else if (growing){
            int newWidth = leadingResizingColumn.getWidth() - (totalColumnWidth - availableColumnWidth);
            newWidth = (newWidth <= columnMinumumWidth ? columnMinumumWidth : newWidth);
            leadingResizingColumn.setWidth(newWidth);
        }
        fitColumns = true;
    }


    /**
     * Provide even distribution of all columns in the window.
     */
    private void evenOutColumns() {
        // determine table client size and column preffered size to compare
        final Rectangle parentArea = getClientArea();
        final Point tablePrefferdSize = treeViewer.getTree().computeSize(SWT.DEFAULT, SWT.DEFAULT);
        int availableColumnWidth = parentArea.width;
        if (tablePrefferdSize.y > parentArea.height) {
            //subtract the vertical bar width from the total
            final ScrollBar vBar = treeViewer.getTree().getVerticalBar();
            availableColumnWidth -= vBar.getSize().x;
        }

        // get the resizable columns
        final Vector<CustomTableColumn> rezizeColumnsVector = new Vector<CustomTableColumn>();
        for (final Enumeration<CustomTableColumn> e = tableToCustomColumnLookup.elements(); e.hasMoreElements();) {
            final CustomTableColumn column = e.nextElement();
            if (customToTableColumnLookup.get(column).getResizable()) {
                rezizeColumnsVector.add(column);
            } else {
                // fixed columns take up width from the space to distribute
                availableColumnWidth -= customToTableColumnLookup.get(column).getWidth();
            }
        }
        availableColumnWidth = (availableColumnWidth < 0 ? 0 : availableColumnWidth);

        // resize the resizable columns
        if (!rezizeColumnsVector.isEmpty()) {
            // Fixed columns keep their width. The rest share what is left, and the first remainder
            // columns get one extra pixel. Example: 101 px over 4 columns gives 26, 25, 25, 25.
            final int partition = availableColumnWidth / rezizeColumnsVector.size();
            int remainder = availableColumnWidth % rezizeColumnsVector.size();

            // resize columns re-setting the columns at column end points
            final boolean oldFitColumns = fitColumns;
            fitColumns = false;
            treeViewer.getTree().setRedraw(false);
            for (final Enumeration<CustomTableColumn> e = rezizeColumnsVector.elements(); e.hasMoreElements();) {
                final CustomTableColumn column = e.nextElement();
                customToTableColumnLookup.get(column).setWidth(partition + (remainder > 0 ? 1 : 0));
                remainder--;
            }
            treeViewer.getTree().setRedraw(true);
            fitColumns = oldFitColumns;
        }
    }
}
