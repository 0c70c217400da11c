/*
 * Column-insertion action whose menu text is set at construction. It inserts the new column at the
 * current column's index, pushing the current column one place right.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.gef.internal.l10n.Messages;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

@SuppressWarnings("restriction")
public class AddColumnBeforeAction extends AddColumnAction {
	public AddColumnBeforeAction( IWorkbenchPart part ) {
		super( part );
		init( this );
	}
	
	static final void init( IAction action ) {
		action.setText( Messages.AddColumnBeforeAction_TableColumnBefore );
	}
	
	@Override
	protected int calculateNewColumnIndex(int currentColumnIndex) {
		// Example: current column 2 gives index 2, so the old column moves to 3.
		return currentColumnIndex;
	}

}
