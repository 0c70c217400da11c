package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.gef.internal.util.TextUtilities;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Base action that changes the table row holding the selection.
 */
public abstract class GenericRowAction extends SelectionRangeAction {

	public GenericRowAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Enabled when the selection starts in a table.
	 */
	protected boolean calculateEnabled() {
		return TextUtilities.isInTable(getSelectionRange());
	}

	/**
	 * @param table the table
	 * @param index the child index in the table to work at
	 * @param row a new empty row, one cell per column, for an insertion
	 */
	protected abstract void createAndExecuteCommand(Table table, int index, TableRow row);

	/**
	 * @param currentRowIndex the child index of the row holding the selection
	 * @return the child index to work at
	 */
	protected abstract int calculateNewRowIndex(int currentRowIndex);

	public void run() {
		TableData cell = TableCommand.findCell(getSelectionRange());
		// With no cell at the selection, no row is built and nothing runs.
		if (cell == null)
			return;
		Table table = cell.getTable();
		TableRow row = RichtextFactory.eINSTANCE.createTableRow();
		// One empty paragraph cell per column; a table with no columns gives an empty row.
		for (int i = table.calculateNumColumns(); i > 0; i--) {
			row.getChildren().add(TableCommand.newCell());
		}
		// Both indexes count all children of the table, column definitions included, so the
		// subclass works in the same index space as the table's child list.
		createAndExecuteCommand(table, calculateNewRowIndex(table.getChildren().indexOf(cell.getRow())), row);
	}
}
