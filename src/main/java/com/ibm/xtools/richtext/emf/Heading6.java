package com.ibm.xtools.richtext.emf;

/**
 * A level 6 heading.
 */
public interface Heading6 extends BlockMixedContainer {
}
