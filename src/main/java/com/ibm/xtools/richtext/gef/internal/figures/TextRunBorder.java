/*
 * Paints an arrow icon at the left edge of a flow figure and reserves a 14-pixel left margin for
 * it. The image is created once, when the class loads, from the plugin's icons.
 */
package com.ibm.xtools.richtext.gef.internal.figures;

import com.ibm.xtools.richtext.gef.internal.RichTextPlugin;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Border class used to draw a text arrow.
 */
public class TextRunBorder
	extends AbstractFlowBorder {
	
	private static final Image IMAGE =
		RichTextPlugin
			.imageDescriptorFromPlugin(RichTextPlugin.getPluginId(),
				"icons/text_arrow.png").createImage(); //$NON-NLS-1$

	public int getLeftMargin() {
		return 14;
	}

	public void paint(FlowFigure figure, Graphics g, Rectangle where, int side,
			FlowBox box) {
		// Only the left side is painted. The y value is measured up from the baseline: with bottom
		// 30 and descent 4, the image is drawn at y 14.
		if (side == SWT.LEFT)
			g.drawImage(IMAGE, where.x + 1, where.bottom() - box.getDescent()
					- 12);
	}
}
