package com.ibm.xtools.richtext.emf;

/**
 * A level 4 heading.
 */
public interface Heading4 extends BlockMixedContainer {
}
