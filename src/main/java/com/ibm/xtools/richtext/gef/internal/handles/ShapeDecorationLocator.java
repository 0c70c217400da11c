/*
 * Places a decoration figure just above the top-right corner of the reference figure's handle
 * bounds. If the decoration is wider than the reference, it is aligned to the reference's left
 * edge instead. processBounds copies the bounds, so the coordinate translations never alter the
 * reference's own rectangle.
 */
package com.ibm.xtools.richtext.gef.internal.handles;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.HandleBounds;

public class ShapeDecorationLocator implements Locator {

	IFigure referenceFigure;

	public ShapeDecorationLocator(IFigure referenceFigure) {
		assert referenceFigure != null;
		this.referenceFigure = referenceFigure;
	}

	public void relocate(IFigure target) {
		Dimension d = target.getPreferredSize();
		
		Rectangle ownerBounds = processBounds(referenceFigure);
		referenceFigure.translateToAbsolute(ownerBounds);
		target.translateToRelative(ownerBounds);
		
		Point p = ownerBounds.getTopRight();
			
		// For example, a translated box 10,50,100,40 with a 30x12 decoration gives x=110-30-1=79
		// and y=50-12-5=33. A 120-wide decoration starts at x=10.
		if (d.width > ownerBounds.width) {

			target.setBounds(
					new Rectangle(
						ownerBounds.x, 
						p.y - d.height - 5,
						d.width, 
						d.height));
		} else {
			target.setBounds(
					new Rectangle(
						p.x - d.width - 1, 
						p.y - d.height - 5, 
						d.width, 
						d.height));
		}
	}

	protected Rectangle processBounds(IFigure fig) {
		Rectangle toReturn;
		
		if(fig instanceof HandleBounds)
			toReturn = ((HandleBounds)fig).getHandleBounds().getCopy();
		else
			toReturn = fig.getBounds().getCopy();
		
		return toReturn;
	}

}
