package com.ibm.xtools.richtext.emf;

/**
 * A block holding inline content, such as a paragraph or heading.
 */
public interface BlockMixedContainer extends BlockEntity, MixedContainer {
}
