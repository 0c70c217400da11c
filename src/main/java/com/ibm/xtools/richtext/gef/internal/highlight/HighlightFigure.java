package com.ibm.xtools.richtext.gef.internal.highlight;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;

/**
 * This class represents a highlight for a shape. The figure is of the same size
 * as the main figure of the shape it is constructed with as a reference and
 * will appear on top of that main reference figure
 * 
 * 
 */
public class HighlightFigure
	extends AlphaBlendedFeedbackFigure {
	
	/**
	 * the number of enabled highlights on this figure
	 */
	protected int numEnabled = 0;

	/**
	 * this map stores whether a highlight is currently enables for this figure
	 */
	protected Map<Highlight, Boolean> enabledState = new HashMap<Highlight, Boolean>(3);


	/**
	 * @param referenceFigure
	 *            The figure to reference when locating and sizing the
	 *            highlight.
	 */
	public HighlightFigure(IFigure referenceFigure) {
		// The green outline and light green fill are drawn at alpha 60 by the superclass.
		super(referenceFigure);
		this.setForegroundColor(ColorConstants.green);
		this.setBackgroundColor(ColorConstants.lightGreen);
		// Need some insets to give room for the handles that will
		// appear
		this.setInsets(new Insets(6));
	}


	/**
	 * update the state of the highlight based on the constituents of the
	 * highlight request
	 * 
	 * @param request
	 */
	public void updateHighlight(HighlightRequest request) {
		// Every highlight kind is set each time, so a kind missing from the request becomes
		// disabled.
		for(Highlight h : Highlight.values()) {
			int count = request.getHighlightInfo(h);
			if(count > 0) {
				enableHighlight(h);
			} else {
				disableHighlight(h);
			}
		}
		repaint();
	}

	/**
	 * enable a particular highlight type
	 * 
	 * @param highlight
	 */
	public void enableHighlight(Highlight highlight) {
		// numEnabled rises only on a change from absent or FALSE to TRUE, so enabling a kind twice
		// counts it once.
		Boolean previous = enabledState.put(highlight, Boolean.TRUE);
		if(previous == null || previous == Boolean.FALSE) {
			numEnabled++;
		}
	}

	/**
	 * disable a particular highlight type
	 * 
	 * @param highlight
	 */
	public void disableHighlight(Highlight highlight) {
		Boolean previous = enabledState.put(highlight, Boolean.FALSE);
		// Decrements only on a real change from TRUE, so numEnabled never drops below zero through
		// repeated disables.
		if(previous == Boolean.TRUE) {
			numEnabled--;
		}
	}
}
