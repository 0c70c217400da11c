package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.Heading5;

/**
 * The implementation of the model class Heading5.
 */
public class Heading5Impl extends BlockEntityImpl implements Heading5 {
}
