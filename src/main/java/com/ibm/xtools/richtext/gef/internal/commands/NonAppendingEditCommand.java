/*
 * Treats an ordered list of mini edits as one command. execute applies them first to last, redo
 * reapplies them in the same order, and undo rolls them back last to first. Reversing the order
 * means each edit is undone against the model state its successors left. The command can execute
 * only if it holds at least one edit and each edit reports canApply.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.util.Pair;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NonAppendingEditCommand extends AbstractTextCommand {
	protected List<MiniEdit> edits = new ArrayList<MiniEdit>();

	public NonAppendingEditCommand(String label) {
		super(label);
	}

	/**
	 * Null edits are dropped without error.
	 */
	public void appendEdit(MiniEdit edit) {
		if (edit != null)
			edits.add(edit);
	}

	public boolean canExecute() {
		Iterator<MiniEdit> iterator = edits.iterator();
		while (iterator.hasNext()) {
			MiniEdit edit = iterator.next();
			if (!edit.canApply())
				return false;
		}

		return !edits.isEmpty();
	}

	public boolean doesContainEdits() {
		if (edits.size() != 0)
			return true;
		return false;
	}

	public void execute() {
		Iterator<MiniEdit> iterator = edits.iterator();
		while (iterator.hasNext()) {
			MiniEdit edit = iterator.next();
			edit.apply();
		}
	}

	/**
	 * The selection after executing comes from the last edit's resulting range. If either end is
	 * missing or has no edit part in the viewer, the undo selection is used instead. With no
	 * edits, the result is null.
	 */
	public SelectionRange getExecuteSelectionRange(RichTextViewer viewer) {
		if (edits.size() > 0) {
			MiniEdit edit = edits.get(edits.size() - 1);
			Pair<ModelLocation, ModelLocation> locations = edit.getResultingRange();

			ModelLocation begin = locations.left;
			ModelLocation end = locations.right;
			if (begin == null || end == null)
				return getUndoSelectionRange(viewer);

			TextEditPart beginPart = lookupModel(viewer, begin.model);
			TextEditPart endPart = lookupModel(viewer, end.model);
			if (beginPart == null || endPart == null)
				return getUndoSelectionRange(viewer);

			TextLocation beginLoc = new TextLocation(beginPart, begin.offset);
			TextLocation endLoc = beginLoc;
			// When begin and end are the same object, the selection collapses at the begin point.
			if (begin != end)
				endLoc = new TextLocation(endPart, end.offset);

			return new SelectionRange(beginLoc, endLoc, undoForward, undoTrailing);
		}
		return null;
	}

	public void redo() {
		Iterator<MiniEdit> iterator = edits.iterator();
		while (iterator.hasNext()) {
			MiniEdit edit = iterator.next();
			edit.reapply();
		}
	}

	public void undo() {
		for (int i = edits.size() - 1; i > -1; i--) {
			MiniEdit edit = edits.get(i);
			edit.rollback();
		}
	}
}
