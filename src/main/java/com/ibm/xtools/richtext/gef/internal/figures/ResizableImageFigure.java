package com.ibm.xtools.richtext.gef.internal.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Image;

/**
 * An image scaled to the figure's size: a preferred size set on it is used instead of the
 * image's own size (draw2d's ImageFigure ignores it), and the image is drawn stretched over the
 * client area. The image belongs to the caller and is not disposed here.
 */
public class ResizableImageFigure
	extends ImageFigure {

	/**
	 * The image is scaled as it is drawn, so no derived image is made through the manager.
	 */
	public ResizableImageFigure(ResourceManager manager) {
	}

	/**
	 * A side of the preferred size left unset (0) follows the image's aspect ratio.
	 */
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension size = super.getPreferredSize(wHint, hHint);
		// With no preferred size set, the image's own size from the superclass is used.
		if (prefSize == null)
			return size;
		if (prefSize.height <= 0 && size.width > 0)
			return new Dimension(prefSize.width, prefSize.width * size.height / size.width);
		if (prefSize.width <= 0 && size.height > 0)
			return new Dimension(prefSize.height * size.width / size.height, prefSize.height);
		// Both sides are set, or the image has no size, so the preferred size is used as it is.
		return prefSize;
	}

	protected void paintFigure(Graphics graphics) {
		Image image = getImage();
		if (image == null)
			return;
		org.eclipse.swt.graphics.Rectangle size = image.getBounds();
		Rectangle area = getClientArea();
		// The whole image is stretched over the client area, so the figure's shape sets the aspect
		// ratio.
		graphics.drawImage(image, 0, 0, size.width, size.height, area.x, area.y,
				area.width, area.height);
	}

	/**
	 * Nothing to release: the figure creates no resource of its own.
	 */
	public void dispose() {
	}
}
