package com.ibm.xtools.richtext.gef.internal.spelling;

import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.paragraph;
import static com.ibm.xtools.richtext.gef.internal.viewers.ViewerFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.Paragraph;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.notification.DomainNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * The spell-checking job, checking against the word list through the host's spelling service.
 */
public class SpellCheckJobTest {

	/**
	 * Waits for the job to empty its queue, then runs the results it posted to the display.
	 */
	public static void waitForChecks(Display display) throws InterruptedException {
		// join returns once the job has emptied its queue. The results are posted to the display,
		// so they are not there yet.
		SpellCheckJob.getInstance().join();
		// readAndDispatch returns false when no event is left, and that ends the loop.
		while (display.readAndDispatch()) {
			// run the posted results
		}
	}

	@Test
	void queuedParagraphReportsItsMisspeltWordAtTheModelLocation() throws InterruptedException {
		// The display must exist on this thread before the job posts its results to it.
		Display display = Display.getDefault();
		TextRun first = RichtextFactory.eINSTANCE.createTextRun();
		first.setText("A good ");
		TextRun second = RichtextFactory.eINSTANCE.createTextRun();
		second.setText("wrod is here.");
		Paragraph p = RichtextFactory.eINSTANCE.createParagraph();
		p.getChildren().add(first);
		p.getChildren().add(second);
		Body body = RichtextFactory.eINSTANCE.createBody();
		body.getChildren().add(p);

		// The service queues every block of the body.
		SpellCheckService service = new SpellCheckService(body);
		waitForChecks(display);

		// The mistakes are kept per block, so the paragraph, not a run, is the key.
		Collection<SpellingMistake> mistakes = service.getSpellingMistakes(p);
		assertEquals(1, mistakes.size());
		SpellingMistake mistake = mistakes.iterator().next();
		// The mistake starts on the boundary of the two runs, so it begins in the second.
		assertSame(second, mistake.getStartLocation().model);
		// The text is "A good wrod is here.". "wrod" covers offsets 7 to 11 of the block. The
		// first run has 7 characters, so that is offsets 0 to 4 of the second run.
		assertEquals(0, mistake.getStartLocation().offset);
		assertSame(second, mistake.getEndLocation().model);
		assertEquals(4, mistake.getEndLocation().offset);
		service.dispose();
	}

	@Test
	void removedParagraphLosesItsMistakesAndListenersAreTold() throws InterruptedException {
		Display display = Display.getDefault();
		Paragraph p = paragraph(run("A wrod here."));
		Body body = RichtextFactory.eINSTANCE.createBody();
		body.getChildren().add(p);
		// The body carries a DomainNotifier here, which this test depends on to hear of the
		// removal.
		body.eAdapters().add(new DomainNotifier());
		SpellCheckService service = new SpellCheckService(body);
		waitForChecks(display);
		List<Collection<SpellingMistake>> removed = new ArrayList<Collection<SpellingMistake>>();
		service.addSpellCheckListener(new SpellCheckListener() {
			public void noteMistakes(FlowType node, Collection<SpellingMistake> newMistakes,
					Collection<SpellingMistake> oldMistakes) {
				removed.add(oldMistakes);
			}

			public void aboutToQueue(FlowType node, Collection<SpellingMistake> staleMistakes) {
			}
		});

		// Removing the block must drop its mistakes, not queue it for checking again.
		body.getChildren().remove(p);
		waitForChecks(display);
		assertNull(service.getSpellingMistakes(p));
		assertEquals(0, service.getAllSpellingMistakes().size());
		// One call for the removed block. Its old mistakes are the single "wrod".
		assertEquals(1, removed.size());
		assertEquals(1, removed.get(0).size());
		service.dispose();
	}
}
