/*
 * Builds a tooltip as a vertical stack of rows. Each row lays out an optional icon, an optional
 * gray header and a value label side by side. Rows are appended with addLine, and clearLines
 * removes every row. When a resource manager is set, icon images are created from it as rows are
 * built, and clearLines hands each one back before the rows are removed.
 */
package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceManager;

/**
 * Tooltip figure showing a vertical list of lines
 */
public class TooltipFigure
	extends Figure {
	
	/*
	 * Line displayed on the tooltip
	 */
	protected class TooltipLabel extends Figure {
		
		/**
		 * The descriptor is kept so clearLines can release the image this row created from it.
		 */
		private ImageDescriptor imageDesc;
		
		protected TooltipLabel(ImageDescriptor image, String header, String value) {
			imageDesc = image;
			this.setBorder(new MarginBorder(0,2,0,0));
			FlowLayout lm = new FlowLayout();
			this.setLayoutManager(lm);
			// With no resource manager the icon is left out, and clearLines, which applies the
			// same test, then has nothing to release.
			if (imageDesc != null && resourceManager != null) {
				Label imageLabel = new Label(resourceManager.createImage(imageDesc));
				imageLabel.setLabelAlignment(PositionConstants.LEFT);
				this.add(imageLabel);
			}
			// A null header leaves out the gray label, but the value label is always added.
			if (header != null) {
				Label headerLabel = new Label(header);
				headerLabel.setLabelAlignment(PositionConstants.LEFT);
				headerLabel.setForegroundColor(ColorConstants.gray);
				this.add(headerLabel);
			}
			Label valueLabel = new Label(value);
			valueLabel.setLabelAlignment(PositionConstants.LEFT);
			this.add(valueLabel);
		}
		
		public ImageDescriptor getImageDesc() {
			return imageDesc;
		}
	}
	
	protected ResourceManager resourceManager;
	
	public TooltipFigure(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
		this.setBorder(new MarginBorder(2,0,1,2));
		// A vertical flow with zero spacing stacks the rows edge to edge.
		FlowLayout flowLayout = new FlowLayout(FlowLayout.VERTICAL);
		flowLayout.setMajorSpacing(0);
		flowLayout.setMinorSpacing(0);
		this.setLayoutManager(flowLayout);
	}
	
	public void addLine(String label, String value) {
		TooltipFigure.TooltipLabel line = new TooltipFigure.TooltipLabel(null, label, value);
		this.add(line);
		this.repaint();
	}
	
	public void addLine(ImageDescriptor image, String label, String value) {
		TooltipFigure.TooltipLabel line = new TooltipFigure.TooltipLabel(image, label, value);
		this.add(line);
		this.repaint();
	}
	
	public void clearLines() {
		// Images are released before removeAll, because afterwards the rows and their descriptors
		// can no longer be reached. A descriptor used by two rows is destroyed twice, matching its
		// two creations.
		if (resourceManager != null) {
			for (Object child:getChildren()) {
				if (child instanceof TooltipFigure.TooltipLabel) {
					ImageDescriptor imageDesc = ((TooltipFigure.TooltipLabel) child).getImageDesc();
					if (imageDesc != null)
						resourceManager.destroyImage(imageDesc);
				}
			}
		}
		removeAll();
		this.repaint();
	}

}
