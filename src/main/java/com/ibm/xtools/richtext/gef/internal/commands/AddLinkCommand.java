/*
 * Command that creates, edits or removes a hyperlink for a selection. execute builds its edit
 * command once and reuses it on later calls. It creates an anchor over the range, or edits the
 * anchor that already encloses it as found by findSelectedAnchor. A blank URL means no anchor is
 * created, or an existing one is removed after its text is set.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.miniedits.ChangeAnchorText;
import com.ibm.xtools.richtext.gef.internal.miniedits.InsertAnchor;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveParentNodeKeepingChildren;
import com.ibm.xtools.richtext.gef.internal.miniedits.RemoveRange;
import com.ibm.xtools.richtext.gef.internal.miniedits.SetFeature;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;

import org.eclipse.emf.common.util.URI;

@SuppressWarnings("restriction")
public class AddLinkCommand extends AbstractRichTextCommand {
	
	private SelectionRange range = null;
	private String url;
	private String displayName;
	
	public AddLinkCommand(SelectionRange sr, String url, String displayName) {
			super();
			this.range = sr;
			this.url = url;
			this.displayName = displayName;
		}

		public void execute() {
			
	        // Built only on the first call; a later execute reruns the same edits.
	        if (editCommand == null) {

	            Anchor anchor = AddLinkCommand.findSelectedAnchor(range);
	            if (anchor == null) {
	                editCommand = new NonAppendingEditCommand(Messages.AbstractLinkAction_Create_Link);
	                
	                // A null or blank URL leaves the create command without edits.
	                if(url == null || url.trim().isEmpty()){
	                }
	                else{
	    		        // The new anchor spans from the selection's begin location to its end
	    		        // location and carries the given display name.
	    		        InsertAnchor edit = new InsertAnchor(
	    		            (FlowLeaf)range.begin.part.getModel(), range.begin.offset,
	    		            (FlowLeaf)range.end.part.getModel(), range.end.offset,
	    		            URI.createURI(url), displayName, "");	    		                				
	    		        editCommand.appendEdit(edit);
	                }
	            }
	            else {
	                editCommand = new NonAppendingEditCommand(Messages.AbstractLinkAction_Edit_Link);

	                // When the caret sits at the end of its text part, the method returns before
	                // setting the undo range or executing anything.
	                if(range.getCaretLocation().offset == range.getCaretLocation().part.getLength()){
	                	//don't do anything if the caret is at the end of the text part
	                	return;
	                }
	                
	                if(url == null || url.trim().isEmpty()){
	                }
	                else{
	    		        SetFeature edit = new SetFeature(Messages.AbstractLinkAction_Change_Link, 
	    		        	anchor , RichtextPackage.Literals.LINK__HREF, URI.createURI(url));
	    		        editCommand.appendEdit(edit);
	                }
		            // The anchor text is always replaced; a null or blank display name becomes an
		            // empty string.
		            ChangeAnchorText edit = new ChangeAnchorText(anchor, 
		            	(displayName != null && !displayName.trim().isEmpty())? displayName : "");                    		            
		            editCommand.appendEdit(edit);
		            
	                // With a blank URL, removing the anchor is the last edit, after its text has
	                // been set.
	                if(url == null || url.trim().isEmpty()){
	    	            RemoveParentNodeKeepingChildren unlink = new RemoveParentNodeKeepingChildren(anchor);
	    	            editCommand.appendEdit(unlink);	            
	                }
	            }

	            editCommand.setUndoRange(range);
	        }

	        // finally fire the command		
	        editCommand.execute();
	        
		}
	
    /**
     * Returns the anchor enclosing the selection, or null when there is none.
     */
    public static Anchor findSelectedAnchor(SelectionRange range) {
        FlowContainer ancestor = null;
        if (range.isEmpty()) {
            // For a caret, the search starts from the container of the caret's leaf.
            ancestor = (FlowContainer) range.getCaretLocation().part.getParent().getModel();
        }
        else {
            // For a range, the search starts from the nearest container shared by both ends.
            ancestor = RemoveRange.findCommonAncestor(
                (FlowType)range.begin.part.getModel(), (FlowType)range.end.part.getModel());
        }
        // walk up the ancestors until an anchor or a block is reached
        for ( ;
            ancestor != null && !(ancestor instanceof Anchor) && !(ancestor instanceof BlockEntity);
            ancestor = ancestor.getParent());
        
        // Reaching a block entity or the root first means the selection is not inside a link, for
        // example a caret in plain text directly under a block entity.
        if (ancestor instanceof Anchor) {
            return (Anchor)ancestor;
        }
        return null;
    }
}
