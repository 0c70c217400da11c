package com.ibm.xtools.richtext.gef.internal.util;

/**
 * An immutable pair of two values, for example the begin and end of a range.
 */
public class Pair<L, R> {

	public final L left;

	public final R right;

	public Pair(L left, R right) {
		this.left = left;
		this.right = right;
	}
}
