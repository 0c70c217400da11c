package com.ibm.xtools.richtext.gef.internal.figures;

/**
 * Placement of the caret in absolute coordinates: its x, top, height and the baseline of its
 * line, and whether it should be shown. Edit parts that show handles instead of the caret, such
 * as a lone selected image, turn it invisible.
 */
public class CaretInfo
	extends org.eclipse.draw2d.text.CaretInfo {

	/**
	 * Visible unless setVisible(false) is called.
	 */
	private boolean visible = true;

	/**
	 * Copies a placement computed by draw2d's text flow.
	 */
	public CaretInfo(org.eclipse.draw2d.text.CaretInfo info) {
		super(info);
	}

	/**
	 * The baseline is <code>y + ascent</code>; the caret runs from <code>y</code> to
	 * <code>y + ascent + descent</code>.
	 */
	CaretInfo(int x, int y, int ascent, int descent, int lineAscent,
			int lineDescent) {
		// For example, y=10, ascent 12 and descent 3 put the baseline at 22 and the caret from 10
		// to 25.
		super(x, y, ascent, descent, lineAscent, lineDescent);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
