package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.BlockQuote;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Puts the specified selected list of FlowType blocks into a list structure.
 * <pre>
Commands for Creating lists.
*
* A few scenarios to describe what needs to be done.
* 
* The user selects blocks of text and hits either the (ul) or (ol) button.
* The selected text belongs in a list of the following form:
*    <topmostblock><ul or ol><li>theblock</li>...</ol or ul></topmostblock>
*    
* The enclosing block may already have child listNodes. These listNodes may
* or may not be the selected nodes.
*
* The cases we deal with:
* Given a model like:
*    <body id="body">
*       <p id="a">a</p>
*       <p id="b">b</p>
*       <p id="c">c</p>
*       <p id="d">d</p>
*       <p id="e">e</p>
*    </body>
*    
* Ie, all paras are children of the body. We do not look beyond the parents.
*
* 1. A simple select B through D, click UL (or OL). Creates:
*    <body>
*       <p id="a">a</p>
*       <ul>
*          <li><p id="b">b</p></li>
*          <li><p id="c">c</p></li>
*          <li><p id="d">cd</p></li>
*       </ul>
*       <p id="e">e</p>
*    </body> 
*    
* 2. Select B through D again. Click new tag AL:
*    <body>
*       <p id="a">a</p>
*       <al>
*          <li><p id="b">b</p></li>
*          <li><p id="c">c</p></li>
*          <li><p id="d">cd</p></li>
*       </al>
*       <p id="e">e</p>
*    </body> 
*    
* 3. Add p A to the selection, click AL and get:
*    <body>
*       <dl>
*          <li>A</li>
*          <li>
*             <p id="b">b</p>
*             <p id="c">c</p>
*             <p id="d">cd</p>
*          </li>
*       </dl>
*       
*    3a. Add newly created dl to the selection (A, B through D) click AL and get:
*       <body>
*          <dl>
*             <dl>
*                <li>A</li>
*                <li>
*                   <p id="b">b</p>
*                   <p id="c">c</p>
*                   <p id="d">cd</p>
*                </li>
*             </dl>
*             <li><p id="e">e</p></li>
*          </dl>
*       </body> 
*       
* 4. Select C through E, click AL and get:
*    <body>
*       <p id="a">a</p>
*       <dl>
*          <li><p id="b">b</p></li>
*          <li>
*             <p id="c">c</p>
*             <p id="d">cd</p>
*             <p id="e">e</p>
*          </li>
*       </dl>
*    </body> 
*    
* 5. Merge two existing dls:
*
* 6. Select B through C:
*    <body>
*       <ul>
*          <li><p id="b">b</p></li>
*          <li><p id="c">c</p></li>
*       </ul>
*       <al>
*          <li><p id="d">d</p></li>
*          <li><p id="e">e</p></li>
*       </al>
*    </body> 
*    
* Or, a. we select: UL: ALPHA,BETA where ALPHA and BETA have some common ancestor
* 	But are not children of that ancestor.
*   Or, b. We select the node *right before* the existing dl and
*   Or, c. We select the node *right after* the existing dl.
* In case of a., the create list must copy the differences in tree structures. Eg.from alpha
* to common ancestor, and from beta to common ancestor, and put those pieces of information in a list.
* A list, of course, can only apply to siblings. Case b. and c. only need to worry about a single sequence
* of siblings.
* </pre>
*/
public class CreateList extends MiniEdit {
	
	private EcoreUtil.Copier copier = new EcoreUtil.Copier();

	// maps superflous list items to their placeholders
	private HashMap<FlowContainer, FlowContainer> converted;
	
	// the list and list parent
	private FlowContainer list;
	
	// the containing parent of the block
	private FlowContainer parent;
	
	// the list before the block
	private FlowContainer prevList;
	
	// the list after the block
	private FlowContainer postList;
	
	// the list selection
	private List<FlowContainer> selection;
	
	// new containers created for this list
	private FlowContainer newContainer; 
	
	private EClass listType;
	
	// for undo
	private ModelLocation oldResultingLocation;
	
	/**
	 * Creates a new command to put the selected blocks into a list of the given type.
	 * @param selection the list selection
	 * @param listType the type of list to create
	 * @param caretLocation the current caret location
	 */
	public CreateList(List<FlowContainer> selection, EClass listType, ModelLocation caretLocation) {
		assert selection != null;
		this.selection = selection;
		// listType must be an EClass that the factory can create and that is a FlowContainer.
		this.listType = listType;
		converted = new HashMap<FlowContainer, FlowContainer>();
		this.resultingLocation = caretLocation;
	}

	/**
	 * Returns true if <tt>possibleAncestor</tt> is an ancestor of <tt>container</tt>
	 * @param possibleAncestor 
	 * @param container
	 */
	private boolean isAncestor(FlowContainer possibleAncestor, FlowContainer container) {
		// A null ancestor, as for the first container in apply, is never an ancestor.
		if (possibleAncestor == null) {
			return false;
		}
		// Only strict ancestors count: a container is not its own ancestor.
		while (container.getParent() != null) {
			if (possibleAncestor.equals(container.getParent())) {
				return true;
			}
			container = container.getParent();
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#apply()
	 */
	@Override
	public void apply() {
		// The list is found once and kept, so the prevList and postList found with it stay in step
		// with the list.
		if (list == null) {
			// setup various list components
			list = getList();
		}
		//TODO: convert this to use the above method for finding a common parent
		// (instead of the internal method). It will provide a path to the new parent
		// that we can use to get in and out of the model easily.
		parent = getCommonParent();
		
		// find out where we should put the list
		// insert the correct reverse-mapped items into the list
		List<FlowType> siblings = parent.getChildren();
		// listIndex is the position of the first moved child; every moved child is removed from
		// siblings before the list is inserted there.
		int listIndex = -1;
		
		// calculate the index
		FlowContainer[] containers = getSelection();
		FlowContainer previous = null;
		for (int i=0; i< containers.length; i++) {
			FlowContainer container = containers[i];
			int index = -1;

			// A node nested inside the previously handled node already moves with it, so it is
			// dropped from the selection rather than moved twice.
			if (isAncestor(previous,container)) {
				selection.remove(container);
			} else {
				// Climb from the selected node until an ancestor is a direct child of the common
				// parent; if none is found, container ends null and index stays -1, so the node is
				// skipped.
				while (container != null && (index = siblings.indexOf(container)) == -1) {
					container = container.getParent();
				}
				if (listIndex == -1) {
					listIndex = siblings.indexOf(container);
				}
				
				//TODO: consider the case where its still -1 (nothing is a child?)
				if (index != -1) {
					if (container != null && (!selection.contains(container))) {
						// The selection entry is replaced by the direct child that was actually
						// moved, so reapply and rollback work on the same objects.
						selection.set(selection.indexOf(containers[i]), container);
					}
					siblings.remove(index);
					
					// and add it to the list, or some derivation of the item.
					if (list.acceptsChild(container)) {
						list.getChildren().add(container);
					}
					else {
						//TODO: instead of doing this once for each of the deep children (as we do now),
						// we could use the fact that all containers adjacent
						// to one another are in the same hierarchy level. Therefor
						// you could use a mapping of parents to parent copies.
						newContainer = converted.get(container);
						if(newContainer == null){
							// convert the item
							newContainer = convert(container);
							converted.put(container, newContainer);
						}
						list.getChildren().add(newContainer);
					}
				}
				previous = container;
			}
		}
		// now add in the list
		if (prevList == null) {
			// When a list of the same type sits just before the selection, the items were appended
			// to it and no new list is inserted.
			siblings.add(listIndex, list);
		}		
		if (postList != null) {
			// join the lists
			mergeLists(list, postList, list.getChildren().size());
		}

	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#canApply()
	 */
	@Override
	public boolean canApply() {
		// A selection with no blocks gives nothing to put in a list.
		if(selection.size()>0){
			return true;
		}
		else{ 
			return false;
		}
	}
	
	
	/**
	 * Convert a single FlowContainer to the appropriate list structure
	 * @param container the container to convert
	 * @return the resulting node
	 */
	protected FlowContainer convert(FlowContainer container) {
		FlowContainer newContainer = null;
		
		if (container instanceof BlockQuote) {
			newContainer = (FlowContainer) RichtextFactory.eINSTANCE.create(listType);
			convert(container, newContainer);
		} else {
			newContainer = RichtextFactory.eINSTANCE.createListItem();
			newContainer.getChildren().add(copy(container));
		}
			
		return newContainer;
	}	
	
	/**
	 * Internal method for converting a BlockQuote to a selected list structure
	 * @param container the container to convert
	 * @param newParent the list receiving the converted children
	 */
	protected void convert(FlowContainer container, FlowContainer newParent) {
		// Each child that a list item accepts gets its own copied list item; any other child is
		// treated as a container and becomes a nested list of the same type.
		List<FlowType> children = container.getChildren();

		ListItem item = RichtextFactory.eINSTANCE.createListItem();
		
		for(FlowType child : children){
			if (item.acceptsChild(child)) {
				FlowType copy = copy(child);
				item.getChildren().add(copy);
				newParent.getChildren().add(item);
				item = RichtextFactory.eINSTANCE.createListItem();
			} else {
				FlowContainer list = (FlowContainer) RichtextFactory.eINSTANCE.create(listType);
				newParent.getChildren().add(list);
				convert((FlowContainer) child, list);
			}
		}
	}
	
	/**
	 * Copies the FlowType and returns the new node.
	 * If the node is the ResultingLocation model, it sets the 
	 * ResultingLocation to the new node.
	 * 
	 * @param type the node to copy
	 * @return the copy, with resulting location updated
	 */
	protected FlowType copy(FlowType type){
		FlowType copy = (FlowType) copier.copy(type); 
		
		// If the copied node holds the caret, the caret moves to the copy at the same offset; the
		// previous location is kept so rollback can restore it.
		if (type == resultingLocation.model) {
			oldResultingLocation = this.resultingLocation;
			resultingLocation = new ModelLocation(copy, resultingLocation.offset);
		} else if (type instanceof FlowContainer) {
			// find resulting location in copied chlidren
			ArrayList<Integer> indexHierarchy = new ArrayList<Integer>();
			// The caret may lie deep inside the copied container, so its index path is walked down
			// the copy, which has the same shape as the original.
			if (findSelected((FlowContainer)type, indexHierarchy)) {
				FlowContainer fc = (FlowContainer)copy;
				for (int i=0; i<indexHierarchy.size(); i++) {
					FlowType ft = fc.getChildren().get(
							indexHierarchy.get(i));
					
					if (i == indexHierarchy.size() -1) {
						oldResultingLocation = this.resultingLocation;
						resultingLocation = new ModelLocation(ft, resultingLocation.offset);
					} else if (ft instanceof FlowContainer) {
						fc = (FlowContainer)ft;
					} else {
						return copy;
					}
				}
			}
		}
		
		return copy;
	}
	
	/**
	 * Find the selected item in the hierarchy of the list item.
	 * 
	 * @param fc the FlowType container to be copied
	 * @param indexHierarchy an array of child indexes of fc representing the path to the selected item
	 * @return whether the selected item was found
	 */
	private boolean findSelected(FlowContainer fc, List<Integer> indexHierarchy) {
		List<FlowType> children = fc.getChildren();
		
		for (int i=0; i<children.size(); i++) {
			FlowType child = children.get(i);
			if (child  ==  resultingLocation.model) {
				indexHierarchy.add(Integer.valueOf(i));
				return true;
			}
			
			if(child instanceof FlowContainer) {
				indexHierarchy.add(Integer.valueOf(i));
				if (findSelected((FlowContainer) child, indexHierarchy)) {
					return true;
				}
				// Drop the index pushed for this child when the caret is not under it, so only the
				// path to the hit stays.
				indexHierarchy.remove(indexHierarchy.size() - 1);
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the common parent of the selected blocks. 
	 */
	protected FlowContainer getCommonParent() {
		FlowType first = selection.get(0);

		FlowType last = selection.get(selection.size()-1);
		
		// A single selected block's parent is the common parent.
		if (first.equals(last)) {
			return last.getParent();
		}
		
		return RemoveRange.findCommonAncestor(first, last);
	}	

	/**
	 * Returns an ul or ol whose parent is the first block in the selection and where we
	 * should place the list
	 */
	protected FlowContainer getList() {
		
		FlowType first = selection.get(0);
		
		FlowContainer parent = getCommonParent();
		
		// move parent to the first block in the selection
		while(parent instanceof BlockQuote){
			first = parent;
			parent = first.getParent();
		}
		// scan the parent children until we find the first element
		int index = parent.getChildren().indexOf(first);

		// Climb from the first block until its ancestor is a direct child of parent; this assumes
		// such an ancestor exists.
		while( index == -1) {
			first = first.getParent();
			index = parent.getChildren().indexOf(first);
		}
		FlowContainer list = null;
		
		// see if there is a list immediately before the list we are dealing with
		if (index > 0) {
			FlowContainer previous = (FlowContainer) parent.getChildren().get(index - 1);
			if (previous.eClass() == listType) {
				prevList = previous;
				list = previous;
			}
		}
		// see if there is a list immediately following the list we are dealing with
		if ((index + selection.size()) < parent.getChildren().size()) {
			FlowContainer next = (FlowContainer) parent.getChildren().get(index + selection.size());
			if (next.eClass() == listType) {
				postList = next;
			}
		}
		
		if (list == null) {
			list = (FlowContainer) RichtextFactory.eINSTANCE.create(listType);
		}
		return list;
	}
	
	/**
	 * Merges the list <tt>source</tt> into list <tt>target</tt>.
	 * As a result of this method, <tt>source</tt> is removed from its parent.
	 * @param target the target of the merge
	 * @param source the source of the merge
	 * @param location the index in <tt>target</tt> where the merged children are inserted
	 */
	protected void mergeLists(FlowContainer target, FlowContainer source, int location) {
		// Children are copied to an array first because removing from source while iterating its
		// live list would skip items.
		FlowType[] children = source.getChildren().toArray(new FlowType[0]);

		for (int i = 0; i < children.length; i++) {
			source.getChildren().remove(children[i]);
			// location is increased after each insert so the merged children keep their order.
			target.getChildren().add(location++, children[i]);
		}
		// The emptied source list is removed from its parent.
		source.getParent().getChildren().remove(source);
	}
	
	private FlowContainer[] getSelection() {
		FlowContainer[] containers = new FlowContainer[selection.size()];
		selection.toArray(containers);
		return containers;
	}
	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#reapply() 
	 */
	@Override
	public void reapply() {
		List<FlowType> siblings = parent.getChildren();
		int listIndex = -1;
		
		// find out where we should put the list
		// insert the correct reverse-mapped items into the list
		FlowContainer[] containers = getSelection();
		for (int i=0; i< containers.length; i++) {
			FlowContainer container = containers[i];
			int index = -1;

			// Unlike apply, nested nodes are not filtered here; apply already replaced the
			// selection with direct children.
			while (container != null && (index = siblings.indexOf(container)) == -1) {
				container = container.getParent();
			}
			if (listIndex == -1) {
				listIndex = siblings.indexOf(container);
			}
			if (index != -1) {
				siblings.remove(index);
				
				// and add it to the list, or some derivation of the item.
				if (list.acceptsChild(container)) {
					list.getChildren().add(container);
				}
				else {
					// Rejected containers are replaced by the node that apply made for them.
					FlowContainer item = converted.get(container);
					list.getChildren().add(item);
				}
			}
		}
		// now add in the list
		if (prevList == null) {
			siblings.add(listIndex, list);
		}		
			
		if (postList != null) {
			// join the lists
			mergeLists(list, postList, list.getChildren().size());
		}
	}
	/* (non-Javadoc)
	 * @see com.ibm.xtools.richtext.gef.internal.miniedits.MiniEdit#rollback() 
	 */
	@Override
	public void rollback() {
		// With no prevList the whole list is removed; otherwise the selected items go back right
		// after prevList.
		int listIndex = parent.getChildren().indexOf(list);
		if (prevList == null) {
			// remove the old list
			parent.getChildren().remove(listIndex);
		} else {
			// add items after prevlist
			listIndex++;
		}
		
		// take items out of list
		FlowType[] children = list.getChildren().toArray(new FlowType[0]);
		
		boolean inPostList = false;
		Collection<FlowContainer> convertedValues = converted.values();
		for (int i=0; i<children.length; i++) {
			FlowContainer item = (FlowContainer) children[i];
			FlowType flowType = item.getChildren().get(0);
			converted.values();
			// Items from the selection, or converted nodes, are taken out of the list; items after
			// them came from postList and go back to it.
			if (selection.contains(flowType) || convertedValues.contains(item)) {
				inPostList = true;
				list.getChildren().remove(item);
			} else if (inPostList) {
				postList.getChildren().add(item);
			}
		}
		
		// reinsert selected containers
		parent.getChildren().addAll(listIndex, selection);		
				
		// reinsert postList			
		if (postList != null) {
			parent.getChildren().add(listIndex + selection.size(), postList);
		}
		resultingLocation = oldResultingLocation;
	}
}
