package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.Graphics;

/**
 * Listener told when a flow figure has painted, so it can draw on top of the figure and its
 * children (spelling squiggles are drawn this way).
 */
public interface PaintListener {

	/**
	 * Called after <code>figure</code>, its children and its border have painted.
	 * 
	 * @param figure the figure the listener is registered on
	 * @param graphics the graphics, in the coordinate system of <code>figure.getBounds()</code>
	 */
	void post(FlowFigure figure, Graphics graphics);

	/**
	 * An empty implementation to subclass.
	 */
	public static class Stub
		implements PaintListener {

		/**
		 * Does nothing, so a subclass overrides only what it needs.
		 */
		public void post(FlowFigure figure, Graphics graphics) {
		}
	}
}
