/*
 * Lets a table cell find its row, its table and neighbouring cells. A cell's row is its parent,
 * and the table is the row's parent. Moves to the next or previous cell follow reading order and
 * go on across row boundaries. Moves along a column keep the same cell index in the row above or
 * below. Every move returns null where no such cell exists.
 */
package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.RGBColor;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import java.util.List;

/**
 * The implementation of the model class TableData.
 */
public class TableDataImpl extends BlockEntityImpl implements TableData {
	/**
	 * The cast assumes the cell sits directly in a TableRow.
	 */
	public TableRow getRow() {
		return (TableRow) getParent();
	}

	public Table getTable() {
		return getRow().getTable();
	}

	public RGBColor getBackgroundColor() {
		return (RGBColor) get("backgroundColor"); //$NON-NLS-1$
	}

	public void setBackgroundColor(RGBColor value) {
		set("backgroundColor", value); //$NON-NLS-1$
	}

	public TableData findNextCellInTable() {
		// Index plus one; cellAt carries past the row's end into the next row.
		return cellAt(getRow(), getRow().getChildren().indexOf(this) + 1);
	}

	public TableData findPreviousCellInTable() {
		return cellAt(getRow(), getRow().getChildren().indexOf(this) - 1);
	}

	public TableData findNextCellInColumn() {
		return cellInColumn(1);
	}

	public TableData findPreviousCellInColumn() {
		return cellInColumn(-1);
	}

	/** @return the cell at index of row, going on into the next or previous rows, or null */
	private static TableData cellAt(TableRow row, int index) {
		// The table's children include its columns before its rows, so a walk reaching a
		// TableColumn stops. The previous cell of the first row's first cell is therefore null.
		List<FlowType> rows = row.getTable().getChildren();
		while (index < 0 || index >= row.getChildren().size()) {
			int rowIndex = rows.indexOf(row) + (index < 0 ? -1 : 1);
			if (rowIndex < 0 || rowIndex >= rows.size() || !(rows.get(rowIndex) instanceof TableRow))
				return null;
			// Rows of 3 cells: from index 2, the next index is 3, which becomes 3 - 3 = 0 in the
			// next row. From index 0, the previous index is -1, which becomes -1 + 3 = 2 in the
			// previous row.
			index = index < 0 ? index + ((TableRow) rows.get(rowIndex)).getChildren().size() : index - row.getChildren().size();
			row = (TableRow) rows.get(rowIndex);
		}
		return (TableData) row.getChildren().get(index);
	}

	private TableData cellInColumn(int step) {
		List<FlowType> rows = getTable().getChildren();
		int rowIndex = rows.indexOf(getRow()) + step;
		if (rowIndex < 0 || rowIndex >= rows.size() || !(rows.get(rowIndex) instanceof TableRow))
			return null;
		List<FlowType> cells = ((TableRow) rows.get(rowIndex)).getChildren();
		int column = getRow().getChildren().indexOf(this);
		// A shorter neighbouring row has no cell at this index, which gives null rather than an
		// exception.
		return column < cells.size() ? (TableData) cells.get(column) : null;
	}
}
