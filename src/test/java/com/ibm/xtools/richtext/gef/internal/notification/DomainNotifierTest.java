/*
 * Attaches a DomainNotifier to a bare body and finds it again through EcoreUtil.getAdapter by its
 * class. It then registers a listener that only records the notifications it receives. A paragraph
 * holding a run is added under the body after the notifier, and one text change on that run must
 * yield exactly one notification naming the run and its text feature.
 */
package com.ibm.xtools.richtext.gef.internal.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.TextRun;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.Test;

/**
 * The notifier on a Body, as the spell checker finds and uses it.
 */
class DomainNotifierTest {

	@Test
	void textChangeDeepInTheBodyReachesAListener() {
		RichtextFactory f = RichtextFactory.eINSTANCE;
		Body body = f.createBody();
		body.eAdapters().add(new DomainNotifier());
		List<Notification> seen = new ArrayList<Notification>();
		// getAdapter scans the body's adapter list for an adapter of the DomainNotifier type,
		// which is how code holding only the body reaches it.
		DomainNotifier notifier = (DomainNotifier)EcoreUtil.getAdapter(body.eAdapters(), DomainNotifier.class);
		notifier.addListener(new DomainListener() {
			public void beginBatchProcessing() {
			}

			public void endBatchProcessing() {
			}

			public void notifyChanged(Notification n) {
				seen.add(n);
			}
		});
		// Objects added after the notifier are watched too.
		Paragraph p = f.createParagraph();
		TextRun run = f.createTextRun();
		p.getChildren().add(run);
		body.getChildren().add(p);
		// Adding the paragraph and run also notifies; clearing leaves only the text change to be
		// counted.
		seen.clear();

		run.setText("hello"); //$NON-NLS-1$
		// Exactly one: the change must not also arrive a second time through the run's containers.
		assertEquals(1, seen.size());
		assertSame(run, seen.get(0).getNotifier());
		assertSame(RichtextPackage.Literals.TEXT_RUN__TEXT, seen.get(0).getFeature());
	}
}
