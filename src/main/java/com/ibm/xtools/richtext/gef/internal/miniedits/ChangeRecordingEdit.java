/*
 * Lets subclasses undo and redo through EMF change recording: doIt edits the model once, and
 * getChangeTarget names the object whose contents are recorded. Rollback calls applyAndReverse,
 * which undoes the recorded changes and flips the description, so rollback and apply must strictly
 * alternate.
 */
package com.ibm.xtools.richtext.gef.internal.miniedits;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;

public abstract class ChangeRecordingEdit extends MiniEdit {
	private ChangeDescription changes;

	/**
	 * Records the changes made by doIt on the first application; later
	 * applications replay the recorded changes
	 */
	public void apply() {
		if (changes == null) {
			ChangeRecorder recorder = new ChangeRecorder();
			@SuppressWarnings("unchecked")
            Collection affected = Collections.singleton(getChangeTarget());

			recorder.beginRecording(affected);

			doIt();

			changes = recorder.endRecording();

			recorder.dispose();
		} else {
			changes.applyAndReverse();
		}
	}

	protected abstract void doIt();
	protected abstract Notifier getChangeTarget();

	public void rollback() {
		changes.applyAndReverse();
	}
}
