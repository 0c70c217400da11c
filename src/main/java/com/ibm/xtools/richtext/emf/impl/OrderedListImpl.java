package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.OrderedList;

/**
 * The implementation of the model class OrderedList.
 */
public class OrderedListImpl extends BlockEntityImpl implements OrderedList {
}
