/*
 * Action that deletes the table row under the caret: run delegates to RemoveRowCommand, while
 * createAndExecuteCommand builds and runs the removal itself, dropping the whole table when only
 * one row remains.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveNode;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

public class RemoveRowAction extends GenericRowAction {
	
	public RemoveRowAction(IWorkbenchPart part) {
		super(part);
		init(this);
	}
	
	final static void init(IAction action){
		action.setText(Messages.RemoveRowAction_TableRow);
	}

	/**
	 * Removes the row with a {@link RemoveRowCommand}, which puts the caret into the neighbouring
	 * cell.
	 */
	@Override
	public void run() {
		// Skipped when the selection has no enclosing cell.
		if (TableCommand.findCell(getSelectionRange()) != null)
			execute(new RemoveRowCommand(getSelectionRange()));
	}

	@Override
	protected void createAndExecuteCommand(Table table, int currentIndex, TableRow currentRow) {
		// The last row is not removed alone; the table node goes with it.
		if (table.calculateNumRows() == 1){
			NonAppendingEditCommand removeCommand = new NonAppendingEditCommand(Messages.RemoveRowAction_RemoveTable);
			removeCommand.appendEdit(new RemoveNode(table));
			removeCommand.setUndoRange(getSelectionRange());
			execute(removeCommand);
		}else {
			NonAppendingEditCommand removeCommand = new NonAppendingEditCommand(Messages.RemoveRowAction_RemoveRow);
			// currentIndex indexes the table's children, which can also hold non-row entries, so
			// it is not a row count.
			TableRow rowToRemove = (TableRow)table.getChildren().get(currentIndex);
			removeCommand.appendEdit(new RemoveNode(rowToRemove));
			removeCommand.setUndoRange(getSelectionRange());
			execute(removeCommand);
		}
	}
	
	@Override
	protected int calculateNewRowIndex(int currentRowIndex){
		return currentRowIndex;
	}	
}
