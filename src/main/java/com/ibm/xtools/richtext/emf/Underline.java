package com.ibm.xtools.richtext.emf;

/**
 * Underlined inline content.
 */
public interface Underline extends MixedContainer {
}
