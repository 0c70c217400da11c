package com.ibm.xtools.richtext.emf;

/**
 * Struck-through inline content.
 */
public interface StrikeThrough extends MixedContainer {
}
