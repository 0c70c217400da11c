package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;

import java.util.Collections;
import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

public abstract class SelectionRangeAction extends SelectionAction {

	public SelectionRangeAction(IWorkbenchPart part) {
		super(part);
	}
	
	public SelectionRangeAction(IWorkbenchPart part, int style) {
		super(part, style);
	}


	/**
	 * Returns a range representing the editor's current selection or
	 * <code>null</code>. In the event that the editor has a non-empty selection
	 * the contracted version of that range (see {@link SelectionRange#getContracted()}
	 * ) is returned.
	 * @return The selection range.
	 * @see #getSelectionRange()
	 */
	protected SelectionRange getContractedRange(){
		// Contraction is applied only when a range exists; otherwise null is passed through.
		SelectionRange range = getSelectionRange();
		if(range!=null){
			range = range.getContracted();
		}
		return range;
	}

	/**
	 * This method is overriden to prevent the calling of this method. Sub classes should call #getSelectionRange().
	 * @see #getSelectionRange()
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#getSelectedObjects()
	 */	
	protected List getSelectedObjects() {
		// With assertions enabled a call fails at once. Otherwise it gets an empty list.
		assert false;
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * @return The selection range or <code>null</code>.
	 * @see SelectionRange#getContracted()
	 * @see #getContractedRange()
	 */
	protected SelectionRange getSelectionRange() {
		// Only the first selected element is looked at. Anything other than a SelectionRange
		// yields null.
		if(getSelection() instanceof IStructuredSelection){
			Object selection = ((IStructuredSelection)getSelection()).getFirstElement();
			if(selection instanceof SelectionRange){
				SelectionRange range = (SelectionRange)selection;
				// Read-only ranges are hidden from actions that do not declare support for them.
				if(range.isReadOnly()&&!supportsReadOnly()){
					return null;
				}
				return range;
			}
		}
		return null;
	}
	
	/**
	 * Overridable property to determine whether selection range action may be used
	 * on read only selection ranges. By default, this property is <code>false</code>
	 * and the {@link #getSelectionRange()} method will return <code>null</code> in
	 * the event that action is enabled and active on a read only range. By overriding
	 * this property it is possible to create an action which does make use of the read-only
	 * range.
	 * 
	 * @return <code>true</code> if this action supports actions targeted at read only
	 * ranges.
	 */
	public boolean supportsReadOnly(){
		return false;
	}
}
