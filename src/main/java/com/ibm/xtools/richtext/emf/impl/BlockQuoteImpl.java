package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.BlockQuote;

/**
 * The implementation of the model class BlockQuote.
 */
public class BlockQuoteImpl extends BlockEntityImpl implements BlockQuote {
}
