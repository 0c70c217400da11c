package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.TextRun;

/**
 * Inserts text into a text run; the text run counterpart of ChangeImageString and
 * ChangeHorizontalLineString.
 */
public class ChangeString extends MiniEdit {
	private TextRun run;
	private String text;
	private int offset;
	private boolean backwardResultingLocation;

	/**
	 * @param run the run that receives the text
	 * @param text the text to insert
	 * @param offset the offset in run where the text goes
	 * @param reverse not used
	 * @param backward true to leave the caret before the inserted text instead of after it
	 */
	public ChangeString(TextRun run, String text, int offset, boolean reverse, boolean backward) {
		this.run = run;
		this.text = text;
		this.offset = offset;
		backwardResultingLocation = backward;
	}

	public ChangeString(TextRun run, String text, int offset, boolean reverse) {
		// By default the caret ends up after the inserted text.
		this(run, text, offset, reverse, false);
	}

	public void apply() {
		// The inserted text occupies offset up to offset + text.length().
		run.insertText(text, offset);

		if (backwardResultingLocation) {
			resultingLocation = new ModelLocation(run, offset);
		} else {
			// Inserting "abc" at 5 leaves the caret at 8.
			resultingLocation = new ModelLocation(run, offset + text.length());
		}
	}

	public boolean canApply() {
		return true;
	}

	public void rollback() {
		// Removes exactly the inserted characters, so the run must be as apply left it.
		run.removeRange(offset, text.length());
	}
}
