/*
 * Undoable command that removes the column of the cell common to the selection and then places the
 * caret in a neighbouring cell. execute picks the cell to select, stores it in selectObject and
 * runs a NonAppendingEditCommand of column, resize and cell removals, or removes the whole table
 * when one column remains. getFinalSelectionRange reads selectObject afterwards, so it gives a
 * useful result only after execute.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveNode;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.util.TableUtil;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.util.LinkedList;
import java.util.List;

public class RemoveColumnCommand extends TableCommand{
	
	public RemoveColumnCommand(SelectionRange sr){
		super(sr, Messages.RemoveColumnAction_RemoveColumn);
	}
	
	/**
	 * Set by execute and read by getFinalSelectionRange; null until execute runs.
	 */
	private FlowType selectObject = null;
	@Override
	public SelectionRange getFinalSelectionRange(RichTextViewer viewer) {
		
		// createSelectionRange is called twice here; the second result is the one returned.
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

	protected List<MiniEdit> removeColumnAndResize(Table table, int currentIndex){
		// As in the action, column entries must lead the table's children in cell order for this
		// cast to hold.
		TableColumn currentTableColumn = (TableColumn)table.getChildren().get(currentIndex);
		List<MiniEdit> edits = new LinkedList<MiniEdit>();
		
		if (currentTableColumn.isPercentageBased()){
			double percentage = currentTableColumn.getPercentageWidth();
			
			// Example: a 40 percent column gives 100/60*100-100 = 66.67, negated to -66.67.
			double shrinkPercentage = (100.0 / (100 - percentage)) * 100.0 - 100;
			shrinkPercentage *= -1;
			
			edits = resizeExistingColumns(table, shrinkPercentage);
		}
		
		edits.add(new RemoveNode(table.getChildren().get(currentIndex)));
		
		return edits;
	}
	
	protected List<MiniEdit> removeTableData(Table table, int columnIndex){
		List<MiniEdit> edits = new LinkedList<MiniEdit>();
		
		for (FlowType flowType : table.getChildren()){
			if (flowType instanceof TableRow){
				TableRow row = (TableRow)flowType;
				edits.add(new RemoveNode(row.getChildren().get(columnIndex)));
			}
		}
		
		return edits;
	}

	@Override
	public void execute() {
		TableData tableData = findCommonCell();
		Table table = tableData.getTable();
		TableRow currentRow = tableData.getRow();
		// Position of the cell in its row, used both to pick the neighbour and as the column
		// index.
		int index = currentRow.getChildren().indexOf(tableData);

		// In the multi-column branch with three columns, index 2 selects cell 1 and index 0 or 1
		// selects the next cell; the index is compared with the table's column count, not the
		// row's size.
		if(table.calculateNumColumns() == 1){
			// No cell survives, so the caret goes to the leaf before the table.
			selectObject = table.getPrecedingLeafNode(false, false);
			
			// Removing the table when it contains only one column
			editCommand = new NonAppendingEditCommand(Messages.RemoveColumnAction_RemoveTable);
			editCommand.appendEdit(new RemoveNode(table));
		} else{

			//select the next cell on the row, or the previous one if this is the last column
			selectObject = (index == table.calculateNumColumns()-1) ? currentRow.getChildren().get(index-1) :
				currentRow.getChildren().get(index+1);
			
		// Removing cells and columns
			editCommand = new NonAppendingEditCommand(Messages.RemoveColumnAction_RemoveColumn);
			List<MiniEdit> edits = removeColumnAndResize(table, index); 
			TableUtil.addEditsToCommand(editCommand, edits);
			edits = removeTableData(table, index);
			TableUtil.addEditsToCommand(editCommand, edits);
		}
		
		editCommand.setUndoRange(getSelectionRange());
		editCommand.execute();
	}
}
