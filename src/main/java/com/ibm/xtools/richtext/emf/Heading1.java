package com.ibm.xtools.richtext.emf;

/**
 * A level 1 heading.
 */
public interface Heading1 extends BlockMixedContainer {
}
