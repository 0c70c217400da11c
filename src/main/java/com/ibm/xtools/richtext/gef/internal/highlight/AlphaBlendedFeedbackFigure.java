package com.ibm.xtools.richtext.gef.internal.highlight;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;

/**
 * Polygon whose fill is drawn at reduced alpha over a reference figure. Its points come from the
 * locator during validate, so a locator must be set before the figure is validated.
 */
public class AlphaBlendedFeedbackFigure
	extends Polygon {

	/**
	 * The figure being used as a reference
	 */
	protected IFigure referenceFigure;
	
	/**
	 * This locator will be used to relocate the figure when it needs
	 * to be validated
	 */
	protected Locator locator;
	
	/**
	 * This ancestor listener will listen for moves on the ancestors
	 * of the reference figure, and when a move is detected, it will
	 * cause this figure to be revalidated.
	 */
	protected AncestorListener revalidateListener;
	
	/**
	 * Cached insets value. Defaults to null 
	 */
	protected Insets insets = null;
	
	/**
	 * Line width cached while the outline is off, restored when the
	 * outline is turned back on
	 */
	protected int cachedLineWidth;
	
	/**
	 * @param referenceFigure The figure to reference when locating and
	 *	sizing the feedback figure
	 */
	public AlphaBlendedFeedbackFigure(IFigure referenceFigure) {
		super();
		assert referenceFigure != null;

		this.referenceFigure = referenceFigure;
		
		// A two pixel solid outline; the locator reads this width to crop the polygon bounds.
		this.setLineStyle(SWT.LINE_SOLID);
		this.setLineWidth(2);
		this.setOpaque(false);
		this.setFill(true);
		// Widens hit testing by 3 pixels around the polygon outline.
		this.setTolerance(3);
	}
	
    /**
     * Turning the outline off keeps the current width and sets it to 0, so the locator no longer
     * crops for a line that isn't drawn. Turning it on restores the kept width; an outline that is
     * already on, or already off, keeps its width.
     */
    public void setOutline(boolean b) {
        super.setOutline(b);
        
        if(b) {
            if(getLineWidth() == 0)
                this.setLineWidth(cachedLineWidth);
        } else if(getLineWidth() != 0) {
            cachedLineWidth = getLineWidth();
            this.setLineWidth(0);
        }
    }	
	
	/**
	 * @return the locator
	 */
	public Locator getLocator() {
		return this.locator;
	}

	/**
	 * @param locator the locator to set if different
	 */
	public void setLocator(Locator locator) {
		// Compares by reference, so a new but equal locator still triggers a revalidate.
		boolean locatorChanged = this.locator != locator;
		this.locator = locator;
		if(locatorChanged) {
			this.revalidate();
		}
	}

	/**
	 * @return the referenceFigure
	 */
	public IFigure getReferenceFigure() {
		return this.referenceFigure;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Shape#fillShape(org.eclipse.draw2d.Graphics)
	 */
	@Override
	protected void fillShape(Graphics graphics) {
		int alpha = graphics.getAlpha();
		// Fills at alpha 60 of 255, so the reference stays visible underneath. The previous alpha
		// is restored so that later drawing on the same Graphics is not faded.
		graphics.setAlpha(60);
		super.fillShape(graphics);
		graphics.setAlpha(alpha);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Shape#addNotify()
	 */
	@Override
	public void addNotify() {
		// call super
		super.addNotify();
		
		// The listener is created once and reused, so repeated add/remove cycles register the same
		// instance and removeNotify can unregister it.
		if(this.revalidateListener == null) {
			// initialize a listener to use to revalidate the decorator
			// whenever an ancestor moves
			this.revalidateListener = new AncestorListener.Stub() {

				/* (non-Javadoc)
				 * @see org.eclipse.draw2d.AncestorListener#ancestorMoved(org.eclipse.draw2d.IFigure)
				 */
				@Override
				public void ancestorMoved(IFigure ancestor) {
					AlphaBlendedFeedbackFigure.this.revalidate();
				}
				
			};
		}
		
		// register listener
		this.referenceFigure.addAncestorListener(this.revalidateListener);
		// Forces a relocate on attach, because the reference may have moved while this figure was
		// detached.
		this.revalidate();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Shape#removeNotify()
	 */
	@Override
	public void removeNotify() {
		// if the listener was created, remove it
		if(this.revalidateListener != null) {
			// The listener sits on the reference figure, not on this one, so it must be removed
			// explicitly or it would keep revalidating a detached figure.
			this.referenceFigure.removeAncestorListener(this.revalidateListener);
		}
		
		// call super
		super.removeNotify();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Figure#validate()
	 */
	@Override
	public void validate() {
		// return if we're already valid
		if(this.isValid()) {
			return;
		}
		
		// set valid
		setValid(true);
		
		// relocate this figure using the locator
		this.locator.relocate(this);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Figure#getInsets()
	 */
	@Override
	public Insets getInsets() {
		// A null value means no insets; callers always get a non-null Insets.
		return this.insets == null ? NO_INSETS : this.insets;
	}
	
	/**
	 * Sets the insets of this feedback figure
	 * 
	 * @param insets The insets value to set if different
	 */
	public void setInsets(Insets insets) {
		// update insets and trigger a revalidate if different
		boolean insetsChanged = this.insets != insets;
		this.insets = insets;
		// Compares by reference, so passing an equal but distinct Insets still revalidates.
		if(insetsChanged) {
			this.revalidate();
		}
	}	

}
