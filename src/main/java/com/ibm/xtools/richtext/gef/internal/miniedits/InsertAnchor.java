package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.MixedContainer;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.TextRun;

import java.util.List;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.URI;

/**
 * Inserts a link to a specified URL.
 * 
 * @generated not
 */
public class InsertAnchor extends ChangeRecordingEdit { 
	// first and last node of the selection
	private FlowType begin;
	private FlowType end;
	private int startingOffset, endingOffset;
	
	private FlowContainer ancestor;
	
	// the location of the new link
	private URI url;
	private String text;
	private String relation;
	
	/**
	 * Contructor to insert an anchor 
	 * 
	 * @param begin the first highest level affected FlowType in the selection
	 * @param beginOffset the offset into the first FlowType in the selection
	 * @param end the last highest level affected FlowType in the selection
	 * @param endOffset the offset into the last FlowType in the selection
	 * @param url the URI that this anchor will point to 
	 * @param text the text that the user wants to display
	 * @param relation the rel value of this anchor
	 */
	public InsertAnchor(FlowLeaf begin, int beginOffset,
						FlowLeaf end, int endOffset,
						URI url, String text, String relation) {
		
		assert begin.getContainingBlock()==end.getContainingBlock();
		
		this.begin = begin;
		this.end = end;
		this.startingOffset = beginOffset;
		this.endingOffset = endOffset;
	
		this.url = url;
		this.text = text;
		this.relation = relation;
		
		ancestor = RemoveRange.findCommonAncestor(begin,end);
	}

	@Override
	protected void doIt() {		
		Anchor anchor = RichtextFactory.eINSTANCE.createAnchor();
		anchor.setHref(url);
		
		if (relation != null) anchor.setRel(relation);
		
		if (begin == end) {
			if (startingOffset == endingOffset) {
				TextRun run = RichtextFactory.eINSTANCE.createTextRun();
				if (text == null) {
					text = URI.decode(url.toString());
				} 
				run.setText(text);
				anchor.getChildren().add(run);
				
				if (startingOffset != 0) {
					begin = begin.split(startingOffset,begin.getParent());
				}
				List<FlowType> siblings = begin.getParent().getChildren();
				int index = siblings.indexOf(begin);
				siblings.add(index, anchor);
				run = RichtextFactory.eINSTANCE.createTextRun();
				siblings.add(index+1, run);
				this.resultingLocation = new ModelLocation(run, 0);
				return;
			} 
			if (startingOffset == 0 && endingOffset == end.size()) {
				List<FlowType> children = begin.getParent().getChildren();
				int index = children.indexOf(begin);
				children.add(index, anchor);
				
				TextRun run;
				if (text != null) {
					run = RichtextFactory.eINSTANCE.createTextRun();
					run.setText(text);
					anchor.getChildren().add(run);
					children.remove(index+1);
				} else {
					anchor.getChildren().add(begin);
				}
				
				run = RichtextFactory.eINSTANCE.createTextRun();
				children.add(index+1, run);
				this.resultingLocation = new ModelLocation(run, 0);
				return;
			}
		}
		
		// split end and place cursor at the beginning of the next leaf node
		end = end.split(endingOffset, ancestor);
		FlowLeaf fl = end.getFollowingLeafNode(true, true);
		resultingLocation = 
			new ModelLocation(fl==null ? end : fl, 0);
	
		begin = begin.split(startingOffset,ancestor);
		
		List<FlowType> children = begin.getParent().getChildren();
		int fromIndex = children.indexOf(begin);

		boolean setLinkAsResult = false;
		// put newly created link into it's own paragraph; within one block's inline content the
		// link itself goes among that content (which takes it out of the paragraph)
		Paragraph p = RichtextFactory.eINSTANCE.createParagraph();
		p.adaptAndAdd(anchor,0);
		if (children.get(0) instanceof ListItem) {
			fromIndex--;
			ListItem item = RichtextFactory.eINSTANCE.createListItem();
			item.adaptAndAdd(p,0);
			children.add(fromIndex ,item);
			setLinkAsResult = true;
		} else {
			children.add(fromIndex, ancestor instanceof MixedContainer ? anchor : p);
		}
		
		fromIndex++;
		int toIndex = children.indexOf(end);
		if (children.get(0) instanceof ListItem) {
			toIndex++;
		}
		
		if (text == null) {
			anchor.getChildren().addAll(children.subList(fromIndex, toIndex));
		} else {
			TextRun run =
				RichtextFactory.eINSTANCE.createTextRun();
			run.setText(text);
			anchor.getChildren().add(run);
			children.removeAll(children.subList(fromIndex, toIndex));
			if (setLinkAsResult) {
				resultingLocation = 
					new ModelLocation(run, run.getTextLength());
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#canApply()
	 */
	@Override
	public boolean canApply() {
		if (url != null) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.ChangeRecordingEdit#getChangeTarget()
	 */
	@Override
	protected Notifier getChangeTarget() {
		return ancestor;
	}
}
