package com.ibm.xtools.richtext.gef.internal.tools;

import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;

/**
 * A position in the text: an offset inside a text edit part, from 0 to the
 * part's length. Two locations are equal when they have the same part and
 * offset.
 */
public class TextLocation {

	public final TextEditPart part;

	/**
	 * Offset 0 is before the first character; the part's length is after the last.
	 */
	public final int offset;

	public TextLocation(TextEditPart part, int offset) {
		this.part = part;
		this.offset = offset;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof TextLocation))
			return false;
		TextLocation other = (TextLocation)obj;
		return part == other.part && offset == other.offset;
	}

	public int hashCode() {
		// Uses the part's identity, like equals, which compares parts by reference.
		return System.identityHashCode(part) * 31 + offset;
	}
}
