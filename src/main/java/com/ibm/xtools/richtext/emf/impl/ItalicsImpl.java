package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Italics;

/**
 * The implementation of the model class Italics.
 */
public class ItalicsImpl extends FlowContainerImpl implements Italics {
}
