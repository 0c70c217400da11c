package com.ibm.xtools.richtext.gef.internal.spelling;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * At this level of abstraction, there is no difference between a text editor on the UI and a
 * RichText editor on a diagram.
 * 
 * An instance of this class should be 
 * attached to each {@link SpellCheckService}.
 * 
 */
public class SpellingMarkerManager implements SpellCheckListener {
	
	protected SpellCheckService spService;
	
	protected Map<SpellingMistake, SpellingMistakeMarker> map = new HashMap<SpellingMistake, SpellingMistakeMarker>();

	protected RichTextViewer textViewer;

	/**
	 * Constructor.
	 * 
	 * @param service
	 * @param viewer
	 */
	public SpellingMarkerManager(SpellCheckService service, RichTextViewer viewer) {
		this.textViewer = viewer;
		// Existing mistakes get markers right away, since earlier checks will not be reported
		// again.
		hookService(service);
	}

	/**
	 * We are about to queue some work on this block. Nothing is done here.
	 * 
	 * @param block
	 * @param set
	 */
	public void aboutToQueue(FlowType block, Collection<SpellingMistake> set) {
	}

	/**
	 * Clean up any listeners or otherwise being used. This method does <b>not</b> dispose the
	 * associated service.
	 */
	public void dispose() {
		// Throws if called twice, as spService is nulled here.
		spService.removeSpellCheckListener(this);
		spService = null;
		// Markers are disposed so their view decorations go away with the manager.
		for ( SpellingMistakeMarker marker : map.values() ) {
			marker.dispose();
		}
		map = null;
	}

	/**
	 * Returns the spelling mistake at a given text location.
	 * 
	 * @param loc
	 *            the text location
	 * @return The spelling mistake, or null if none at this location.
	 */
	protected SpellingMistake getMistakeAt(TextLocation loc) {
		// Assumes the location's part models a FlowType.
		FlowType flowType = (FlowType)loc.part.getModel();
		FlowContainer block = flowType.getContainingBlock();

		Collection<SpellingMistake> mistakes = spService.getSpellingMistakes(block);
		if ( mistakes == null ) {
			mistakes = Collections.emptyList();
		}

		// Lookup each mistake's marker and check for inclusion of the locn.
		for (SpellingMistake mistake : mistakes) {
			// Mistakes without markers are skipped, so a location counts only once a marker
			// exists.
			SpellingMistakeMarker marker = map.get(mistake);

			if ( marker != null ) {
				SelectionRange range = marker.getSelectionRange();
				if ( range != null && range.contains(loc) ) {
					return mistake;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the spelling mistake within a selection range
	 * 
	 * @param range
	 *            the selection range
	 * @return The spelling mistake, or null if there is no mistake, or more than one.
	 */
	public SpellingMistake getMistakeAt(SelectionRange range) {

		SpellingMistake mistake = null;
		if ( range != null ) {
			// don't be sensitive to beginning and ending spaces
			range = range.getContracted();

			// If there's a mistake at the beginning, then use it.
			mistake = getMistakeAt(range.begin);

			// If there's a beginning AND the endings differ, then assume they are different mistakes.
			if ( range.end != range.begin ) {
				SpellingMistake mistake2 = getMistakeAt(range.end);
				// Compared by identity; a range spanning two mistakes, or a mistake and plain
				// text, gives null.
				if ( mistake2 != mistake ) {
					mistake = null;
				}
			}
		}

		return mistake;
	}

	/**
	 * Associate this TextMarker with a service and start listening for changes to occur in that service.
	 * At this point in time, we also want to apply the markers for any existing spell-checks as well.
	 * 
	 * @param service
	 */
	protected void hookService(SpellCheckService service) {
		this.spService = service;
		this.spService.addSpellCheckListener(this);
		for ( SpellingMistake m : this.spService.getAllSpellingMistakes() ) {
			map.put(m, new SpellingMistakeMarker(m, textViewer));
		}
	}

	/**
	 * Update this to every time a spell-check completes.
	 * 
	 * @param block
	 * @param newMistakes
	 * @param oldMistakes
	 */
	public void noteMistakes(FlowType block, Collection<SpellingMistake> newMistakes,
		Collection<SpellingMistake> oldMistakes) {

		// Get rid of all the old ones
		if ( oldMistakes != null ) {
			for ( SpellingMistake m : oldMistakes ) {
				// Markers are keyed by mistake identity; a missing key just means no marker was
				// made.
				SpellingMistakeMarker marker = map.remove(m);
				if ( marker != null ) {
					marker.dispose();
				}
			}
		}

		// Add the all the new ones
		if ( newMistakes != null ) {
			for ( SpellingMistake m : newMistakes ) {
				map.put(m, new SpellingMistakeMarker(m, textViewer));
			}
		}
	}

	public void recheckBlocksWithMistakes() {
		if ( spService != null ) {
			spService.recheckBlocksWithMistakes();
		}
	}
}
