/*
 * Selection-based command that inserts a new table column at the current cell's column index,
 * shifting that column and all later ones right.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;

@SuppressWarnings("restriction")
public class AddColumnBeforeCommand extends AddColumnCommand {
	public AddColumnBeforeCommand(SelectionRange sr) {
		super(sr, Messages.AddColumnBeforeAction_TableColumnBefore);
	}

	@Override
	protected int calculateNewColumnIndex(int currentColumnIndex) {
		// Example: a cell at index 1 inserts the new column at 1.
		return currentColumnIndex;
	}

}
