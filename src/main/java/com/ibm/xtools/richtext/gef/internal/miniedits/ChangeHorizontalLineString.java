/*
 * Inserts text beside a horizontal line, before it when offset is 0 and after it when offset is 1.
 * A neighbouring text run on that side takes the text, at its end if it precedes the line or at
 * its start if it follows; with no such run, a new run is added next to the line. Rollback removes
 * the inserted text, or the whole added run.
 */
package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.HorizontalLine;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.TextRun;

import java.util.List;

public class ChangeHorizontalLineString extends MiniEdit {
	private HorizontalLine hr;
	private TextRun run;
	private String text;
	private int offset, insertOffset = 0;
	private boolean insertedRun;
	private boolean backwardResultingLocation;

	public ChangeHorizontalLineString(HorizontalLine hr, String text, int offset, boolean reverse, boolean backward) {
		this.hr = hr;
		this.text = text;
		this.offset = offset;
		backwardResultingLocation = backward;
	}
	public ChangeHorizontalLineString(HorizontalLine hr, String text, int offset, boolean reverse) {
		this(hr, text, offset, reverse, false);
	}

	@SuppressWarnings("unchecked")
	public void apply() {
		List<FlowType> siblings = hr.getParent().getChildren();

		int index = siblings.indexOf(hr);

		if (offset == 0 && index > 0 && siblings.get(index - 1) instanceof TextRun) {
			run = (TextRun)siblings.get(index - 1);
			insertOffset = run.size();
		} else if (offset == 1 && index < siblings.size() - 1 && siblings.get(index + 1) instanceof TextRun) {
			run = (TextRun)siblings.get(index + 1);
		} else {
			insertedRun = true;
			if (run == null) {
				run = RichtextFactory.eINSTANCE.createTextRun();
			}

			int i = offset == 0 ? index : index + 1;

			siblings.add(i, run);
		}

		run.insertText(text, insertOffset);

		// Example: "ab" added to a preceding run of size 3 gives insertOffset 3, so the location
		// is 3 when backward and 5 otherwise, that is before or after the new text.
		if (backwardResultingLocation) {
			resultingLocation = new ModelLocation(run, insertOffset);
		} else {
			resultingLocation = new ModelLocation(run, insertOffset + text.length());
		}
	}

	public boolean canApply() {
		return true;
	}

	public void rollback() {
		if (insertedRun) {
			run.getParent().getChildren().remove(run);
			run.setText("");
		} else {
			run.removeRange(insertOffset, text.length());
		}
	}

}
