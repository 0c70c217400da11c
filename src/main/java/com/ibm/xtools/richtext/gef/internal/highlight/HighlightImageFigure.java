package com.ibm.xtools.richtext.gef.internal.highlight;

import com.ibm.xtools.richtext.gef.internal.l10n.Messages;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class HighlightImageFigure
	extends Figure {
	
	/**
	 * A small filled badge showing a count, stacked over a text label.
	 */
	public static class AnnotationFigure extends RectangleFigure {
		
		/**
		 * One font, shared by all instances and created on first use. It is never disposed here.
		 */
		private static Font cachedFont = null;
	
		private Label label;
		
		public AnnotationFigure(){
			setFill(true);
			setOutline(false);
			setLayoutManager(new StackLayout());
			label = new Label(Messages.HighlightImageFigure_1);
			initFont();
			// These Colors are created for each instance with a null device.
			setBackgroundColor(new Color(null, 12,28,88));			
			setForegroundColor(new Color(null, 232,232,232));			
			LineBorder border = new LineBorder(new Color(null,19,45,140));
			setBorder(border);			
			add(label);	
		}
		
		public void setCount(int count){
			// Counts above 99 are shown as 99, so the badge stays two digits wide.
			label.setText(String.valueOf(Math.min(count, 99)));
		}		
		
		public void initFont(){	
			if (cachedFont == null){
				FontDescriptor descriptor = JFaceResources.getDefaultFontDescriptor()
					.setHeight(9);
				cachedFont = JFaceResources.getResources().createFont(descriptor);
			}
			label.setFont(cachedFont);
		}		
	}
	
	private ImageFigure imageFigure;
	protected AnnotationFigure label;
	
	/**
	 * Insets cache, defaults to no insets
	 */
	private Insets insets = NO_INSETS;
	
	/**
	 * Create an instance showing the given image with a count annotation
	 */
	public HighlightImageFigure(Image image) {
		super();
		assert image != null;

		this.setLayoutManager(new XYLayout());
		
		imageFigure = new ImageFigure(image);
		this.add(imageFigure);
		
		// set the constraint for the image figure from its preferred size
		Dimension imagePrefSize = imageFigure.getPreferredSize();		
		// The image is placed 2 pixels down, leaving room for the badge, which overlaps its top
		// edge.
		this.getLayoutManager().setConstraint(imageFigure, new Rectangle(0,2,imagePrefSize.width,imagePrefSize.height));	

		label = new AnnotationFigure();

		this.add(label);

		updateAnnotationConstraint();
	}

	public void setCount(int count){
		setCount(count, true);
	}
	
	/**
	 * Override if you want fancy count images.
	 * @param count
	 */
	protected void setCount(int count, boolean visibleOnlyOnNonZeroCount){
		// With the flag set, the whole figure is hidden at zero. Otherwise only the badge is
		// hidden and the image stays.
		if (visibleOnlyOnNonZeroCount)
			setVisible(count>0);
		label.setVisible(count>0);
		label.setCount(count);	
		
		// The constraint is recomputed because the badge's preferred size changes with the label
		// text.
		updateAnnotationConstraint();
	}
	
	protected void updateAnnotationConstraint(){
		// place the annotation at the top right corner of the image
		Dimension prefSize = imageFigure.getPreferredSize();
		Dimension labelPrefSize = label.getPreferredSize();			
		// Right-aligns the badge with the image edge, 2 pixels beyond it, at the top. It is 4
		// pixels shorter than preferred. For example, a 16-wide image and a 12x14 badge give the
		// rectangle (6, 0, 12, 10).
		Rectangle constraint = new Rectangle(prefSize.width-labelPrefSize.width+2, 0, labelPrefSize.width, labelPrefSize.height-4);
		this.getLayoutManager().setConstraint(label, constraint);
		label.setMinimumSize(new Dimension(labelPrefSize.width, labelPrefSize.height-4));		
	}
	
	/**
	 * Defaults to zero insets.
	 * 
	 * @see org.eclipse.draw2d.Figure#getInsets()
	 */
	@Override
	public Insets getInsets() {
		return this.insets;
	}
	
	/**
	 * Sets the insets of this shape
	 * 
	 * @param insets The insets value to set.
	 */
	public void setInsets(Insets insets) {
		this.insets = insets;
	}
	
}
