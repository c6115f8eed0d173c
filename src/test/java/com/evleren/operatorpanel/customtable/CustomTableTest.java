/*
 * Drives a real CustomTable inside a shell and checks what a user would see and trigger: rows,
 * sorting, clicks routed to column, button or table adapters, in-cell editors, column reorder,
 * hide and fit, font and row-height changes, background colours, tool tips, drag and drop, and row
 * images. Every table is built the same way: columns first, then input, then a shell layout, so
 * cell bounds can be read at once. Results are read from the viewer's inner Table and its painted
 * colours rather than from CustomTable's own state. The shell belongs to one test instance and is
 * disposed after each test, taking the table with it.
 */
package com.evleren.operatorpanel.customtable;

import static org.junit.jupiter.api.Assertions.*;

import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CustomTableTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh 400x300 shell,
     * and close() disposes it afterwards.
     */
    private final Shell shell = Ui.shell(400, 300);
    /**
     * Edit, drop and column-watch adapters append lines here, and the tests compare them in order.
     */
    private final List<String> log = new ArrayList<String>();

    @AfterEach
    void close() {
        shell.dispose();
    }

    private CustomTable table(List<String> input, CustomTableColumn... columns) {
        return table(shell, input, columns);
    }

    /**
     * Columns are set before the input and the shell is laid out before returning, so tests can
     * ask for item and cell bounds straight away.
     */
    private static CustomTable table(Shell shell, List<String> input, CustomTableColumn... columns) {
        CustomTable table = new CustomTable(shell, SWT.NONE, SWT.FULL_SELECTION, ArrayContentProvider.getInstance());
        table.setColumns(columns);
        table.setInput(input);
        shell.layout();
        Ui.pump();
        return table;
    }

    /**
     * Fetched again on each call because shrinking the row height replaces the inner Table with a
     * new one.
     */
    private static Table inner(CustomTable table) {
        return table.getViewer().getTable();
    }

    private static List<Object> rows(CustomTable table) {
        return Ui.data(inner(table).getItems());
    }

    /**
     * Needs at least two rows; the pitch grows when a larger font or row height takes effect.
     */
    private static int rowPitch(Table inner) {
        return inner.getItem(1).getBounds().y - inner.getItem(0).getBounds().y;
    }

    /** A point near the right edge of a cell, clear of its text. */
    private static Point plain(Table inner, int row, int column) {
        Rectangle cell = inner.getItem(row).getBounds(column);
        return new Point(cell.x + cell.width - 4, cell.y + cell.height / 2);
    }

    private static Point middle(Table inner, int row, int column) {
        return Ui.center(inner.getItem(row).getBounds(column));
    }

    @Test
    void showsRowsHeaderLinesAndRefreshes() {
        Ui.Name first = new Ui.Name("A");
        Ui.Picture second = new Ui.Picture("B", Ui.image(8, 8, Ui.RED));
        List<String> input = new ArrayList<String>(Arrays.asList("pear", "fig", "kiwi"));
        CustomTable table = table(input, first, second);
        Table inner = inner(table);
        assertEquals(Arrays.asList("pear", "fig", "kiwi"), rows(table));
        assertArrayEquals(new CustomTableColumn[] { first, second }, table.getColumns());
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        assertTrue(inner.getHeaderVisible() && table.isHeaderVisible() && table.areLinesVisible());
        table.setHeaderVisible(false);
        table.setLinesVisible(false);
        assertFalse(inner.getHeaderVisible() || inner.getLinesVisible());
        input.add("lime");
        table.refresh();
        assertEquals(4, inner.getItemCount());
        second.image = Ui.image(8, 8, Ui.BLUE);
        table.refreshItem("fig");
        Ui.pump();
        assertEquals(Ui.BLUE, Ui.pixel(inner, middle(inner, 1, 1)));
    }

    @Test
    void sortsByColumnReversesIgnoresForeignColumnsAndClears() {
        Ui.Name name = new Ui.Name("Name");
        CustomTable table = table(Arrays.asList("pear", "fig", "kiwi"), name);
        Table inner = inner(table);
        table.setSortingColumn(name);
        assertEquals(Arrays.asList("fig", "kiwi", "pear"), rows(table));
        assertSame(inner.getColumn(0), inner.getSortColumn());
        table.setReverseSort(true);
        assertEquals(Arrays.asList("pear", "kiwi", "fig"), rows(table));
        assertEquals(SWT.DOWN, inner.getSortDirection());
        table.setSortingColumn(new Ui.Name("Other"));
        assertSame(name, table.getSortingColumn());
        assertEquals(Arrays.asList("pear", "kiwi", "fig"), rows(table));
        table.setSortingColumn(null);
        assertEquals(Arrays.asList("pear", "fig", "kiwi"), rows(table));
        assertNull(inner.getSortColumn());
        assertFalse(table.isSortReversed());
    }

    @Test
    void clicksAndSelectionReachTheAdaptersUnlessSelectionIsDisabled() {
        Ui.Name name = new Ui.Name("Name");
        Ui.Clicks columnClicks = new Ui.Clicks();
        Ui.Clicks tableClicks = new Ui.Clicks();
        name.addSelectionAdapter(columnClicks);
        CustomTable table = table(Arrays.asList("pear", "fig"), name);
        table.addSelectionAdapter(tableClicks);
        Table inner = inner(table);
        Ui.mouse(inner, SWT.MouseDown, 1, middle(inner, 1, 0));
        Ui.mouse(inner, SWT.MouseDoubleClick, 3, middle(inner, 1, 0));
        table.getViewer().setSelection(new StructuredSelection("pear"));
        assertEquals(Arrays.asList("clicked fig 1", "doubleClicked fig 3", "selected [pear]"), tableClicks.log);
        assertEquals(Arrays.asList("clicked fig 1", "doubleClicked fig 3"), columnClicks.log);
        table.setSelectionEnabled(false);
        table.getViewer().setSelection(new StructuredSelection("fig"));
        assertEquals(0, inner.getSelectionCount());
        assertEquals(3, tableClicks.log.size());
    }

    @Test
    void visibleButtonsWithImagesTakeSlotsAndTheirOwnClicks() {
        Ui.Button hidden = new Ui.Button(Ui.image(16, 16, Ui.GREEN), null);
        hidden.visible = false;
        Ui.Button noImage = new Ui.Button(null, null);
        Ui.Button wide = new Ui.Button(Ui.image(16, 16, Ui.RED), null);
        Ui.Button small = new Ui.Button(Ui.image(8, 8, Ui.BLUE), null);
        Ui.Clicks smallClicks = new Ui.Clicks();
        Ui.Clicks tableClicks = new Ui.Clicks();
        small.addSelectionAdapter(smallClicks);
        CustomTableButtonColumn buttons = new CustomTableButtonColumn("Go", 120, true, false, false,
                new CustomTableButton[] { hidden, noImage, wide, small }, 4);
        CustomTable table = table(Arrays.asList("pear", "fig"), new Ui.Name("Name"), buttons);
        table.addSelectionAdapter(tableClicks);
        Table inner = inner(table);
        Rectangle cell = inner.getItem(1).getBounds(1);
        int y = cell.y + cell.height / 2;
        // Slot 0 holds the 16 px image at x + 4; slot 1 starts at x + 24 and centres the 8 px image at x + 28.
        assertEquals(Ui.RED, Ui.pixel(inner, new Point(cell.x + 5, y)));
        assertEquals(Ui.BLUE, Ui.pixel(inner, new Point(cell.x + 29, y)));
        // Clicks on the small image go only to that button's adapter, and the table adapter hears
        // nothing.
        Ui.mouse(inner, SWT.MouseDown, 1, new Point(cell.x + 29, y));
        Ui.mouse(inner, SWT.MouseDoubleClick, 1, new Point(cell.x + 34, y));
        assertEquals(Arrays.asList("clicked fig 1", "doubleClicked fig 1"), smallClicks.log);
        assertEquals(Arrays.asList(), tableClicks.log);
        // x + 25 is inside slot 1 but left of the image at x + 28, so the click falls through to
        // the table adapter as an ordinary cell click.
        Ui.mouse(inner, SWT.MouseDown, 1, new Point(cell.x + 25, y));
        assertEquals(Arrays.asList("clicked fig 1"), tableClicks.log);
    }

    @Test
    void hoveredAndPressedButtonsGetTheirOverlays() {
        Ui.Button button = new Ui.Button(Ui.image(16, 16, Ui.RED), null);
        CustomTableButtonColumn buttons = new CustomTableButtonColumn("Go", 120, true, false, false,
                new CustomTableButton[] { button }, 4);
        buttons.setButtonHoverOverlayImage(Ui.image(20, 20, Ui.GREEN));
        buttons.setButtonPressedOverlayImage(Ui.image(20, 20, Ui.BLUE));
        CustomTable table = table(Arrays.asList("pear", "fig"), buttons, new Ui.Name("Name"));
        Table inner = inner(table);
        Rectangle cell = inner.getItem(0).getBounds(0);
        Point onButton = new Point(cell.x + 12, cell.y + cell.height / 2);
        Point besideButton = new Point(cell.x + 3, onButton.y);
        Ui.mouse(inner, SWT.MouseMove, 0, onButton);
        assertEquals(Ui.GREEN, Ui.pixel(inner, besideButton));
        Ui.mouse(inner, SWT.MouseMove, 0, middle(inner, 0, 1));
        assertNotEquals(Ui.GREEN, Ui.pixel(inner, besideButton));
        Ui.mouse(inner, SWT.MouseMove, 0, onButton);
        Ui.mouse(inner, SWT.MouseDown, 1, onButton);
        assertEquals(Ui.BLUE, Ui.pixel(inner, besideButton));
        Ui.mouse(inner, SWT.MouseMove, 0, middle(inner, 0, 1));
        assertNotEquals(Ui.GREEN, Ui.pixel(inner, besideButton));
    }

    @Test
    void leftClickOnAnEditableCellOpensItsEditor() {
        Ui.Name name = new Ui.Name("Name", true, true);
        name.addEditAdapter(Ui.edits(log));
        Ui.Clicks tableClicks = new Ui.Clicks();
        CustomTable table = table(Arrays.asList("pear", "fig"), name, new Ui.Name("Other"), Ui.editableWithoutEditor());
        table.addSelectionAdapter(tableClicks);
        Table inner = inner(table);
        Ui.mouse(inner, SWT.MouseDown, 3, middle(inner, 1, 0));
        Ui.mouse(inner, SWT.MouseDown, 1, middle(inner, 1, 1));
        Ui.mouse(inner, SWT.MouseDown, 1, middle(inner, 1, 2));
        assertEquals(0, inner.getChildren().length);
        Ui.mouse(inner, SWT.MouseDown, 1, middle(inner, 1, 0));
        Text editor = Ui.editor(inner);
        assertEquals("fig", editor.getText());
        assertTrue(editor.getParent().getBounds().intersects(inner.getItem(1).getBounds(0)));
        // A press inside the editor is passed to the table adapter as a double click on the row
        // being edited.
        Ui.mouse(editor, SWT.MouseDown, 1, new Point(2, 2));
        assertEquals("doubleClicked fig 1", tableClicks.log.get(tableClicks.log.size() - 1));
        editor.setText("plum");
        // Return closes the editor and reports the old and new text once, as "fig plum".
        editor.notifyListeners(SWT.Traverse, Ui.traverse(SWT.TRAVERSE_RETURN));
        assertTrue(editor.isDisposed());
        assertEquals(Arrays.asList("fig plum"), log);
    }

    @Test
    void editorReportsReturnAndFocusOutOnlyWhenModifiableAndEscapeNever() {
        for (boolean modifiable : new boolean[] { true, false }) {
            log.clear();
            Ui.Name name = new Ui.Name("Name", true, modifiable);
            name.addEditAdapter(Ui.edits(log));
            for (int key : new int[] { SWT.TRAVERSE_RETURN, SWT.TRAVERSE_ESCAPE, SWT.TRAVERSE_TAB_NEXT }) {
                // Called on the column directly, outside any table, with the shell as parent.
                Text editor = (Text) name.getEditorControl("fig", shell, 10);
                assertEquals(modifiable, editor.getEditable());
                editor.setText("key " + key);
                editor.notifyListeners(SWT.Traverse, Ui.traverse(key));
                assertEquals(key != SWT.TRAVERSE_TAB_NEXT, editor.isDisposed());
                // Disposing an already disposed widget does nothing in SWT, so this only closes
                // the editor that Tab left open.
                editor.dispose();
            }
            Text empty = (Text) name.getEditorControl(null, shell, 10);
            assertEquals("", empty.getText());
            empty.notifyListeners(SWT.Traverse, Ui.traverse(SWT.TRAVERSE_ESCAPE));
            Text editor = (Text) name.getEditorControl("fig", shell, 10);
            editor.setText("left");
            editor.notifyListeners(SWT.FocusOut, new Event());
            assertTrue(editor.isDisposed());
            assertEquals(modifiable ? Arrays.asList("fig key " + SWT.TRAVERSE_RETURN, "fig left") : Arrays.asList(), log);
        }
    }

    @Test
    void columnsMoveHideShowAndReportHeaderAndWidthChanges() {
        Ui.Name a = new Ui.Name("A");
        Ui.Name b = new Ui.Name("B");
        Ui.Name c = new Ui.Name("C");
        CustomTable table = table(Arrays.asList("pear"), a, b, c);
        table.addColumnReorderAdapter(Ui.watch(a, b, log));
        table.setHeaderVisible(true);
        Table inner = inner(table);
        inner.setColumnOrder(new int[] { 2, 0, 1 });
        Ui.pump();
        assertArrayEquals(new CustomTableColumn[] { c, a, b }, table.getColumns());
        log.removeIf(line -> line.startsWith("width"));
        assertEquals(Arrays.asList("order [C, A, B]"), log);
        log.clear();
        inner.getColumn(1).setWidth(150);
        table.hideColumn(b);
        assertFalse(table.isColumnVisible(b));
        assertEquals(0, inner.getColumn(1).getWidth());
        table.showColumn(b);
        assertTrue(table.isColumnVisible(b));
        assertEquals(150, inner.getColumn(1).getWidth());
        inner.getColumn(0).notifyListeners(SWT.Selection, new Event());
        assertEquals(Arrays.asList("width 150", "width 0", "width 150", "width 150", "header"), log);
    }

    @Test
    void aColumnThatIsNotResizeableSnapsBackToItsInitialWidth() {
        Ui.Picture fixed = new Ui.Picture("Fixed", null, false);
        CustomTable table = table(Arrays.asList("pear"), fixed, new Ui.Name("B"));
        inner(table).getColumn(0).setWidth(90);
        assertEquals(40, inner(table).getColumn(0).getWidth());
    }

    private static int[] widths(Table inner) {
        int[] widths = new int[inner.getColumnCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = inner.getColumn(i).getWidth();
        }
        return widths;
    }

    private static int sum(int[] widths) {
        return Arrays.stream(widths).sum();
    }

    @Test
    void fittedColumnsShareTheWidthAndRefitWhenTheTableOrAColumnIsResized() {
        CustomTable table = table(Arrays.asList("pear"), new Ui.Name("A"), new Ui.Name("B"), new Ui.Name("C"));
        Table inner = inner(table);
        int[] before = widths(inner);
        table.setFitColumnsEnabled(true);
        int[] after = widths(inner);
        int space = table.getClientArea().width;
        assertEquals(space, sum(after));
        // 100 px each at first: the difference is shared, one left-over pixel per column.
        for (int i = 0; i < 3; i++) {
            assertTrue(Math.abs(after[i] - before[i] - (space - 300) / 3) <= 1, Arrays.toString(after));
        }
        // A larger shell refits the columns to the new client width.
        shell.setSize(500, 300);
        Ui.pump();
        assertEquals(table.getClientArea().width, sum(widths(inner)));
        int[] refit = widths(inner);
        // With fitting on, widening column 0 by 30 takes the 30 from column 1, so the total does
        // not change.
        inner.getColumn(0).setWidth(refit[0] + 30);
        assertEquals(refit[1] - 30, inner.getColumn(1).getWidth());
        assertEquals(sum(refit), sum(widths(inner)));
        // Even in a 40 px shell, every column keeps a width of at least 10.
        shell.setSize(40, 300);
        Ui.pump();
        for (int width : widths(inner)) {
            assertTrue(width >= 10, Arrays.toString(widths(inner)));
        }
        // With no resizeable column there is nothing to fit, and the cells are still painted.
        table.dispose();
        CustomTable fixed = table(Arrays.asList("pear"), new Ui.Picture("Fixed", Ui.image(8, 8, Ui.RED), false));
        fixed.setFitColumnsEnabled(true);
        Ui.pump();
        assertEquals(Ui.RED, Ui.pixel(inner(fixed), middle(inner(fixed), 0, 0)));
    }

    @Test
    void normalizeSharesWhatTheFixedColumnsLeaveEquallyAmongTheResizeableOnes() {
        Ui.Picture fixed = new Ui.Picture("Fixed", null, false);
        CustomTable table = table(Arrays.asList("pear"), new Ui.Name("A"), fixed, new Ui.Name("B"), new Ui.Name("C"));
        Table inner = inner(table);
        inner.getColumn(0).setWidth(30);
        table.normalizeColumns();
        int[] widths = widths(inner);
        int space = table.getClientArea().width - 40;
        assertEquals(40, widths[1]);
        assertEquals(space, widths[0] + widths[2] + widths[3]);
        int[] shares = { widths[0], widths[2], widths[3] };
        assertTrue(Arrays.stream(shares).max().getAsInt() - Arrays.stream(shares).min().getAsInt() <= 1, Arrays.toString(widths));
    }

    @Test
    void fontSizeChangesOnlyInsideItsLimits() {
        CustomTable table = table(Arrays.asList("pear", "fig"), new Ui.Name("A"));
        Table inner = inner(table);
        int lower = table.getFontSizeLowerLimit();
        int upper = table.getFontSizeUpperLimit();
        assertTrue(upper > lower, lower + ".." + upper);
        Font font = inner.getFont();
        table.setFontSize(lower - 1);
        table.setFontSize(upper + 1);
        assertEquals(lower, table.getFontSize());
        assertSame(font, inner.getFont());
        int pitch = rowPitch(inner);
        // A size inside the limits replaces the inner font at that height, and the rows grow
        // taller with it.
        table.setFontSize(upper);
        Ui.pump();
        assertEquals(upper, inner.getFont().getFontData()[0].getHeight());
        assertTrue(rowPitch(inner) > pitch);
        // Built before its shell opens, as callers usually do, it gets a range too.
        Shell unopened = Ui.unopenedShell(400, 300);
        CustomTable early = table(unopened, Arrays.asList("pear", "fig"), new Ui.Name("A"));
        unopened.open();
        Ui.pump();
        lower = early.getFontSizeLowerLimit();
        assertTrue(early.getFontSizeUpperLimit() > lower, lower + ".." + early.getFontSizeUpperLimit());
        early.setFontSize(lower + 2);
        // Font sizes work once that shell is open.
        assertEquals(lower + 2, inner(early).getFont().getFontData()[0].getHeight());
        unopened.dispose();
    }

    @Test
    void largerRowHeightGrowsTheExistingRows() {
        CustomTable table = table(Arrays.asList("pear", "fig", "kiwi", "lime"), new Ui.Name("A"));
        Table inner = inner(table);
        table.setRowHeight(40);
        Ui.pump();
        assertTrue(rowPitch(inner) >= 40, "pitch " + rowPitch(inner));
        table.setFontSize(table.getFontSizeLowerLimit() + 2);
        assertEquals(table.getFontSizeLowerLimit() + 2, inner.getFont().getFontData()[0].getHeight());
    }

    @Test
    void smallerRowHeightRebuildsTheTableAndKeepsItsSetup() {
        Ui.Name a = new Ui.Name("A");
        Ui.Name b = new Ui.Name("B");
        Ui.Name hidden = new Ui.Name("Hidden");
        CustomTable table = table(Arrays.asList("pear", "fig", "kiwi", "lime"), a, b, hidden);
        table.hideColumn(hidden);
        table.setRowHeight(40);
        int fontSize = table.getFontSizeLowerLimit() + 2;
        table.setFontSize(fontSize);
        table.getViewer().addFilter(Ui.without("kiwi"));
        table.setSortingColumn(b);
        table.setReverseSort(true);
        table.setDropSupport(new Transfer[] { TextTransfer.getInstance() }, new CustomTableDropAdapter());
        table.setDragSupport(new Transfer[] { TextTransfer.getInstance() });
        // b is now shown first, while index 0 is still a, so a gets the 150.
        inner(table).setColumnOrder(new int[] { 1, 0, 2 });
        inner(table).getColumn(0).setWidth(150);
        Table before = inner(table);
        table.setRowHeight(20);
        Ui.pump();
        Table after = inner(table);
        assertTrue(before.isDisposed());
        assertArrayEquals(new CustomTableColumn[] { b, a, hidden }, table.getColumns());
        // The new table creates its columns in the old view order, so a moves from index 0 to
        // index 1 and keeps its 150, and b becomes index 0 and the sort column.
        assertEquals(150, after.getColumn(1).getWidth());
        assertFalse(table.isColumnVisible(hidden));
        assertEquals(fontSize, table.getFontSize());
        assertEquals(fontSize, after.getFont().getFontData()[0].getHeight());
        assertEquals(Arrays.asList("pear", "lime", "fig"), rows(table));
        assertSame(after.getColumn(0), after.getSortColumn());
        assertEquals(SWT.DOWN, after.getSortDirection());
        assertNotNull(after.getData(DND.DROP_TARGET_KEY));
        assertNotNull(after.getData(DND.DRAG_SOURCE_KEY));
        assertTrue(rowPitch(after) < 40);
    }

    @Test
    void rowsArePaintedInHighlightAlternatingSelectionAndSortColours() {
        Ui.Name name = new Ui.Name("Name");
        CustomTable table = table(Arrays.asList("fig", "kiwi", "lime", "pear"), name, new Ui.Name("Other"));
        Table inner = inner(table);
        table.setAlternatingRowColor(new Color(Ui.DISPLAY, Ui.GREEN));
        table.setHighlightColor(new Color(Ui.DISPLAY, Ui.RED));
        table.setSelectionColor(new Color(Ui.DISPLAY, Ui.BLUE));
        table.setSortingColumn(name);
        table.getViewer().setSelection(new StructuredSelection("lime"));
        // The pointer rests on row 3, which makes pear the hovered row.
        Ui.mouse(inner, SWT.MouseMove, 0, middle(inner, 3, 1));
        // The unshaded background, which is also the base for the sorting column's shade, 10 less
        // in each channel.
        RGB white = inner.getItem(1).getBackground().getRGB();
        assertEquals(Ui.GREEN, Ui.pixel(inner, plain(inner, 0, 1)));
        assertEquals(white, Ui.pixel(inner, plain(inner, 1, 1)));
        assertEquals(Ui.BLUE, Ui.pixel(inner, plain(inner, 2, 1)));
        assertEquals(Ui.RED, Ui.pixel(inner, plain(inner, 3, 1)));
        // In the sorting column the alternating green is darkened to (0, 170, 0), but the
        // highlight red stays as it is.
        assertEquals(new RGB(0, 170, 0), Ui.pixel(inner, plain(inner, 0, 0)));
        assertEquals(new RGB(white.red - 10, white.green - 10, white.blue - 10), Ui.pixel(inner, plain(inner, 1, 0)));
        assertEquals(Ui.RED, Ui.pixel(inner, plain(inner, 3, 0)));
    }

    @Test
    void toolTipsShowCutOffTextAndButtonTipsOneAtATime() {
        Ui.Button button = new Ui.Button(Ui.image(16, 16, Ui.RED), "Delete the row");
        CustomTableButtonColumn buttons = new CustomTableButtonColumn("Go", 60, true, false, false,
                new CustomTableButton[] { button }, 4);
        CustomTable table = table(Arrays.asList("about banana and more words", "fig"), new Ui.Name("Desc"), buttons);
        Table inner = inner(table);
        Rectangle cell = inner.getItem(0).getBounds(1);
        // The real pointer is moved away first, because where it actually is decides whether a tip
        // closes, as the next test shows.
        Ui.DISPLAY.setCursorLocation(700, 700);
        Ui.pump();
        Ui.mouse(inner, SWT.MouseHover, 0, new Point(cell.x + 12, cell.y + cell.height / 2));
        Shell buttonTip = Ui.toolTip();
        assertEquals("Delete the row", ((Label) buttonTip.getChildren()[0]).getText());
        Ui.mouse(inner, SWT.MouseHover, 0, middle(inner, 1, 0));
        assertSame(buttonTip, Ui.toolTip());
        Ui.mouse(inner, SWT.MouseHover, 0, middle(inner, 0, 0));
        Shell textTip = Ui.toolTip();
        assertTrue(buttonTip.isDisposed());
        assertEquals("about banana and more words", ((Label) textTip.getChildren()[0]).getText());
        Ui.mouse(inner, SWT.MouseMove, 0, middle(inner, 1, 0));
        assertNull(Ui.toolTip());
    }

    @Test
    void toolTipOpenedUnderThePointerClosesOnlyWhenThePointerLeavesItOrMovesOverTheTable() {
        CustomTable table = table(Arrays.asList("about banana and more words"), new Ui.Name("Desc"), new Ui.Name("Other"));
        Table inner = inner(table);
        Rectangle cell = inner.getItem(0).getBounds(0);
        Ui.hover(inner, new Point(cell.x + 20, cell.y + cell.height / 2));
        Shell toolTip = Ui.toolTip();
        assertNotNull(toolTip);
        Ui.mouse(toolTip, SWT.MouseExit, 0, new Point(20, 5));
        assertTrue(toolTip.isVisible());
        Ui.DISPLAY.setCursorLocation(shell.toDisplay(390, 290));
        Ui.pump();
        assertTrue(toolTip.isDisposed());
        Ui.hover(inner, new Point(cell.x + 20, cell.y + cell.height / 2));
        toolTip = Ui.toolTip();
        Ui.mouse(inner, SWT.MouseMove, 0, new Point(cell.x + 20, cell.y + cell.height / 2));
        assertTrue(toolTip.isDisposed());
    }

    /** Drags a cell's text; drops report to the first adapter found at the drop point. */
    @Test
    void dragAndDropCarryTheDragObjectToTheButtonColumnOrTableDropAdapter() throws Exception {
        Ui.Name name = new Ui.Name("Name");
        name.setDragAdapter(Ui.textDrag(TextTransfer.getInstance()));
        Ui.Button button = new Ui.Button(Ui.image(16, 16, Ui.RED), null);
        button.setDropAdapter(Ui.drops(log, "button"));
        button.setDragAdapter(Ui.textDrag(RTFTransfer.getInstance()));
        CustomTableButtonColumn buttons = new CustomTableButtonColumn("Go", 60, true, false, false,
                new CustomTableButton[] { button }, 4);
        Ui.Name target = new Ui.Name("Target");
        target.setDropAdapter(Ui.drops(log, "column"));
        CustomTable table = table(Arrays.asList("pear", "fig"), name, buttons, target);
        // A column drag narrows the drag source to its own type; a button drag after it has those set here.
        table.setDragSupport(new Transfer[] { RTFTransfer.getInstance() });
        table.setDropSupport(new Transfer[] { TextTransfer.getInstance(), RTFTransfer.getInstance() }, Ui.drops(log, "table"));
        Table inner = inner(table);
        Rectangle cell = inner.getItem(1).getBounds(1);
        // Dragging pear onto the button in row 1 reports the button adapter with fig as the target
        // and pear as the dragged element. Dragging fig onto the Target cell of row 0 reports the
        // column adapter, and a drop at y 250, below the rows, reaches the table adapter with no
        // target. A drag that starts on fig's button carries fig.
        Ui.drag(inner.toDisplay(middle(inner, 0, 0)), inner.toDisplay(cell.x + 12, cell.y + cell.height / 2));
        Ui.drag(inner.toDisplay(middle(inner, 1, 0)), inner.toDisplay(middle(inner, 0, 2)));
        Ui.drag(inner.toDisplay(middle(inner, 0, 0)), inner.toDisplay(middle(inner, 1, 0).x, 250));
        Ui.drag(inner.toDisplay(cell.x + 12, cell.y + cell.height / 2), inner.toDisplay(middle(inner, 0, 2)));
        assertEquals(Arrays.asList("button fig dragged pear", "column pear dragged fig", "table null dragged pear",
                "column pear dragged fig"), log);
    }

    @Test
    void rowImageHoldsEveryColumnInViewOrder() {
        CustomTable table = table(Arrays.asList("pear"), new Ui.Picture("Red", Ui.image(8, 8, Ui.RED)),
                new Ui.Picture("Blue", Ui.image(8, 8, Ui.BLUE)));
        inner(table).setColumnOrder(new int[] { 1, 0 });
        Image row = table.getRowImage("pear");
        assertEquals(80, row.getBounds().width);
        int middle = row.getBounds().height / 2;
        assertEquals(Ui.BLUE, Ui.pixel(row, 20, middle));
        assertEquals(Ui.RED, Ui.pixel(row, 60, middle));
        row.dispose();
    }
}
