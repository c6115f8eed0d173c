/*
 * Builds an SWT window with a sortable, editable CustomTable of four tasks above a small
 * CustomTree, runs the event loop until the shell closes, then disposes what it created. main
 * draws three coloured squares with square, builds the table's columns (the Actions buttons come
 * from button), feeds the task list through ArrayContentProvider, and wires listeners that print
 * user actions to standard output. The tree reads its children from a fixed map. The images and
 * the row colour are shared by several columns and buttons, so they are disposed only after the
 * loop ends, and before the display.
 */
package com.evleren.operatorpanel.customtable.example;

import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.CustomTree;
import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableTextEditAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageTextColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A caller's use of CustomTable and CustomTree: a table of tasks with one column of each kind,
 * and a small tree. What the user does is printed to standard output.
 */
public class CustomTableExample {

    /** One row of the table. */
    static class Task {
        /**
         * name is not final because the edit adapter overwrites it on rename; urgent is fixed and
         * drives the State image, the Priority text and whether Escalate is shown.
         */
        String name;
        final boolean urgent;

        Task(String name, boolean urgent) {
            this.name = name;
            this.urgent = urgent;
        }
    }

    /** A filled square of one system colour, drawn in code. */
    static Image square(Display display, int size, int systemColor) {
        Image image = new Image(display, size, size);
        GC gc = new GC(image);
        gc.setBackground(display.getSystemColor(systemColor));
        gc.fillRectangle(0, 0, size, size);
        // The GC is released here because it holds an OS resource; the image outlives it, and the
        // caller must dispose it, as main does after the loop.
        gc.dispose();
        return image;
    }

    /** A button with a fixed image and tool tip, shown for all tasks or only urgent ones. */
    static CustomTableButton button(String label, Image image, boolean urgentOnly) {
        CustomTableButton button = new CustomTableButton() {
            public boolean isVisible(Object task) {
                // With urgentOnly false the button shows on every row; with true it shows only on
                // urgent tasks, so Escalate appears on "Fix the printer" and "Answer mail" only.
                return !urgentOnly || ((Task) task).urgent;
            }

            public Image getImage(Object task) {
                return image;
            }

            public String getToolTip(Object task) {
                return label;
            }
        };
        // The click prints the captured label and the task name; which mouse button was used is
        // ignored.
        button.addSelectionAdapter(new CustomTableSelectionAdapter() {
            public void clicked(Object task, int mouseButton) {
                System.out.println(label + " clicked: " + ((Task) task).name);
            }
        });
        return button;
    }

    public static void main(String[] args) {
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText("CustomTable example");
        shell.setLayout(new FillLayout(SWT.VERTICAL));
        // Red and green are 16 pixels and serve both the State column and the buttons; blue is 12
        // pixels and is the Priority icon on every row.
        Image red = square(display, 16, SWT.COLOR_RED);
        Image green = square(display, 16, SWT.COLOR_DARK_GREEN);
        Image blue = square(display, 12, SWT.COLOR_BLUE);
        // Light blue for alternating rows; like the images it is a native resource, disposed at
        // the end.
        Color alternating = new Color(display, 235, 242, 250);

        List<Task> tasks = Arrays.asList(new Task("Order paper", false), new Task("Fix the printer", true),
                new Task("Call the bank", false), new Task("Answer mail", true));
        CustomTable table = new CustomTable(shell, SWT.NONE, SWT.FULL_SELECTION, ArrayContentProvider.getInstance());
        CustomTableTextColumn name = new CustomTableTextColumn("Name", 140, true, true, true, 4, true) {
            public String getText(Object task) {
                return ((Task) task).name;
            }

            // Orders by String.compareTo, which is case-sensitive, and negates the result when
            // reverse is true, so "Answer mail" comes before "Call the bank" ascending and after
            // it reversed.
            public int compareObjectOnSort(Object o1, Object o2, boolean reverse) {
                int order = ((Task) o1).name.compareTo(((Task) o2).name);
                return reverse ? -order : order;
            }
        };
        name.addEditAdapter(new CustomTableTextEditAdapter() {
            public void edited(Object task, String newText) {
                // The message is printed before the field changes so it still shows the old name;
                // refreshItem then redraws the row from the updated task.
                System.out.println("Renamed " + ((Task) task).name + " to " + newText);
                ((Task) task).name = newText;
                table.refreshItem(task);
            }
        });
        name.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
            public void headerSelected() {
                // Each header click flips the direction; the message reads the flag back after
                // flipping, so it reports the new order.
                table.setReverseSort(!table.isSortReversed());
                System.out.println("Sorted " + (table.isSortReversed() ? "Z to A" : "A to Z"));
            }
        });
        CustomTableImageColumn state = new CustomTableImageColumn("State", 50, true, true, false) {
            public Image getImage(Object task) {
                // Urgent tasks get red, the rest green.
                return ((Task) task).urgent ? red : green;
            }
        };
        CustomTableImageTextColumn priority = new CustomTableImageTextColumn("Priority", 110, true, true, false, 4, 5, false) {
            public Image getImage(Object task) {
                return blue;
            }

            public String getText(Object task) {
                return ((Task) task).urgent ? "urgent" : "normal";
            }
        };
        // Buttons keep array order: Done on every row, Escalate only on urgent rows.
        CustomTableButtonColumn actions = new CustomTableButtonColumn("Actions", 80, true, true, false,
                new CustomTableButton[] { button("Done", green, false), button("Escalate", red, true) }, 4);
        table.setColumns(new CustomTableColumn[] { name, state, priority, actions });
        table.setHeaderVisible(true);
        table.setAlternatingRowColor(alternating);
        table.setInput(tasks);
        // Sorting uses the name column's compareObjectOnSort.
        table.setSortingColumn(name);
        table.addSelectionAdapter(new CustomTableSelectionAdapter() {
            public void selectionChanged(Object[] selected) {
                // One line per selected task, so a multi-row selection prints several lines.
                for (Object task : selected) {
                    System.out.println("Selected " + ((Task) task).name);
                }
            }

            public void doubleClicked(Object task, int mouseButton) {
                System.out.println("Double clicked " + ((Task) task).name);
            }
        });

        // Keys are the top-level places; values are their children. Map.of gives an unmodifiable
        // map.
        Map<Object, List<String>> children = Map.of("Office", Arrays.asList("Paper", "Printer"), "Home", Arrays.asList("Bank"));
        CustomTree tree = new CustomTree(shell, SWT.NONE, SWT.FULL_SELECTION, new ITreeContentProvider() {
            public Object[] getElements(Object input) {
                // Assumes the input is a List, as given by setInput below.
                return ((List<?>) input).toArray();
            }

            public Object[] getChildren(Object parent) {
                // Leaves such as "Paper" are not keys, so getOrDefault yields an empty list and no
                // children.
                return children.getOrDefault(parent, List.of()).toArray();
            }

            public Object getParent(Object element) {
                // Every element gets a null parent.
                return null;
            }

            public boolean hasChildren(Object element) {
                // Only "Office" and "Home" are keys, so only they report children.
                return children.containsKey(element);
            }
        }, null);
        tree.setColumns(new CustomTableColumn[] { new CustomTableTextColumn("Place", 200, true, false, false, 4, false) {
            public String getText(Object element) {
                return element.toString();
            }
        } });
        tree.setHeaderVisible(true);
        tree.setInput(Arrays.asList("Office", "Home"));
        // Expanding everything shows Paper, Printer and Bank at start.
        tree.expandAll();

        shell.setSize(480, 420);
        shell.open();
        // readAndDispatch returns false when no event is queued; sleep then waits for the next one
        // instead of spinning.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // Disposed after the loop since columns and buttons used them while the window was open;
        // the display goes last because these resources were created on it.
        red.dispose();
        green.dispose();
        blue.dispose();
        alternating.dispose();
        display.dispose();
    }
}
