/*
 * Applies a spelling suggestion at a collapsed caret. execute picks the string-change mini edit
 * that matches the leaf model under the caret (a text run, an image or a horizontal line). It
 * appends that edit to a new AppendableEditCommand and runs it, and the command stays in
 * editCommand from the base class.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeHorizontalLineString;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeImageString;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeString;
import com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

class InternalFixSpellingCommand extends AbstractRichTextCommand {
	private RichTextViewer viewer;

	/**
	 * Suggestion text from the caller; the constructor accepts any value, and only execute checks
	 * it for null or empty.
	 */
	private String replacementText;

	public InternalFixSpellingCommand(String text, RichTextViewer viewer) {
		super(Messages.FixSpellingAction_Fix_Spelling);
		
		this.replacementText = text;
		this.viewer = viewer;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		// A null or empty suggestion does nothing and leaves editCommand unset.
		if (replacementText != null && replacementText.length() > 0) {
			// A new edit command is created on each execute, replacing any earlier one.
			editCommand = new AppendableEditCommand(Messages.FixSpellingAction_Fix_Spelling);
			SelectionRange range = viewer.getSelectionRange();
			// Only a collapsed selection is edited; otherwise editCommand runs with no edits appended.
			if (range != null && range.isEmpty()) {
				// The edit part at the caret must hold a FlowLeaf model, or the cast fails.
				FlowLeaf model = (FlowLeaf)range.begin.part.getModel();
				MiniEdit edit = null;
				if (model instanceof TextRun)
					edit = new ChangeString((TextRun)model, replacementText, range.begin.offset, false);
				else if (model instanceof ImageType)
					edit = new ChangeImageString((ImageType)model, replacementText, range.begin.offset, false);
				else if (model instanceof HorizontalLine)
					edit = new ChangeHorizontalLineString((HorizontalLine)model, replacementText, range.begin.offset, false);
				// A leaf of any other FlowLeaf type yields no edit, and the command then executes
				// with nothing appended.
				if (edit != null)
					editCommand.appendEdit(edit);
			}
			editCommand.execute();
		}
	}
}
