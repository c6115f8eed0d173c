package com.evleren.operatorpanel.customtable;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableTextEditAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * What the table and tree tests share: the one default Display, an open shell, pumping the event
 * loop, synthetic mouse events, images of one colour, reading painted pixels, and the caller's
 * own column, button and adapter subclasses.
 */
final class Ui {
    /**
     * All calls must come from the thread that first uses this Display.
     */
    static final Display DISPLAY = Display.getDefault();
    static final RGB RED = new RGB(220, 0, 0);
    static final RGB BLUE = new RGB(0, 0, 220);
    static final RGB GREEN = new RGB(0, 180, 0);

    /** An image column whose image can be changed from the test. */
    static class Picture extends CustomTableImageColumn {
        Image image;

        Picture(String header, Image image) {
            this(header, image, true);
        }

        Picture(String header, Image image, boolean resizeable) {
            super(header, 40, resizeable, true, false);
            this.image = image;
        }

        public Image getImage(Object element) {
            return image;
        }
    }

    /** An editable column that, as image columns do, gives no editor. */
    static Picture editableWithoutEditor() {
        return new Picture("No editor", null) {
            public boolean isEditable() {
                return true;
            }
        };
    }

    /** A movable, resizeable text column showing the element itself; a null element has no text. */
    static class Name extends CustomTableTextColumn {
        Name(String header) {
            this(header, false, false);
        }

        Name(String header, boolean editable, boolean modifiable) {
            super(header, 100, true, true, editable, 4, modifiable);
        }

        public String getText(Object element) {
            return (String) element;
        }

        public int compareObjectOnSort(Object o1, Object o2, boolean reverse) {
            // Reverse order is the plain string order negated.
            return (reverse ? -1 : 1) * o1.toString().compareTo(o2.toString());
        }
    }

    static class Button extends CustomTableButton {
        final Image image;
        final String toolTip;
        boolean visible = true;

        Button(Image image, String toolTip) {
            this.image = image;
            this.toolTip = toolTip;
        }

        public boolean isVisible(Object element) {
            return visible;
        }

        public Image getImage(Object element) {
            return image;
        }

        public String getToolTip(Object element) {
            return toolTip;
        }
    }

    /** Writes each call it gets into its log. */
    static class Clicks extends CustomTableSelectionAdapter {
        final List<String> log = new ArrayList<String>();

        public void clicked(Object element, int button) {
            log.add("clicked " + element + " " + button);
        }

        public void doubleClicked(Object element, int button) {
            log.add("doubleClicked " + element + " " + button);
        }

        public void selectionChanged(Object[] elements) {
            log.add("selected " + Arrays.toString(elements));
        }
    }

    private Ui() {
    }

    static Shell shell(int width, int height) {
        Shell shell = unopenedShell(width, height);
        // The shell is opened and pumped so it is laid out and painted before a test measures or
        // reads pixels.
        shell.open();
        pump();
        return shell;
    }

    /** A shell not yet open, as callers usually have it when they build their widgets. */
    static Shell unopenedShell(int width, int height) {
        Shell shell = new Shell(DISPLAY);
        // FillLayout makes the single table or tree fill the whole client area.
        shell.setLayout(new FillLayout());
        shell.setBounds(20, 20, width, height);
        return shell;
    }

    /** Runs the event loop until it has been idle for a short while. */
    static void pump() {
        // The deadline moves forward after every dispatched event, so this returns only once 60 ms
        // pass with nothing to dispatch. It spins without sleeping, and a steady stream of events
        // keeps it looping.
        long end = System.currentTimeMillis() + 60;
        while (System.currentTimeMillis() < end) {
            if (DISPLAY.readAndDispatch()) {
                end = System.currentTimeMillis() + 60;
            }
        }
    }

    static void mouse(Control control, int type, int button, Point at) {
        Event event = new Event();
        event.button = button;
        event.x = at.x;
        event.y = at.y;
        // This is a synthetic event sent straight to the control's listeners, with x and y in
        // control coordinates. The OS pointer does not move.
        control.notifyListeners(type, event);
        // Pumping afterwards lets any work the listeners queued run before the caller checks the
        // result.
        pump();
    }

    static Point center(Rectangle bounds) {
        // Integer division rounds down: bounds (10, 10, 5, 4) give (12, 12).
        return new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
    }

    static Image image(int width, int height, RGB rgb) {
        Image image = new Image(DISPLAY, width, height);
        GC gc = new GC(image);
        Color color = new Color(DISPLAY, rgb);
        gc.setBackground(color);
        gc.fillRectangle(0, 0, width, height);
        gc.dispose();
        return image;
    }

    /** The colour a control shows at a point of its own, read from the screen. */
    static RGB pixel(Control control, Point at) {
        // The point is in the control's own coordinates, but copyArea reads the screen. The
        // control must therefore be showing and uncovered at that spot.
        Point onScreen = control.toDisplay(at);
        Image shot = new Image(DISPLAY, 1, 1);
        GC gc = new GC(DISPLAY);
        gc.copyArea(shot, onScreen.x, onScreen.y);
        gc.dispose();
        RGB rgb = pixel(shot, 0, 0);
        shot.dispose();
        return rgb;
    }

    static RGB pixel(Image image, int x, int y) {
        ImageData data = image.getImageData();
        // The palette turns the raw pixel value into an RGB, for direct and indexed images alike.
        return data.palette.getRGB(data.getPixel(x, y));
    }

    /** Drags with the real pointer from one display point to another, pumping events meanwhile. */
    static void drag(Point from, Point to) throws Exception {
        // The pointer moves in 12 even steps. Multiplying before dividing puts the last step
        // exactly on the target; for example, from (0, 0) to (120, 60), step i lands on (10i, 5i).
        // This needs sh and xdotool on an X display.
        StringBuilder script = new StringBuilder("xdotool mousemove " + from.x + " " + from.y + " && sleep 0.2 && xdotool mousedown 1");
        for (int i = 1; i <= 12; i++) {
            script.append(" && sleep 0.08 && xdotool mousemove ")
                    .append(from.x + (to.x - from.x) * i / 12).append(' ')
                    .append(from.y + (to.y - from.y) * i / 12);
        }
        script.append(" && sleep 0.2 && xdotool mouseup 1");
        Process process = new ProcessBuilder("sh", "-c", script.toString()).inheritIO().start();
        // The UI thread keeps dispatching while the script runs, because the drag's native events
        // can only be handled here. It sleeps briefly only when no event was waiting.
        while (process.isAlive()) {
            if (!DISPLAY.readAndDispatch()) {
                Thread.sleep(5);
            }
        }
        pump();
    }

    /** Puts the real pointer on a point of the control and reports a hover there. */
    static void hover(Control control, Point at) {
        // Pumping after moving the pointer lets it settle there before the synthetic hover reaches
        // the listeners.
        DISPLAY.setCursorLocation(control.toDisplay(at));
        pump();
        mouse(control, SWT.MouseHover, 0, at);
    }

    /** The tool tip shell that is showing, or null. */
    static Shell toolTip() {
        for (Shell shell : DISPLAY.getShells()) {
            // Only the first visible shell with the TOOL style is returned.
            if ((shell.getStyle() & SWT.TOOL) != 0 && shell.isVisible()) {
                return shell;
            }
        }
        return null;
    }

    static List<Object> data(Item[] items) {
        List<Object> data = new ArrayList<Object>();
        for (Item item : items) {
            // The data stays in the order of the items given.
            data.add(item.getData());
        }
        return data;
    }

    static Event traverse(int detail) {
        Event event = new Event();
        event.detail = detail;
        // With doit true, the traversal goes ahead unless a listener clears it.
        event.doit = true;
        return event;
    }

    static CustomTableTextEditAdapter edits(List<String> log) {
        return new CustomTableTextEditAdapter() {
            public void edited(Object element, String text) {
                log.add(element + " " + text);
            }
        };
    }

    static CustomTableDropAdapter drops(List<String> log, String who) {
        return new CustomTableDropAdapter() {
            public void drop(TransferData transfer, Object target, Object dropped) {
                log.add(who + " " + target + " " + dropped);
            }
        };
    }

    /** Drags "dragged " and the element as text of the given type from any cell. */
    static CustomTableDragAdapter textDrag(ByteArrayTransfer transfer) {
        return new CustomTableDragAdapter() {
            public boolean canDrag(Object element) {
                return true;
            }

            public Object getDragObject(Object element) {
                return "dragged " + element;
            }

            public ByteArrayTransfer getTransferType(Object element) {
                return transfer;
            }
        };
    }

    /** The text field of the cell editor open on a table or tree. */
    static Text editor(Composite parent) {
        for (Control child : parent.getChildren()) {
            // The first child composite that has exactly one child is taken. The cast throws if
            // that child is not a Text.
            if (child instanceof Composite && ((Composite) child).getChildren().length == 1) {
                return (Text) ((Composite) child).getChildren()[0];
            }
        }
        return null;
    }

    /** Logs the header clicks of one column and the widths of another; the returned adapter logs new orders. */
    static CustomTableColumnReorderAdapter watch(CustomTableColumn header, CustomTableColumn resized, List<String> log) {
        header.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
            public void headerSelected() {
                log.add("header");
            }
        });
        resized.addResizeAdapter(new CustomTableColumnResizeAdapter() {
            public void columnResized(int width) {
                log.add("width " + width);
            }
        });
        // This adapter is not registered here; the caller has to add it to the table or tree.
        return new CustomTableColumnReorderAdapter() {
            public void columnsReorderd(CustomTableColumn[] order) {
                List<String> names = new ArrayList<String>();
                for (CustomTableColumn column : order) {
                    names.add(column.getName());
                }
                log.add("order " + names);
            }
        };
    }

    /** Shows every element but one. */
    static ViewerFilter without(Object hidden) {
        return new ViewerFilter() {
            public boolean select(Viewer viewer, Object parent, Object element) {
                // If hidden is null, every non-null element is shown.
                return !element.equals(hidden);
            }
        };
    }
}
