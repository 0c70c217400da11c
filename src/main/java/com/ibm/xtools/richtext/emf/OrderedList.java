package com.ibm.xtools.richtext.emf;

/**
 * A numbered list.
 */
public interface OrderedList extends ListEntity {
}
