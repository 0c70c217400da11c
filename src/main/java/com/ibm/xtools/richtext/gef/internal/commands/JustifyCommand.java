/*
 * Sets the alignment of each innermost block covered by a selection as one undoable step. execute
 * creates a NonAppendingEditCommand with the range as its undo range. It then adds one SetFeature
 * edit per block whose alignment differs and applies them.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.AlignmentEnum;
import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.SetFeature;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;

import java.util.Collection;
import java.util.Iterator;

public class JustifyCommand extends AbstractRichTextCommand {
	private SelectionRange range = null;

	AlignmentEnum alignment = null;

	public JustifyCommand(SelectionRange sr, AlignmentEnum alignment) {
		super(Messages.ChangeAlignmentAction_Change_Alignment);
		range = sr;
		this.alignment = alignment;
	}

	public void execute() {
		editCommand = new NonAppendingEditCommand(getLabel());
		editCommand.setUndoRange(range);

		Collection<TextEditPart> list = range.getInnermostBlocks();
		Iterator<TextEditPart> iterator = list.iterator();
		while (iterator.hasNext()) {
			TextEditPart part = iterator.next();
			
			// Each innermost block's model must be both a FlowContainer and a BlockEntity, or the
			// casts fail.
			FlowContainer container = (FlowContainer)part.getModel();
			AlignmentEnum currentAlignment = ((BlockEntity)container).getAlignment();
			// Blocks already at the requested alignment get no edit; if no block differs, the
			// command holds no edits.
			if (currentAlignment != alignment) {
				editCommand.appendEdit(new SetFeature(Messages.ChangeAlignmentAction_Change_Alignment, container, RichtextPackage.Literals.BLOCK_ENTITY__ALIGNMENT, alignment));
			}
		}
		editCommand.execute();
	}
}
