/*
 * Selects the whole document: it descends from the viewer's first top-level edit part through
 * first children to a leaf, and from the last one through last children to a leaf. It then sets a
 * range from offset 0 of the first leaf to the full length of the last.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.util.List;

import org.eclipse.gef.commands.Command;

public class SelectAllCommand extends Command{
	private RichTextViewer viewer;
	
	public SelectAllCommand(RichTextViewer viewer){
		this.viewer = viewer;
	}
	
	@Override 
	public boolean canUndo() {
		// It changes only the viewer's selection, not the model, so there is nothing to undo.
		return false;
	}

	protected TextEditPart getBeginningEditPart(){
		List children = viewer.getContents().getChildren();
		// Throws when the contents have no children; every part on the way down must have a child
		// until a FlowLeaf model is reached.
		TextEditPart child = (TextEditPart)children.get(0);
		FlowType model =  (FlowType)child.getModel();
		while (!(model instanceof FlowLeaf)){
			child = (TextEditPart)child.getChildren().get(0);
			model = (FlowType)child.getModel();
		}
		return child;
	}
	
	protected TextEditPart getEndingEditPart(){
		List children = viewer.getContents().getChildren();
		TextEditPart child = (TextEditPart)children.get(children.size()-1);
		FlowType model =  (FlowType)child.getModel();
		while (!(model instanceof FlowLeaf)){
			children = child.getChildren();
			child = (TextEditPart)children.get(children.size()-1);
			model = (FlowType)child.getModel();
		}
		return child;
	}
	
	public void execute(){
		// Build the SelectionRange 
		TextEditPart beginPart = getBeginningEditPart();
		TextEditPart endPart = getEndingEditPart();
		int endPartOffset = endPart.getLength();
		TextLocation begin = new TextLocation(beginPart, 0);
		TextLocation end = new TextLocation(endPart, endPartOffset);
		SelectionRange range = new SelectionRange(begin, end, true, false);
		
		viewer.setSelectionRange(range);
	}
}
