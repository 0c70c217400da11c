/*
 * Puts text beside an image among its parent's children; offset 0 places it before the image,
 * offset 1 after. If the sibling on that side is a text run the text is merged into it, appended
 * to a preceding run or prepended to a following one; otherwise a fresh run is inserted beside the
 * image, and rollback detaches that run instead of cutting the text out.
 */
package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.TextRun;

import java.util.List;

public class ChangeImageString extends MiniEdit {
	private ImageType image;
	private TextRun run;
	private String text;
	private int offset, insertOffset = 0;
	private boolean insertedRun;
	private boolean backwardResultingLocation;

	public ChangeImageString(ImageType image, String text, int offset, boolean reverse, boolean backward) {
		this.image = image;
		this.text = text;
		this.offset = offset;
		backwardResultingLocation = backward;
	}
	public ChangeImageString(ImageType image, String text, int offset, boolean reverse) {
		this(image, text, offset, reverse, false);
	}

	@SuppressWarnings("unchecked")
	public void apply() {
		List<FlowType> siblings = image.getParent().getChildren();

		int index = siblings.indexOf(image);

		if (offset == 0 && index > 0 && siblings.get(index - 1) instanceof TextRun) {
			run = (TextRun)siblings.get(index - 1);
			insertOffset = run.size();
		} else if (offset == 1 && index < siblings.size() - 1 && siblings.get(index + 1) instanceof TextRun) {
			run = (TextRun)siblings.get(index + 1);
		} else {
			// Marks that rollback must detach the run rather than remove a range; a run made by an
			// earlier apply is reused rather than created again.
			insertedRun = true;
			if (run == null) {
				run = RichtextFactory.eINSTANCE.createTextRun();
			}

			int i = offset == 0 ? index : index + 1;

			siblings.add(i, run);
		}

		run.insertText(text, insertOffset);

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
