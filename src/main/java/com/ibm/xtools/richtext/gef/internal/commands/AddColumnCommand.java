/*
 * Undoable command that inserts a table column beside the cell holding the selection. execute
 * finds the common cell and takes the current column from the cell's position in its row. It asks
 * the subclass for the new index, then builds editCommand from the resize and column-insert edits
 * followed by one new cell per row, and runs it. The selection after execute is the stored
 * selection range.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertNodes;
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.util.TableUtil;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("restriction")
public abstract class AddColumnCommand extends TableCommand {

	public AddColumnCommand(SelectionRange sr, String label) {
		super(sr, label);
	}

	/**
	 * Returns the selection the command was built with rather than resolving one through the inner
	 * edit command.
	 */
	public SelectionRange getExecuteSelectionRange(RichTextViewer viewer) {
		return getSelectionRange();
	}
	
	protected List<MiniEdit> addColumnAndResize(Table table, int currentIndex, int newColumnIndex){

		String newColumnWidth = null;

		// Relies on the table's column children coming first and in order, so the cell's index in
		// its row also picks its column.
		TableColumn currentTableColumn = (TableColumn)table.getChildren().get(currentIndex);
        
        List<MiniEdit> edits = new LinkedList<MiniEdit>();

        if(currentTableColumn.isPercentageBased())
        {
        	double percentage = currentTableColumn.getPercentageWidth();
        	//NEW PERCENT = (OLD PERCENT / ( 100% + OLD PERCENT)) x 100%
        	double shrinkPercentage = percentage / (100.0 + percentage) * 100.0; 
        	percentage = shrinkPercentage;       	        	
            
        	newColumnWidth = Double.toString(shrinkPercentage) + '%';
        	
            //we should now resize all the columns
            edits = resizeExistingColumns(table, percentage);
        }
        else
        {
        	newColumnWidth = currentTableColumn.getWidth();
        }
        
        //create the table column
        TableColumn toAdd = RichtextFactory.eINSTANCE.createTableColumn();
        toAdd.setWidth(newColumnWidth);
        
        // Added after the resize edits so the insert happens last.
        edits.add(new InsertNodes(table, newColumnIndex, toAdd));
        		
		return edits;		
	}
	
	protected List<MiniEdit> addNewTableData(Table table, int newColumnIndex){
		List<MiniEdit> edits = new LinkedList<MiniEdit>();
		
        //create the table data for each row
        for(FlowType flowType : table.getChildren())
        {
        	if(flowType instanceof TableRow)
        	{
        		TableRow row = (TableRow)flowType;
        		TableData tableData = createTableData();
        		// The same index is used in every row, keeping the new cells aligned under the new
        		// column.
        		edits.add(new InsertNodes(row, newColumnIndex, tableData));
        	}
        }
        return edits;
	}
	
	protected abstract int calculateNewColumnIndex(int currentColumnIndex);

	public void execute() {
		// With no selection the command does nothing and editCommand stays unset.
		if (getSelectionRange() == null) {
			return;
		}
				
		TableData tableData = findCommonCell();
		TableRow currentRow = tableData.getRow();
		// The cell's position among its row's children is taken as the column index.
		int columnIndex = currentRow.getChildren().indexOf(tableData);
		int newColumnIndex = calculateNewColumnIndex(columnIndex);

    	editCommand = new NonAppendingEditCommand(Messages.AddColumnAction_AddTableColumn);
    	
    	List<MiniEdit> edits = addColumnAndResize(currentRow.getTable(), columnIndex, newColumnIndex);
    	TableUtil.addEditsToCommand(editCommand, edits);
    	
    	edits = addNewTableData(currentRow.getTable(), newColumnIndex);
    	TableUtil.addEditsToCommand(editCommand, edits);
    	
    	// Undo restores the selection that was current when the command ran.
    	editCommand.setUndoRange(getSelectionRange());
    	
    	editCommand.execute();
	}
}
