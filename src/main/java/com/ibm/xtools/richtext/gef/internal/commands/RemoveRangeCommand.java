package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveRange2;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;

/**
 * A command that removes a range.
 */
public class RemoveRangeCommand extends AbstractRichTextCommand{
	private SelectionRange range = null;

	public RemoveRangeCommand(SelectionRange range){
		super();
		this.range = range;
	}
	@Override
	public boolean canExecute() {
		// Only a missing range disables the command; an empty range is accepted and does nothing
		// in execute.
		if(range != null){
			return true;
		}else{
			return false;
		}		
	}
	
	public void execute(){
		if (range == null){
			return;
		}
		
		// An empty range creates no edit and leaves editCommand unchanged.
		if (!range.isEmpty()){		
			editCommand = new NonAppendingEditCommand("remove range"); //$NON-NLS-1$	
			
			//remove the text in the selection range
			RemoveRange2 remove = new RemoveRange2(
				(FlowLeaf)range.begin.part.getModel(), range.begin.offset,
					(FlowLeaf)range.end.part.getModel(), range.end.offset);
			
			editCommand.appendEdit(remove);
			
			// If the edit cannot run, nothing is executed and no undo range is set.
			if (!editCommand.canExecute()){
				return;
			}
			
			editCommand.setUndoRange(range);
			editCommand.execute();
		}
	}

	
}
