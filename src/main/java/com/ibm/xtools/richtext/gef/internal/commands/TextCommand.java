package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

/**
 * A command that changes the text and tells which selection the viewer shows
 * after it has been executed, undone or redone. The viewer applies these
 * ranges as the command stack reports each step.
 */
public interface TextCommand {

	/**
	 * @param viewer the viewer whose parts the range refers to
	 * @return the selection after execution, or <code>null</code>
	 */
	SelectionRange getExecuteSelectionRange(RichTextViewer viewer);

	/**
	 * @param viewer the viewer whose parts the range refers to
	 * @return the selection after undo, or <code>null</code>
	 */
	SelectionRange getUndoSelectionRange(RichTextViewer viewer);

	/**
	 * @param viewer the viewer whose parts the range refers to
	 * @return the selection after redo, or <code>null</code>
	 */
	SelectionRange getRedoSelectionRange(RichTextViewer viewer);
}
