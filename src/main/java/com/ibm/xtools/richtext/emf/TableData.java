package com.ibm.xtools.richtext.emf;

/**
 * A cell of a table, holding blocks.
 */
public interface TableData extends BlockEntity {
	/**
	 * A cell's parent is its row, and the row's parent is the table. The find methods walk that
	 * table and return null at its edges.
	 */
	TableRow getRow();

	Table getTable();

	RGBColor getBackgroundColor();

	void setBackgroundColor(RGBColor value);

	/** @return the next cell in reading order, or null */
	TableData findNextCellInTable();

	/** @return the previous cell in reading order, or null */
	TableData findPreviousCellInTable();

	/** @return the cell of the same column in the next row, or null */
	TableData findNextCellInColumn();

	/** @return the cell of the same column in the previous row, or null */
	TableData findPreviousCellInColumn();
}
