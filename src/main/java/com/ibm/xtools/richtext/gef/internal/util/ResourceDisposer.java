package com.ibm.xtools.richtext.gef.internal.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * A ResourceDisposer that helps remove some ResourceManager specific methods from all of the classes using resources
 * and also disposes of other non-ResourceManager managed resources.
 */
public class ResourceDisposer {
	
	/** The ResourceManager that's being used */
	private ResourceManager resourceManager = null;
	
	/** A collection of fontdescriptors that are for management */
	private Collection<FontDescriptor> fontDescriptor = new ArrayList<FontDescriptor>();
	
	/** A collection of colors that will be disposed */
	private ArrayList<Color> colors = new ArrayList<Color>();
	
	/** Constructor
	 * 
	 * @param rm The resource manager to be used
	 */
	public ResourceDisposer(ResourceManager rm)
	{
		resourceManager = rm;
	}
	
	/**
	 * Adds a font descriptor that was used to create a font to be disposed during disposal.
	 * 
	 * @param fontdesc - the created font descriptor
	 */
	public void addCreatedFontDescriptor(FontDescriptor fontdesc)
	{
		fontDescriptor.add(fontdesc);
	}
	
	/** Retrieves a color, this object will manage the resources of the returned color */
	public Color getColor(RGB rgb)
	{
		// Colors are matched by their red, green and blue values, so repeated requests for one RGB
		// share a single Color.
		for (Color color : colors)
		{
			if (color.getBlue() == rgb.blue &&
				color.getRed() == rgb.red && 
				color.getGreen() == rgb.green)
				return color;
		}
		
		// If we get here we didn't actually find a color
		Color color = new Color(null, rgb);
		
		colors.add(color);
		
		return color;
	}
	
	/** Disposes of all of the resources that are being managed */
	public void dispose() 
	{
		// Fonts are released through the resource manager rather than disposed directly, since the
		// manager created them.
		for (Iterator<FontDescriptor> iterator = fontDescriptor.iterator(); iterator.hasNext();)
		{
			FontDescriptor fd = iterator.next();

			resourceManager.destroyFont(fd);
		}
		// Both lists are cleared so a second call, such as the one from finalize, destroys nothing
		// twice.
		fontDescriptor.clear();

		for (Color color : colors)
			color.dispose();
		
		colors.clear();
	}
	
	/** Finalizer */
	protected void finalize() throws Throwable {
		// Release happens on garbage collection only if dispose was not called first; otherwise
		// the lists are already empty.
		dispose();
		super.finalize();
	}
}
