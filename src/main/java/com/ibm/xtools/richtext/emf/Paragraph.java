package com.ibm.xtools.richtext.emf;

/**
 * A paragraph.
 */
public interface Paragraph extends BlockMixedContainer {
}
