package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Subscript;

/**
 * The implementation of the model class Subscript.
 */
public class SubscriptImpl extends FlowContainerImpl implements Subscript {
}
