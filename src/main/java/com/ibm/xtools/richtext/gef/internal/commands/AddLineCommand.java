/*
 * Command that inserts a horizontal line at the caret end of the selection. It wraps one
 * InsertObject edit in a fresh NonAppendingEditCommand and executes it.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertObject;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

@SuppressWarnings("restriction")
public class AddLineCommand extends AbstractRichTextCommand {

	private SelectionRange range = null;
	
	public AddLineCommand(SelectionRange sr) {
		super(Messages.InsertLineAction_Insert_Object);
		this.range = sr;
	}

	public void execute() {
		if (range == null) {
			return;
		}
		
		editCommand = new NonAppendingEditCommand(getLabel());						
		
    	// Forward selection: caret at the end; backward selection: caret at the begin.
    	TextLocation loc = (range.isForward) ? range.end : range.begin;
		editCommand.setUndoRange(range);

		editCommand.appendEdit(getInsertObject((FlowLeaf)loc.part.getModel(), loc.offset));
		editCommand.execute();
	}
	
	/**
	 * The anonymous InsertObject supplies a newly created HorizontalLine as the object to insert;
	 * subclasses can return a different edit.
	 */
	protected InsertObject getInsertObject(FlowLeaf node, int offset) {
		return new InsertObject(node, offset) {
			protected FlowType createInsertionObject() {
				HorizontalLine horizontalLine = RichtextFactory.eINSTANCE.createHorizontalLine();
				return horizontalLine;
			}
			
		};
	}
}
