/*
 * Undoable command that removes the row holding the selection and then places the caret in the
 * same column of an adjacent row. execute chooses that cell, stores it in selectObject, and runs a
 * NonAppendingEditCommand that removes either the row or, for a one-row table, the whole table.
 * getFinalSelectionRange reads selectObject, so it is meaningful only after execute.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveNode;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

public class RemoveRowCommand extends TableCommand{
	
	public RemoveRowCommand(SelectionRange sr){
		super(sr, Messages.RemoveRowAction_RemoveRow);
	}
	
	/**
	 * Target of the caret after removal, filled in by execute.
	 */
	private FlowType selectObject = null;
	@Override
	public SelectionRange getFinalSelectionRange(RichTextViewer viewer) {
		
		if (selectObject != null){
			SelectionRange sr = createSelectionRange(selectObject, viewer);
			
			if (sr != null){
				return createSelectionRange(selectObject, viewer);
			}
		}
		//If we weren't able to set the final selection to the selectObject, then collapse to the begin location
		TextLocation loc = viewer.getSelectionRange().begin;
		return new SelectionRange(loc, loc, true, true);
	}

	@Override
	public void execute() {
		TableRow currentRow = findCommonRow();
		Table table = currentRow.getTable();
		// Index among all table children, so get(index) below returns currentRow itself.
		int index = table.getChildren().indexOf(currentRow);

		if (table.calculateNumRows() == 1){
			selectObject = table.getPrecedingLeafNode(false, false);
			editCommand = new NonAppendingEditCommand(Messages.RemoveRowAction_RemoveTable);
			editCommand.appendEdit(new RemoveNode(table));

		}else {			
			TableData currentData = findCommonCell();
			int columnIndex = currentRow.getChildren().indexOf(currentData);
			TableRow selectRow = getNextRow(currentRow, table);
			// Same column in the row after, or in the row before when the last row is removed.
			selectObject = selectRow.getChildren().get(columnIndex);
			
			editCommand = new NonAppendingEditCommand(Messages.RemoveRowAction_RemoveRow);
			TableRow rowToRemove = (TableRow)table.getChildren().get(index);
			editCommand.appendEdit(new RemoveNode(rowToRemove));
		}
		
		editCommand.setUndoRange(getSelectionRange());
		editCommand.execute();
	}
	
	private TableRow getNextRow(TableRow currentRow, Table table){
		TableRow previous = null;
		boolean found = false;
		// For rows A, B, C this returns C for B and B for C; non-row children are ignored, and
		// null comes back if no other row exists.
		for(FlowType type : table.getChildren()){
			if(type instanceof TableRow){
				if(type.equals(currentRow)){
					found = true;
				}else if(found){
					return (TableRow)type;
				}else{
					previous = (TableRow)type;
				}
			}
		}
		
		return previous;
	}

}
