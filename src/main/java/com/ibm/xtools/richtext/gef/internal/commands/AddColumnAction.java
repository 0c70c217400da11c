/*
 * Workbench action that inserts a table column next to the current one. getColumnCommand asks the
 * subclass for the insertion index and fills one NonAppendingEditCommand with two groups of edits.
 * First come the column edits from addColumnAndResize, then one new cell per row from
 * addNewTableData. The command is returned unexecuted, with the current selection as its undo
 * range.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableColumn;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.emf.impl.ParagraphImpl;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertNodes;
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.util.TableUtil;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

@SuppressWarnings("restriction")
public abstract class AddColumnAction extends GenericColumnAction {

	public AddColumnAction(IWorkbenchPart part) {
		super(part);
	}
	
	/**
	 * Each new cell starts with one empty paragraph, so the inserted cells are never without a
	 * block.
	 */
	protected TableData createTableData() {
		TableData tableData = RichtextFactory.eINSTANCE.createTableData();
		tableData.getChildren().add(new ParagraphImpl());
		
		return tableData;
	}
	
	protected List<MiniEdit> addColumnAndResize(Table table, int currentIndex, int newColumnIndex){

		String newColumnWidth = null;

		// Assumes the table's first children are its columns in order, so a column index also
		// indexes the table's children.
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
        	// Fixed-width columns are not resized; the new column simply copies the width string
        	// of the current column.
        	newColumnWidth = currentTableColumn.getWidth();
        }
        
        //create the table column
        TableColumn toAdd = RichtextFactory.eINSTANCE.createTableColumn();
        toAdd.setWidth(newColumnWidth);
        
        // The insert is appended after any resize edits, so it runs last.
        edits.add(new InsertNodes(table, newColumnIndex, toAdd));
        		
		return edits;		
	}
	
	protected List<MiniEdit> addNewTableData(Table table, int newColumnIndex){
		List<MiniEdit> edits = new LinkedList<MiniEdit>();
		
        //create the table data for each row
        for(FlowType flowType : table.getChildren())
        {
        	// Only row children get a new cell; column children of the table are skipped.
        	if(flowType instanceof TableRow)
        	{
        		TableRow row = (TableRow)flowType;
        		TableData tableData = createTableData();
        		edits.add(new InsertNodes(row, newColumnIndex, tableData));
        	}
        }
        return edits;
	}
	
	protected abstract int calculateNewColumnIndex(int currentColumnIndex);


	@Override
	protected Command getColumnCommand(Table table, int currentColumnIndex) {
		// The current column's index goes to the subclass, which decides whether the new column
		// goes before or after it.
		int newColumnIndex = calculateNewColumnIndex(currentColumnIndex);

    	NonAppendingEditCommand command = new NonAppendingEditCommand(Messages.AddColumnAction_AddTableColumn);
    	
    	List<MiniEdit> edits = addColumnAndResize(table, currentColumnIndex, newColumnIndex);
    	TableUtil.addEditsToCommand(command, edits);
    	
    	edits = addNewTableData(table, newColumnIndex);
    	TableUtil.addEditsToCommand(command, edits);
    	
    	command.setUndoRange(getSelectionRange());
    	
    	return command;
	}
}
