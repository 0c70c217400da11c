/*
 * Loads messages.properties from the Messages class's package with java.util.Properties, then
 * checks that for every key, Messages has a public static field of that name holding the same
 * text. The non-empty check keeps the loop from passing without checking anything.
 */
package com.ibm.xtools.richtext.gef.internal.l10n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The message bundle as NLS loads it in a plain JVM.
 */
class MessagesTest {

	@Test
	void everyKeyFillsTheFieldOfItsName() throws IOException, ReflectiveOperationException {
		Properties bundle = new Properties();
		// The path is relative to Messages' package, and try-with-resources closes the stream.
		try (InputStream in = Messages.class.getResourceAsStream("messages.properties")) { //$NON-NLS-1$
			bundle.load(in);
		}
		assertFalse(bundle.isEmpty());
		// getField finds only public fields, so a missing field throws and fails the test; the key
		// is the failure message.
		for (String key : bundle.stringPropertyNames())
			assertEquals(bundle.getProperty(key), Messages.class.getField(key).get(null), key);
	}
}
