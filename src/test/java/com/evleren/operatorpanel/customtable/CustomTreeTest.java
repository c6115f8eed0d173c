/*
 * Checks the same behaviours as the table tests against CustomTree, filled from the two-level
 * Hierarchy content provider, plus what a tree adds. That covers expanding and collapsing, a
 * default sorter that orders rows when no column sorts, row parity counted among siblings, and
 * clicks on rows taller than the buttons. Rows are numbered among the rows that show, so the
 * helpers walk the top-level items and, when one is expanded, its children. The column-only helper
 * expands everything, giving fruit, apple, pear, plum, veg, kale, leek as rows 0 to 6. The shell
 * is disposed after each test.
 */
package com.evleren.operatorpanel.customtable;

import static org.junit.jupiter.api.Assertions.*;

import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CustomTreeTest {
    private final Shell shell = Ui.shell(400, 300);

    @AfterEach
    void close() {
        shell.dispose();
    }

    /** Two levels: each top-level name maps to its children. */
    static class Hierarchy implements ITreeContentProvider {
        /**
         * Keyed by parent element; any element that is not a key has no children.
         */
        final Map<Object, List<String>> children = new HashMap<Object, List<String>>();

        Hierarchy() {
            children.put("fruit", Arrays.asList("apple", "pear", "plum"));
            children.put("veg", Arrays.asList("kale", "leek"));
        }

        /**
         * The input must be a List, and its order is the top-level order unless a sorter changes
         * it.
         */
        public Object[] getElements(Object input) {
            return ((List<?>) input).toArray();
        }

        public Object[] getChildren(Object parent) {
            return children.getOrDefault(parent, Collections.<String>emptyList()).toArray();
        }

        /**
         * Parents are not reported, so the tests reach children only by expanding from the top.
         */
        public Object getParent(Object element) {
            return null;
        }

        public boolean hasChildren(Object element) {
            return children.containsKey(element);
        }
    }

    private final List<String> log = new ArrayList<String>();

    private CustomTree tree(ViewerSorter defaultSorter, List<String> input, CustomTableColumn... columns) {
        return tree(shell, defaultSorter, input, columns);
    }

    /**
     * The default sorter goes to the constructor, so it orders the rows from the first fill on.
     */
    private static CustomTree tree(Shell shell, ViewerSorter defaultSorter, List<String> input, CustomTableColumn... columns) {
        CustomTree tree = new CustomTree(shell, SWT.NONE, SWT.FULL_SELECTION, new Hierarchy(), defaultSorter);
        tree.setColumns(columns);
        tree.setInput(input);
        shell.layout();
        Ui.pump();
        return tree;
    }

    /**
     * Always fruit and veg with no default sorter, fully expanded, so rows 0 to 6 are fruit,
     * apple, pear, plum, veg, kale, leek.
     */
    private CustomTree tree(CustomTableColumn... columns) {
        CustomTree tree = tree(null, Arrays.asList("fruit", "veg"), columns);
        tree.expandAll();
        Ui.pump();
        return tree;
    }

    private static Tree inner(CustomTree tree) {
        return tree.getViewer().getTree();
    }

    /** The rows that show, top-level rows each followed by their expanded children. */
    private static List<Object> rows(CustomTree tree) {
        List<Object> rows = new ArrayList<Object>();
        for (TreeItem item : inner(tree).getItems()) {
            rows.add(item.getData());
            // Only one level of children is listed, which is all Hierarchy has.
            if (item.getExpanded()) {
                rows.addAll(Ui.data(item.getItems()));
            }
        }
        return rows;
    }

    /** The item of a row among the rows that show. */
    private static TreeItem item(CustomTree tree, int row) {
        // Counts down through the rows in the same order as rows(). For row 5 with everything
        // expanded: fruit uses 0 and leaves 4, its three children bring that to 1, veg uses 1 and
        // leaves 0, and the first child, kale, is returned. Past the last row the result is null.
        for (TreeItem item : inner(tree).getItems()) {
            if (row-- == 0) {
                return item;
            }
            if (item.getExpanded()) {
                if (row < item.getItemCount()) {
                    return item.getItem(row);
                }
                row -= item.getItemCount();
            }
        }
        return null;
    }

    private static int rowPitch(CustomTree tree) {
        return item(tree, 1).getBounds().y - item(tree, 0).getBounds().y;
    }

    private static Point middle(CustomTree tree, int row, int column) {
        return Ui.center(item(tree, row).getBounds(column));
    }

    /** A point near the right edge of a cell, clear of its text. */
    private static Point plain(CustomTree tree, int row, int column) {
        Rectangle cell = item(tree, row).getBounds(column);
        return new Point(cell.x + cell.width - 4, cell.y + cell.height / 2);
    }

    private static int[] widths(Tree inner) {
        int[] widths = new int[inner.getColumnCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = inner.getColumn(i).getWidth();
        }
        return widths;
    }

    /**
     * Longer strings come first.
     */
    private static final ViewerSorter LONGEST_FIRST = new ViewerSorter() {
        public int compare(Viewer viewer, Object o1, Object o2) {
            return o2.toString().length() - o1.toString().length();
        }
    };

    @Test
    void showsChildrenUnderTheirParentsExpandsCollapsesAndRefreshes() {
        Ui.Picture picture = new Ui.Picture("Image", Ui.image(8, 8, Ui.RED));
        List<String> input = new ArrayList<String>(Arrays.asList("fruit", "veg"));
        CustomTree tree = tree(null, input, new Ui.Name("Name"), picture);
        assertEquals(Arrays.asList("fruit", "veg"), rows(tree));
        tree.expandAll();
        assertEquals(Arrays.asList("fruit", "apple", "pear", "plum", "veg", "kale", "leek"), rows(tree));
        tree.collapseAll();
        assertEquals(Arrays.asList("fruit", "veg"), rows(tree));
        tree.setHeaderVisible(true);
        tree.setLinesVisible(true);
        assertTrue(inner(tree).getHeaderVisible() && tree.isHeaderVisible() && tree.areLinesVisible());
        tree.setHeaderVisible(false);
        assertFalse(inner(tree).getHeaderVisible());
        input.add("nuts");
        tree.refresh();
        assertEquals(Arrays.asList("fruit", "veg", "nuts"), rows(tree));
        picture.image = Ui.image(8, 8, Ui.BLUE);
        tree.refreshItem("veg");
        Ui.pump();
        assertEquals(Ui.BLUE, Ui.pixel(inner(tree), middle(tree, 1, 1)));
    }

    @Test
    void sortsByColumnReversesIgnoresForeignColumnsAndFallsBackToTheDefaultSorter() {
        Ui.Name name = new Ui.Name("Name");
        CustomTree tree = tree(LONGEST_FIRST, Arrays.asList("veg", "fruit"), name);
        tree.expandAll();
        tree.setSortingColumn(name);
        assertEquals(Arrays.asList("fruit", "apple", "pear", "plum", "veg", "kale", "leek"), rows(tree));
        tree.setReverseSort(true);
        assertEquals(Arrays.asList("veg", "leek", "kale", "fruit", "plum", "pear", "apple"), rows(tree));
        assertEquals(SWT.DOWN, inner(tree).getSortDirection());
        tree.setSortingColumn(new Ui.Name("Other"));
        assertSame(name, tree.getSortingColumn());
        tree.setSortingColumn(null);
        assertNull(inner(tree).getSortColumn());
        assertEquals("fruit", rows(tree).get(0));
        assertEquals(Arrays.asList("apple", "pear", "plum"), rows(tree).subList(1, 4));
        // The shrink rebuilds the tree. The default sorter survives, but the new tree shows only
        // the top-level rows, so expansion is not carried over.
        tree.setRowHeight(40);
        tree.setRowHeight(20);
        assertSame(LONGEST_FIRST, tree.getViewer().getSorter());
        assertEquals(Arrays.asList("fruit", "veg"), rows(tree));
    }

    @Test
    void clicksAndSelectionReachTheAdaptersUnlessSelectionIsDisabled() {
        Ui.Name name = new Ui.Name("Name");
        Ui.Clicks columnClicks = new Ui.Clicks();
        Ui.Clicks treeClicks = new Ui.Clicks();
        name.addSelectionAdapter(columnClicks);
        CustomTree tree = tree(name);
        tree.addSelectionAdapter(treeClicks);
        Ui.mouse(inner(tree), SWT.MouseDown, 1, middle(tree, 2, 0));
        Ui.mouse(inner(tree), SWT.MouseDoubleClick, 3, middle(tree, 2, 0));
        tree.getViewer().setSelection(new StructuredSelection("kale"));
        assertEquals(Arrays.asList("clicked pear 1", "doubleClicked pear 3", "selected [kale]"), treeClicks.log);
        assertEquals(Arrays.asList("clicked pear 1", "doubleClicked pear 3"), columnClicks.log);
        tree.setSelectionEnabled(false);
        tree.getViewer().setSelection(new StructuredSelection("leek"));
        assertEquals(0, inner(tree).getSelectionCount());
        assertEquals(3, treeClicks.log.size());
    }

    @Test
    void clickOnTheLowerPartOfAShortButtonReachesThatButton() {
        Ui.Button shortButton = new Ui.Button(Ui.image(16, 8, new RGB(200, 0, 0)), null);
        Ui.Button tallButton = new Ui.Button(Ui.image(16, 16, new RGB(0, 0, 200)), null);
        Ui.Clicks shortClicks = new Ui.Clicks();
        Ui.Clicks treeClicks = new Ui.Clicks();
        shortButton.addSelectionAdapter(shortClicks);
        CustomTree tree = tree(null, Arrays.asList("fruit", "veg"), new Ui.Name("Name"),
                new CustomTableButtonColumn("Go", 100, true, false, false, new CustomTableButton[] { shortButton, tallButton }, 4));
        tree.addSelectionAdapter(treeClicks);
        tree.setRowHeight(30);
        Ui.pump();
        Tree inner = tree.getViewer().getTree();
        Rectangle cell = inner.getItem(0).getBounds(1);
        int barTop = cell.y + cell.height / 2 - 8;
        // The 16x8 image is drawn on rows barTop + 4 .. barTop + 11; click its lowest row.
        Ui.mouse(inner, SWT.MouseDown, 1, new Point(cell.x + 4 + 8, barTop + 11));
        assertEquals(Arrays.asList("clicked fruit 1"), shortClicks.log);
        assertEquals(Collections.emptyList(), treeClicks.log);
    }


    @Test
    void defaultSorterIsInForceFromTheStart() {
        ViewerSorter longestFirst = new ViewerSorter() {
            public int compare(Viewer viewer, Object o1, Object o2) {
                return o2.toString().length() - o1.toString().length();
            }
        };
        List<String> input = Arrays.asList("fig", "banana", "apple", "cherry");
        assertEquals(Arrays.asList("banana", "cherry", "apple", "fig"), rows(tree(longestFirst, input, new Ui.Name("Name"))));
        assertEquals(input, rows(tree(null, input, new Ui.Name("Name"))));
    }

    @Test
    void toolTipOpenedUnderThePointerClosesOnlyWhenThePointerLeavesItOrMovesOverTheTree() {
        CustomTree tree = tree(null, Arrays.asList("about banana and more words"), new Ui.Name("Desc"), new Ui.Name("Other"));
        Tree inner = tree.getViewer().getTree();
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

    @Test
    void visibleButtonsTakeSlotsTheirOwnClicksAndOverlays() {
        Ui.Button hidden = new Ui.Button(Ui.image(16, 16, Ui.GREEN), null);
        hidden.visible = false;
        Ui.Button button = new Ui.Button(Ui.image(16, 16, Ui.RED), null);
        Ui.Clicks buttonClicks = new Ui.Clicks();
        Ui.Clicks treeClicks = new Ui.Clicks();
        button.addSelectionAdapter(buttonClicks);
        CustomTableButtonColumn buttons = new CustomTableButtonColumn("Go", 120, true, false, false,
                new CustomTableButton[] { hidden, new Ui.Button(null, null), button }, 4);
        buttons.setButtonHoverOverlayImage(Ui.image(20, 20, Ui.GREEN));
        buttons.setButtonPressedOverlayImage(Ui.image(20, 20, Ui.BLUE));
        CustomTree tree = tree(new Ui.Name("Name"), buttons);
        tree.addSelectionAdapter(treeClicks);
        Rectangle cell = item(tree, 1).getBounds(1);
        Point onButton = new Point(cell.x + 12, cell.y + cell.height / 2);
        Point besideButton = new Point(cell.x + 3, onButton.y);
        assertEquals(Ui.RED, Ui.pixel(inner(tree), onButton));
        Ui.mouse(inner(tree), SWT.MouseMove, 0, onButton);
        assertEquals(Ui.GREEN, Ui.pixel(inner(tree), besideButton));
        Ui.mouse(inner(tree), SWT.MouseMove, 0, middle(tree, 1, 0));
        assertNotEquals(Ui.GREEN, Ui.pixel(inner(tree), besideButton));
        Ui.mouse(inner(tree), SWT.MouseMove, 0, onButton);
        Ui.mouse(inner(tree), SWT.MouseDown, 1, onButton);
        assertEquals(Ui.BLUE, Ui.pixel(inner(tree), besideButton));
        Ui.mouse(inner(tree), SWT.MouseDoubleClick, 1, onButton);
        assertEquals(Arrays.asList("clicked apple 1", "doubleClicked apple 1"), buttonClicks.log);
        assertEquals(Arrays.asList(), treeClicks.log);
    }

    @Test
    void leftClickOnAnEditableCellOpensItsEditor() {
        Ui.Name name = new Ui.Name("Name", true, true);
        name.addEditAdapter(Ui.edits(log));
        Ui.Clicks treeClicks = new Ui.Clicks();
        CustomTree tree = tree(name, new Ui.Name("Other"), Ui.editableWithoutEditor());
        tree.addSelectionAdapter(treeClicks);
        Ui.mouse(inner(tree), SWT.MouseDown, 3, middle(tree, 1, 0));
        Ui.mouse(inner(tree), SWT.MouseDown, 1, middle(tree, 1, 1));
        Ui.mouse(inner(tree), SWT.MouseDown, 1, middle(tree, 1, 2));
        assertEquals(0, inner(tree).getChildren().length);
        Ui.mouse(inner(tree), SWT.MouseDown, 1, middle(tree, 1, 0));
        Text editor = Ui.editor(inner(tree));
        assertEquals("apple", editor.getText());
        assertTrue(editor.getParent().getBounds().intersects(item(tree, 1).getBounds(0)));
        Ui.mouse(editor, SWT.MouseDown, 1, new Point(2, 2));
        assertEquals("doubleClicked apple 1", treeClicks.log.get(treeClicks.log.size() - 1));
        editor.setText("quince");
        // Escape closes the editor without reporting, so "quince" is logged only after the second
        // editor's Return.
        editor.notifyListeners(SWT.Traverse, Ui.traverse(SWT.TRAVERSE_ESCAPE));
        assertTrue(editor.isDisposed());
        Ui.mouse(inner(tree), SWT.MouseDown, 1, middle(tree, 1, 0));
        editor = Ui.editor(inner(tree));
        editor.setText("quince");
        editor.notifyListeners(SWT.Traverse, Ui.traverse(SWT.TRAVERSE_RETURN));
        assertEquals(Arrays.asList("apple quince"), log);
    }

    @Test
    void columnsMoveOnceHideShowAndReportHeaderAndWidthChanges() {
        Ui.Name a = new Ui.Name("A");
        Ui.Name b = new Ui.Name("B");
        Ui.Name c = new Ui.Name("C");
        CustomTree tree = tree(a, b, c);
        tree.addColumnReorderAdapter(Ui.watch(a, b, log));
        tree.setHeaderVisible(true);
        Tree inner = inner(tree);
        inner.setColumnOrder(new int[] { 2, 0, 1 });
        Ui.pump();
        assertArrayEquals(new CustomTableColumn[] { c, a, b }, tree.getColumns());
        log.removeIf(line -> line.startsWith("width"));
        assertEquals(Arrays.asList("order [C, A, B]"), log);
        log.clear();
        inner.getColumn(1).setWidth(150);
        tree.hideColumn(b);
        assertFalse(tree.isColumnVisible(b));
        assertEquals(0, inner.getColumn(1).getWidth());
        tree.showColumn(b);
        assertTrue(tree.isColumnVisible(b));
        assertEquals(150, inner.getColumn(1).getWidth());
        inner.getColumn(0).notifyListeners(SWT.Selection, new Event());
        assertEquals(Arrays.asList("width 150", "width 0", "width 150", "width 150", "header"), log);
        Ui.Picture fixed = new Ui.Picture("Fixed", null, false);
        tree.setColumns(new CustomTableColumn[] { fixed });
        inner.getColumn(3).setWidth(90);
        assertEquals(40, inner.getColumn(3).getWidth());
    }

    @Test
    void fittedColumnsShareTheWidthRefitAndNormalize() {
        Ui.Picture fixed = new Ui.Picture("Fixed", null, false);
        CustomTree tree = tree(new Ui.Name("A"), fixed, new Ui.Name("B"), new Ui.Name("C"));
        Tree inner = inner(tree);
        int[] before = widths(inner);
        tree.setFitColumnsEnabled(true);
        int[] after = widths(inner);
        int space = tree.getClientArea().width;
        assertEquals(space, Arrays.stream(after).sum());
        for (int i : new int[] { 0, 2, 3 }) {
            assertTrue(Math.abs(after[i] - before[i] - (space - 340) / 3) <= 1, Arrays.toString(after));
        }
        shell.setSize(500, 300);
        Ui.pump();
        assertEquals(tree.getClientArea().width, Arrays.stream(widths(inner)).sum());
        int[] refit = widths(inner);
        inner.getColumn(0).setWidth(refit[0] + 30);
        // With fitting on, the 30 px come from column 2, the nearest resizeable column, and not
        // from the fixed column 1 beside column 0.
        assertEquals(refit[2] - 30, inner.getColumn(2).getWidth());
        tree.setFitColumnsEnabled(false);
        inner.getColumn(0).setWidth(30);
        tree.normalizeColumns();
        int[] shares = widths(inner);
        // With fitting off, normalizeColumns shares what the fixed column leaves among columns 0,
        // 2 and 3, each within 1 px of the others.
        assertEquals(tree.getClientArea().width - 40, shares[0] + shares[2] + shares[3]);
        assertTrue(Math.abs(shares[0] - shares[3]) <= 1 && Math.abs(shares[2] - shares[3]) <= 1, Arrays.toString(shares));
        // With no resizeable column there is nothing to fit, and the cells are still painted.
        tree.dispose();
        CustomTree fixedOnly = tree(new Ui.Picture("Fixed", Ui.image(8, 8, Ui.RED), false));
        fixedOnly.setFitColumnsEnabled(true);
        Ui.pump();
        assertEquals(Ui.RED, Ui.pixel(inner(fixedOnly), middle(fixedOnly, 1, 0)));
    }

    @Test
    void fontSizeInsideItsLimitsAndASmallerRowHeightRebuildKeepingTheSetup() {
        Ui.Name a = new Ui.Name("A");
        Ui.Name b = new Ui.Name("B");
        Ui.Name hidden = new Ui.Name("Hidden");
        CustomTree tree = tree(a, b, hidden);
        tree.hideColumn(hidden);
        tree.setRowHeight(40);
        Ui.pump();
        assertTrue(rowPitch(tree) >= 40, "pitch " + rowPitch(tree));
        Font font = inner(tree).getFont();
        // upper + 1 is out of range and is ignored, so the tree keeps the same font object.
        tree.setFontSize(tree.getFontSizeUpperLimit() + 1);
        assertSame(font, inner(tree).getFont());
        tree.setFontSize(tree.getFontSizeLowerLimit() + 2);
        assertEquals(tree.getFontSizeLowerLimit() + 2, inner(tree).getFont().getFontData()[0].getHeight());
        tree.getViewer().addFilter(Ui.without("pear"));
        tree.setSortingColumn(a);
        tree.setReverseSort(true);
        tree.setDropSupport(new Transfer[] { TextTransfer.getInstance() }, new CustomTableDropAdapter());
        tree.setDragSupport(new Transfer[] { TextTransfer.getInstance() });
        inner(tree).getColumn(1).setWidth(150);
        Tree before = inner(tree);
        tree.setRowHeight(20);
        Ui.pump();
        Tree after = inner(tree);
        assertTrue(before.isDisposed());
        assertArrayEquals(new CustomTableColumn[] { a, b, hidden }, tree.getColumns());
        assertEquals(150, after.getColumn(1).getWidth());
        assertFalse(tree.isColumnVisible(hidden));
        assertEquals(tree.getFontSizeLowerLimit() + 2, after.getFont().getFontData()[0].getHeight());
        // Expansion is lost in the rebuild, so the tree is expanded again before the rows are
        // read. pear is filtered out, and the reversed Name sort applies within each level.
        tree.expandAll();
        assertEquals(Arrays.asList("veg", "leek", "kale", "fruit", "plum", "apple"), rows(tree));
        assertSame(after.getColumn(0), after.getSortColumn());
        assertEquals(SWT.DOWN, after.getSortDirection());
        assertNotNull(after.getData(DND.DROP_TARGET_KEY));
        assertNotNull(after.getData(DND.DRAG_SOURCE_KEY));
        assertTrue(rowPitch(tree) < 40);
        // Built before its shell opens, as callers usually do, it gets a range too.
        Shell unopened = Ui.unopenedShell(400, 300);
        CustomTree early = tree(unopened, null, Arrays.asList("fruit", "veg"), new Ui.Name("A"));
        unopened.open();
        Ui.pump();
        int lower = early.getFontSizeLowerLimit();
        assertTrue(early.getFontSizeUpperLimit() > lower, lower + ".." + early.getFontSizeUpperLimit());
        early.setFontSize(lower + 2);
        assertEquals(lower + 2, inner(early).getFont().getFontData()[0].getHeight());
        unopened.dispose();
    }

    @Test
    void rowsArePaintedInHighlightAlternatingChildSelectionAndSortColours() {
        Ui.Name name = new Ui.Name("Name");
        CustomTree tree = tree(name, new Ui.Name("Other"));
        tree.setAlternatingRowColor(new Color(Ui.DISPLAY, Ui.GREEN), new Color(Ui.DISPLAY, Ui.BLUE));
        tree.setHighlightColor(new Color(Ui.DISPLAY, Ui.RED));
        tree.setSelectionColor(new Color(Ui.DISPLAY, 200, 200, 0));
        tree.setSortingColumn(name);
        tree.getViewer().setSelection(new StructuredSelection("kale"));
        // The pointer rests on row 6, which makes leek the hovered row.
        Ui.mouse(inner(tree), SWT.MouseMove, 0, middle(tree, 6, 1));
        RGB white = item(tree, 0).getBackground().getRGB();
        // Rows: fruit, apple, pear, plum, veg, kale, leek; parity counts among siblings.
        RGB[] expected = { Ui.GREEN, Ui.BLUE, white, Ui.BLUE, white, new RGB(200, 200, 0), Ui.RED };
        for (int row = 0; row < expected.length; row++) {
            assertEquals(expected[row], Ui.pixel(inner(tree), plain(tree, row, 1)), "row " + row);
        }
        // The sorting column darkens each alternating colour by 10 per channel, the green on fruit
        // to (0, 170, 0) and the blue on apple to (0, 0, 210), but leaves the highlight red on
        // leek as it is.
        assertEquals(new RGB(0, 170, 0), Ui.pixel(inner(tree), plain(tree, 0, 0)));
        assertEquals(new RGB(0, 0, 210), Ui.pixel(inner(tree), plain(tree, 1, 0)));
        assertEquals(Ui.RED, Ui.pixel(inner(tree), plain(tree, 6, 0)));
    }

    @Test
    void toolTipsShowCutOffTextAndButtonTipsOneAtATime() {
        Ui.Button button = new Ui.Button(Ui.image(16, 16, Ui.RED), "Delete the row");
        CustomTableButtonColumn buttons = new CustomTableButtonColumn("Go", 60, true, false, false,
                new CustomTableButton[] { button }, 4);
        CustomTree tree = tree(null, Arrays.asList("about banana and more words", "veg"), new Ui.Name("Desc"), buttons);
        Rectangle cell = item(tree, 0).getBounds(1);
        Ui.DISPLAY.setCursorLocation(700, 700);
        Ui.pump();
        Ui.mouse(inner(tree), SWT.MouseHover, 0, new Point(cell.x + 12, cell.y + cell.height / 2));
        Shell buttonTip = Ui.toolTip();
        assertEquals("Delete the row", ((Label) buttonTip.getChildren()[0]).getText());
        Ui.mouse(inner(tree), SWT.MouseHover, 0, middle(tree, 1, 0));
        assertSame(buttonTip, Ui.toolTip());
        Ui.mouse(inner(tree), SWT.MouseHover, 0, middle(tree, 0, 0));
        Shell textTip = Ui.toolTip();
        assertTrue(buttonTip.isDisposed());
        assertEquals("about banana and more words", ((Label) textTip.getChildren()[0]).getText());
        Ui.mouse(inner(tree), SWT.MouseMove, 0, middle(tree, 1, 0));
        assertNull(Ui.toolTip());
    }

    /** Drags a cell's text; drops report to the first adapter found at the drop point. */
    @Test
    void dragAndDropCarryTheDragObjectToTheButtonColumnOrTreeDropAdapter() throws Exception {
        Ui.Name name = new Ui.Name("Name");
        name.setDragAdapter(Ui.textDrag(TextTransfer.getInstance()));
        Ui.Button button = new Ui.Button(Ui.image(16, 16, Ui.RED), null);
        button.setDropAdapter(Ui.drops(log, "button"));
        button.setDragAdapter(Ui.textDrag(RTFTransfer.getInstance()));
        CustomTableButtonColumn buttons = new CustomTableButtonColumn("Go", 60, true, false, false,
                new CustomTableButton[] { button }, 4);
        Ui.Name target = new Ui.Name("Target");
        target.setDropAdapter(Ui.drops(log, "column"));
        CustomTree tree = tree(name, buttons, target);
        // A column drag narrows the drag source to its own type; a button drag after it has those set here.
        tree.setDragSupport(new Transfer[] { RTFTransfer.getInstance() });
        tree.setDropSupport(new Transfer[] { TextTransfer.getInstance(), RTFTransfer.getInstance() }, Ui.drops(log, "tree"));
        Tree inner = inner(tree);
        Rectangle cell = item(tree, 1).getBounds(1);
        // Dragging pear onto apple's button reports the button adapter, and dragging apple onto
        // fruit's Target cell reports the column adapter. A drop at y 250, below the last row,
        // reaches the tree adapter with no target. A drag that starts on apple's button carries
        // apple.
        Ui.drag(inner.toDisplay(middle(tree, 2, 0)), inner.toDisplay(cell.x + 12, cell.y + cell.height / 2));
        Ui.drag(inner.toDisplay(middle(tree, 1, 0)), inner.toDisplay(middle(tree, 0, 2)));
        Ui.drag(inner.toDisplay(middle(tree, 2, 0)), inner.toDisplay(middle(tree, 2, 0).x, 250));
        Ui.drag(inner.toDisplay(cell.x + 12, cell.y + cell.height / 2), inner.toDisplay(middle(tree, 0, 2)));
        assertEquals(Arrays.asList("button apple dragged pear", "column fruit dragged apple", "tree null dragged pear",
                "column fruit dragged apple"), log);
    }

    @Test
    void rowImageHoldsEveryColumnInViewOrder() {
        CustomTree tree = tree(new Ui.Picture("Red", Ui.image(8, 8, Ui.RED)), new Ui.Picture("Blue", Ui.image(8, 8, Ui.BLUE)));
        inner(tree).setColumnOrder(new int[] { 1, 0 });
        // pear is a child row, and it shows because the helper expanded the tree. Its image is 80
        // px wide, and after the swap Blue covers x 20 and Red covers x 60.
        Image row = tree.getRowImage("pear");
        assertEquals(80, row.getBounds().width);
        int middle = row.getBounds().height / 2;
        assertEquals(Ui.BLUE, Ui.pixel(row, 20, middle));
        assertEquals(Ui.RED, Ui.pixel(row, 60, middle));
        row.dispose();
    }
}
