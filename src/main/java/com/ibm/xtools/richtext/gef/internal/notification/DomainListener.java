package com.ibm.xtools.richtext.gef.internal.notification;

import org.eclipse.emf.common.notify.Notification;

/**
 * Is told by a {@link DomainNotifier} of the changes to a document model.
 * Changes made together, such as by one command, come between
 * {@link #beginBatchProcessing()} and {@link #endBatchProcessing()}.
 */
public interface DomainListener {

	/**
	 * A batch of changes starts.
	 */
	void beginBatchProcessing();

	/**
	 * The batch of changes has ended.
	 */
	void endBatchProcessing();

	/**
	 * An object of the document has changed.
	 * 
	 * @param n the change
	 */
	void notifyChanged(Notification n);
}
