package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ListEntity;
import com.ibm.xtools.richtext.emf.ListItem;

import java.util.List;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Indents a ListItem into a new List
 * 
 * @generated not
 */
public class IndentListItem extends ChangeRecordingEdit {
	private ListItem item;
	
	/**
	 * Creates a new command to indent the specified item.
	 */
	public IndentListItem(ListItem block) {
		this.item = block;
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#canApply()
	 */
	@Override
	public boolean canApply() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.ChangeRecordingEdit#doIt()
	 */
	@Override
	protected void doIt() {
		FlowContainer list = null;
		FlowContainer parent = item.getParent();
		List<FlowType> siblings = parent.getChildren();
		int index = siblings.indexOf(item);
		siblings.remove(index);
		
		// check to see if there is a list immediately before index
		if (index > 0) {
			FlowType prevBlock = siblings.get(index -1);
			if(prevBlock instanceof ListEntity)	{
				list = (FlowContainer) prevBlock;
			}
		}
		if (list == null) {
			list = (FlowContainer) EcoreUtil.create(parent.eClass());
			siblings.add(index, list);
		}
		list.getChildren().add(item);
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.ChangeRecordingEdit#getChangeTarget()
	 */
	@Override
	protected Notifier getChangeTarget() {
		return item.getParent();
	}
}
