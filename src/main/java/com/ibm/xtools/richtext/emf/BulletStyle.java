package com.ibm.xtools.richtext.emf;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The bullet of an unordered list or list item: NOT_SPECIFIED picks one by nesting level, INHERIT takes the parent's.
 */
public enum BulletStyle implements Enumerator {
	/**
	 * getValue reports 0 to 4 in declaration order. The literals are lowercase and hyphenated,
	 * such as "not-specified".
	 */
	NOT_SPECIFIED(0, "not-specified"),
	INHERIT(1, "inherit"),
	DISC(2, "disc"),
	CIRCLE(3, "circle"),
	SQUARE(4, "square");

	private final int value;
	private final String literal;

	private BulletStyle(int value, String literal) {
		this.value = value;
		this.literal = literal;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public String getLiteral() {
		return literal;
	}
}
