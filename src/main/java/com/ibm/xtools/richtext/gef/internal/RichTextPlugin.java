package com.ibm.xtools.richtext.gef.internal;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

/**
 * The plug-in class of the rich text editor. Its static members also work in a plain JVM (tests,
 * stand-alone use), where no plug-in is running: logging then goes to java.util.logging and
 * images are read from the class path, whose root holds the same icons folder as the plug-in
 * root.
 */
public class RichTextPlugin extends AbstractUIPlugin {

	/**
	 * The symbolic name of the bundle that ships this class and its icons folder.
	 */
	private static final String PLUGIN_ID = "com.ibm.xtools.richtext.gef"; //$NON-NLS-1$

	/**
	 * Returns the id of this plug-in, under which images are found and statuses are logged.
	 */
	public static String getPluginId() {
		return PLUGIN_ID;
	}

	/**
	 * Logs an error for the given throwable.
	 */
	public static void log(String pluginId, Throwable t) {
		// The throwable's message, which can be null, becomes the status message.
		log(pluginId, t.getMessage(), t, IStatus.ERROR);
	}

	/**
	 * Logs a message with an optional throwable at an IStatus severity. Inside a running platform
	 * the status goes to the log of the bundle with that id; otherwise, or when no such bundle is
	 * installed, to the java.util.logging logger named by the id.
	 */
	public static void log(String pluginId, String message, Throwable t, int severity) {
		IStatus status = new Status(severity, pluginId, message, t);
		// The bundle is looked up only in a running platform; otherwise it stays null and logging
		// falls back to java.util.logging.
		Bundle bundle = Platform.isRunning() ? Platform.getBundle(pluginId) : null;
		if (bundle != null) {
			ILog.of(bundle).log(status);
			return;
		}
		// Every severity other than ERROR and WARNING, including OK and CANCEL, is logged at INFO.
		Level level = severity == IStatus.ERROR ? Level.SEVERE
				: severity == IStatus.WARNING ? Level.WARNING : Level.INFO;
		Logger.getLogger(pluginId).log(level, status.getMessage(), t);
	}

	/**
	 * Returns an image descriptor for a file given by its path relative to the plug-in root, or
	 * null if there is none. Inside a running platform the plug-in is asked first; without one
	 * the path is looked up from the class path root, where the build puts the icons folder.
	 */
	public static ImageDescriptor imageDescriptorFromPlugin(String pluginId, String imageFilePath) {
		// Outside a running platform the plug-in lookup is skipped.
		ImageDescriptor desc = Platform.isRunning()
				? AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, imageFilePath) : null;
		if (desc == null) {
			// The fallback ignores pluginId and treats the path as a resource name relative to the
			// class path root.
			URL url = RichTextPlugin.class.getClassLoader().getResource(imageFilePath);
			if (url != null)
				desc = ImageDescriptor.createFromURL(url);
		}
		return desc;
	}
}
