/*
 * Action that deletes the table column under the caret, either through a RemoveColumnCommand from
 * run or through the edit command that getColumnCommand builds for its base class. With one column
 * left the table itself is removed; otherwise the column entry is removed first, with percentage
 * widths rescaled, and then the cell at that index in each row.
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
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveNode;
import com.ibm.xtools.richtext.gef.internal.util.TableUtil;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

public class RemoveColumnAction extends GenericColumnAction {
	
	public RemoveColumnAction(IWorkbenchPart part) {
		super(part);
		init(this);
	}

	final static void init(IAction action){
		action.setText(Messages.RemoveColumnAction_TableColumn);
	}

	/**
	 * Removes the column with a {@link RemoveColumnCommand}, which puts the caret into the
	 * neighbouring cell.
	 */
	@Override
	public void run() {
		// Does nothing unless the selection lies inside a table cell.
		if (TableCommand.findCell(getSelectionRange()) != null)
			execute(new RemoveColumnCommand(getSelectionRange()));
	}

	@Override
	protected Command getColumnCommand(Table table, int currentColumnIndex) {
		Command command;
		// Removing the only column removes the table node as a whole.
		if (table.calculateNumColumns() == 1){
			NonAppendingEditCommand removeCommand = new NonAppendingEditCommand(Messages.RemoveColumnAction_RemoveTable);
			removeCommand.appendEdit(new RemoveNode(table));
			removeCommand.setUndoRange(getSelectionRange());
			command = removeCommand;
		}
		else{
			NonAppendingEditCommand removeCommand = new NonAppendingEditCommand(Messages.RemoveColumnAction_RemoveColumn);
			// Column edits are queued before cell edits in one command, so a single undo restores
			// both.
			List<MiniEdit> edits = removeColumnAndResize(table, currentColumnIndex);
			TableUtil.addEditsToCommand(removeCommand, edits);
			edits = removeTableData(table, currentColumnIndex);
			TableUtil.addEditsToCommand(removeCommand, edits);
			removeCommand.setUndoRange(getSelectionRange());
			command = removeCommand;
		}
		return command;
	}
	
	protected TableData createTableData(){
		TableData tableData = RichtextFactory.eINSTANCE.createTableData();
		tableData.getChildren().add(new ParagraphImpl());
		return tableData;
	}
	
	protected List<MiniEdit> removeColumnAndResize(Table table, int currentIndex){
		// The cell index also indexes the table's children, so column entries must lead that list
		// in cell order or this cast fails.
		TableColumn currentTableColumn = (TableColumn)table.getChildren().get(currentIndex);
		List<MiniEdit> edits = new LinkedList<MiniEdit>();
		
		if (currentTableColumn.isPercentageBased()){
			double percentage = currentTableColumn.getPercentageWidth();
			// For a 25 percent column: 100/75*100-100 = 33.33, which is negated to -33.33 and
			// passed to resizeExistingColumns.
			double shrinkPercentage = (100.0 / (100 - percentage)) * 100.0 - 100;
			shrinkPercentage *= -1;
			edits = resizeExistingColumns(table, shrinkPercentage);
		}

		edits.add(new RemoveNode(table.getChildren().get(currentIndex)));
		
		return edits;
	}
	
	protected List<MiniEdit> removeTableData(Table table, int columnIndex){
		List<MiniEdit> edits = new LinkedList<MiniEdit>();
		
		// Non-row children are skipped; each row needs a cell at columnIndex or get throws.
		for (FlowType flowType : table.getChildren()){
			if (flowType instanceof TableRow){
				TableRow row = (TableRow)flowType;
				edits.add(new RemoveNode(row.getChildren().get(columnIndex)));
			}
		}
		
		return edits;
	}
}
