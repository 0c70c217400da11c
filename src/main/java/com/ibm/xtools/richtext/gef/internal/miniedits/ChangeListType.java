/*
 * Swaps a list container for a new one of another list type, moving all its children across and
 * putting it at the same index in the parent. The two fields trade places after each apply, so
 * rollback just applies again to swap back.
 */
package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.ListEntity;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ChangeListType extends MiniEdit {
	private FlowContainer oldList;
	private FlowContainer newList;
	private EClass listType;

	public ChangeListType(ListEntity list, EClass listType) {
		this.oldList = list;
		this.listType = listType;

		assert list.eClass() != listType;
	}

	public void apply() {
		if (newList == null) {
			newList = (FlowContainer)EcoreUtil.create(listType);
		}

		newList.getChildren().addAll(oldList.getChildren());
		List siblings = oldList.getParent().getChildren();

		int index = siblings.indexOf(oldList);

		siblings.remove(index);
		siblings.add(index, newList);

		FlowContainer swap = oldList;

		oldList = newList;
		newList = swap;
	}

	public boolean canApply() {
		return true;
	}
	
	public void rollback() {
		apply();
	}
}
