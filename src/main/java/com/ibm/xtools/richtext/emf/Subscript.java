package com.ibm.xtools.richtext.emf;

/**
 * Subscript inline content.
 */
public interface Subscript extends MixedContainer {
}
