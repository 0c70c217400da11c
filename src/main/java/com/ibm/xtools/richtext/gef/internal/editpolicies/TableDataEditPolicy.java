package com.ibm.xtools.richtext.gef.internal.editpolicies;

import com.ibm.xtools.richtext.emf.TableData;
import com.ibm.xtools.richtext.gef.internal.editparts.TableDataPart;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.requests.TextRequest;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;

public class TableDataEditPolicy extends BlockEditPolicy<TableData> {
	
	/** Key used to retrieve this Policy from the host Edit Part */
	public static final String KEY = "tableCellEditing"; //$NON-NLS-1$
	
	@Override
	protected Command getBackspaceCommand(TextRequest request) {
		// no command if the caret is at the start of the first child

		TextEditPart beginPart = request.getSelectionRange().begin.part;

		// Backspace at offset 0 of the cell's first direct child would merge across the cell
		// boundary, so it is blocked.
		if (request.getSelectionRange().begin.offset == 0 && getHost().getChildren().contains(beginPart)
			&& getHost().getChildren().indexOf(beginPart) == 0) {
			return UnexecutableCommand.INSTANCE;
		}
		// or if the caret is at the start of the first leaf node of the cell
		if (request.getSelectionRange().begin.offset == 0) {
			// Covers the case where the first leaf is nested deeper than a direct child of the
			// cell.
			TextEditPart fln = ((TableDataPart) getHost()).getFollowingLeafNode(true, true);
			if (fln == beginPart) {
				return UnexecutableCommand.INSTANCE;
			}
		}

		return forwardToParent(request);
	}

	@Override
	protected Command getDeleteCommand(TextRequest request) {
		return forwardToParent(request);
	}  
}
