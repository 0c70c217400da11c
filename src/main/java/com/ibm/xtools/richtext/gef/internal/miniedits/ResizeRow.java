package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableRow;

/**
 * Sets the height of a table row.
 */
public class ResizeRow
	extends MiniEdit
{
	private TableRow row;
	private String height;
	private String oldHeight;

	/**
	 * @param table the table
	 * @param rowIndex the index of the row among the table's rows (0 is the first row)
	 * @param height the new height in pixels
	 */
	public ResizeRow(Table table, int rowIndex, String height) {
		this.height = height;
		for (FlowType child : table.getChildren()) {
			// rowIndex is decremented on each TableRow only, so other children do not count. If
			// there are too few rows, row stays null.
			if (child instanceof TableRow && rowIndex-- == 0) {
				row = (TableRow) child;
				break;
			}
		}
	}

	@Override
	public void apply() {
		// Read at apply time, as the same row may be resized more than once in one command.
		oldHeight = row.getHeight();
		row.setHeight(height);
	}

	@Override
	public boolean canApply() {
		// False when rowIndex is past the last row.
		return row != null;
	}

	@Override
	public void rollback() {
		// Restores the height read at the latest apply.
		row.setHeight(oldHeight);
	}
}
