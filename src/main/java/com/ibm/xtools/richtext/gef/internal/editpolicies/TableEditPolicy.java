package com.ibm.xtools.richtext.gef.internal.editpolicies;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.Table;
import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.emf.TableRow;
import com.ibm.xtools.richtext.emf.impl.ParagraphImpl;
import com.ibm.xtools.richtext.gef.internal.commands.NonAppendingEditCommand;
import com.ibm.xtools.richtext.gef.internal.editparts.TableDataPart;
import com.ibm.xtools.richtext.gef.internal.editparts.TablePart;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertNodes;
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveNode;
import com.ibm.xtools.richtext.gef.internal.requests.TextRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.util.TableUtil;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;

public class TableEditPolicy extends BlockEditPolicy<Table> {
	
	/** Key used to retrieve this Policy from the host Edit Part */
	public static final String KEY = "tableEditing"; //$NON-NLS-1$
	
	
	@Override
	protected Command getIndentCommand(TextRequest request) {
		return UnexecutableCommand.INSTANCE;
	}
	
	@Override
	protected Command getOutdentCommand(TextRequest request) {
		return UnexecutableCommand.INSTANCE;
	}
	
	/**
	 * When a range is to be removed and the range spans multiple cells,
	 * the contents of the cells are cleared. If none of the cells had contents
	 * to clear, the selected rows are removed instead.
	 * @param request
	 * @return The command to perform the final deletion of a range that should be removed. this may be 
	 * a deletion of all cells contents or a delete of rows if there was nothing to clear.
	 */
	@Override
	protected Command getRemoveRangeCommand(TextRequest request) {
		
		// Single-cell ranges fall back to the parent's ordinary text removal.
		if (TableUtil.doesSpanMultipleCells(request.getSelectionRange())) {
			BooleanWrapper didClearContents = new BooleanWrapper(false);
			Command command = clearContents(request.getSelectionRange(), didClearContents);
			// Rows are deleted only when every selected cell was already empty; one non-empty cell
			// means the whole gesture just clears contents.
			if (didClearContents.getValue()) {
				return command;
			} else {
				return deleteRows(request.getSelectionRange());
			}
		} else {
			return forwardToParent(request);
		}
	}
	
	/**
	 * Typing over a range of several cells clears them as Delete does, and goes into the first
	 * of them.
	 */
	@Override
	protected MiniEdit createRemoval(SelectionRange range) {
		if (!TableUtil.doesSpanMultipleCells(range)) {
			return super.createRemoval(range);
		}
		Command cleared = clearContents(range, new BooleanWrapper(false));
		// Where every cell is empty already, there is nothing to clear.
		final Command clear = cleared != null ? cleared : new NonAppendingEditCommand(null);
		final TableData first = TableUtil.getTableDataPart(range.begin.part).getModel();
		return new MiniEdit() {
			public void apply() {
				clear.execute();
				resultingLocation = new ModelLocation(first.getFollowingLeafNode(true, true), 0);
			}

			public void reapply() {
				clear.redo();
			}

			public boolean canApply() {
				return true;
			}

			public void rollback() {
				clear.undo();
			}
		};
	}

	protected Command clearContents(SelectionRange range, BooleanWrapper didClearContents) {
		TableDataPart currentCell = TableUtil.getTableDataPart(range.begin.part);
		TableDataPart endCell = TableUtil.getTableDataPart(range.end.part);

		NonAppendingEditCommand command = new NonAppendingEditCommand(Messages.TableEditPolicy_ClearTableCells);
		command.setUndoRange(range);

		// Cells are visited in table order from the begin cell until the end cell; if the end cell
		// is never reached, the walk stops when findNextCellInTable returns null.
		while (currentCell != null && currentCell != endCell) {
			TableUtil.addEditsToCommand(
				command,
				clearCellContentsCommand(currentCell, range, didClearContents));
			currentCell = currentCell.findNextCellInTable();
		}
		// The end cell is excluded by the loop condition and is handled here.
		if (currentCell != null) {
			TableUtil.addEditsToCommand(
				command,
				clearCellContentsCommand(currentCell, range, didClearContents));
		}
		if (command.doesContainEdits()) {
			return command;
		}
		return null;
	}
	
	protected List<MiniEdit> clearCellContentsCommand(TableDataPart part, SelectionRange range, BooleanWrapper didClearContents) {
		List<MiniEdit> edits = new LinkedList<MiniEdit>();		
		for (int i = 0; i < part.getModel().getChildren().size(); i++) {
			FlowType child = part.getModel().getChildren().get(i);
			// A paragraph whose text length is 1 or less counts as empty and is kept, so
			// already-empty cells produce no edits.
			if (!(child instanceof Paragraph) || (child instanceof Paragraph && ((Paragraph) child).getTextLength() > 1)) {
				edits.add(new RemoveNode(child));
				didClearContents.setValue(true);
			}
		}
		if (edits.size() == 0) {
			return edits;
		}
		// A fresh paragraph is inserted at index 0 so the cleared cell still holds somewhere to
		// place the caret.
		Paragraph paragraph = new ParagraphImpl();
		paragraph.getChildren().add(RichtextFactory.eINSTANCE.createTextRun());
		edits.add(new InsertNodes(part.getModel(), 0, paragraph));
		
		return edits;
	}
	
	protected Command deleteRows(SelectionRange range) {
		TableDataPart cell1 = TableUtil.getTableDataPart(range.begin.part);
		TableDataPart cell2 = TableUtil.getTableDataPart(range.end.part);
		
		TablePart commonTable = TableUtil.findCommonTable(cell1, cell2);
		
		Point cell1Position = TableUtil.getTablePosition(commonTable, cell1);
		Point cell2Position = TableUtil.getTablePosition(commonTable, cell2);
		
		int numCols = commonTable.getModel().calculateNumColumns();
		
		NonAppendingEditCommand command = new NonAppendingEditCommand(Messages.TableEditPolicy_DeleteTableRows);
		command.setUndoRange(range);
		
		// whole table
		if (cell1Position.x == 0 && cell1Position.y == 0 && cell2Position.y == numCols - 1
				&& cell2Position.x == commonTable.getModel().calculateNumRows() - 1) {
			RemoveNode edit = new RemoveNode(commonTable.getModel());
			TextEditPart newPart = range.end.part.getFollowingLeafNode(false, true);
			edit.setResultingLocation(new ModelLocation((FlowType) newPart.getModel(), 0));
			command.appendEdit(edit);
			return command;
		}
		
		// The first row is removed only if it is fully selected
		if (cell1Position.y == 0) {
			// Row 0 is removed when the selection continues into a later row or ends on the last
			// column.
			if (cell1Position.x < (cell2Position.x) || cell2Position.y == (numCols - 1)) {
				// Row children appear to follow numCols leading entries in the table's children,
				// hence the numCols offset added to the row number.
				command.appendEdit(removeRowFromTable(commonTable.getModel(), cell1Position.x + numCols, range));
			}
		}
		
		
		for (int rowPosition = cell1Position.x + 1; rowPosition <= cell2Position.x; rowPosition ++) {
			// Rows between the first and last are always removed; the final row only when the
			// selection reaches its last column.
			if (rowPosition < cell2Position.x
				|| cell2Position.y == (numCols - 1)) {
				command.appendEdit(removeRowFromTable(commonTable.getModel(),
					rowPosition + numCols, range));
			}

		}
		
		return command;
	}
	
	protected MiniEdit removeRowFromTable(Table table, int index, SelectionRange range) {
		// If there is only 1 row remaining delete the entire table
		if (table.calculateNumRows() == 1) {
			RemoveNode edit = new RemoveNode(table);
			TextEditPart newPart = range.end.part.getFollowingLeafNode(false, true);
			edit.setResultingLocation(new ModelLocation((FlowType) newPart.getModel(), 0));
			return edit;
		}
		
		TableRow rowToRemove = (TableRow) table.getChildren().get(index);
		RemoveNode edit = new RemoveNode(rowToRemove);
		// The caret lands at the start of the leaf following the selection end after removal.
		TextEditPart newPart = range.end.part.getFollowingLeafNode(false, true);
		edit.setResultingLocation(new ModelLocation((FlowType) newPart.getModel(), 0));
		return edit;
	}

	/**
	 * Provides a simple way to access a boolean value by reference
	 */
	class BooleanWrapper {
		
		/**
		 * A mutable holder lets clearCellContentsCommand report back through its parameter, since
		 * Java passes booleans by value.
		 */
		private boolean bool;

		public BooleanWrapper(boolean bool) {
			this.bool = bool;
		}

		public boolean getValue() {
			return bool;
		}

		public void setValue(boolean bool) {
			this.bool = bool;
		}
		
	}
}
