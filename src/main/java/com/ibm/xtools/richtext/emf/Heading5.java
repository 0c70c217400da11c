package com.ibm.xtools.richtext.emf;

/**
 * A level 5 heading.
 */
public interface Heading5 extends BlockMixedContainer {
}
