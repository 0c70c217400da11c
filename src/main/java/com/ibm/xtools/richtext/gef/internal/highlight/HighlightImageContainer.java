package com.ibm.xtools.richtext.gef.internal.highlight;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.GraphicalEditPart;

/**
 * This is a figure that is placed above the current HighlightFigure, and holds multiple HighlightImageFigures. 
 * 
 */
public class HighlightImageContainer
		extends Figure {
	
	/**
	 * This is the owner highlight figure, not the main figure for the selected item
	 */
	private HighlightFigure ownerFigure;
		
	/**
	 * This is the locator for this figure
	 */
	private Locator locator;
	
	/**
	 * a map from Highlight enum to the figure representing that highlight
	 */
	private Map<Highlight, HighlightImageFigure> highlightFigureMap = new EnumMap<Highlight, HighlightImageFigure>(Highlight.class);
	
	/**
	 * When the highlight figure moves, this figure must be revalidated
	 */
	private FigureListener figureListener = new FigureListener(){
		// The container's position is derived from the owner highlight figure, so any move of that
		// figure must trigger a relocate.
		public void figureMoved(IFigure source){
			revalidate();
		}
	};
	
	/**
	 * Construct an instance of this container with a horizontal layout.
	 * @param owner the edit part that owns the highlight
	 * @param ownerFigure the highlight figure this container follows
	 * 
	 */
	public HighlightImageContainer(GraphicalEditPart owner, HighlightFigure ownerFigure) {
		super();
		this.ownerFigure = ownerFigure;
		
		// Horizontal row with no gaps between images, aligned to the bottom right.
		ToolbarLayout layout = new ToolbarLayout(ToolbarLayout.HORIZONTAL);
		layout.setSpacing(0);
		layout.setMinorAlignment(ToolbarLayout.ALIGN_BOTTOMRIGHT);
		this.setLayoutManager(layout);
		// Margins of 6 top, 2 left, 1 bottom and 5 right around the row of images.
		this.setBorder(new MarginBorder(6, 2, 1, 5));
	}

	/**
	 * Add a listener for moves of the 
	 * owner highlight figure
	 * @see org.eclipse.draw2d.Figure#addNotify()
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		// The listener is added only while this figure is in the tree and removed in removeNotify,
		// so a detached container does not keep reacting to the owner.
		ownerFigure.addFigureListener(figureListener);
	}
	
	/**
	 * Remove the move listener
	 * @see org.eclipse.draw2d.Figure#removeNotify()
	 */
	@Override
	public void removeNotify() {
		ownerFigure.removeFigureListener(figureListener);
		super.removeNotify();
	}
	
	/**
	 * update the state of the highlight figures based on the
	 * constituents of the highlight request
	 * 
	 * @param request
	 */
	public void updateHighlightImages(HighlightRequest request) {
		// Only kinds that already have an image figure in the map are updated. Kinds without one
		// are ignored, whatever their count.
		for(Highlight h : Highlight.values()) {
			HighlightImageFigure imgFigure = highlightFigureMap.get(h);
			if (imgFigure != null){
				int count = request.getHighlightInfo(h);
				imgFigure.setCount(count);
			}
		}
	}
	
	/**
	 * Attach a locator to this figure
	 * @param locator the locator
	 */
	public void setLocator(Locator locator){
		this.locator = locator;
		revalidate();
	}
	
	/**
	 * Relocate with the locator before validating
	 * @see org.eclipse.draw2d.Figure#validate()
	 */
	@Override
	public void validate(){
		// Relocating before super.validate means the layout runs on the new bounds. Without a
		// locator the bounds are left as they are.
		if (locator != null){
			locator.relocate(this);
		}
		super.validate();
	}
}
