package com.ibm.xtools.richtext.emf;

/**
 * A block quote holding blocks.
 */
public interface BlockQuote extends BlockEntity {
}
