package com.ibm.xtools.richtext.emf;

/**
 * An ordered or unordered list holding list items.
 */
public interface ListEntity extends BlockEntity {
}
