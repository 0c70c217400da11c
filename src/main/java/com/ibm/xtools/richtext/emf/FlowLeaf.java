package com.ibm.xtools.richtext.emf;

/**
 * A leaf of the document: text, line break, image or line.
 */
public interface FlowLeaf extends FlowType {
}
