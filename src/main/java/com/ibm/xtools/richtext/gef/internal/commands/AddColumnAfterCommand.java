/*
 * Selection-based command, labelled for the after case, that inserts a new table column directly
 * to the right of the cell's column.
 */
package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.gef.internal.l10n.Messages;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;

@SuppressWarnings("restriction")
public class AddColumnAfterCommand extends AddColumnCommand {

	public AddColumnAfterCommand(SelectionRange sr) {
		super(sr, Messages.AddColumnAfterAction_TableColumnAfter);
	}

	@Override
	protected int calculateNewColumnIndex(int currentColumnIndex)
	{
		// Example: a cell at index 0 yields index 1.
		return currentColumnIndex + 1;
	}
}
