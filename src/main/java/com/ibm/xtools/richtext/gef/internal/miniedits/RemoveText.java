package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.TextRun;

/**
 * Removes the text between two offsets of a text run.
 */
public class RemoveText
	extends MiniEdit
{
	private TextRun run;
	private int start;
	private int end;
	/**
	 * The text taken out by the last apply, put back by rollback.
	 */
	private String removed;

	/**
	 * Prepares the removal of the text of run from start up to, but excluding, end.
	 * 
	 * @param run the text run
	 * @param start the offset of the first character removed
	 * @param end the offset after the last character removed (an offset, not a length)
	 */
	public RemoveText(TextRun run, int start, int end) {
		this.run = run;
		this.start = start;
		this.end = end;
		// The caret stays where the removed text began.
		resultingLocation = new ModelLocation(run, start);
	}

	@Override
	public void apply() {
		// end - start is the length: start 2 and end 5 remove 3 characters. The removed text is
		// kept for rollback.
		removed = run.removeRange(start, end - start);
	}

	@Override
	public boolean canApply() {
		return true;
	}

	@Override
	public void rollback() {
		// Valid only after apply, which sets removed.
		run.insertText(removed, start);
	}
}
