package com.ibm.xtools.richtext.emf;

/**
 * Italic inline content.
 */
public interface Italics extends MixedContainer {
}
