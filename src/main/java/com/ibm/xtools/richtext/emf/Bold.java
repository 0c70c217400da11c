package com.ibm.xtools.richtext.emf;

/**
 * Bold inline content.
 */
public interface Bold extends MixedContainer {
}
