package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Interface defining a Text figure
 */
public interface TextFigure
	extends IFigure {
	
	/**
	 * Get the text drawn by this figure.
	 * @return Text drawn by this figure.  Returns an empty string if the figure does not draw any text
	 */
	public String getText();
	
	/**
	 * Set the text drawn by this figure.
	 * @param text Text to draw by this figure
	 */
	public void setText(String text);
	
	/**
	 * Get the bounds of the text drawn by this figure.  The bounds are the width and height
	 * of the text in pixels.  The Rectangle's x and y values should always be 0.
	 * @return Bounds of the text drawn by this figure. Return an empty Rectangle if the figure does not draw any text.
	 */
	public Rectangle getTextBounds();
}
