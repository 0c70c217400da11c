package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;

import java.util.List;

/**
 * Indent a container including possible Lists which will be replaced
 * The commands works with the block model objects:
 * <ul>
 * <li>indentation of a paragraph results in a blockquote whose parent is
 * the current parent (a body). There is no change to the first paragraph.
 * </li>
 * <li>indentation of a blockquote, however, increases the nesting of
 * the blockquote.
 * </li>
 * <li>indentation of a list is not allowed. You should indent the list items instead.</li>
 * </ul>
 * 
 * @generated not
 */
public class IndentBlock extends MiniEdit {
	
	// block to nest
	private FlowContainer block;

	//the new Block quote
	private FlowContainer newBlock;
	
	//the appended Paragraph for this BlockQuote
	private Paragraph appendedParagraph;
	
	/**
	 * Creates a new command to indent the specified block
	 */
	public IndentBlock(FlowContainer block){
		this.block = block;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#apply()
	 */
	@Override
	public void apply() {
		// create a new block quote
		newBlock = RichtextFactory.eINSTANCE.createBlockQuote();
		reapply();
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#canApply()
	 */
	@Override
	public boolean canApply() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#reapply()
	 */
	@Override
	public void reapply() {
		// put the block in the newly created block quote where the first
		// child used to be.
		List<FlowType> siblings = block.getParent().getChildren();
		int index = siblings.indexOf(block);
		
		siblings.remove(index);
		
		newBlock.getChildren().add(block);
		
		siblings.add(index, newBlock);
		
		appendParagraph();
	}
	
	// appends an empty paragraph when the new block quote is the last child of the body
	private void appendParagraph() {
		Body body = newBlock.getBody();
		if (body == null &&
		    newBlock.getParent() instanceof Body) {			
			body = (Body)newBlock.getParent();
		}
		
		if (body == null) return;
		
		List<FlowType> children = body.getChildren();
		
		if (children.get(children.size()-1) == newBlock) {
			appendedParagraph = RichtextFactory.eINSTANCE.createParagraph();
			appendedParagraph.getChildren().add(RichtextFactory.eINSTANCE.createTextRun());
			children.add(appendedParagraph);
		}
	}
	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#rollback()
	 */
	@Override
	public void rollback() {
		List<FlowType> siblings = newBlock.getParent().getChildren();
		int index = siblings.indexOf(newBlock);
		siblings.remove(index);
		
		if (siblings.size() > index &&
			siblings.get(index) == appendedParagraph) {
			siblings.remove(index);
		}
		
		siblings.add(index, block);		
	}
}
