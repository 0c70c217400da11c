/*
 * Checks RichTextPlugin outside a running platform: log calls go to java.util.logging under the
 * plug-in id as logger name, and images are found as class path resources. A temporary handler
 * collects the log records, and the test checks level, message and the attached exception. The
 * image test loads a handle icon and two plug-in images at zoom 100 and expects null for a missing
 * path.
 */
package com.ibm.xtools.richtext.gef.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.xtools.richtext.gef.internal.handles.Icons;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.graphics.ImageData;
import org.junit.jupiter.api.Test;

/**
 * The plug-in's logging and images in a plain JVM, where no platform runs.
 */
class RichTextPluginTest {

	@Test
	void logGoesToJavaLoggingAtTheStatusSeverity() {
		List<LogRecord> records = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				records.add(record);
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// Uses the logger named by the plug-in id, since that is where the log calls are expected
		// to publish.
		Logger logger = Logger.getLogger(RichTextPlugin.getPluginId());
		logger.addHandler(handler);
		try {
			IOException e = new IOException("unreadable"); //$NON-NLS-1$
			// A bare exception is logged as SEVERE with the exception's own message as the
			// record's message.
			RichTextPlugin.log(RichTextPlugin.getPluginId(), e);
			// An IStatus severity maps to the matching java.util.logging level, here WARNING.
			RichTextPlugin.log(RichTextPlugin.getPluginId(), "not pasted", null, IStatus.WARNING); //$NON-NLS-1$
		} finally {
			// Removed in finally so the handler does not stay on the shared, named logger after
			// this test.
			logger.removeHandler(handler);
		}
		assertEquals(2, records.size());
		assertEquals(Level.SEVERE, records.get(0).getLevel());
		assertEquals("unreadable", records.get(0).getMessage()); //$NON-NLS-1$
		assertEquals("unreadable", records.get(0).getThrown().getMessage()); //$NON-NLS-1$
		assertEquals(Level.WARNING, records.get(1).getLevel());
		assertEquals("not pasted", records.get(1).getMessage()); //$NON-NLS-1$
	}

	@Test
	void imagesLoadFromTheClassPathRoot() {
		ImageData handle = Icons.HANDLE_SE.getImageData(100);
		assertEquals(7, handle.width);
		assertEquals(7, handle.height);
		for (String path : new String[] { "icons/text_arrow.png", "icons/image_not_found.gif" }) //$NON-NLS-1$ //$NON-NLS-2$
			assertNotNull(RichTextPlugin.imageDescriptorFromPlugin(RichTextPlugin.getPluginId(), path).getImageData(100));
		// A path with no resource gives a null descriptor rather than an exception.
		assertNull( RichTextPlugin.imageDescriptorFromPlugin(RichTextPlugin.getPluginId(), "icons/none.png")); //$NON-NLS-1$
	}
}
