/*
 * Counts a table's columns and rows by the class of its children and reports whether its column
 * widths are percentages.
 */
package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableRow;

/**
 * The implementation of the model class Table: its columns, then its rows.
 */
public class TableImpl extends BlockEntityImpl implements Table {
	public int calculateNumColumns() {
		return count(TableColumn.class);
	}

	public int calculateNumRows() {
		return count(TableRow.class);
	}

	private int count(Class<?> type) {
		int count = 0;
		for (FlowType child : getChildren())
			if (type.isInstance(child))
				count++;
		return count;
	}

	/**
	 * Only the first child decides: the table counts as percentage based when it starts with a
	 * column whose width ends in "%". A table without children is not.
	 */
	public boolean isPercentageBased() {
		return !getChildren().isEmpty() && getChildren().get(0) instanceof TableColumn
				&& ((TableColumn) getChildren().get(0)).isPercentageBased();
	}
}
