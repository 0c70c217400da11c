package com.ibm.xtools.richtext.gef.internal.figures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.BlockBox;
import org.eclipse.draw2d.text.BlockFlowLayout;

/**
 * Layout of a {@link FlowTable}: places each cell by the (row, column) of its
 * {@link CellConstraints} and gives the table block the size of its columns and rows. Column and
 * row geometry is in the table's client area: the first column starts at x = 0 and the first
 * row at y = 0.
 * <ul>
 * <li>A pixel width is used as given and a percentage width is that share of the width
 * available to the table; a width that is neither shares the available width equally. No column
 * is narrower than its minimum, the widest minimum width of its cells.</li>
 * <li>A row is as high as its explicit height and as its highest cell at its column width.</li>
 * </ul>
 */
public class FlowTableLayout
	extends BlockFlowLayout {

	/**
	 * Laid-out geometry of a column.
	 */
	public static class ColumnData {

		private final int x;

		private final int width;

		private final int min;

		ColumnData(int x, int width, int min) {
			this.x = x;
			this.width = width;
			this.min = min;
		}

		public int getX() {
			return x;
		}

		public int getWidth() {
			return width;
		}

		public int getMin() {
			return min;
		}
	}

	/**
	 * Laid-out geometry of a row.
	 */
	public static class RowData {

		private final int y;

		private final int height;

		RowData(int y, int height) {
			this.y = y;
			this.height = height;
		}

		public int getY() {
			return y;
		}

		public int getHeight() {
			return height;
		}
	}

	/**
	 * Place of a cell: its 0-based row and column, the width of its column ("120" pixels or
	 * "25.0%") and, if set, the explicit height of its row in pixels.
	 */
	public static class CellConstraints {

		final int row;

		final int column;

		final String width;

		String rowHeight;

		public CellConstraints(int row, int column, String width) {
			this.row = row;
			this.column = column;
			this.width = width;
		}

		public void setRowHeight(String rowHeight) {
			this.rowHeight = rowHeight;
		}
	}

	/**
	 * Only children with cell constraints are placed. A child given any other constraint is
	 * removed from the map and is not placed.
	 */
	private final Map<IFigure, CellConstraints> constraints = new HashMap<IFigure, CellConstraints>();

	/**
	 * Each layout replaces this list instead of changing it, so a list returned earlier keeps the
	 * geometry of its own layout.
	 */
	private List<ColumnData> columns = new ArrayList<ColumnData>();

	private List<RowData> rows = new ArrayList<RowData>();

	public FlowTableLayout(FlowTable table) {
		super(table);
	}

	/**
	 * The columns of the latest layout, in model order; empty before the first layout.
	 */
	public List<ColumnData> getColumns() {
		return columns;
	}

	/**
	 * The rows of the latest layout, in model order; empty before the first layout.
	 */
	public List<RowData> getRows() {
		return rows;
	}

	public Object getConstraint(IFigure child) {
		return constraints.get(child);
	}

	public void setConstraint(IFigure child, Object constraint) {
		if (constraint instanceof CellConstraints)
			constraints.put(child, (CellConstraints) constraint);
		else
			constraints.remove(child);
	}

	public void remove(IFigure child) {
		constraints.remove(child);
	}

	protected void layoutChildren() {
		BlockBox box = ((FlowTable) getFlowFigure()).getBlockBox();
		// Read before the box is resized. A value of 0 or less is treated by the width rules below
		// as no width available.
		int available = box.getRecommendedWidth();
		// The grid is as large as the highest row and column index used. An index that has no cell
		// still gets a row of height 0, or a column that takes the equal share.
		int numColumns = 0, numRows = 0;
		for (CellConstraints each : constraints.values()) {
			numColumns = Math.max(numColumns, each.column + 1);
			numRows = Math.max(numRows, each.row + 1);
		}
		String[] widths = new String[numColumns];
		int[] mins = new int[numColumns];
		int[] heights = new int[numRows];
		for (Map.Entry<IFigure, CellConstraints> each : constraints.entrySet()) {
			CellConstraints c = each.getValue();
			widths[c.column] = c.width;
			mins[c.column] = Math.max(mins[c.column], each.getKey()
					.getMinimumSize(0, -1).width);
			// An unset or unparsable row height parses to -1, and the max with 0 drops it.
			heights[c.row] = Math.max(heights[c.row], (int) parse(c.rowHeight));
		}
		List<ColumnData> newColumns = new ArrayList<ColumnData>();
		int x = 0;
		for (int i = 0; i < numColumns; i++) {
			double value = parse(widths[i]);
			int width;
			// With no usable width the column gets an equal share: 600 available over 3 columns
			// gives 200 each.
			if (value < 0)
				width = available > 0 ? available / numColumns : 0;
			else if (widths[i].trim().endsWith("%")) //$NON-NLS-1$
				width = (int) Math.round(value * Math.max(available, 0) / 100);
			else
				width = (int) value;
			// The minimum beats any given width, so the table can be wider than the available
			// width.
			width = Math.max(width, mins[i]);
			newColumns.add(new ColumnData(x, width, mins[i]));
			// After the loop, x is the total width of the grid.
			x += width;
		}
		// Each cell is given its column width first, so that it is laid out once at that width.
		for (Map.Entry<IFigure, CellConstraints> each : constraints.entrySet()) {
			IFigure cell = each.getKey();
			CellConstraints c = each.getValue();
			ColumnData column = newColumns.get(c.column);
			Rectangle bounds = cell.getBounds();
			cell.setBounds(new Rectangle(column.x, bounds.y, column.width, bounds.height));
			// The row keeps the larger of its explicit height and the cell's height at its column
			// width.
			heights[c.row] = Math.max(heights[c.row], cell.getPreferredSize(
					column.width, -1).height);
		}
		List<RowData> newRows = new ArrayList<RowData>();
		int y = 0;
		for (int i = 0; i < numRows; i++) {
			newRows.add(new RowData(y, heights[i]));
			y += heights[i];
		}
		// Every row height is final here, so each cell gets its row's y and full height, and all
		// cells of a row are equally high.
		for (Map.Entry<IFigure, CellConstraints> each : constraints.entrySet()) {
			ColumnData column = newColumns.get(each.getValue().column);
			RowData row = newRows.get(each.getValue().row);
			each.getKey().setBounds(new Rectangle(column.x, row.y, column.width, row.height));
		}
		columns = newColumns;
		rows = newRows;
		// The block box takes the size of the grid; the table's insets are added when the block
		// ends. A recommended width of 0 keeps the table as narrow as its columns.
		blockContentsChanged();
		box.setWidth(x);
		box.setHeight(y);
		box.setRecommendedWidth(0);
	}

	/**
	 * The number in "120", "120px" or "25.0%", or -1 if there is none.
	 */
	private static double parse(String value) {
		// A missing width or height counts as none.
		if (value == null)
			return -1;
		try {
			// "%" and "px" are stripped wherever they occur. The caller tells a percentage apart
			// by its trailing "%".
			return Double.parseDouble(value.replace("%", "").replace("px", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
