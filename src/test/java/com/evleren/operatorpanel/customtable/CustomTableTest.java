package com.evleren.operatorpanel.customtable;

import static org.junit.jupiter.api.Assertions.*;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CustomTableTest {
    private final Shell shell = Ui.shell(400, 300);

    @AfterEach
    void close() {
        shell.dispose();
    }

    private CustomTable table(List<String> input, CustomTableColumn... columns) {
        CustomTable table = new CustomTable(shell, SWT.NONE, SWT.FULL_SELECTION, ArrayContentProvider.getInstance());
        table.setColumns(columns);
        table.setInput(input);
        shell.layout();
        Ui.pump();
        return table;
    }

    @Test
    void showsOneRowPerElementAndColumnsInOrder() {
        Ui.Name first = new Ui.Name("A");
        Ui.Name second = new Ui.Name("B");
        CustomTable table = table(Arrays.asList("pear", "fig", "kiwi"), first, second);
        Table inner = table.getViewer().getTable();
        assertEquals(3, inner.getItemCount());
        assertArrayEquals(new CustomTableColumn[] { first, second }, table.getColumns());
    }

    @Test
    void toolTipOpenedUnderThePointerClosesOnlyWhenThePointerLeavesItOrMovesOverTheTable() {
        CustomTable table = table(Arrays.asList("about banana and more words"), new Ui.Name("Desc"), new Ui.Name("Other"));
        Table inner = table.getViewer().getTable();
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

    private static int rowPitch(Table inner) {
        return inner.getItem(1).getBounds().y - inner.getItem(0).getBounds().y;
    }

    @Test
    void fontSizeChangesOnlyInsideItsLimits() {
        CustomTable table = table(Arrays.asList("pear", "fig"), new Ui.Name("A"));
        Table inner = table.getViewer().getTable();
        int lower = table.getFontSizeLowerLimit();
        int upper = table.getFontSizeUpperLimit();
        assertTrue(upper > lower, lower + ".." + upper);
        Font font = inner.getFont();
        table.setFontSize(lower - 1);
        table.setFontSize(upper + 1);
        assertEquals(lower, table.getFontSize());
        assertSame(font, inner.getFont());
        int pitch = rowPitch(inner);
        table.setFontSize(upper);
        Ui.pump();
        assertEquals(upper, inner.getFont().getFontData()[0].getHeight());
        assertTrue(rowPitch(inner) > pitch);
    }

    @Test
    void largerRowHeightGrowsTheExistingRows() {
        CustomTable table = table(Arrays.asList("pear", "fig", "kiwi", "lime"), new Ui.Name("A"));
        Table inner = table.getViewer().getTable();
        table.setRowHeight(40);
        Ui.pump();
        assertTrue(rowPitch(inner) >= 40, "pitch " + rowPitch(inner));
        table.setFontSize(table.getFontSizeLowerLimit() + 2);
        assertEquals(table.getFontSizeLowerLimit() + 2, inner.getFont().getFontData()[0].getHeight());
    }
}
