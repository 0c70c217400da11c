/*
 * Base action for inserting a table row. Given the table, a target index and a row, it inserts
 * that row into the table's children at the index. The insert runs inside a
 * NonAppendingEditCommand whose undo range is the current selection, and is executed through the
 * action's execute.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertNodes;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Base action that inserts a table row at a given index.
 */
@SuppressWarnings("restriction")
public abstract class AddRowAction extends GenericRowAction {

	public AddRowAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected void createAndExecuteCommand(Table table, int index,
			TableRow currentRow) {
    	NonAppendingEditCommand command = new NonAppendingEditCommand(Messages.AddRowAction_AddTableRow);
    	
    	// The row object supplied by the caller is inserted as is, at the index among all of the
    	// table's children.
    	command.appendEdit(new InsertNodes(table, index, currentRow));
    	command.setUndoRange(getSelectionRange());
		execute(command);
	}
}
