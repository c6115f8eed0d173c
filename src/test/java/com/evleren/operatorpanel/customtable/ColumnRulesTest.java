/*
 * Checks two column rules without a table: which colour paintBackground fills a cell with, and
 * when getToolTipShell offers a tool tip. The background helper paints one 4x4 offscreen image and
 * reads back a single pixel, so each assertion pins one branch of the colour priority. The
 * tool-tip helper builds a shell for a given cell width, then disposes it and checks that the font
 * of its first child was disposed with it.
 */
package com.evleren.operatorpanel.customtable;

import static org.junit.jupiter.api.Assertions.*;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageTextColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The rules the columns paint and measure by, checked on their own. */
class ColumnRulesTest {
    /**
     * Each colour differs from the others in some channel, so every branch of the priority gives a
     * colour no other branch can give, and the sorting shade (ten less per channel) stays
     * recognisable.
     */
    private static final Color HOVER = new Color(Ui.DISPLAY, 220, 0, 0);
    private static final Color SELECTION = new Color(Ui.DISPLAY, 0, 0, 220);
    private static final Color ALTERNATING = new Color(Ui.DISPLAY, 0, 180, 0);
    private static final Color DEFAULT = new Color(Ui.DISPLAY, 250, 250, 250);

    /**
     * Passing this same object as the sorting column darkens the cell; any other column object
     * leaves it alone.
     */
    private final CustomTableColumn column = new Ui.Name("A");

    /** Paints the background of a cell showing "row" and returns its colour. */
    private RGB background(Object mouseOver, boolean selected, CustomTableColumn sorting, boolean even,
            boolean selectionEnabled, boolean focus, Color selection, Color hover) {
        Image image = new Image(Ui.DISPLAY, 4, 4);
        GC gc = new GC(image);
        // The element is always "row", so a mouseOver of "row" marks this row as hovered and
        // anything else does not. The state is SWT.SELECTED or 0, and the true before DEFAULT is
        // the same in every call.
        column.paintBackground("row", gc, Ui.DISPLAY, new Rectangle(0, 0, 4, 4), mouseOver,
                selected ? SWT.SELECTED : 0, sorting, even, selectionEnabled, focus, true, DEFAULT, selection, hover,
                ALTERNATING);
        gc.dispose();
        RGB rgb = Ui.pixel(image, 1, 1);
        image.dispose();
        return rgb;
    }

    @Test
    void backgroundTakesHoverThenSelectionThenAlternatingThenDefault() {
        // Hovering this row with a custom hover colour wins over selection; hovering another row,
        // or having no hover colour, falls back to the selection colour.
        assertEquals(HOVER.getRGB(), background("row", true, null, true, true, true, SELECTION, HOVER));
        assertEquals(SELECTION.getRGB(), background("other", true, null, true, true, true, SELECTION, HOVER));
        assertEquals(SELECTION.getRGB(), background("row", true, null, true, true, true, SELECTION, null));
        // With no selection colour, a focused selected cell takes the system list-selection colour
        // and an unfocused one takes the fixed (236, 233, 216).
        assertEquals(Ui.DISPLAY.getSystemColor(SWT.COLOR_LIST_SELECTION).getRGB(),
                background(null, true, null, true, true, true, null, null));
        assertEquals(new RGB(236, 233, 216), background(null, true, null, true, true, false, null, null));
        // With selection disabled, a selected even row is painted as unselected and gets the
        // alternating colour; an odd unselected row gets DEFAULT.
        assertEquals(ALTERNATING.getRGB(), background(null, true, null, true, false, true, SELECTION, null));
        assertEquals(ALTERNATING.getRGB(), background(null, false, null, true, true, true, SELECTION, null));
        assertEquals(DEFAULT.getRGB(), background(null, false, null, false, true, true, SELECTION, null));
    }

    @Test
    void sortingColumnIsTenDarkerPerChannelExceptUnderACustomHover() {
        // In the sorting column each channel drops by 10 and stops at 0: DEFAULT 250 gives 240,
        // ALTERNATING (0, 180, 0) gives (0, 170, 0), and SELECTION's blue 220 gives 210. A custom
        // hover colour is used undarkened.
        assertEquals(new RGB(240, 240, 240), background(null, false, column, false, true, true, null, null));
        assertEquals(new RGB(0, 170, 0), background(null, false, column, true, true, true, null, null));
        assertEquals(new RGB(0, 0, 210), background(null, true, column, true, true, true, SELECTION, null));
        assertEquals(DEFAULT.getRGB(), background(null, false, new Ui.Name("B"), false, true, true, null, null));
        assertEquals(HOVER.getRGB(), background("row", false, column, false, true, true, null, HOVER));
    }

    /**
     * Uses the display's default font family at the given size, so the width matches the 10 passed
     * to getToolTipShell below.
     */
    private static int textWidth(String text, int fontSize) {
        GC gc = new GC(Ui.DISPLAY);
        Font font = new Font(Ui.DISPLAY, gc.getFont().getFontData()[0].getName(), fontSize, SWT.NORMAL);
        gc.setFont(font);
        int width = gc.textExtent(text).x;
        gc.dispose();
        font.dispose();
        return width;
    }

    /** Whether the column offers a tool tip for a cell of the given width; its font goes with it. */
    private static boolean toolTip(CustomTableTextColumn column, String text, int cellWidth) {
        Shell toolTip = column.getToolTipShell(text, Ui.DISPLAY, new Rectangle(0, 0, cellWidth, 20), 10);
        if (toolTip != null) {
            Font font = toolTip.getChildren()[0].getFont();
            toolTip.dispose();
            // The font must be disposed with its shell, or each tool tip shown would leave a font
            // behind.
            assertTrue(font.isDisposed());
        }
        return toolTip != null;
    }

    @Test
    void toolTipOnlyWhenTheTextWithItsMarginAndImageIsWiderThanTheCellAndNoneWithoutText() {
        int text = textWidth("about banana", 10);
        Ui.Name name = new Ui.Name("A");
        // The text column needs 4 px beyond the text width: at text + 4 the text fits and there is
        // no tip, at text + 3 it is cut off and there is one.
        assertFalse(toolTip(name, "about banana", text + 4));
        assertTrue(toolTip(name, "about banana", text + 3));
        // Without text there is no tip, even in a 1 px cell.
        assertFalse(toolTip(name, null, 1));
        Image image = Ui.image(16, 16, new RGB(0, 0, 0));
        // The 4 and 5 given here are added to the 16 px image width in the thresholds below.
        CustomTableImageTextColumn imageText = new CustomTableImageTextColumn("B", 100, true, false, false, 4, 5, false) {
            public Image getImage(Object element) {
                return image;
            }

            public String getText(Object element) {
                return (String) element;
            }
        };
        // Here the threshold is exactly 4 + 16 + 5 + text, with no further margin: that width
        // fits, and one pixel less gets a tip.
        assertFalse(toolTip(imageText, "about banana", 4 + 16 + 5 + text));
        assertTrue(toolTip(imageText, "about banana", 4 + 16 + 5 + text - 1));
        assertFalse(toolTip(imageText, null, 1));
    }
}
