package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Superscript;

/**
 * The implementation of the model class Superscript.
 */
public class SuperscriptImpl extends FlowContainerImpl implements Superscript {
}
