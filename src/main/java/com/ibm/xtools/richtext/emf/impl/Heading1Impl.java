package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Heading1;

/**
 * The implementation of the model class Heading1.
 */
public class Heading1Impl extends BlockEntityImpl implements Heading1 {
}
