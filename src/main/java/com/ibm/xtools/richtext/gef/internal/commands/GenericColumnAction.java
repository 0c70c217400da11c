package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.util.TextUtilities;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base action that changes the table column holding the selection.
 */
public abstract class GenericColumnAction extends SelectionRangeAction {

	public GenericColumnAction(IWorkbenchPart part) {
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
	 * @param currentColumnIndex the index of the column holding the selection
	 * @return the command that changes the table
	 */
	protected abstract Command getColumnCommand(Table table, int currentColumnIndex);

	/**
	 * Uses the same scaling as TableCommand, so actions and commands resize columns alike.
	 */
	protected List<MiniEdit> resizeExistingColumns(Table table, double pct) {
		return TableCommand.resizeColumns(table, pct);
	}

	public void run() {
		TableData cell = TableCommand.findCell(getSelectionRange());
		// run does not rely on enablement: with no cell at the selection, nothing is executed.
		if (cell != null)
			execute(getColumnCommand(cell.getTable(), cell.getRow().getChildren().indexOf(cell)));
	}
}
