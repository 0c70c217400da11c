package com.ibm.xtools.richtext.emf;

/**
 * A table: its {@link TableColumn}s come first among the children, then its {@link TableRow}s.
 */
public interface Table extends BlockEntity {
	/**
	 * Among the children, columns come before rows. Any insertion must keep that order.
	 */
	int calculateNumColumns();

	int calculateNumRows();

	/** @return true if the column widths are percentages */
	boolean isPercentageBased();
}
