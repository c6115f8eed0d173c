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
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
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
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Builds a TableViewer object according to a set of parameters and
 * provides several API methods to control the general view of the table.
 */
public class CustomTable extends Composite {

    /**
     * The base TableViewer object that is used as the base table for all of
     * the added functionality.
     */
    private TableViewer tableViewer = null;

    /**
     * The style of the base TableViewer object that is used in the constructor of
     * the TableViewer object.
     */
    private int tableStyle = SWT.NONE;

    /**
     * The ContentProvider object providing the data to the TableViewer object.
     */
    private IStructuredContentProvider contentProvider = null;

    /**
     * The data object that is currently providing the input for the table.
     */
    private Object input = null;

    /**
     * The size of the text font
     */
    private int fontSize = 8;

    /**
     * The font made by setFontSize, disposed when it is replaced and set again on a rebuilt table
     */
    private Font font = null;

    /**
     * The active height of the table rows in pixels
     */
    private int rowHeight = 8;

    /**
     * The 'hot color' to paint the rows for the item that the mouse is currently over.
     */
    private Color highlightColor = null;

    /**
     * The 'alternating table color' for alternating table rows.
     */
    private Color alternatingRowColor = null;

    /**
     * The 'selected table row' color for selected table rows.
     */
    private Color selectionColor = null;

    /**
     * A flag to use to determine if the table should display a header at the top of the table
     * in addition to the columns.
     */
    private boolean headerVisible = false;

    /**
     * A flag to use to determine if the table should display lines dividing each row and
     * column of the table.
     */
    private boolean linesVisible = false;

    /**
     * A flag to determine if selection is enabled for the table.
     */
    private boolean selectionEnabled = true;

    /**
     * A flag to determine if the columns should be resized to fill the width of the table.
     */
    private boolean fitColumns = false;

    /**
     * Forces non-resizeable columns to keep their initial width if true.
     */
    private boolean forceWidth = true;

    /**
     * A Hashtable lookup of the real table columns and their corresponding reference CustomTableColumn object
     */
    private Hashtable<TableColumn, CustomTableColumn> tableToCustomColumnLookup = null;

    /**
     * A Hashtable lookup of the custom table columns and their corresponding reference TableColumn object
     */
    private Hashtable<CustomTableColumn, TableColumn> customToTableColumnLookup = null;

    /**
     * A Hashtable to store the widths of columns, also while the columns are hidden.
     */
    private Hashtable<CustomTableColumn, Integer> columnWidths = null;

    /**
     * Stores the custom columns of the table in the current order the columns are arranged in in the view.
     */
    private CustomTableColumn[] columnOrder = null;

    /**
     * The tool tip shell object to display on mouse hover over items with CustomTableButton objects implementing
     * tool tip data.
     */
    private Shell toolTip = null;

    /**
     * Flag to indicate if the mouse is currently over the tool tip last shown.
     */
    private boolean toolTipMouseOver = false;

    /**
     * The data object that is under the mouse cursor
     */
    private Object mouseOverObject = null;

    /**
     * The CustomTableButton object that the mouse is currently over.
     */
    private CustomTableButton mouseOverButton = null;

    /**
     * A flag to indicate if the last mouse button pressed is taking place when over a button
     */
    private boolean mouseOverButtonPressed = false;

    /**
     * The column of the CustomTable object that is currently sorting the table elements.
     */
    private CustomTableColumn sortingColumn = null;

    /**
     * Indicates if the sorting of the current sorting column should be reversed or not.
     */
    private boolean reverseSort = false;

    /**
     * The actual row height in pixels of the items on the table
     */
    private int actualTableRowHeight = 8;

    /**
     * The index of the resizeable column that should be changed in the columns in the
     * event of a resize event in the table when fitting columns to a resize event is active.
     */
    private int pixelResizeIndex = 0;

    /**
     * The lowest point of the text font in the table.
     */
    private int fontSizeLowerLimit = 0;

    /**
     * The heighest point of the text font in the table.
     */
    private int fontSizeUpperLimit = 0;

    /**
     * The external CustomTableDropAdapter to use if an item is dropped on the table when no
     * expected button or column drop adapter implementation is found.
     */
    private CustomTableDropAdapter tableDropAdapter = null;

    /**
     * Supported Drag transfer types for the table.
     */
    private Transfer[] dragTransferTypes = null;

    /**
     * Supported Drop transfer types for the table.
     */
    private Transfer[] dropTransferTypes = null;

    /**
     * Class to handle drag events from the table.
     */
    private DragItemListener dragItemListener = null;

    /**
     * Class to handle drop events on the table.
     */
    private DropItemListener dropItemListener = null;

    /**
     * A Vector storing CustomTableSelectionAdapter objects that are to be notified of selection events
     * on the table.
     */
    private Vector<CustomTableSelectionAdapter> selectionAdapters = null;

    /**
     * A Vector storing CustomTableColumnReorderAdapter objects that are to be notified of column reorder events
     * on the table.
     */
    private Vector<CustomTableColumnReorderAdapter> columnReorderAdapters = null;

    /**
     * A class instantiated to reduce the amount of work needed to determine of a table item at a certain
     * row index is of an even or uneven index. This information will be required to know what background color
     * to assign the cell.
     */
    private OptimizedIndexSearcher searcher = new OptimizedIndexSearcher();

    /**
     * The table cell editor widget to use to set the editor control to cover a table cell.
     */
    private TableEditor editor = null;

    /**
     * A flag to indicate if the table should remove the label provider before resizing
     * columns when the columns should fit the table. The label provider is replaced by a
     * painter that draws nothing during the resize and restored afterwards.
     */
    private boolean removeLabelProviderOnResize = true;

    /**
     * The maximum interval in ms for a double click event to occur across two table item cells. If the
     * first mouse event occurs under a table editable cell and second causes an edit cell control to the overlaid
     * the table then the interval between the mouse events must be less than this value for the event to be
     * considered a double click event.
     */
    private static int doubleClickCellEditorInterval = 500;

    /**
     * The minimum allowed width (in pixels) of columns in the table when fitting columns to the table.
     */
    private static int columnMinumumWidth = 10;

    /**
     * Creates the table widget base for the CustomTable object and sets the content provider
     * for the table.
     * 
     * Note: The column headers visibility, lines visibility and column data should be set after construction.
     * 
     * @param parent
     * @param style
     * @param tableStyle
     * @param contentProvider
     */
    public CustomTable(Composite parent, int style, int tableStyle, IStructuredContentProvider contentProvider) {

        super(parent, style);

        // FillLayout makes the single table fill the whole composite. The fitting code measures
        // the available width from this composite's client area.
        setLayout(new FillLayout());

        // Store the table style
        this.tableStyle = tableStyle;

        // Store the reference to the content provider
        this.contentProvider = contentProvider;

        // Initiate lookup table objects
        tableToCustomColumnLookup = new Hashtable<TableColumn, CustomTableColumn>();
        customToTableColumnLookup = new Hashtable<CustomTableColumn, TableColumn>();

        // Create storage map for column widths.
        columnWidths = new Hashtable<CustomTableColumn, Integer>();

        // Store the selection adapters vector
        selectionAdapters = new Vector<CustomTableSelectionAdapter>();

        // Create the column reorder adapters vector
        columnReorderAdapters = new Vector<CustomTableColumnReorderAdapter>();

        // Force focus FocusListener
        addFocusListener(new FocusAdapter() {
            // Focus given to the composite is passed on to the inner table, as long as the table
            // is still alive during a rebuild.
            public void focusGained(FocusEvent e) {
                if (!tableViewer.getTable().isDisposed()) {
                    tableViewer.getTable().forceFocus();
                }
            }
        });

        // Build the table widget
        buildTable();

    }

    /**
     * Sets the data object provided to the table as the input object data for the tables
     * content provider.
     * 
     * @param input
     */
    public void setInput(Object input) {
        // The input is kept so that rebuildTable can set it again on the new viewer.
        this.input = input; // Store the reference
        tableViewer.setInput(input);
    }

    /**
     * Trigger a refresh of the whole table. For extensive amounts of data it is better to use
     * the refreshItem() method and pass it only the objects that should be refreshed.
     */
    public void refresh() {
        tableViewer.refresh();
    }

    /**
     * Simply calls the update method of the table to redraw the specified item.
     */
    public void refreshItem(Object obj) {
        tableViewer.update(obj, null);
    }

    /**
     * Sets if the header should be visible in the table.
     * 
     * @param headerVisible
     */
    public void setHeaderVisible(boolean headerVisible) {
        // The header and lines flags are kept so that rebuildTable can restore them.
        this.headerVisible = headerVisible; // Store the reference
        tableViewer.getTable().setHeaderVisible(headerVisible);
    }

    /**
     * Returns true if the header is visible in the table.
     * 
     * @return boolean
     */
    public boolean isHeaderVisible() {
        return tableViewer.getTable().getHeaderVisible();
    }

    /**
     * Sets if lines should be visible dividing each row and column of the table.
     * 
     * @param linesVisible
     */
    public void setLinesVisible(boolean linesVisible) {
        this.linesVisible = linesVisible; // Store the reference
        tableViewer.getTable().setLinesVisible(linesVisible);
    }

    /**
     * Returns true if the lines dividing each row and column of the table are visible.
     * 
     * @return boolean
     */
    public boolean areLinesVisible() {
        return tableViewer.getTable().getLinesVisible();
    }

    /**
     * Sets the height of the table rows in pixels.
     * 
     * @param rowHeight
     */
    public void setRowHeight(int rowHeight) {
        // Set the row height only if the new height differs from the old.
        if (this.rowHeight != rowHeight) {
            this.rowHeight = rowHeight; // Store the reference
            updateActualTableRowHeight();
        }
    }

    /**
     * Get the height of the table rows in pixels.
     * 
     * @return rowHeight
     */
    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * Sets the size of the text font.
     * 
     * @param fontSize
     */
    public void setFontSize(int fontSize) {
        if (this.fontSize != fontSize) {
            if (fontSize >= fontSizeLowerLimit && fontSize <= fontSizeUpperLimit) {
                // Only the first FontData entry is used, and only its face name is kept. The style
                // is always set to normal.
                FontData tableFontData = tableViewer.getTable().getFont().getFontData()[0];
                // Each change creates a new Font for the table and disposes the one made before.
                Font oldFont = font;
                font = new Font(Display.getDefault(), tableFontData.getName(), fontSize, SWT.NORMAL);
                tableViewer.getTable().setFont(font);
                if (oldFont != null) {
                    oldFont.dispose();
                }
                this.fontSize = fontSize; // Store the reference
                updateActualTableRowHeight();
            }
        }
    }

    /**
     * Get the size of the text font in the table.
     * 
     * @return fontSize
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * Returns the the lowest point of the text font in the table.
     * 
     * @return fontSizeLowerLimit
     */
    public int getFontSizeLowerLimit() {
        return fontSizeLowerLimit;
    }

    /**
     * Returns the the heighest point of the text font in the table.
     * 
     * @return fontSizeUpperLimit
     */
    public int getFontSizeUpperLimit() {
        return fontSizeUpperLimit;
    }

    /**
     * Sets the 'hot color' to use when painting the rows for the item that the mouse is
     * currently over. A null value will cause the added highlight paint to be ignored.
     * 
     * @param highlightColor
     */
    public void setHighlightColor(Color highlightColor) {
        // The colors are compared by reference, so an equal but distinct Color object still counts
        // as a change. Changing the highlight color does not refresh the table; the new color is
        // used on the next repaint.
        if (this.highlightColor != highlightColor) {
            this.highlightColor = highlightColor;
        }
    }

    /**
     * Returns the 'hot color' that paints the items for the item that the mouse is
     * currently over. A null value means that added highlight paint will be ignored.
     * 
     * @return highlightColor
     */
    public Color getHighlightColor() {
        return highlightColor;
    }

    /**
     * Sets the 'alternating table color' to use when painting the rows for the table.
     * A null value will cause the rows to be painted automatically.
     * 
     * @param alternatingRowColor
     */
    public void setAlternatingRowColor(Color alternatingRowColor) {
        if (this.alternatingRowColor != alternatingRowColor) {
            this.alternatingRowColor = alternatingRowColor;
            tableViewer.refresh();
        }
    }

    /**
     * Returns the alternating table color that paints the table rows in alternating colors of the base
     * table color of the table widget. A null value means that the color is automatically created.
     * 
     * @return alternatingRowColor
     */
    public Color getAlternatingRowColor() {
        return alternatingRowColor;
    }

    /**
     * Sets the 'selected table row' color for selected table rows to use when painting.
     * 
     * @param selectionColor
     */
    public void setSelectionColor(Color selectionColor) {
        if (this.selectionColor != selectionColor) {
            this.selectionColor = selectionColor;
            tableViewer.refresh();
        }
    }

    /**
     * When enabled the table will allow selection and the selection handler
     * events are fired to any CustomTableSelectionAdapter objects that have
     * been added to the table.
     * 
     * @param selectionEnabled
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        tableViewer.refresh();
    }

    /**
     * Returns true if selection is enabled for the table.
     * 
     * @return boolean
     */
    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    /**
     * Enables the functionality to force the table columns to fill
     * the table horizontally.
     * 
     * @param fitColumns
     */
    public void setFitColumnsEnabled(boolean fitColumns) {
        if (this.fitColumns != fitColumns) {
            this.fitColumns = fitColumns;
            if (fitColumns) {
                resizeColumsToFitTable();
            }
        }
    }

    /**
     * Returns true if the force the table columns to fill
     * the table horizontally is enabled.
     * 
     * @return boolean
     */
    public boolean isFitColumnsEnabled() {
        return fitColumns;
    }

    /**
     * This is called to add the columns to the table according to the columns that
     * the table sub class needs to create.
     * 
     * Note: The column headers visibility, lines visibility and column data implementation
     * should be initiated in the constructor for the sub class as well as the first time this
     * method is called to manage correct view on the other facets of the table.
     * 
     * @param columns
     */
    public void setColumns(CustomTableColumn[] columns) {
        for (int i = 0; i < columns.length; i++) {
            CustomTableColumn column = columns[i];
            // Create and store a custom tablecolumn and corresponding real table column
            // in the lookup map objects to hold during table operation.
            TableColumn tableColumn = new TableColumn(tableViewer.getTable(), SWT.LEFT);
            tableColumn.setText(column.getName());

            // If the column has already been processed find the previous width of the column
            // and set that as the width for the new column.
            Integer width = columnWidths.containsKey(column) ? columnWidths.get(column).intValue() : column
                    .getInitialWidth();

            tableColumn.setWidth(width);
            tableColumn.setResizable(column.isResizeable());
            tableColumn.setMoveable(column.isMovable());

            tableToCustomColumnLookup.put(tableColumn, column);
            customToTableColumnLookup.put(column, tableColumn);

            // Store the width in the columnWidths map object
            columnWidths.put(column, width);

            // The column is told its starting width once here. After that, it hears about each
            // change through ColumnControlAdapter.
            column.resized(customToTableColumnLookup.get(column).getWidth());

            // Add SelectionListener to capture the headed activated event
            tableColumn.addSelectionListener(new HeaderSelectionListener(column));
            // Add the ControlListener to capture column resizing events
            tableColumn.addControlListener(new ColumnControlAdapter(column));
        }

        // Store the current column order of the view
        columnOrder = getColumns();

        // Trigger formal initial refresh of the table
        // (might be necessary if the content provider will not react to setting the input untill columns are set on the table)
        tableViewer.refresh();

        // Re-set the columns if they are to a fit a table resize event
        if (fitColumns) {
            resizeColumsToFitTable();
        }

    }

    /**
     * Hides the the column by setting the width of the column to 0 and
     * making the column non-resizeable.
     * 
     * @param column
     */
    public void hideColumn(CustomTableColumn column) {
        TableColumn tableColumn = null;
        if ((tableColumn = customToTableColumnLookup.get(column)) != null) {
            int width = columnWidths.get(column).intValue();

            // hideColumn clears both flags so that setting the width to 0 is not undone. Clearing
            // forceWidth stops a non-resizeable column from being snapped back to its initial
            // width, and clearing fitColumns stops the other columns from refitting during the
            // change.
            boolean oldFitColumns = fitColumns;

            // Disable the column fitting before setting the column width.
            fitColumns = false;
            forceWidth = false;

            // Set the width of the column to 0
            tableColumn.setWidth(0);

            // Back up to old column fit state.
            fitColumns = oldFitColumns;
            // forceWidth is set back to true, not to a saved value, because it is false only
            // during this hide.
            forceWidth = true;

            // Store the pre-resized width in the columnWidths map object
            columnWidths.put(column, width);
            column.resized(width);

            // Make the column non-resizeable
            tableColumn.setResizable(false);

            // Re-set the columns if they are set to fit a table resize event.
            if (fitColumns) {
                resizeColumsToFitTable();
            }
        }
    }

    /**
     * Sets the width of a column from the state hidden by a call to
     * hideColumn() back to the width it had before it was hidden.
     * 
     * @param column
     */
    public void showColumn(CustomTableColumn column) {
        TableColumn tableColumn = null;
        if ((tableColumn = customToTableColumnLookup.get(column)) != null) {
            boolean oldFitColumns = fitColumns;

            // Disable the column fitting before setting the column width.
            fitColumns = false;

            // Restore the stored width of the column
            tableColumn.setWidth((columnWidths.get(column)).intValue());

            // Back up to old column fit state.
            fitColumns = oldFitColumns;

            // Make the column resizeable if it is defined to be so.
            tableColumn.setResizable(column.isResizeable());

            // Re-set the columns if they are set to fit a table resize event.
            if (fitColumns) {
                resizeColumsToFitTable();
            }
        }
    }

    /**
     * Used to check if the given column is currently visible in the table.
     * 
     * @param column
     * @return true if the column is visible, false otherwise.
     */
    public boolean isColumnVisible(CustomTableColumn column) {
        TableColumn tableColumn = null;
        if ((tableColumn = customToTableColumnLookup.get(column)) != null) {
            // A resizeable column counts as visible even at width 0. Only the pair of width 0 and
            // non-resizeable, as set by hideColumn, counts as hidden.
            return (tableColumn.getWidth() != 0 || tableColumn.getResizable() ? true : false);
        }
        return false;
    }

    /**
     * Returns the currently set columns for the table in order. 
     * It should be noted that the column order in this method will reflect any
     * changes in the order of the columns in the view.
     * Note: Hidden columns are a part of the column list method, but are only visible if 
     * the width of the column is larger than 0.
     * 
     * @return CustomTableColumn[]
     */
    public CustomTableColumn[] getColumns() {

        // Find all the columns of the actual table to use as column order template
        TableColumn[] tableColumns = tableViewer.getTable().getColumns();

        // Find the column order to follow
        int[] tableColumnOrders = tableViewer.getTable().getColumnOrder();

        CustomTableColumn[] columns = new CustomTableColumn[tableColumns.length];

        // Load the right table columns properly ordered onto the output array
        for (int i = 0; i < tableColumns.length; i++) {
            // getColumnOrder maps view positions to creation indices. For example, an order of
            // {2,0,1} puts the third created column first.
            columns[i] = tableToCustomColumnLookup.get(tableColumns[tableColumnOrders[i]]);
        }

        return columns;
    }

    /**
     * Sets the current column width of the current resizeable columns to
     * an equal length to use all of the available space in the table.
     */
    public void normalizeColumns() {
        evenOutColumns();
    }

    /**
     * Adds support for drop operations on the table instance.
     * 
     * @param transferTypes
     * @param tableDropAdapter
     */
    public void setDropSupport(Transfer[] transferTypes, CustomTableDropAdapter tableDropAdapter) {
        // Drop support can be set only once. Later calls are ignored, even with different transfer
        // types. The listener and types are kept so that rebuildTable can attach them to the new
        // table.
        if (dropItemListener == null && transferTypes != null) {
            dropItemListener = new DropItemListener();
            this.tableDropAdapter = tableDropAdapter;
            dropTransferTypes = transferTypes;
            tableViewer.addDropSupport(DND.DROP_MOVE, dropTransferTypes, dropItemListener);
        }
    }

    /**
     * Adds support for drag operations on the table instance.
     */
    public void setDragSupport(Transfer[] transferTypes) {
        // Drag support can be set only once, and later calls are ignored. The stored types are
        // reapplied by rebuildTable.
        if (dragItemListener == null && transferTypes != null) {
            dragItemListener = new DragItemListener();
            dragTransferTypes = transferTypes;
            tableViewer.addDragSupport(DND.DROP_MOVE, dragTransferTypes, dragItemListener);
        }
    }

    /**
     * This method returns an image of the row of the supplied data object
     * with all of its columns painted in the current column order.
     * 
     * @param obj
     * @return Image The returned image should be disposed by the caller.
     */
    public Image getRowImage(Object obj) {
        CustomTableColumn[] columns = getColumns();
        int[] columnWidths = new int[columns.length];
        int rowWidth = 0;

        for (int i = 0; i < columns.length; i++) {
            TableColumn tableColumn = customToTableColumnLookup.get(columns[i]);
            columnWidths[i] = tableColumn.getWidth();
            rowWidth += tableColumn.getWidth();
        }

        // Create the row image
        Image image = new Image(getDisplay(), rowWidth, actualTableRowHeight);
        GC gc = new GC(image);
        gc.setFont(tableViewer.getTable().getFont());

        int widthOffset = 0;

        for (int i = 0; i < columns.length; i++) {
            Rectangle cellBounds = new Rectangle(widthOffset, 0, columnWidths[i], actualTableRowHeight);

            columns[i].paintBackground(obj, gc, getDisplay(), cellBounds, mouseOverObject, 0, sortingColumn, false,
                    selectionEnabled, tableViewer.getTable().isFocusControl(),
                    getVisibleIndexOfCustomTableColumn(columns[i]) == 0, null, selectionColor, highlightColor,
                    alternatingRowColor);

            // Paint the column.
            columns[i].paintCell(obj, gc, getDisplay(), cellBounds, cellBounds, mouseOverObject, mouseOverButton,
                    mouseOverButtonPressed);

            // Update the offset counter.
            widthOffset += columnWidths[i];
        }

        // Dispose the GC.
        gc.dispose();

        return image;

    }

    /**
     * This method sets the column in use to set up the conditions for the
     * table to sort its items according to that columns sorting implementation.
     * If the column does not exist in the table nothing is changed; if null is supplied no sorting
     * will take place until a new column containing sorted implementation is defined.
     * 
     * @param sortingColumn
     */
    public void setSortingColumn(CustomTableColumn sortingColumn) {
        // Do nothing if the columns supplied is not part of the table.
        if (sortingColumn != null && !tableToCustomColumnLookup.contains(sortingColumn)) {
            return;
        }

        // Store the sorting column reference.
        this.sortingColumn = sortingColumn;

        if (this.sortingColumn != null) {
            // Set the sorting implementation on the table.
            tableViewer.getTable().setSortColumn(customToTableColumnLookup.get(sortingColumn));
            tableViewer.setSorter(new CustomTableSorter());
        } else {
            // Clearing the sorting column also resets the reverse flag, so the next sorting column
            // starts ascending.
            reverseSort = false;
            tableViewer.getTable().setSortColumn(null);
            tableViewer.setSorter(null);
        }

        // The header arrow follows reverseSort, which the new sorting column keeps.
        tableViewer.getTable().setSortDirection(reverseSort ? SWT.DOWN : SWT.UP);
        tableViewer.getTable().redraw();

    }

    /**
     * Returns the column used to sort the items.
     * 
     * @return sortingColumn
     */
    public CustomTableColumn getSortingColumn() {
        return sortingColumn;
    }

    /**
     * Method used to reverse or un-reverse the current sorting order of the
     * columns implementation.
     * 
     * @param reverseSort
     */
    public void setReverseSort(boolean reverseSort) {
        // Change the status of the reversion only if there is a difference in the current state and the state to set.
        if (this.reverseSort != reverseSort) {
            this.reverseSort = reverseSort;

            tableViewer.getTable().setSortDirection(this.reverseSort ? SWT.DOWN : SWT.UP);

            tableViewer.refresh();
            tableViewer.getTable().redraw();
        }

    }

    /**
     * Returns true if the sorting order of the current sorting column
     * implementation is reversed.
     * 
     * @return reverseSort
     */
    public boolean isSortReversed() {
        return reverseSort;
    }

    /**
     * Method used to add an CustomTableSelectionAdapter object to the instance of the table.
     * Any number of Adapter objects can be added to an instance of the table.
     * 
     * @param selectionAdapter
     */
    public void addSelectionAdapter(CustomTableSelectionAdapter selectionAdapter) {
        // The adapter lists are locked on every access. Notifications iterate over a copy from
        // getSelectionAdapters, so an adapter can add or remove adapters while it is being
        // notified.
        synchronized (selectionAdapters) {
            if (!selectionAdapters.contains(selectionAdapter)) {
                selectionAdapters.add(selectionAdapter);
            }
        }
    }

    /**
     * Method used to remove an CustomTableSelectionAdapter object from the instance of the table.
     * 
     * @param selectionAdapter
     */
    public void removeSelectionAdapter(CustomTableSelectionAdapter selectionAdapter) {
        synchronized (selectionAdapters) {
            selectionAdapters.remove(selectionAdapter);
        }
    }

    /**
     * Returns a Vector of added SelectionAdapter objects.
     * 
     * @return Vector<CustomTableSelectionAdapter>
     */
    public Vector<CustomTableSelectionAdapter> getSelectionAdapters() {
        Vector<CustomTableSelectionAdapter> returnValue = null;
        synchronized (selectionAdapters) {
            // The caller gets a copy, so changes to the returned Vector do not affect the
            // registered adapters.
            returnValue = new Vector<CustomTableSelectionAdapter>(selectionAdapters);
        }

        return returnValue;
    }

    /**
     * Method used to add an CustomTableColumnReorderAdapter object to the instance of the table.
     * Any number of Adapter objects can be added to an instance of the table.
     * 
     * @param columnReorderAdapter
     */
    public void addColumnReorderAdapter(CustomTableColumnReorderAdapter columnReorderAdapter) {
        synchronized (columnReorderAdapters) {
            if (!columnReorderAdapters.contains(columnReorderAdapter)) {
                columnReorderAdapters.add(columnReorderAdapter);
            }
        }
    }

    /**
     * Method used to remove an CustomTableColumnReorderAdapter object from the instance of the table.
     * 
     * @param columnReorderAdapter
     */
    public void removeColumnReorderAdapter(CustomTableColumnReorderAdapter columnReorderAdapter) {
        synchronized (columnReorderAdapters) {
            columnReorderAdapters.remove(columnReorderAdapter);
        }
    }

    /**
     * Returns a Vector of added ColumnReorderAdapter objects.
     * 
     * @return Vector<CustomTableColumnReorderAdapter>
     */
    public Vector<CustomTableColumnReorderAdapter> getColumnReorderAdapters() {
        Vector<CustomTableColumnReorderAdapter> returnValue = null;
        synchronized (columnReorderAdapters) {
            returnValue = new Vector<CustomTableColumnReorderAdapter>(columnReorderAdapters);
        }

        return returnValue;
    }

    /**
     * Returns a reference to the TableViewer instance that provides the base
     * table used by the class. This method should only be used in special cases
     * where the contained TableViewer object will need to be controlled as a
     * separate object apart from other functionality.
     * 
     * @return TableViewer
     */
    public TableViewer getViewer() {
        return tableViewer;
    }

    /**
     * This returns the creation index that TableItem.getBounds and TableEditor expect. It is not
     * the position in the view.
     */
    private int getIndexOfCustomTableColumn(CustomTableColumn column) {
        return tableViewer.getTable().indexOf(customToTableColumnLookup.get(column));
    }

    /**
     * Returns the position of the column in the current column order of the view,
     * unlike getIndexOfCustomTableColumn() which returns the creation index of the column.
     * 
     * @param column
     * @return the position of the column in the view, or -1 if it is not found
     */
    private int getVisibleIndexOfCustomTableColumn(CustomTableColumn column) {
        CustomTableColumn[] columns = getColumns();

        for (int i = 0; i < columns.length; i++) {
            if (column == columns[i])
                return i;
        }

        return -1;
    }

    private CustomTableColumn getCustomTableColumnByIndex(int index) {
        return tableToCustomColumnLookup.get(tableViewer.getTable().getColumn(index));
    }

    private void updateActualTableRowHeight() {
        // Find the actual needed row height
        final int actualTableRowHeight = (fontSize > rowHeight ? fontSize : rowHeight);

        // Refresh the table if the rows need more space, rebuild it if the rows need to shrink.
        // GTK measures existing rows again only when the table's font is set, so it is set anew.
        if (this.actualTableRowHeight < actualTableRowHeight) {
            this.actualTableRowHeight = actualTableRowHeight; // Store the reference
            tableViewer.getTable().setFont(tableViewer.getTable().getFont());
            tableViewer.refresh();
        } else if (this.actualTableRowHeight > actualTableRowHeight) {
            this.actualTableRowHeight = actualTableRowHeight; // Store the reference
            rebuildTable(); // Rebuild the table to ensure a consistent view
        }
    }

    private void updateMouseOverItem(int x, int y) {
        TableItem newMouseOverItem = getTableItem(x, y);

        final Object oldMouseOverObject = mouseOverObject;

        mouseOverObject = (newMouseOverItem != null ? newMouseOverItem.getData() : null);

        // Test to see if the mouse over status has changed.
        if (mouseOverObject != oldMouseOverObject) {
            // Update the last focused item(if it was indeed focused)
            Widget checkItem = null;

            // The previous item is updated only if it still has a live widget, because the object
            // may have been removed from the input since the last move.
            if (oldMouseOverObject != null && (checkItem = tableViewer.testFindItem(oldMouseOverObject)) != null
                    && !checkItem.isDisposed()) {
                tableViewer.update(oldMouseOverObject, null);
            }

            if (mouseOverObject != null) {
                // Update the newly focused item
                tableViewer.update(mouseOverObject, null);
            }
        }
    }

    private void clearMouseOverState() {
        if (mouseOverObject != null) {
            final Object oldMouseOverObject = mouseOverObject;

            mouseOverObject = null;
            mouseOverButton = null;
            mouseOverButtonPressed = false;

            Widget checkItem = null;

            if (oldMouseOverObject != null && (checkItem = tableViewer.testFindItem(oldMouseOverObject)) != null
                    && !checkItem.isDisposed()) {
                tableViewer.update(oldMouseOverObject, null);
            }
        }
    }

    private void updateMouseOverButton(int x, int y) {
        TableItem item = null;
        CustomTableColumn column = null;
        CustomTableButton newMouseOverButton = null;

        if ((item = getTableItem(x, y)) != null && (column = getColumn(x, y, item)) != null
                && column instanceof CustomTableButtonColumn) {
            // Look for any button parts of the colum cell.
            newMouseOverButton = getButton(x, y);
        }

        // Test if the mouse over button status has changed, also when the mouse left the column.
        if (mouseOverButton != newMouseOverButton) {
            mouseOverButton = newMouseOverButton;

            // Update the table to view the new button hover state
            if (item != null) {
                tableViewer.update(item.getData(), null);
            }
        }

        // Reset the pressed state when the mouse isn't over a button.
        if (newMouseOverButton == null) {
            mouseOverButtonPressed = false;
        }
    }

    private CustomTableColumn getColumn(int x, int y, TableItem item) {
        Point eventLocation = new Point(x, y);

        // The Hashtable has no order, but cell bounds do not overlap, so at most one column can
        // match the point.
        Enumeration<CustomTableColumn> e = tableToCustomColumnLookup.elements();
        while (e.hasMoreElements()) {
            CustomTableColumn checkColumn = e.nextElement();
            if ((item.getBounds(getIndexOfCustomTableColumn(checkColumn)).contains(eventLocation))) {
                return checkColumn;
            }
        }

        return null;
    }

    private CustomTableButton getButton(int x, int y) {
        TableItem item = null;
        CustomTableColumn column = null;

        if ((item = getTableItem(x, y)) != null && (column = getColumn(x, y, item)) != null
                && column instanceof CustomTableButtonColumn) {
            CustomTableButtonColumn buttonColumn = (CustomTableButtonColumn) column;

            Hashtable<CustomTableButton, Rectangle> buttonBounds = getButtonBounds(buttonColumn, item
                    .getBounds(getIndexOfCustomTableColumn(column)), item.getData());

            Enumeration<CustomTableButton> e = buttonBounds.keys();
            while (e.hasMoreElements()) {
                CustomTableButton key = e.nextElement();
                Rectangle value = buttonBounds.get(key);
                if (value.contains(new Point(x, y))) {
                    return key;
                }
            }
        }

        return null;

    }

    private TableItem getTableItem(int x, int y) {
        return tableViewer.getTable().getItem(new Point(x, y));
    }

    /**
     * The order here matters. The old state is captured before the table is disposed, the new
     * table is built and laid out, the columns and filters are reapplied, and drag and drop
     * support is added back to the new control. The input is set only after all of that, and the
     * sorter last. Redraw stays off the whole time to avoid flicker.
     */
    private void rebuildTable() {
        setRedraw(false);

        // The editor belongs to the old table, so it is disposed along with it. buildTable creates
        // a new one.
        if (editor != null) {
            editor.dispose();
        }

        CustomTableColumn[] columns = getColumns();

        // The hidden columns are noted, to be hidden again on the new table.
        Vector<CustomTableColumn> hiddenColumns = new Vector<CustomTableColumn>();
        for (CustomTableColumn column : columns) {
            if (!isColumnVisible(column)) {
                hiddenColumns.add(column);
            }
        }

        ViewerFilter[] filters = tableViewer.getFilters();

        // The hover references point to items of the old table, so they are cleared before the
        // table is disposed.
        mouseOverButton = null;
        mouseOverObject = null;

        // Dispose of the old table
        tableViewer.getTable().dispose();

        // Create new lookup table objects
        tableToCustomColumnLookup = new Hashtable<TableColumn, CustomTableColumn>();

        customToTableColumnLookup = new Hashtable<CustomTableColumn, TableColumn>();

        // Trigger the building of a new table
        buildTable();
        layout();

        // Update the view according to previous settings.
        setHeaderVisible(headerVisible);
        setLinesVisible(linesVisible);
        // setColumns creates new TableColumns. Because columnWidths is kept, each column gets back
        // its previous width. For a hidden column that is its width from before it was hidden, so
        // it is hidden again.
        setColumns(columns);
        for (CustomTableColumn column : hiddenColumns) {
            hideColumn(column);
        }

        tableViewer.setFilters(filters);

        if (dropItemListener != null && dropTransferTypes != null) {
            tableViewer.addDropSupport(DND.DROP_MOVE, dropTransferTypes, dropItemListener);

        }

        if (dragItemListener != null && dragTransferTypes != null) {
            tableViewer.addDragSupport(DND.DROP_MOVE, dragTransferTypes, dragItemListener);

        }

        tableViewer.setInput(input);

        // Set the table sorting implementation if it exists in the table.
        if (sortingColumn != null) {
            // Sorting is restored with the same reverse direction. Unlike setSortingColumn,
            // reverseSort is not reset here.
            tableViewer.getTable().setSortColumn(customToTableColumnLookup.get(sortingColumn));
            tableViewer.getTable().setSortDirection(reverseSort ? SWT.DOWN : SWT.UP);
            tableViewer.setSorter(new CustomTableSorter());

        }

        setRedraw(true);
    }

    private Point localizePointToTable(int x, int y) {
        return tableViewer.getTable().toControl(x, y);
    }

    private void closeToolTip(boolean checkMouseOver) {
        // When checkMouseOver is true, a tool tip that currently has the mouse over it stays open.
        // Its own mouseExit listener closes it later.
        if (toolTip != null && !toolTip.isDisposed() && !(checkMouseOver && toolTipMouseOver)) {
            toolTip.close();
            toolTip = null;
            toolTipMouseOver = false;
        }
    }

    private void buildTable() {
        // The viewer is created with the style given to the constructor, and every rebuild uses
        // the same style.
        tableViewer = new TableViewer(CustomTable.this, tableStyle);

        // TablePainter does all cell drawing itself, and its measure method also sets the row
        // height.
        tableViewer.setLabelProvider(new TablePainter());

        tableViewer.setContentProvider(contentProvider);

        // Use a hash lookup to map elements to table items
        tableViewer.setUseHashlookup(true);

        // Disable the drag detection on non-Mac systems.
        if (!System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            tableViewer.getTable().setDragDetect(false);
        }

        // Find the font size of the table
        FontData tableFontData = tableViewer.getTable().getFont().getFontData()[0];

        // Set font lower limit to the standard table font size.
        fontSizeLowerLimit = tableFontData.getHeight();

        // Briefly show the header so that its height can be measured.
        tableViewer.getTable().setHeaderVisible(true);
        // GTK measures the header of a table in an open shell only once the table has a size, so
        // a provisional one is given then (in a shell not yet open a size makes it measure 0).
        if (tableViewer.getTable().getHeaderHeight() == 0) {
            tableViewer.getTable().setSize(100, 100);
        }

        // Find the font upper limit to set the font size maximum to.
        fontSizeUpperLimit = tableViewer.getTable().getHeaderHeight() - 4;

        // Hide the header again
        tableViewer.getTable().setHeaderVisible(false);

        // Start with the lower limit as the font size for the table; a rebuilt table gets the
        // font chosen with setFontSize again.
        if (font == null) {
            fontSize = fontSizeLowerLimit;
        } else {
            tableViewer.getTable().setFont(font);
        }

        // Create table cell editor widget
        editor = new TableEditor(tableViewer.getTable());

        // Align the editor widget.
        editor.grabVertical = true;
        editor.verticalAlignment = SWT.CENTER;
        editor.grabHorizontal = true;
        editor.horizontalAlignment = SWT.CENTER;

        // Add mouse listener for cell editing
        tableViewer.getTable().addMouseListener(new CellEditListener());

        // Add mouse listener to selection adapters
        tableViewer.getTable().addMouseListener(new ItemSelectionListener());

        // Add the MouseMoveListener to capture item hovering
        tableViewer.getTable().addMouseMoveListener(new MouseOverItemListener());

        // Add the MouseTrackListener to capture mouse exit and hover events for tool tips
        tableViewer.getTable().addMouseTrackListener(new TableExitListener());

        // Add the MouseMoveListener to capture CustomButtonTable button hovering
        tableViewer.getTable().addMouseMoveListener(new MouseOverButtonListener());

        // Adds the SelectionChangedListener to the CustomTableSelectionAdapter instances
        tableViewer.addPostSelectionChangedListener(new SelectionChangedListener());

        // Adds the ControlListener to react to table resizing events.
        tableViewer.getTable().addControlListener(new TableResizeAdapter());

        // Create the searcher object
        searcher = new OptimizedIndexSearcher();
    }

    private Hashtable<CustomTableButton, Rectangle> getButtonBounds(CustomTableButtonColumn buttonColumn,
            Rectangle cellBounds, Object obj) {

        // Store the real bounds of every button
        Hashtable<CustomTableButton, Rectangle> buttonBounds = new Hashtable<CustomTableButton, Rectangle>();

        // Collect the visible buttons and their images and find the largest image size
        Vector<CustomTableButton> visibleButtons = new Vector<CustomTableButton>();
        Vector<Image> visibleImages = new Vector<Image>();

        int largestButtonWidth = 0;
        int largestButtonHeight = 0;

        for (int i = 0; i < buttonColumn.getButtons().length; i++) {
            Image buttonImage = buttonColumn.getButtons()[i].getImage(obj);

            // Buttons that are hidden, or that have no image for this object, take no slot, so the
            // remaining buttons close up to the left.
            if (buttonColumn.getButtons()[i].isVisible(obj) && buttonImage != null) {
                Rectangle imageSize = buttonImage.getBounds();

                largestButtonWidth = Math.max(largestButtonWidth, imageSize.width);
                largestButtonHeight = Math.max(largestButtonHeight, imageSize.height);

                visibleImages.add(buttonImage);
                visibleButtons.add(buttonColumn.getButtons()[i]);
            }
        }

        // The bar allows one largest-image-sized slot plus one spacing per visible button, and it
        // is centered vertically in the cell.
        Point barSize = new Point((largestButtonWidth * visibleButtons.size())
                + (buttonColumn.getSpacing() * visibleButtons.size()), (largestButtonHeight));

        final int y = (cellBounds.y + ((cellBounds.height / 2) - (barSize.y / 2)));

        for (int i = 0; i < visibleImages.size(); i++) {
            Image buttonImage = visibleImages.get(i);

            // Each button is placed in a fixed slot and centered inside it. For example, with
            // spacing 4 and a largest width of 16, a 12 pixel image at index 1 starts at x + 4 +
            // 16 + 4 + 2.
            final int imagex = (cellBounds.x + buttonColumn.getSpacing() + (largestButtonWidth * i)
                    + (buttonColumn.getSpacing() * i) + ((largestButtonWidth - buttonImage.getBounds().width) / 2));
            final int imagey = (y + ((largestButtonHeight - buttonImage.getBounds().height) / 2));

            buttonBounds.put(visibleButtons.get(i), new Rectangle(imagex, imagey, buttonImage.getImageData().width,
                    buttonImage.getImageData().height));
        }

        return buttonBounds;
    }

    private void resizeColumsToFitTable() {
        // Do nothing if the table is not visible
        if (!isVisible()) {
            return;
        }

        // Replace the label provider with one that paints nothing while the columns are changed.
        if (removeLabelProviderOnResize) {
            try {
                tableViewer.setLabelProvider(new DummyLabelProvider());
            } catch (AssertionFailedException e) {
            }
        }

        // Hashtable used as map over the resizeable columns
        Hashtable<Integer, CustomTableColumn> rezizeColumnsHash = new Hashtable<Integer, CustomTableColumn>();
        // Vector used to keep track of all resizeable columns in order.
        Vector<CustomTableColumn> rezizeColumnsVector = new Vector<CustomTableColumn>();

        Enumeration<CustomTableColumn> e = tableToCustomColumnLookup.elements();

        int totalColumnWidth = 0;
        int minimumResizeIndex = Integer.MAX_VALUE;

        // While enumerating over the columns, find the total width of the of the columns.
        // Furthermore keep track of the lowest index of the resizeable columns.
        while (e.hasMoreElements()) {
            CustomTableColumn column = e.nextElement();

            if (customToTableColumnLookup.get(column).getResizable()) {
                rezizeColumnsHash.put(new Integer(getIndexOfCustomTableColumn(column)), column);
                rezizeColumnsVector.add(column);
                minimumResizeIndex = Math.min(minimumResizeIndex, getIndexOfCustomTableColumn(column));
            }

            totalColumnWidth += customToTableColumnLookup.get(column).getWidth();
        }

        // Resize resizeable columns only if there is any.
        if (!rezizeColumnsVector.isEmpty()) {
            // The following section computes what space is available to the real columns.

            Rectangle parentArea = getClientArea();

            Point tablePrefferdSize = tableViewer.getTable().computeSize(SWT.DEFAULT, SWT.DEFAULT);

            // Discount the vertical scrollbar from the available area used to set column size area if it exists.
            int availableColumnWidth = parentArea.width;

            // When the preferred height is larger than the visible area, a vertical scrollbar is
            // showing and takes up width. Its width is subtracted so that the columns do not cause
            // a horizontal scrollbar.
            if (tablePrefferdSize.y > parentArea.height) {
                ScrollBar vBar = tableViewer.getTable().getVerticalBar();

                availableColumnWidth -= vBar.getSize().x;
            }

            availableColumnWidth = (availableColumnWidth < 0 ? 0 : availableColumnWidth);

            // Disable the fit columns variable before assigning the widths to the columns to avoid recurive method call
            // for each column resize event.
            fitColumns = false;

            // Disable redrawing while the columns are resized
            tableViewer.getTable().setRedraw(false);

            // the table is growing or shrinking in size
            boolean growing = availableColumnWidth > totalColumnWidth;

            // Find the difference to share over the resizable columns
            int sizeDiffernece = Math.abs(availableColumnWidth - totalColumnWidth);

            // Determine the basic size to add to each column.
            int partition = sizeDiffernece / rezizeColumnsVector.size();

            // The remaining pixels, distributed one at a time over the columns.
            int remainder = sizeDiffernece % rezizeColumnsVector.size();

            // Adjust all columns according to the available space in the table
            Enumeration<CustomTableColumn> vectorElements = rezizeColumnsVector.elements();
            while (vectorElements.hasMoreElements()) {
                TableColumn column = customToTableColumnLookup.get(vectorElements.nextElement());

                int newWidth = (growing ? column.getWidth() + partition : column.getWidth() - partition);

                // No column goes below columnMinumumWidth. When the table shrinks, this clamp can
                // leave the total width above the available width.
                newWidth = (newWidth <= columnMinumumWidth ? columnMinumumWidth : newWidth);

                column.setWidth(newWidth);
            }

            //
            // Section for adjusting the remaining pixels of the table
            //

            // Get the index of the column to receive the next pixel. If it is not a resizeable column use the
            // minimumResizeIndex column.
            if (!rezizeColumnsHash.containsKey(new Integer(pixelResizeIndex))) {
                pixelResizeIndex = minimumResizeIndex;
            }

            int resizeIndex = rezizeColumnsVector.indexOf(rezizeColumnsHash.get(new Integer(pixelResizeIndex)));

            // The leftover pixels go one at a time to successive resizeable columns, starting at
            // pixelResizeIndex and wrapping to the first entry of rezizeColumnsVector. For
            // example, with 103 pixels to share over 3 columns, each column gets 34 and one column
            // gets 1 more. Because pixelResizeIndex is kept between calls, repeated resizes spread
            // the odd pixels over different columns instead of always widening the same one.
            while (remainder > 0) {

                // Size the column.
                TableColumn column = customToTableColumnLookup.get(rezizeColumnsVector.get(resizeIndex));

                int newWidth = (growing ? column.getWidth() + 1 : column.getWidth() - 1);

                newWidth = (newWidth <= columnMinumumWidth ? columnMinumumWidth : newWidth);

                column.setWidth(newWidth);

                // One less to go
                remainder--;
                // Next index to adjust from a pixel to change is the next column
                if (resizeIndex >= rezizeColumnsVector.size() - 1) {
                    resizeIndex = 0;
                } else {
                    resizeIndex++;
                }

                // Store the reference index in relation to the table
                pixelResizeIndex = getIndexOfCustomTableColumn(rezizeColumnsVector.get(resizeIndex));
            }

            // Activate table redaw
            tableViewer.getTable().setRedraw(true);

            // Enable fitColumn functionality
            fitColumns = true;
        }

        // re-set the label provider, also when there was no resizeable column to fit
        if (removeLabelProviderOnResize) {
            try {
                tableViewer.setLabelProvider(new TablePainter());
                removeLabelProviderOnResize = false;
            } catch (AssertionFailedException e1) {
                // If the painter cannot be restored, the method returns with fitColumns
                // already set back to true and the flag left unchanged, so the swap is tried
                // again on the next fit.
                return;
            }
        }
    }

    /**   
     * Fits the columns to the table after a column resize by adjusting the first
     * resizeable column following the resized column.
     */
    private void resizeColumnsToFitTableOnIndex(int resizingColumnIndex) {
        // The following section computes what space is available to the real columns.
        Rectangle parentArea = getClientArea();

        Point tablePrefferdSize = tableViewer.getTable().computeSize(SWT.DEFAULT, SWT.DEFAULT);

        // Discount the vertical scrollbar from the available area used to set column size area if it exists.
        int availableColumnWidth = parentArea.width;

        if (tablePrefferdSize.y > parentArea.height) {
            ScrollBar vBar = tableViewer.getTable().getVerticalBar();

            availableColumnWidth -= vBar.getSize().x;
        }

        availableColumnWidth = (availableColumnWidth < 0 ? 0 : availableColumnWidth);

        int totalColumnWidth = 0;
        Enumeration<CustomTableColumn> e = tableToCustomColumnLookup.elements();
        while (e.hasMoreElements()) {
            totalColumnWidth += customToTableColumnLookup.get(e.nextElement()).getWidth();
        }

        CustomTableColumn[] columns = getColumns();

        // resizingColumnIndex is a position in view order, because it indexes into getColumns(),
        // not a creation index.
        TableColumn resizingColumn = customToTableColumnLookup.get(columns[resizingColumnIndex]);

        // Disable the fit columns variable before assigning the widths to the columns to avoid recurive method call
        // for each column resize event.
        fitColumns = false;

        // growing: the columns are wider than the available space, shrinking: narrower
        boolean growing = availableColumnWidth < totalColumnWidth;
        boolean shrinking = availableColumnWidth > totalColumnWidth;

        // locate the leading moving column
        TableColumn leadingResizingColumn = resizingColumn;
        // The column after the resized one, in view order, absorbs the change. If it has to give
        // up width, it must still be wider than the minimum. If no such column exists, the resized
        // column itself is adjusted.
        for (int i = resizingColumnIndex + 1; i < columns.length; i++) {
            TableColumn checkColumn = customToTableColumnLookup.get(columns[i]);
            // The leading column must be resizeable and, if it has to give up space,
            // be wider than the minimum column width.
            if (checkColumn.getResizable()
                    && (shrinking || (growing && checkColumn.getWidth() > CustomTable.columnMinumumWidth))) {
                leadingResizingColumn = checkColumn;
                break;
            }
        }

        // Catch the case of too small column and make initial adjustments
        if (resizingColumn.getWidth() <= CustomTable.columnMinumumWidth) {
            totalColumnWidth += (CustomTable.columnMinumumWidth - resizingColumn.getWidth());
            resizingColumn.setWidth(CustomTable.columnMinumumWidth);
        }

        // Adjust the leading column by the difference
        if (shrinking) {
            int newWidth = leadingResizingColumn.getWidth() + (availableColumnWidth - totalColumnWidth);

            newWidth = (newWidth <= columnMinumumWidth ? columnMinumumWidth : newWidth);

            leadingResizingColumn.setWidth(newWidth);

        } else if (growing) {
            int newWidth = leadingResizingColumn.getWidth() - (totalColumnWidth - availableColumnWidth);

            newWidth = (newWidth <= columnMinumumWidth ? columnMinumumWidth : newWidth);

            leadingResizingColumn.setWidth(newWidth);
        }

        // Enable fitColumn functionality
        fitColumns = true;
    }

    private void evenOutColumns() {
        Rectangle parentArea = getClientArea();

        Point tablePrefferdSize = tableViewer.getTable().computeSize(SWT.DEFAULT, SWT.DEFAULT);

        int availableColumnWidth = parentArea.width;

        if (tablePrefferdSize.y > parentArea.height) {
            ScrollBar vBar = tableViewer.getTable().getVerticalBar();

            availableColumnWidth -= vBar.getSize().x;
        }

        Vector<CustomTableColumn> rezizeColumnsVector = new Vector<CustomTableColumn>();

        Enumeration<CustomTableColumn> e = tableToCustomColumnLookup.elements();
        while (e.hasMoreElements()) {
            CustomTableColumn column = e.nextElement();

            if (customToTableColumnLookup.get(column).getResizable()) {
                rezizeColumnsVector.add(column);
            } else {
                availableColumnWidth -= customToTableColumnLookup.get(column).getWidth();
            }
        }

        availableColumnWidth = (availableColumnWidth < 0 ? 0 : availableColumnWidth);

        if (!rezizeColumnsVector.isEmpty()) {
            // Determine the basic size of each column.
            int partition = availableColumnWidth / rezizeColumnsVector.size();

            // The remaining pixels, one added to each of the first columns.
            int remainder = availableColumnWidth % rezizeColumnsVector.size();

            // Store the original fit columns state
            boolean oldFitColumns = fitColumns;

            // Disable the fit columns variable before assigning the widths to the columns to avoid recurive method call
            // for each column resize event.
            fitColumns = false;

            // Disable redrawing while the columns are resized
            tableViewer.getTable().setRedraw(false);

            Enumeration<CustomTableColumn> vectorElements = rezizeColumnsVector.elements();
            while (vectorElements.hasMoreElements()) {
                CustomTableColumn column = vectorElements.nextElement();

                // Adjust all columns according to the available space in the table
                customToTableColumnLookup.get(column).setWidth(partition + (remainder > 0 ? 1 : 0));

                remainder--;
            }

            // Activate table redaw
            tableViewer.getTable().setRedraw(true);

            // Reset fitColumn functionality
            fitColumns = oldFitColumns;

        }
    }

    // Label provider that paints nothing, used while the columns are resized
    private class DummyLabelProvider extends OwnerDrawLabelProvider {
        public void paint(Event event, Object obj) {
            // Do nothing
        }

        public void measure(Event event, Object element) {
            // Do nothing
        }

        public void erase(Event event, Object element) {
            // Do nothing
        }
    }

    private class TablePainter extends OwnerDrawLabelProvider {

        public void paint(Event event, Object obj) {
            try {
                TableItem item = (TableItem) event.item;
                Rectangle cellBounds = item.getBounds(event.index);

                CustomTableColumn column = null;

                if ((column = getCustomTableColumnByIndex(event.index)) != null) {

                    boolean update = false;
                    Rectangle clipping = new Rectangle(cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height);
                    // On Mac systems not using Cocoa, adjust the clipping area of cells
                    // overlapping the table header
                    int headerHeight = tableViewer.getTable().getHeaderHeight();

                    // On Mac systems other than Cocoa, the clip area of cells overlapping the
                    // header is adjusted, and the table is updated after painting.
                    if (System.getProperty("os.name").toLowerCase().startsWith("mac")
                            && !Platform.getWS().toLowerCase().equals("cocoa")) {
                        if (cellBounds.y < headerHeight) {
                            // Find the real clipping area
                            clipping = new Rectangle(cellBounds.x, headerHeight, cellBounds.width,
                                    cellBounds.y + cellBounds.height - headerHeight);
                            // Ensure that the table is updated after painting
                            update = true;
                        }
                    }

                    // Paint the column background.
                    column.paintBackground(obj, event.gc, getDisplay(), cellBounds, mouseOverObject, event.detail,
                            sortingColumn, searcher.isEven(item), selectionEnabled, tableViewer.getTable()
                                    .isFocusControl(), getVisibleIndexOfCustomTableColumn(column) == 0, item
                                    .getBackground(), selectionColor, highlightColor, alternatingRowColor);

                    // Paint the column.
                    column.paintCell(obj, event.gc, getDisplay(), cellBounds, clipping, mouseOverObject,
                            mouseOverButton, mouseOverButtonPressed);

                    // Update the table if the clipping area was adjusted
                    if (update) {
                        CustomTable.this.update();
                    }

                }

            } catch (ArrayIndexOutOfBoundsException e) {
                // Ignore cells that can not be found
            }
        }

        public void measure(Event event, Object element) {
            // Set the height of the measurement to the actual row height
            event.height = actualTableRowHeight;
        }

        public void erase(Event event, Object element) {
            // When selection is disabled, the selected flag is removed before erasing, so selected
            // rows are not drawn with the native selection highlight.
            if (!selectionEnabled && (event.detail & SWT.SELECTED) != 0) {
                event.detail &= ~SWT.SELECTED;
            }
        }

    }

    private class CustomTableSorter extends ViewerSorter {
        public int compare(Viewer viewer, Object obj1, Object obj2) {
            // CustomTableSorter is installed only while sortingColumn is not null. Reverse order
            // is left to the column's compare method through the flag.
            return sortingColumn.compareObjectOnSort(obj1, obj2, reverseSort);
        }

    }

    private class HeaderSelectionListener extends SelectionAdapter {
        private CustomTableColumn column = null;

        public HeaderSelectionListener(CustomTableColumn column) {
            this.column = column;
        }

        public void widgetSelected(SelectionEvent event) {
            column.headerActivated();
        }

    }

    private class CellEditListener extends MouseAdapter {

        public void mouseDown(final MouseEvent event) {
            // The time of the first press is recorded so that a second press on the overlay within
            // doubleClickCellEditorInterval is reported to the selection adapters as a double
            // click. The editor covers the cell, so the table itself never sees that second click.
            final long eventTime = (new Date()).getTime();

            TableItem item = null;
            CustomTableColumn column = null;

            // Only the left button opens the editor, and only on a column marked editable.
            if (event.button == 1 && (item = getTableItem(event.x, event.y)) != null
                    && (column = getColumn(event.x, event.y, item)) != null && column.isEditable()) {

                GridLayout layout = new GridLayout();

                layout.marginLeft = 1;
                layout.marginRight = 1;
                layout.marginTop = 1;
                layout.marginBottom = 1;
                layout.marginHeight = 0;
                layout.marginWidth = 0;
                layout.numColumns = 1;

                final Composite composite = new Composite(tableViewer.getTable(), SWT.NONE);
                final TableItem fitem = item;

                Control overLayControl = null;

                // The composite is created before the column is asked for an editor. If the column
                // returns null, the composite is disposed again.
                if ((overLayControl = column.getEditorControl(item.getData(), composite, fontSize)) != null) {
                    MouseAdapter doubleClickForceAdapter = new MouseAdapter() {

                        public void mouseDown(MouseEvent innerEvent) {
                            final long innerEventTime = (new Date()).getTime();

                            if (event.button == innerEvent.button
                                    && (innerEventTime - eventTime) < doubleClickCellEditorInterval) {
                                Enumeration<CustomTableSelectionAdapter> e = getSelectionAdapters().elements();
                                while (e.hasMoreElements()) {
                                    e.nextElement().doubleClicked(fitem.getData(), event.button);
                                }
                            }

                        }

                    };

                    // The overlay composite is disposed when the row item or the editor control
                    // goes away, so it never outlives what it covers.
                    DisposeListener overlayDisposeListener = new DisposeListener() {
                        public void widgetDisposed(DisposeEvent e) {
                            if (!composite.isDisposed()) {
                                composite.dispose();
                            }
                        }
                    };

                    composite.setBackgroundMode(SWT.INHERIT_FORCE);
                    composite.setLayout(layout);
                    composite.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

                    composite.addPaintListener(new PaintListener() {

                        public void paintControl(PaintEvent event) {
                            Color background = event.gc.getBackground();

                            event.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
                            // The border is drawn one pixel inside the composite's size, so that
                            // it fits within the one-pixel layout margins.
                            event.gc.drawRectangle(0, 0, composite.getSize().x - 1, composite.getSize().y - 1);

                            event.gc.setBackground(background);
                        }

                    });

                    item.addDisposeListener(overlayDisposeListener);

                    composite.addMouseListener(doubleClickForceAdapter);

                    overLayControl.addMouseListener(doubleClickForceAdapter);
                    overLayControl.addDisposeListener(overlayDisposeListener);

                    // setEditor takes the creation index and replaces any overlay the editor held
                    // before, which is disposed.
                    if (editor.getEditor() != null) {
                        editor.getEditor().dispose();
                    }
                    editor.setEditor(composite, item, getIndexOfCustomTableColumn(column));
                } else {
                    composite.dispose();
                }
            }
        }

    }

    private class ItemSelectionListener extends MouseAdapter {

        public void mouseDown(final MouseEvent event) {
            TableItem item = null;
            CustomTableColumn column = null;
            CustomTableButton button = null;

            if ((item = getTableItem(event.x, event.y)) != null) {
                // A press on a button goes to that button instead of the selection adapters.
                // Either way, the column is notified as well.
                if ((button = getButton(event.x, event.y)) == null) {
                    Enumeration<CustomTableSelectionAdapter> e = getSelectionAdapters().elements();
                    while (e.hasMoreElements()) {
                        e.nextElement().clicked(item.getData(), event.button);
                    }
                } else {
                    button.buttonActivated(item.getData(), event.button, false);
                    // Based on that a button was pressed the mouse over button state changes to the
                    // pressed indication.
                    mouseOverButtonPressed = true;

                    // Update the table to view the new button hover state
                    tableViewer.update(item.getData(), null);
                }

                if ((column = getColumn(event.x, event.y, item)) != null) {
                    column.columnClickActivated(item.getData(), event.button);
                }

            }

            // dragDetect is called later on the UI thread, so that the click handling above is
            // finished before a drag can start. On platforms other than Mac, this is the only
            // source of drag detection.
            getDisplay().asyncExec(new Runnable() {
                public void run() {

                    // The original event is passed on, so drag detection uses the press location.
                    tableViewer.getTable().dragDetect(event);
                }
            });

        }

        public void mouseUp(MouseEvent event) {
            TableItem item = null;

            if ((item = getTableItem(event.x, event.y)) != null) {

                mouseOverButtonPressed = false;

                // Update the table to view the new button hover state
                tableViewer.update(item.getData(), null);

            }
        }

        public void mouseDoubleClick(MouseEvent event) {
            TableItem item = null;
            CustomTableColumn column = null;
            CustomTableButton button = null;

            if ((item = getTableItem(event.x, event.y)) != null) {
                if ((button = getButton(event.x, event.y)) == null) {
                    Enumeration<CustomTableSelectionAdapter> e = getSelectionAdapters().elements();
                    while (e.hasMoreElements()) {
                        e.nextElement().doubleClicked(item.getData(), event.button);
                    }
                } else {
                    button.buttonActivated(item.getData(), event.button, true);
                }

                if ((column = getColumn(event.x, event.y, item)) != null) {
                    column.columnDoubleClickActivated(item.getData(), event.button);
                }

            }
        }
    }

    private class MouseOverButtonListener implements MouseMoveListener {
        public void mouseMove(MouseEvent event) {
            updateMouseOverButton(event.x, event.y);
        }
    }

    private class MouseOverItemListener implements MouseMoveListener {
        public void mouseMove(MouseEvent event) {
            updateMouseOverItem(event.x, event.y);
            // Any mouse movement over the table closes the open tool tip, whether or not the mouse
            // is over it.
            closeToolTip(false);
        }
    }

    private class TableExitListener extends MouseTrackAdapter {

        public void mouseExit(MouseEvent event) {
            clearMouseOverState();

            // Close the tool tip assuming that the mouse isn't over it
            closeToolTip(true);
        }

        public void mouseHover(MouseEvent event) {
            TableItem item = null;
            CustomTableColumn column = null;
            CustomTableButton button = null;
            Shell toolTip = null;

            // If the mouse is hovering over a button, show the tool tip for that button if it implements the functionality, else
            // show the tool tip for the column if any is implemented.
            if ((item = getTableItem(event.x, event.y)) != null && (column = getColumn(event.x, event.y, item)) != null
                    && (button = getButton(event.x, event.y)) != null) {
                // A button tool tip is preferred over the column tool tip. Its anchor is the
                // button's own rectangle rather than the whole cell.
                toolTip = button.getToolTipShell(item.getData(), getDisplay(), getButtonBounds(
                        (CustomTableButtonColumn) column, item.getBounds(getIndexOfCustomTableColumn((column))), item
                                .getData()).get(button));
            } else if (item != null && column != null) {
                toolTip = column.getToolTipShell(item.getData(), getDisplay(), item
                        .getBounds(getIndexOfCustomTableColumn(column)), fontSize);
            }

            if (toolTip != null) {
                if (CustomTable.this.toolTip != null && !CustomTable.this.toolTip.isDisposed()) {
                    // Only one tool tip is kept, and the previous one is closed before the new one
                    // is shown.
                    CustomTable.this.toolTip.close();
                }

                // Re-set the location of the tool tip according to table coordinates.
                Rectangle toolTipBounds = toolTip.getBounds();
                // Shells from the columns and buttons come with table-relative bounds, which are
                // converted to display coordinates here.
                Point displayPos = tableViewer.getTable().toDisplay(new Point(toolTipBounds.x, toolTipBounds.y));
                toolTip.setBounds(new Rectangle(displayPos.x, displayPos.y, toolTipBounds.width, toolTipBounds.height));

                // If the tool tip appears under the mouse, close it when the mouse leaves it.
                if (toolTip.getBounds().contains(getDisplay().getCursorLocation())) {
                    toolTipMouseOver = true;

                    // GTK passes the pointer on to the label inside, and the shell or the label
                    // reports the exit; only an exit that really leaves the tool tip closes it.
                    MouseTrackAdapter exitListener = new MouseTrackAdapter() {
                        public void mouseExit(MouseEvent event) {
                            if (!((Control) event.widget).getShell().getBounds().contains(getDisplay().getCursorLocation())) {
                                closeToolTip(false);
                            }
                        }
                    };
                    toolTip.addMouseTrackListener(exitListener);
                    for (Control child : toolTip.getChildren()) {
                        child.addMouseTrackListener(exitListener);
                    }
                }

                // Store the reference to the tooltip.
                CustomTable.this.toolTip = toolTip;

                // Show the tool tip
                toolTip.setVisible(true);
            }
        }
    }

    private class SelectionChangedListener implements ISelectionChangedListener {
        /**
         * Called when the selection of the table changes.
         */
        public void selectionChanged(SelectionChangedEvent event) {
            // Only process the selection event if selection is enabled.
            if (selectionEnabled) {
                TableItem[] selectedItems = tableViewer.getTable().getSelection();
                Object[] selectedObjects = new Object[selectedItems.length];

                for (int i = 0; i < selectedItems.length; i++) {
                    selectedObjects[i] = selectedItems[i].getData();
                }
                Enumeration<CustomTableSelectionAdapter> e = getSelectionAdapters().elements();

                while (e.hasMoreElements()) {
                    e.nextElement().selectionChanged(selectedObjects);
                }
            } else {
                // When selection is disabled, every selection is cleared again as soon as it
                // happens, and the adapters are never notified.
                tableViewer.getTable().setSelection(new int[] {});
            }
        }
    }

    private class DragItemListener implements DragSourceListener {

        private Object dragObject = null;

        private Object itemObject = null;

        private CustomTableDragAdapter dragAdapter = null;

        public void dragStart(DragSourceEvent event) {
            TableItem item = null;
            CustomTableColumn column = null;
            CustomTableButton button = null;

            CustomTableDragAdapter dragAdapter = null;

            // if the drag event originates from a button attempt to find the drag and drop adapter
            if ((item = getTableItem(event.x, event.y)) != null && (column = getColumn(event.x, event.y, item)) != null
                    && (button = getButton(event.x, event.y)) != null && (dragAdapter = button.getDragAdapter()) != null
                    && dragAdapter.canDrag(item.getData())) {
                dragObject = dragAdapter.getDragObject(item.getData());

                itemObject = item.getData();
                this.dragAdapter = dragAdapter;

                // Apply the image associated with the button/column
                applyImage(event, dragAdapter.getDragImage(item.getData()));
            } else if (item != null && column != null && (dragAdapter = column.getDragAdapter()) != null
                    && dragAdapter.canDrag(item.getData())) {
                // Get the drag objects and apply the image associated with the column.
                dragObject = dragAdapter.getDragObject(item.getData());
                itemObject = item.getData();
                this.dragAdapter = dragAdapter;
                applyImage(event, dragAdapter.getDragImage(item.getData()));

                // Set the custom tranfer type of the source to the column transfer type.
                final ByteArrayTransfer transfer;

                if ((transfer = dragAdapter.getTransferType(itemObject)) != null) {
                    ((DragSource) event.getSource()).setTransfer(new Transfer[] { transfer });
                }
            }

            // Determine drag-ability
            event.doit = (dragObject == null ? false : true);
        }

        public void dragSetData(DragSourceEvent event) {

            // Secure that the custom transfer element is of the proper type.
            final ByteArrayTransfer transfer;
            // Data is handed over only for the data type of the adapter's own transfer.
            if (dragObject != null && dragAdapter != null && (transfer = dragAdapter.getTransferType(itemObject)) != null
                    && transfer.isSupportedType(event.dataType)) {
                event.data = dragObject;
            }
        }

        public void dragFinished(DragSourceEvent event) {
            // release the drag image if any
            if (event.image != null) {
                event.image.dispose();
            }

            // Re-set all enabling variables after the drag operation, and the transfer types that
            // a column drag narrowed.
            ((DragSource) event.getSource()).setTransfer(dragTransferTypes);
            dragObject = null;
            itemObject = null;
            dragAdapter = null;
        }

        private void applyImage(DragSourceEvent event, Image image) {
            if (image != null) {
                event.image = image;

                // Get the offset of the mouse related to the drag image
                Point dragOffset = dragAdapter.getDragImageOffset(itemObject, image);

                event.offsetX = dragOffset.x;
                event.offsetY = dragOffset.y;
            }
        }
    }

    /**
     * Handles drop events on the table and passes the dropped data to the
     * drop adapter of the button, the column or the table.
     */
    private class DropItemListener extends DropTargetAdapter {
        public void drop(DropTargetEvent event) {

            // If there is somehow transfer data set on the table, the data is accepted
            if (event.currentDataType != null && event.data != null) {
                TableItem item = null;
                CustomTableColumn column = null;
                CustomTableButton button = null;
                CustomTableDropAdapter dropAdapter = null;

                // Drop events carry display coordinates, so they are converted to table
                // coordinates before any hit test.
                Point localizedPoint = localizePointToTable(event.x, event.y);

                // first test for button presence at the mouse event location
                if ((item = getTableItem(localizedPoint.x, localizedPoint.y)) != null
                        && (column = getColumn(localizedPoint.x, localizedPoint.y, item)) != null
                        && (button = getButton(localizedPoint.x, localizedPoint.y)) != null
                        && (dropAdapter = button.getDropAdapter()) != null) {
                    dropAdapter.drop(event.currentDataType, item.getData(), event.data);

                    // If the button doesn't exist, test for column implementation and the rest of the table if nothing else
                    // matches the current setup is used to handle the event.
                } else if (item != null && column != null && (dropAdapter = column.getDropAdapter()) != null) {
                    dropAdapter.drop(event.currentDataType, item.getData(), event.data);
                } else if (tableDropAdapter != null) {
                    tableDropAdapter.drop(event.currentDataType, null, event.data);
                }
            }
        }

        public void dragEnter(DropTargetEvent event) {
            Point localizedPoint = localizePointToTable(event.x, event.y);

            // While dragging over the table, the hover highlighting follows the drop position,
            // just as it does for mouse moves.
            updateMouseOverItem(localizedPoint.x, localizedPoint.y);
            updateMouseOverButton(localizedPoint.x, localizedPoint.y);
        }

        public void dragLeave(DropTargetEvent event) {
            clearMouseOverState();
        }

        public void dragOver(DropTargetEvent event) {
            Point localizedPoint = localizePointToTable(event.x, event.y);

            updateMouseOverItem(localizedPoint.x, localizedPoint.y);
            updateMouseOverButton(localizedPoint.x, localizedPoint.y);
        }
    }

    private class TableResizeAdapter extends ControlAdapter {

        public void controlResized(ControlEvent e) {
            if (fitColumns) {
                // Resizing the table refits the columns only while fitting is enabled.
                resizeColumsToFitTable();
            }
        }

    }

    private class ColumnControlAdapter extends ControlAdapter {
        private CustomTableColumn column = null;

        private boolean resizeLocked = false;

        public ColumnControlAdapter(CustomTableColumn column) {
            this.column = column;
        }

        public void controlResized(ControlEvent event) {
            // Don't do anything when in the process of locking a column size after a forced resize action.
            if (resizeLocked) {
                return;
            }

            // Force non-resizeable columns to keep their initial width
            if (forceWidth && !column.isResizeable()) {
                resizeLocked = true;
                (customToTableColumnLookup.get(column)).setWidth(column.getInitialWidth());
                resizeLocked = false;
            } else if (fitColumns) {
                // Special case for linux when the last column of the view is resized
                if (System.getProperty("os.name").startsWith("Linux")
                        && getVisibleIndexOfCustomTableColumn(column) == (customToTableColumnLookup.size() - 1)) {
                    // Lock the resize handling to avoid an endless recursive call
                    resizeLocked = true;
                    // Restore the stored width of the column
                    (customToTableColumnLookup.get(column)).setWidth((columnWidths.get(column)).intValue());
                    resizeLocked = false;
                }

                // The fit is done by view position, so the column to the right in the view absorbs
                // the change.
                resizeColumnsToFitTableOnIndex(getVisibleIndexOfCustomTableColumn(column));
            }

            // Store the current width in the columnWidths map object
            columnWidths.put(column, (customToTableColumnLookup.get(column)).getWidth());

            // Inform the column implementation of the changed size
            column.resized(customToTableColumnLookup.get(column).getWidth());

        }

        public void controlMoved(ControlEvent event) {
            if (columnOrder != null) {
                // This synchronizes on the array that the block then replaces. Later calls lock
                // the new array instance.
                synchronized (columnOrder) {
                    // Fetch the actual current column order of the view
                    CustomTableColumn[] newColumnOrder = getColumns();

                    // Determine of the columns are in the same order as before
                    for (int i = 0; i < newColumnOrder.length; i++) {
                        // Fire the 'columns reordered' event to all ColumnReorderAdapter objects if the new column
                        // order differs from the last known order.
                        if (newColumnOrder[i] != columnOrder[i]) {

                            Enumeration<CustomTableColumnReorderAdapter> e = getColumnReorderAdapters().elements();
                            while (e.hasMoreElements()) {
                                e.nextElement().columnsReorderd(newColumnOrder);
                            }

                            // Store the new column order
                            columnOrder = newColumnOrder;

                            return;
                        }
                    }
                }
            }
        }
    }

    private class OptimizedIndexSearcher {

        private int lastIndex = 0;
        
        public boolean isEven(TableItem item) {
            TableItem[] items = item.getParent().getItems();

            // Search up to 10 items forward from the last found index
            for (int i = lastIndex; i < items.length && lastIndex + 10 > i; i++) {
                // The comparison is by identity, so only the exact TableItem matches.
                if (items[i] == item) {
                    lastIndex = i;
                    if (lastIndex % 2 == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            // Search backward from the last found index
            for (int i = lastIndex; i < items.length && lastIndex - 10 > i; i--) {
                if (items[i] == item) {
                    lastIndex = i;
                    if (lastIndex % 2 == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            // Search all items
            for (int i = 0; i < items.length; i++) {
                if (items[i] == item) {
                    lastIndex = i;
                    if (lastIndex % 2 == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            // An item that is not found is treated as an odd row.
            return false;

        }
    }

}
