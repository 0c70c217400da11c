package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

/**
 * Replaces the selected spelling mistake with a chosen suggestion: a non-empty selection is
 * removed first, then the suggestion is inserted at the collapsed caret.
 */
public class FixSpellingCommand extends SerialCommand {

	public FixSpellingCommand(String text, RichTextViewer viewer) {
		super(Messages.FixSpellingAction_Fix_Spelling);
		// A null or collapsed range skips the removal.
		SelectionRange range = viewer.getSelectionRange();
		// Both steps run in order within one serial command; the insertion re-reads the caret
		// that the removal leaves.
		if (range != null && !range.isEmpty()) {
			add(new RemoveRangeCommand(range));
		}
		// Added whether or not anything was removed, so the suggestion is always inserted.
		add(new InternalFixSpellingCommand(text, viewer));
	}
}
