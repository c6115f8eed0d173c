package com.evleren.operatorpanel.customtable;

import static org.junit.jupiter.api.Assertions.*;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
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

    static class Name extends CustomTableTextColumn {
        Name(String header) {
            super(header, 100, true, true, true, 4, true);
        }

        public String getText(Object element) {
            return element.toString();
        }

        public int compareObjectOnSort(Object o1, Object o2, boolean reverse) {
            return (reverse ? -1 : 1) * o1.toString().compareTo(o2.toString());
        }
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
        Name first = new Name("A");
        Name second = new Name("B");
        CustomTable table = table(Arrays.asList("pear", "fig", "kiwi"), first, second);
        Table inner = table.getViewer().getTable();
        assertEquals(3, inner.getItemCount());
        assertArrayEquals(new CustomTableColumn[] { first, second }, table.getColumns());
    }
}
