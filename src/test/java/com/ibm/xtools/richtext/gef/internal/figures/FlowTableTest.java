/*
 * Builds FlowTables in a FlowPage, each with a one-pixel LineBorder, two rows and one-word cells
 * whose column widths are given as pixel or percentage strings. After the page is validated, the
 * tests read the FlowTableLayout's ColumnData and RowData and the cell bounds. table() fills the
 * static cells array that the tests then read, and each call replaces the array. Row 0 gets a
 * fixed height of 40, while row 1 takes its height from its content.
 */
package com.ibm.xtools.richtext.gef.internal.figures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout.CellConstraints;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout.ColumnData;
import com.ibm.xtools.richtext.gef.internal.figures.FlowTableLayout.RowData;

import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.jupiter.api.Test;

/**
 * Tables in a page: cells placed by row and column, and the column and row geometry the resize
 * policies read.
 */
class FlowTableTest {

	/**
	 * Indexed as [row][column] and reassigned by each table() call.
	 */
	static TableCell[][] cells;

	/**
	 * A table with a line border (1 pixel insets) in a page, one word per cell.
	 */
	static FlowTable table(FlowPage page, String[] widths, String text) {
		FlowTable table = new FlowTable();
		table.setBorder(new LineBorder());
		page.add(table);
		// There are always two rows; the number of columns is the number of widths given.
		cells = new TableCell[2][widths.length];
		for (int row = 0; row < 2; row++)
			for (int column = 0; column < widths.length; column++) {
				TableCell cell = new TableCell();
				cell.add(new BlockFlow());
				((BlockFlow) cell.getChildren().get(0)).add(FlowLayoutTest.text(text));
				table.add(cell);
				// Every cell in a column carries that column's width string, such as "50%" or
				// "100".
				CellConstraints constraints = new CellConstraints(row, column,
					widths[column]);
				// Only the first row gets a height, so the second row's height comes from its
				// text.
				if (row == 0)
					constraints.setRowHeight("40"); //$NON-NLS-1$
				table.setConstraint(cell, constraints);
				cells[row][column] = cell;
			}
		return table;
	}

	@Test
	void percentageAndPixelColumnsFollowTheAvailableWidth() {
		// 402 minus the 1-pixel border on each side leaves 400 pixels for the columns.
		FlowPage page = FlowLayoutTest.page(402);
		FlowTable table = table(page, new String[] {"50%", "100"}, "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		FlowTableLayout layout = (FlowTableLayout) table.getLayoutManager();
		page.validate();

		// 400 pixels are available inside the border: half of it, then 100 pixels.
		assertColumn(0, 200, layout.getColumns().get(0));
		assertColumn(200, 100, layout.getColumns().get(1));
		RowData first = layout.getRows().get(0);
		RowData second = layout.getRows().get(1);
		assertEquals(0, first.getY());
		assertEquals(40, first.getHeight());
		assertEquals(40, second.getY());
		// The second row holds one short word, so its height is more than 0 and less than the
		// first row's 40.
		assertTrue(second.getHeight() > 0 && second.getHeight() < 40);
		assertEquals(new Rectangle(200, 40, 100, second.getHeight()), cells[1][1].getBounds());
		// 200 + 100 for the columns, plus 2 for the border, gives 302.
		assertEquals(302, table.getBounds().width);

		// Widening the page to 602 leaves 600 inside the border: 300 for the 50% column and still
		// 100 for the pixel column.
		page.setBounds(new Rectangle(0, 0, 602, 1000));
		page.validate();
		assertColumn(0, 300, layout.getColumns().get(0));
		assertColumn(300, 100, layout.getColumns().get(1));
		assertEquals(new Rectangle(300, 0, 100, 40), cells[0][1].getBounds());
	}

	@Test
	void pixelColumnIsNeverNarrowerThanItsLongestWord() {
		FlowPage page = FlowLayoutTest.page(400);
		// A 10-pixel column that must hold a single long word.
		FlowTable table = table(page, new String[] {"10"}, "Incomprehensibilities"); //$NON-NLS-1$ //$NON-NLS-2$
		page.validate();
		ColumnData column = ((FlowTableLayout) table.getLayoutManager()).getColumns().get(0);
		// The column's minimum width is wider than the 10 pixels asked for, and the column is laid
		// out at that minimum.
		assertTrue(column.getMin() > 10);
		assertEquals(column.getMin(), column.getWidth());
		assertEquals(column.getMin(), cells[0][0].getMinimumSize().width);
	}

	/**
	 * Checks a column's x offset and width within the table.
	 */
	static void assertColumn(int x, int width, ColumnData column) {
		assertEquals(x, column.getX());
		assertEquals(width, column.getWidth());
	}
}
