package com.ibm.xtools.richtext.gef.internal.commands;

/**
 * An edit command that takes edits after it has been executed.
 * {@link #executePending()} applies only the edits appended since the last
 * execution; undo and redo cover all edits.
 */
public class AppendableEditCommand extends NonAppendingEditCommand implements AppendableCommand {

	/** The number of edits applied so far. */
	private int applied;

	public AppendableEditCommand(String label) {
		super(label);
	}

	/**
	 * Appends the edits of another command, which is not run itself.
	 * 
	 * @param command the command whose edits are taken
	 */
	public void appendEdits(NonAppendingEditCommand command) {
		// The taken edits go after the applied ones and stay pending until executePending or the
		// next execute.
		edits.addAll(command.edits);
	}

	public boolean canExecutePending() {
		// With nothing pending, there is nothing to run.
		if (applied >= edits.size())
			return false;
		for (int i = applied; i < edits.size(); i++) {
			// One edit that cannot apply blocks the whole pending batch.
			if (!edits.get(i).canApply())
				return false;
		}
		return true;
	}

	public void execute() {
		super.execute();
		// super.execute applies every edit, so all of them count as applied.
		applied = edits.size();
	}

	public void executePending() {
		while (applied < edits.size()) {
			// The counter advances before apply runs, so an edit that throws is not retried.
			edits.get(applied++).apply();
		}
	}
}
