/*
 * Column-insertion action that places the new column immediately to the right of the current one.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

@SuppressWarnings("restriction")
public class AddColumnAfterAction extends AddColumnAction {
	
	public AddColumnAfterAction( IWorkbenchPart part ) {
		super( part );
		init( this );
	}
	
	static final void init( IAction action ) {
	}

	@Override
	protected int calculateNewColumnIndex(int currentColumnIndex)
	{
		// Example: current column 2 gives insertion index 3.
		return currentColumnIndex + 1;
	}

}
