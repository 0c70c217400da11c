package com.ibm.xtools.richtext.emf;

/**
 * A level 3 heading.
 */
public interface Heading3 extends BlockMixedContainer {
}
