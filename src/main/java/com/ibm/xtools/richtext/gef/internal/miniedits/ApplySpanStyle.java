package com.ibm.xtools.richtext.gef.internal.miniedits;

import com.ibm.xtools.richtext.emf.BlockEntity;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowLeaf;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.ModelLocation;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.Span;
import com.ibm.xtools.richtext.emf.TextRun;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Adds a style to the specified range
 * 
 */
public class ApplySpanStyle
		extends ApplyStyle {

	// Style that needs to be added
	protected EStructuralFeature feature;
	// Value of the style
	protected Object value;
	// True when the style is being reset i.e the value being set is the default
	// value for the style
	protected boolean isDefaultValue;

	/**
	 * Creates an edit that sets the given style feature to the given value on
	 * the range of leaf nodes.
	 */
	public ApplySpanStyle(List<FlowLeaf> nodes, int so, int eo, EStructuralFeature feature, Object value,
			boolean isDefaultValue) {
		super(nodes, RichtextPackage.Literals.SPAN, so, eo);
		this.feature = feature;
		this.value = value;
		this.isDefaultValue = isDefaultValue;
	}

	protected Notifier getChangeTarget() {
		Notifier result = super.getChangeTarget();
		// A span is only a style wrapper, so changes are reported against the span's container
		// rather than the span itself.
		return result instanceof Span ? ((Span) result).eContainer() : result;
	}

	/**
	 * Children are visited from last to first because unwrapping a span inserts its children into
	 * the parent list, which would shift the indices of later siblings.
	 */
	private void cleanupStyle(FlowType node) {
		if (node instanceof FlowContainer) {
			List<FlowType> children = ((FlowContainer) node).getChildren();
			for (int i = children.size() - 1; i > -1; i--) {
				cleanupStyle(children.get(i));
			}
		}
		if (node instanceof Span) {
			Span span = (Span) node;
			span.eUnset(feature);
			// A span left with no style is removed and its children are moved up into its place in
			// the same order.
			if (!span.hasStyleSet()) {
				List<FlowType> siblings = span.getParent().getChildren();
				int index = siblings.indexOf(span);
				// The children are inserted after the span before the span is removed, so the
				// index still points at the span when it is removed.
				siblings.addAll(index + 1, span.getChildren());
				siblings.remove(index);
			}
		}
	}

	/*
	 * Create style container for the applying style to current selection
	 */
	private Span createStyleContainer() {
		Span span = RichtextFactory.eINSTANCE.createSpan();
		span.eSet(feature, value);
		return span;
	}

	/**
	 * Applies the style to the range. There are a couple of cases that are
	 * handled in a simpler way.
	 */
	protected void doIt() {
		// one node
		if (begin == end) {
			// A collapsed range on one node: either an empty node that is styled directly, or a
			// caret position where a new empty run is inserted to carry the style for text typed
			// next.
			if (beginOffset == endOffset) {
				// if the node is empty just apply the style to it
				if (begin.isEmpty()) {
					int index = begin.getParent().getChildren().indexOf(begin);
					FlowContainer styleContainer = findExactSpan(begin);
					if (styleContainer == null) {
						// shouldn't apply the style if it is already default
						if (isDefaultValue) {
							return;
						}
						styleContainer = createStyleContainer();
						begin.getParent().getChildren().add(index, styleContainer);
						styleContainer.getChildren().add(begin);
					} else {
						if (isDefaultValue) {
							styleContainer.eUnset(feature);
						} else {
							styleContainer.eSet(feature, value);
						}
					}
				} else {//if not already empty
					// cursor case
					// split then add a style node around the text node.
					// this code should handle empty results (no unneeded text
					// runs / style nodes).
					TextRun run = RichtextFactory.eINSTANCE.createTextRun();
					FlowContainer styleContainer = isDefaultValue ? null : createStyleContainer();
					if (styleContainer != null) {
						styleContainer.getChildren().add(run);
					}

					resultingLocation = new ModelLocation(run, 0);
					startingLocation = resultingLocation;
					// if not starting at 0
					begin = (FlowLeaf) begin.split(beginOffset, begin.getParent());
					List<FlowType> siblings = begin.getParent().getChildren();
					int index = siblings.indexOf(begin);
					siblings.add(index, styleContainer == null ? run : styleContainer);
					// if not ending at the end
					// this will be empty since the begin split above put
					// everything in this node.
					if (siblings.get(index + 1).isEmpty()) {
						siblings.remove(index + 1);
					}
					// Removing the later empty neighbour first keeps index - 1 pointing at the
					// earlier one.
					if (siblings.get(index - 1).isEmpty()) {
						siblings.remove(index - 1);
					}
				}
				// grab the entire node case-
				// there is no point in splitting it, simply apply the style to
				// it
			} else if (beginOffset == 0 && endOffset == end.size()) {
				int index = begin.getParent().getChildren().indexOf(begin);
				FlowContainer styleContainer = findExactSpan(begin);
				if (styleContainer == null) {
					// shouldn't apply the style if it is already default
					if (isDefaultValue) {
						return;
					}
					styleContainer = createStyleContainer();
					begin.getParent().getChildren().add(index, styleContainer);
					styleContainer.getChildren().add(begin);
				} else {
					if (isDefaultValue) {
						styleContainer.eUnset(feature);
					} else {
						styleContainer.eSet(feature, value);
					}
				}

				resultingLocation = new ModelLocation(begin, begin.size());
				startingLocation = new ModelLocation(begin, 0);
				// easier case than full splitting
				// only need to add a few addition nodes
			} else {
				// The selected text is cut out of the run first; the run is then split at the same
				// offset, so the cut text is placed back between the two halves in a run of its
				// own.
				String text = ((TextRun) begin).removeRange(beginOffset, endOffset - beginOffset);
				FlowContainer parent = begin.getParent();
				// split style container if exists
				if (parent instanceof Span) {
					parent = parent.getParent();
				}
				FlowType newBegin = begin.split(beginOffset, parent);
				List<FlowType> siblings = newBegin.getParent().getChildren();
				int index = siblings.indexOf(newBegin);

				FlowContainer styleContainer = null;
				// Create style container only if it is of not default value
				if (isDefaultValue) {
					// When resetting to the default, a copy of the enclosing span keeps its other
					// styles without this one; if there is no enclosing span the run is placed
					// with no wrapper.
					parent = begin.getParent();
					if (parent instanceof Span) {
						Span s = (Span) EcoreUtil.copy(parent);
						s.getChildren().clear();
						s.eUnset(feature);
						styleContainer = s;
					}
				} else {
					styleContainer = createStyleContainer();
				}
				if (styleContainer != null) {
					siblings.add(index, styleContainer);
				}
				TextRun run = RichtextFactory.eINSTANCE.createTextRun();
				if (styleContainer != null) {
					styleContainer.getChildren().add(run);
				} else {
					siblings.add(index, run);
				}
				run.setText(text);

				resultingLocation = new ModelLocation(run, run.size());
				startingLocation = new ModelLocation(run, 0);
				// if not ending at the end
				// this will be empty since the begin split above put
				// everything in this node.
				if (siblings.get(index + 1).isEmpty()) {
					siblings.remove(index + 1);
				}
				if (siblings.get(index - 1).isEmpty()) {
					siblings.remove(index - 1);
				}
			}
			return;
		}

		// if not ending at the end
		if (endOffset != end.size()) {
			FlowLeaf newEnd = (FlowLeaf) end.split(endOffset, end.getParent());
			// If end and new end are same, the new end and begin are same.
			// In this case get the begin node as new end
			if (end == newEnd) {
				List<FlowType> children = end.getParent().getChildren();
				int index = children.indexOf(newEnd) - 1;
				end = (FlowLeaf) children.get(index);
				// Remove the new begin node
				leaves.remove(leaves.size() - 1);
				leaves.add(end);
			}
			endOffset = end.size();
		}
		// if not starting at 0
		if (beginOffset != 0) {
			// Split the first leaf so the range starts at offset 0 of a whole node; the list entry
			// is replaced to match.
			begin = (FlowLeaf) begin.split(beginOffset, begin.getParent());
			leaves.remove(0);
			leaves.add(0, begin);
			beginOffset = 0;
		}

		resultingLocation = new ModelLocation(end, endOffset);
		startingLocation = new ModelLocation(begin, beginOffset);
		List<FlowLeaf> contiguousNodes = new ArrayList<FlowLeaf>();

		FlowContainer currentBlock = null;
		FlowContainer newBlock = null;
		// Leaves are grouped by their non-breakable container, and each run of leaves in the same
		// container is styled as one group.
		for (int i = 0; i < leaves.size(); i++) {
			Object object = leaves.get(i);

			// if its not a divider
			if (object instanceof FlowLeaf) {
				FlowLeaf leaf = (FlowLeaf) object;
				newBlock = getNonBreakableContainer(leaf);

				// inital condition
				if (currentBlock == null) {
					currentBlock = newBlock;
					contiguousNodes.add(leaf);
					continue;
				}

				// if we are still accumulating nodes
				// for a contiguous grouping.
				if (currentBlock == newBlock) {
					contiguousNodes.add(leaf);
					continue;
				}

				// begin a new group
				processNodes(contiguousNodes, currentBlock);
				contiguousNodes.clear();
				contiguousNodes.add(leaf);
				currentBlock = newBlock;
			}
		}
		processNodes(contiguousNodes, currentBlock);

	}

	/*
	 * Split the node such that the areas to the left or right of the split
	 * (depending on the boolean) will make up an entire parent node which can
	 * changed directly.
	 */
	private FlowType efficientSplit(FlowType node, FlowContainer block, boolean keepOnRight) {
		// Moves up the parent chain until the block is reached and splits there, so the part to
		// keep becomes a whole child of the block; no split happens where the node is already at
		// the edge of its parent.
		FlowContainer parent = node.getParent();
		List<FlowType> siblings = parent.getChildren();
		int index = siblings.indexOf(node);
		if (parent != block) {
			// if the node is the same as the container to keep then we don't
			// need to split it
			if ((keepOnRight && index == 0) || (!keepOnRight && index == siblings.size() - 1)) {
				return efficientSplit(parent, block, keepOnRight);
			}
			// else we must split it. Kind of hard to get this directly
			return parent.split(keepOnRight ? index : index + 1, block);
		}
		return keepOnRight ? siblings.get(index) : siblings.get(index + 1);
	}

	/*
	 * Find the span that contains exactly the given nodes (and no other
	 * leaves), if any.
	 */
	private Span findExactSpan(FlowType... allNodes) {
		FlowContainer parent = RemoveRange.findCommonAncestor(allNodes[0], allNodes[allNodes.length - 1]);
		while (parent != null && !(parent instanceof BlockEntity) && !(parent instanceof Span)) {
			parent = parent.getParent();
		}
		// A span matches only if the number of leaves it holds equals the number of nodes given,
		// meaning it wraps those nodes and nothing else.
		if (parent instanceof Span && ((Span) parent).getAllLeafNodes().size() == allNodes.length) {
			return (Span) parent;
		}

		return null;
	}

	/*
	 * Process a group of contiguous leaf nodes that share the same
	 * non-breakable container. Nodes that only partially overlap the group are
	 * split off, the style is removed from the nodes in the group, and then the
	 * style is applied to an existing span holding exactly these nodes or to a
	 * new span wrapping them.
	 */
	private void processNodes(List<FlowLeaf> contiguousNodes, FlowContainer block) {
		if (contiguousNodes.isEmpty()) {
			return;
		}
		int beginIndex = 0;
		int endIndex = -1;
		FlowLeaf lastNode = contiguousNodes.get(contiguousNodes.size() - 1);

		// break up any nodes that only partially overlap with the contiguous
		// group we found
		List<FlowType> children = block.getChildren();
		if (RemoveStyle.getFirstLeaf(block) != contiguousNodes.get(0)) {
			FlowType leftNode = efficientSplit(contiguousNodes.get(0), block, true);
			if (leftNode != null) {
				beginIndex = children.indexOf(leftNode);
			}
		}

		if (RemoveStyle.getLastLeaf(block) != lastNode) {
			FlowType rightNode = efficientSplit(lastNode, block, false);
			if (rightNode != null) {
				endIndex = children.indexOf(rightNode) - 1;
			}
		}
		if (endIndex == -1) {
			endIndex = children.size() - 1;
		}
		FlowType notIncluded = null;

		// remember the first node after the group, its index may change below
		if (endIndex + 1 < children.size()) {
			notIncluded = children.get(endIndex + 1);
		}

		// now remove any of the style that we see
		for (int i = endIndex; i >= beginIndex; i--) {
			cleanupStyle(children.get(i));
		}

		// now look at the results and either apply the style to an existing
		// node or insert a new style node containing these children
		if (notIncluded == null) {
			endIndex = children.size() - 1;
		} else {
			endIndex = children.indexOf(notIncluded) - 1;
		}
		Span span = findExactSpan(contiguousNodes.toArray(new FlowLeaf[contiguousNodes.size()]));
		if (span != null) {
			if (isDefaultValue) {
				span.eUnset(feature);
			} else {
				span.eSet(feature, value);
			}
		} else {
			// Create style container only if it is of not default value
			if (!isDefaultValue) {
				span = createStyleContainer();
				children.add(beginIndex, span);
				// The span is inserted at beginIndex, which shifts the group one place right, so
				// the sublist runs from beginIndex + 1 to endIndex + 1 inclusive.
				span.getChildren().addAll(children.subList(beginIndex + 1, endIndex + 2));
			}
		}
	}

	/**
	 * areStyleValuesSame - compare two style values
	 * 
	 * @param val1
	 * @param val2
	 * @return true if values are equal or both null
	 */
	public static boolean areStyleValuesSame(Object val1, Object val2) {
		if (val1 == val2) { // same object or both null
			return true;
		} else if (val1 == null || val2 == null) { // only one is null
			return false;
		} else { // non-null objects
			return val1.equals(val2);
		}
	}

	/**
	 * findContainingSpan - find the first-level span, if any, that contains the
	 * given node
	 * 
	 * @param node
	 * @return containing span (maybe null)
	 */
	private static Span findContainingSpan(FlowType node) {
		return ((Span) RemoveStyle.getStyleContainer(node, RichtextPackage.Literals.SPAN));
	}

	/**
	 * findSpanWithStyle - find first-level span that defines the passed style
	 * starting from given node inclusive
	 * 
	 * @param node
	 * @param style
	 * @return containing span (maybe null)
	 */
	private static Span findSpanWithStyle(FlowType node, EStructuralFeature style) {
		Span span = findContainingSpan(node);
		// Moves outward through nested spans until one that sets this style is found, or null is
		// returned if none does.
		while ((span != null) && (!span.eIsSet(style))) {
			span = findContainingSpan(span);
		}
		return span;
	}

	/**
	 * getSpanStyle - get span style that contains the passed node (uses parent
	 * chain)
	 * 
	 * @param node
	 * @param style
	 * @return style
	 */
	public static Object getSpanStyle(FlowType node, EStructuralFeature style) {
		Span span = findSpanWithStyle(node, style);
		if (span == null) {
			return null;
		}
		return span.eGet(style);
	}
}
