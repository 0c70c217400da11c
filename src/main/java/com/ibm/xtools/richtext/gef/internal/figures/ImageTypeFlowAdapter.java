package com.ibm.xtools.richtext.gef.internal.figures;

/**
 * The inline figure of an image (and of a horizontal line). While the object is selected on its
 * own its edit part shows handles and does not pass that selection on, so the highlight of an
 * earlier range selection is hidden until the next {@link #setSelection(int, int)}.
 */
public class ImageTypeFlowAdapter
	extends FlowAdapter {

	private boolean singleSelection;

	public void setSingleSelection(boolean singleSelection) {
		this.singleSelection = singleSelection;
		// Repaints so the range highlight is hidden or shown at once.
		repaint();
	}

	public void setSelection(int begin, int end) {
		// A new range selection ends the single selection, so the highlight shows again.
		singleSelection = false;
		super.setSelection(begin, end);
	}

	protected boolean isSelected() {
		return !singleSelection && super.isSelected();
	}
}
