/*
 * Image descriptors for the eight directional resize-handle icons, loaded from the plugin's
 * icons/handles folder when the interface is first initialized. ResizeHandle picks one by its
 * direction and has the viewer's resource manager build the image.
 */
package com.ibm.xtools.richtext.gef.internal.handles;

import com.ibm.xtools.richtext.gef.internal.RichTextPlugin;

import org.eclipse.jface.resource.ImageDescriptor;

public interface Icons {
			
	/**
	 * A JFace descriptor only names the image file. No image exists until a resource manager
	 * creates one from it.
	 */
	ImageDescriptor HANDLE_NW = 
		RichTextPlugin.imageDescriptorFromPlugin(RichTextPlugin.getPluginId(),
				"icons/handles/handle_NW.png"); //$NON-NLS-1$
	
	ImageDescriptor HANDLE_N = 
		RichTextPlugin.imageDescriptorFromPlugin(RichTextPlugin.getPluginId(),
				"icons/handles/handle_N.png"); 
	
	ImageDescriptor HANDLE_NE = 
		RichTextPlugin.imageDescriptorFromPlugin(RichTextPlugin.getPluginId(),
				"icons/handles/handle_NE.png"); 
	
	ImageDescriptor HANDLE_E = 
		RichTextPlugin.imageDescriptorFromPlugin(RichTextPlugin.getPluginId(),
				"icons/handles/handle_E.png"); 
	
	ImageDescriptor HANDLE_SE = 
		RichTextPlugin.imageDescriptorFromPlugin(RichTextPlugin.getPluginId(),
				"icons/handles/handle_SE.png"); 
	
	ImageDescriptor HANDLE_S = 
		RichTextPlugin.imageDescriptorFromPlugin(RichTextPlugin.getPluginId(),
				"icons/handles/handle_S.png"); 
	
	ImageDescriptor HANDLE_SW = 
		RichTextPlugin.imageDescriptorFromPlugin(RichTextPlugin.getPluginId(),
				"icons/handles/handle_SW.png"); 
	
	ImageDescriptor HANDLE_W = 
		RichTextPlugin.imageDescriptorFromPlugin(RichTextPlugin.getPluginId(),
				"icons/handles/handle_W.png"); 
}
