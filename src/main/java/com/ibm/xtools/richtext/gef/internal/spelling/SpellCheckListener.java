/*
 * Callback through which listeners receive each node's spell-check results, paired with the
 * mistakes those results replace.
 */
package com.ibm.xtools.richtext.gef.internal.spelling;

import com.ibm.xtools.richtext.emf.FlowType;

import java.util.Collection;

public interface SpellCheckListener {

	/**
	 * The service passes null newMistakes when a check finds nothing, and null oldMistakes when
	 * none were stored before.
	 */
	void noteMistakes(FlowType node, Collection<SpellingMistake> newMistakes,
			Collection<SpellingMistake> oldMistakes);

	/**
	 * Not called by the spell-check service.
	 */
	void aboutToQueue(FlowType node, Collection<SpellingMistake> staleMistakes);

}
