/*
 * Builds a paste as a serial command. If the viewer has a non-empty selection, a
 * RemoveRangeCommand for it is added first. An InternalPasteCommand then inserts the clipboard at
 * the selection it reads when it executes.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

/**
 * Pastes the clipboard contents, first removing any non-empty selection.
 */
public class PasteCommand extends SerialCommand {
	@SuppressWarnings("unused")
	private SelectionRange range;

	public PasteCommand(RichTextViewer viewer) {
		this(viewer, true);
	}
	
	public PasteCommand(RichTextViewer viewer, boolean pasteInHtml){
		super(Messages.PasteTextAction_Paste_Tip);
		range = viewer.getSelectionRange();
		// An absent or collapsed selection adds only the paste step.
		if (range != null && !range.isEmpty()) {
			RemoveRangeCommand rc = new RemoveRangeCommand(viewer.getSelectionRange());
			add(rc);
		}

		InternalPasteCommand pc = new InternalPasteCommand(viewer, pasteInHtml);
		add(pc);
	}
}
