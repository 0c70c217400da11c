package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;

/**
 * Sets the width of a table column.
 */
public class ResizeColumn
	extends MiniEdit
{
	private TableColumn column;
	private String width;
	private String oldWidth;

	/**
	 * @param table the table
	 * @param columnIndex the index of the column among the table's columns
	 * @param width the new width: pixels ("150") or a percentage ("25.0%")
	 */
	public ResizeColumn(Table table, int columnIndex, String width) {
		this.width = width;
		for (FlowType child : table.getChildren()) {
			// columnIndex is decremented on each TableColumn only, so other children do not count.
			// If there are too few columns, column stays null and canApply is false.
			if (child instanceof TableColumn && columnIndex-- == 0) {
				column = (TableColumn) child;
				break;
			}
		}
	}

	@Override
	public void apply() {
		// Read at apply time: one command may resize the same column twice, and rollback runs
		// in reverse order.
		oldWidth = column.getWidth();
		column.setWidth(width);
	}

	@Override
	public boolean canApply() {
		return column != null;
	}

	@Override
	public void rollback() {
		// Restores the width read at the latest apply.
		column.setWidth(oldWidth);
	}
}
