package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.Bold;
import com.ibm.xtools.richtext.emf.Italics;
import com.ibm.xtools.richtext.emf.RGBColor;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.Span;
import com.ibm.xtools.richtext.emf.Subscript;
import com.ibm.xtools.richtext.emf.Superscript;
import com.ibm.xtools.richtext.gef.internal.figures.DebugTagBorder;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

/**
 * The edit part for the font style of a block.
 *
 */
public class FontStyleEditPart extends InlineContainerPart
{

    /**
	 * @param model the model element
	 */
	public FontStyleEditPart(EObject model) {
		super(model);
	}
	
	/**
	 *  Refreshes the font before activating.
	 */
	public void activate()
	{
		// The font is derived before super.activate() so the figure already has this part's font
		// by the time activation starts.
		refreshFont();
		super.activate();		
	}

    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.GraphicalEditPart#getDebugText()
     */
    protected String getDebugText() {
        if (getModel() instanceof Bold)
            return "b";//$NON-NLS-1$
        else if (getModel() instanceof Italics)
            return "i";//$NON-NLS-1$
        else if (getModel() instanceof Span)
            return "span";//$NON-NLS-1$
        else if (getModel() instanceof Subscript)
            return "sub";//$NON-NLS-1$
        else if (getModel() instanceof Superscript)
            return "sup";//$NON-NLS-1$
        else
            return ""; //$NON-NLS-1$
    }

    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.GraphicalEditPart#refreshBorder()
     */
    protected void refreshBorder() {
        boolean debug = inDebugMode();
        
        // The border is only replaced when the debug state and the border disagree, so repeated
        // refreshes do not allocate new borders.
        if (debug && getFigure().getBorder() == null) {
            getFigure().setBorder(new DebugTagBorder(getDebugText()));
        }
        else if (!debug && getFigure().getBorder() != null) {
            getFigure().setBorder(null);
        }        
    }

    /**
     * Derives this part's font from the parent figure's font and the model's style.
     */
    protected void refreshFont() {
        // Only the first FontData of the parent's font is used; style, height and name start from
        // it so nested styles accumulate.
        FontData inherited = 
            getFigure().getParent().getFont().getFontData()[0];
        
        int style = inherited.getStyle();
        int height = inherited.getHeight();
        String name = inherited.getName();
        
        // Bold and italic OR their flag into the inherited style, so a bold run inside an italic
        // run renders bold italic.
        if (getModel() instanceof Bold)
            style |= SWT.BOLD;
        else if (getModel() instanceof Italics)
            style |= SWT.ITALIC;
        else if (getModel() instanceof Span)
        {
            Span span = (Span) getModel();
            // Height is taken from the span only when explicitly set, so an unset height keeps the
            // parent's size rather than the feature's default.
            if (span.eIsSet(RichtextPackage.Literals.SPAN__FONT_HEIGHT))
                height = span.getFontHeight();
            if (span.getFontName() != null)
                name = span.getFontName();
        }
        // Sub- and superscript text is drawn at 80% of the parent height, as the figure factory does.
        else if (getModel() instanceof Subscript || getModel() instanceof Superscript)
            height = (int) Math.round(height * .8);
        
        FontData newFontData = new FontData(name, height, style);
        applyFontData(newFontData);
    }
    
    /**
     * Static so other parts can apply span colors to their own figure without an edit part
     * instance.
     */
    public static void refreshVisuals(IFigure fig, Object model) {
        if (model instanceof Span) {
            Span span = (Span) model;
            // The colors made by the previous refresh are disposed once replaced. The figure lets
            // go of them first, as it would keep an old color equal to the new one.
            Color oldBackground = fig.getLocalBackgroundColor();
            Color oldForeground = fig.getLocalForegroundColor();
            fig.setBackgroundColor(null);
            fig.setForegroundColor(null);
            RGBColor color = span.getBackgroundColor();
            // With no background color the figure is made transparent so the parent's background
            // shows through.
            if (color == null) {
                fig.setBackgroundColor(null);
                fig.setOpaque(false);
            } else {
                fig.setBackgroundColor(new Color(null, color.red, color.green, color.blue));
                fig.setOpaque(true);
            }
            
            color = span.getFontColor();
            if (color == null) {
                fig.setForegroundColor(null);
            } else {
                fig.setForegroundColor(new Color(null, color.red, color.green, color.blue));
            }
            if (oldBackground != null)
                oldBackground.dispose();
            if (oldForeground != null)
                oldForeground.dispose();
            
        }
    }
    
    /**
     * @see com.ibm.xtools.richtext.gef.internal.editparts.GraphicalEditPart#refreshVisuals()
     */
    protected void refreshVisuals() {
        super.refreshVisuals();

        // The font is refreshed before colors so the figure is fully restyled in one visual
        // refresh.
        refreshFont();
        refreshVisuals(getFigure(), getModel());
    }
    

}
