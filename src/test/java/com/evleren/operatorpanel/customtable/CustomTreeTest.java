package com.evleren.operatorpanel.customtable;

import static org.junit.jupiter.api.Assertions.*;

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
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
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
        final Map<Object, List<String>> children = new HashMap<Object, List<String>>();

        Hierarchy() {
            children.put("fruit", Arrays.asList("apple", "pear", "plum"));
            children.put("veg", Arrays.asList("kale", "leek"));
        }

        public Object[] getElements(Object input) {
            return ((List<?>) input).toArray();
        }

        public Object[] getChildren(Object parent) {
            return children.getOrDefault(parent, Collections.<String>emptyList()).toArray();
        }

        public Object getParent(Object element) {
            return null;
        }

        public boolean hasChildren(Object element) {
            return children.containsKey(element);
        }
    }

    private CustomTree tree(ViewerSorter defaultSorter, List<String> input, CustomTableColumn... columns) {
        CustomTree tree = new CustomTree(shell, SWT.NONE, SWT.FULL_SELECTION, new Hierarchy(), defaultSorter);
        tree.setColumns(columns);
        tree.setInput(input);
        shell.layout();
        Ui.pump();
        return tree;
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
        Tree inner = tree.getViewer().getTree();
        Rectangle cell = inner.getItem(0).getBounds(1);
        int barTop = cell.y + cell.height / 2 - 8;
        // The 16x8 image is drawn on rows barTop + 4 .. barTop + 11; click its lowest row.
        Ui.mouse(inner, SWT.MouseDown, 1, new Point(cell.x + 4 + 8, barTop + 11));
        assertEquals(Arrays.asList("clicked fruit 1"), shortClicks.log);
        assertEquals(Collections.emptyList(), treeClicks.log);
    }

    private static List<Object> topLevel(CustomTree tree) {
        List<Object> rows = new ArrayList<Object>();
        for (TreeItem item : tree.getViewer().getTree().getItems()) {
            rows.add(item.getData());
        }
        return rows;
    }

    @Test
    void defaultSorterIsInForceFromTheStart() {
        ViewerSorter longestFirst = new ViewerSorter() {
            public int compare(Viewer viewer, Object o1, Object o2) {
                return o2.toString().length() - o1.toString().length();
            }
        };
        List<String> input = Arrays.asList("fig", "banana", "apple", "cherry");
        assertEquals(Arrays.asList("banana", "cherry", "apple", "fig"), topLevel(tree(longestFirst, input, new Ui.Name("Name"))));
        assertEquals(input, topLevel(tree(null, input, new Ui.Name("Name"))));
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
}
