package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.RichtextFactory;

import java.util.List;

import org.eclipse.emf.ecore.EClass;

public class ConvertNode extends MiniEdit {
	private FlowContainer node;
	private FlowContainer newNode;
	private EClass convertTo;

	public ConvertNode(FlowContainer node, EClass convertTo) {
		assert node.eClass() != convertTo;

		this.node = node;
		this.convertTo = convertTo;
	}

	public void apply() {
		// The new node keeps the old id so references by id still resolve after conversion. It is
		// made on the first apply only, so an apply after rollback puts the same node back.
		if (newNode == null) {
			newNode = (FlowContainer)RichtextFactory.eINSTANCE.create(convertTo);
			newNode.setId(node.getId());
		}
		
		reapply();
	}

	public boolean canApply() {
		return true;
	}
	
	public void reapply() {
		// Children are moved into the other node and the nodes trade places in the parent; the
		// field swap lets rollback undo this by running the same step again.
		newNode.getChildren().addAll(node.getChildren());

		FlowContainer parent = node.getParent();
		List<FlowType> children = parent.getChildren();

		int index = children.indexOf(node);

		children.remove(index);
		children.add(index, newNode);

		FlowContainer swap = node;

		node = newNode;
		newNode = swap;
	}

	@Override
	public void rollback()
	{
		reapply();
	}

}
