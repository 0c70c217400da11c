package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ListEntity;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.CreateList;
import com.ibm.xtools.richtext.gef.internal.miniedits.OutdentBlock;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EClass;

/**
 * Makes the selected blocks into a list of listType when isCreate is true, and otherwise takes
 * them out of their lists.
 */
@SuppressWarnings("restriction")
public class AddListCommand extends AbstractRichTextCommand {

	private SelectionRange range = null;
	private EClass listType = null;
	private boolean isCreate = false;
	
	public AddListCommand(SelectionRange sr, EClass listType, boolean isCreate) {
		super(isCreate ? Messages.ListAction_Add_List_Item : Messages.ListAction_Remove_List_Item);
		this.range = sr;
		this.listType = listType;
		this.isCreate = isCreate;
        
	}

	public void execute() {
		if (range == null) {
			return;
		}
		
		if (editCommand == null) {
			
			editCommand = new NonAppendingEditCommand(getLabel());
	
			List<FlowContainer> selection = getSelectedModel(range);
			
			if(!isCreate){
				// items already outdented, as several blocks of one item lead to it
				List<FlowContainer> outdented = new ArrayList<FlowContainer>();
				//walk from the end so changes at the end don't affect the start
				for ( int i = selection.size() - 1; i >= 0; i --) {
						
					FlowContainer block = selection.get(i);
					
					//walk up to find the list; a block in no such list walks up to the body
			    	while(block.getParent() != null && block.getParent().eClass() != listType)
			    	{
			    		block = block.getParent();
			    	}
			    	if(outdented.contains(block))
			    	{
			    		continue;
			    	}
			    	outdented.add(block);
			    	
			    	//outdent the block once for each enclosing list
			    	FlowContainer parent = block.getParent();
			    	while(parent instanceof ListEntity)
			    	{
			    		OutdentBlock outdentBlock = new OutdentBlock(block);
			    		editCommand.appendEdit(outdentBlock);
			    		parent = parent.getParent();
			    	}
				}
			}
			else{
				// The caret position is given to CreateList as a model location.
				editCommand.appendEdit(new CreateList(selection, 
						listType, 
						new ModelLocation((FlowType)range.getCaretLocation().part.getModel(),
                            range.getCaretLocation().offset)));
			}
			
	        editCommand.setUndoRange(range);
	        
		}
		
		editCommand.execute();
	}


	/**
	 * Collects the containing blocks of the selected leaves, in order and without duplicates, so a
	 * block holding several leaves is changed once.
	 */
	private List<FlowContainer> getSelectedModel(SelectionRange range) {
		List<TextEditPart> leafParts = range.getLeafParts();
		
		//get the containing blocks of all the leaves
		List<FlowContainer> list = new ArrayList<FlowContainer>();
		
		for(TextEditPart leaf : leafParts)
		{
			FlowContainer containingBlock = (FlowContainer)leaf.getContainingBlock().getModel();
			if(!list.contains(containingBlock))
			{
				list.add(containingBlock);
			}
		}
		
		return list;
	}


}
