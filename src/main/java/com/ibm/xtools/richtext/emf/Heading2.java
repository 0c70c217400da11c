package com.ibm.xtools.richtext.emf;

/**
 * A level 2 heading.
 */
public interface Heading2 extends BlockMixedContainer {
}
