package com.ibm.xtools.richtext.gef.internal.highlight;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.HandleBounds;

/**
 * A locator that locates a polygon target, given a reference shape figure
 * 
 * 
 */
public class ShapePolygonFeedbackLocator
	implements Locator {
	
	/**
	 * The figure that is being used as a reference
	 */
	protected IFigure reference;
	
	/**
	 * Creates an instance with the given reference figure
	 * 
	 * @param reference The figure that is used as a reference
	 */
	public ShapePolygonFeedbackLocator(IFigure reference) {
		super();
		assert reference != null;
		
		this.reference = reference;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Locator#relocate(org.eclipse.draw2d.IFigure)
	 */
	public void relocate(IFigure target) {
		// Supports only Polygon targets; the cast below fails otherwise.
		assert target instanceof Polygon;
		Polygon feedback = (Polygon)target;
		Insets insets = feedback.getInsets();
		
		// get the bounds of the reference relative to the feedback
		PrecisionRectangle bounds = new PrecisionRectangle(processBounds(reference));
		// Goes through absolute coordinates, so the result stays correct when the reference and
		// feedback sit in different layers or zoom levels.
		this.reference.translateToAbsolute(bounds);
		feedback.translateToRelative(bounds);
		
		// apply insets to the located polygon bounds
		int lineWidth = feedback.getLineWidth();
		
		// Pulls the edges in by half the line width so the stroke stays inside the reference. The
		// right side takes one extra pixel. For example, width 2 crops 1,1,1,2.
		Insets toCrop = new Insets(lineWidth/2, lineWidth/2, lineWidth/2, (lineWidth/2)+1);
		bounds.crop(toCrop);
		// The expansion comes after the crop; with HighlightFigure's 6-pixel insets the polygon
		// extends about 5 pixels past the reference.
		bounds.expand(insets);
		
		// now set the bounds on the points list of the polygon figure
		PointList pList = new PointList(4);
		pList.addPoint(bounds.getTopLeft());
		pList.addPoint(bounds.getTopRight());
		pList.addPoint(bounds.getBottomRight());
		pList.addPoint(bounds.getBottomLeft());
		feedback.setPoints(pList);
	}
	
	/**
	 * Process the bounds of this reference figure. The result of this is a rectangle that
	 * defines where we want the feedback figure to appear relative to the reference figure
	 * 
	 * @param fig The figure whose bounds are processed
	 */
	protected Rectangle processBounds(IFigure fig) {
		// Handle bounds are preferred when the figure provides them. A copy is taken so that the
		// crop does not change the figure's own bounds.
		Rectangle bounds = fig instanceof HandleBounds? ((HandleBounds)fig).getHandleBounds(): fig.getBounds();
		bounds = bounds.getCopy();
		return bounds.crop(fig.getInsets());
	}

}
