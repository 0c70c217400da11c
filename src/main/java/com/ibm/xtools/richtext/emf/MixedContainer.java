package com.ibm.xtools.richtext.emf;

/**
 * A container of inline content.
 */
public interface MixedContainer extends FlowContainer {
}
