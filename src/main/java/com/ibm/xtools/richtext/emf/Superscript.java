package com.ibm.xtools.richtext.emf;

/**
 * Superscript inline content.
 */
public interface Superscript extends MixedContainer {
}
