package com.ibm.xtools.richtext.gef.internal.commands;

import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.requests.TextRequest;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextTool;

import org.eclipse.gef.commands.Command;

public class TabCommand extends AbstractRichTextCommand {

	private SelectionRange range = null;
	private Object requestType = null;

	/**
	 * Create a tab command
	 * 
	 * @param sr
	 *            a SelectionRange
	 * @param requestType
	 *            the type of the text request to send
	 */
	public TabCommand(SelectionRange sr, Object requestType) {
		super();
		range = sr;
		this.requestType = requestType;
	}

	@Override
	public boolean canExecute() {
		// A fresh command is built from the text target on every call.
		Command c = getCommand();
		if (c == null) {
			return false;
		}
		if (!c.canExecute()) {
			return false;
		}
		return super.canExecute();
	}

	public void execute() {
		if (range == null) {
			return;
		}

		Command cmd = getCommand();
		if (cmd != null) {
			// Only a NonAppendingEditCommand is kept in editCommand; the fresh command runs either way.
			if (cmd instanceof NonAppendingEditCommand) {
				editCommand = (NonAppendingEditCommand) cmd;
			}
			cmd.execute();
		} else if (editCommand != null) {
			editCommand.execute();
		}
	}

	private Command getCommand() {
		Command c = null;
		// A new request wraps the type and range each call. The result is null when there is no
		// text target.
		TextRequest request = new TextRequest(requestType, range);
		TextEditPart targetPart = TextTool.getTextTarget(range, request);
		if (targetPart != null) {
			c = targetPart.getCommand(request);
		}
		return c;
	}
}
