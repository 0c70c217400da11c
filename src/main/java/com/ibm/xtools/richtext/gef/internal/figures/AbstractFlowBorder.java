package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A flow border with no margins that paints nothing; subclasses override what they need.
 */
public abstract class AbstractFlowBorder
	extends org.eclipse.draw2d.text.AbstractFlowBorder
	implements FlowBorder {

	/**
	 * A new empty Insets on each call, so a caller writing into it changes no shared constant.
	 */
	public Insets getInsets(IFigure figure) {
		return new Insets();
	}

	/**
	 * Paints nothing, so a subclass that only reserves margins needs no paint method.
	 */
	public void paint(FlowFigure figure, Graphics g, Rectangle where, int side,
			FlowBox box) {
	}
}
