package com.ibm.xtools.richtext.emf;

/**
 * A line break inside a block.
 */
public interface LineBreak extends FlowLeaf {
}
