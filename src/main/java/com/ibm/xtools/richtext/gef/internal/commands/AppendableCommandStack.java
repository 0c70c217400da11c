package com.ibm.xtools.richtext.gef.internal.commands;

/**
 * A command stack that runs the appended work of the command on its top.
 */
public interface AppendableCommandStack {

	/**
	 * Runs the pending work of the command, if it is the command to undo next.
	 * 
	 * @param command the command
	 */
	void executePending(AppendableCommand command);
}
