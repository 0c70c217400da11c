package com.ibm.xtools.richtext.gef.internal.notification;

/**
 * The aspects of an edit part that a model change may require to refresh.
 */
public enum VisualProperty {
	/** The layout constraint of the figure. */
	CONSTRAINT,
	/** The appearance of the figure. */
	APPEARANCE,
	/** The child edit parts. */
	CHILDREN,
	/** The source connections. */
	SOURCE_CONNECTIONS,
	/** The target connections. */
	TARGET_CONNECTIONS
}
