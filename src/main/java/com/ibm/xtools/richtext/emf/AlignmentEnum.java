/*
 * Defines the three horizontal alignments of a block as EMF enumerators, each with a numeric value
 * and a lowercase literal.
 */
package com.ibm.xtools.richtext.emf;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The horizontal alignment of a block.
 */
public enum AlignmentEnum implements Enumerator {
	LEFT(0, "left"),
	CENTER(1, "center"),
	RIGHT(2, "right");

	private final int value;
	private final String literal;

	private AlignmentEnum(int value, String literal) {
		this.value = value;
		this.literal = literal;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		// The name is the Java constant name, such as CENTER, and the literal is center.
		return name();
	}

	public String getLiteral() {
		return literal;
	}
}
