package com.ibm.xtools.richtext.emf.impl;

import com.ibm.xtools.richtext.emf.StrikeThrough;

/**
 * The implementation of the model class StrikeThrough.
 */
public class StrikeThroughImpl extends FlowContainerImpl implements StrikeThrough {
}
