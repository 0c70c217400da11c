package com.ibm.xtools.richtext.gef.internal.commands;

/**
 * A command that can grow after it has been executed: the work appended
 * since then is run by {@link #executePending()}, and undo reverts all of it.
 */
public interface AppendableCommand {

	/**
	 * @return whether work was appended since the last execution and can be run
	 */
	boolean canExecutePending();

	/**
	 * Runs only the work appended since the last execution.
	 */
	void executePending();
}
