package com.ibm.xtools.richtext.gef.internal.notification;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;

/**
 * An adapter on the Body of a document that tells its {@link DomainListener}s
 * of every change in the Body's containment tree. It is found on the Body with
 * <code>EcoreUtil.getAdapter(body.eAdapters(), DomainNotifier.class)</code>.
 * Whoever runs the changes brackets each batch with
 * {@link #beginBatchProcessing()} and {@link #endBatchProcessing()}.
 */
public class DomainNotifier extends EContentAdapter {

	/**
	 * Listeners are told in the order they were added.
	 */
	private final List<DomainListener> listeners = new ArrayList<DomainListener>();

	public void addListener(DomainListener l) {
		listeners.add(l);
	}

	public void removeListener(DomainListener l) {
		listeners.remove(l);
	}

	/**
	 * Tells the listeners that a batch of changes starts.
	 */
	public void beginBatchProcessing() {
		// Iterating over a copy lets a listener add or remove listeners while it is called.
		for (DomainListener l : new ArrayList<DomainListener>(listeners)) {
			l.beginBatchProcessing();
		}
	}

	/**
	 * Tells the listeners that the batch of changes has ended.
	 */
	public void endBatchProcessing() {
		for (DomainListener l : new ArrayList<DomainListener>(listeners)) {
			l.endBatchProcessing();
		}
	}

	/**
	 * @see org.eclipse.emf.ecore.util.EContentAdapter#notifyChanged(org.eclipse.emf.common.notify.Notification)
	 */
	public void notifyChanged(Notification n) {
		// Keeps the adapter on objects added to, and off objects removed from, the tree.
		super.notifyChanged(n);
		// Listeners are told after the superclass call, so the adapter is already on any object
		// the change added.
		for (DomainListener l : new ArrayList<DomainListener>(listeners)) {
			l.notifyChanged(n);
		}
	}

	public boolean isAdapterForType(Object type) {
		// Matches only this exact class, which is the type EcoreUtil.getAdapter is asked for.
		return type == DomainNotifier.class;
	}
}
