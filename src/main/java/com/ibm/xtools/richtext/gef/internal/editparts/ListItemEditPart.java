package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.BulletStyle;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.ListEntity;
import com.ibm.xtools.richtext.emf.ListItem;
import com.ibm.xtools.richtext.emf.OrderedList;
import com.ibm.xtools.richtext.emf.UnorderedList;
import com.ibm.xtools.richtext.gef.internal.figures.BlockFlow;
import com.ibm.xtools.richtext.gef.internal.figures.BulletBorder;
import com.ibm.xtools.richtext.gef.internal.figures.NumberedBorder;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.ecore.EObject;

public class ListItemEditPart extends BlockContainerPart<ListItem> {

	public ListItemEditPart(EObject model) {
		super(model);
	}

	/**
	 * Create the figure associated with this edit part.
	 * 
	 * @return the instance of the figure
	 */
	@Override
    protected IFigure createFigure() {
		return createFig(getModel());
	}
	
	/**
	 * Numbered or bullet borders are set only when the direct parent is a list. The nesting value
	 * counts every ListEntity ancestor, so an item in a top-level list has nesting 1.
	 */
	static protected BlockFlow createFig(ListItem model) {
		BlockFlow fig = new BlockFlow();

		// 4 possibilities
		FlowContainer parent = model.getParent();
		// 1) ListItem contained in a OrderedList
		// 2) ListItem contained in a ListItem contained in a OrderedList
		// 3) ListItem contained in a UnorderedList
		// 4) ListItem contained in a ListItem contained in an UnorderedList
		int nesting = 0;
		for (FlowContainer nestedParent = parent; nestedParent != null; nestedParent = nestedParent
				.getParent()) {
			if (nestedParent instanceof ListEntity)
				nesting++;
		}
		
		if (parent instanceof OrderedList) {
			fig.setBorder(new NumberedBorder(nesting));
		} else if (parent instanceof UnorderedList) {
			// An item's own style wins unless it is INHERIT or NOT_SPECIFIED, in which case the
			// list chain decides.
			BulletStyle style = model.getListStyle();
			if (parent instanceof UnorderedList) {
				UnorderedList list = (UnorderedList) parent;
				if (style == BulletStyle.INHERIT || style == BulletStyle.NOT_SPECIFIED)
					style = getStyle(list, nesting);
			}
			fig.setBorder(new BulletBorder(style, nesting));
		}
		return fig;
	}

	/**
	 * Determines the bullet style for a list. If the style is inherit, the nearest parent with a
	 * specified list style is looked up. If no style is specified, the style is derived from
	 * {@link #getStyleForNestingLevel(int)}.
	 * 
	 * @param list The UnorderedList containing the ListItem being used to render the bullets
	 * @param nestingLevel An indication of the nesting level of the ListItem being styled
	 * @return The style specified by <tt>list</tt> or its parents, {@link BulletStyle#CIRCLE} if
	 *         the chain of inherited styles ends without a style, or the style for the nesting level
	 */
	static private BulletStyle getStyle(UnorderedList list, int nestingLevel)
	{
		Object container = list;
		BulletStyle style = list.getListStyle();
		if (style == BulletStyle.NOT_SPECIFIED)
			return getStyleForNestingLevel(nestingLevel);
		while (true)
		{
			if (style != BulletStyle.INHERIT)
				return style;
			// The chain moves up through parents. Ancestors that are neither ListItem nor
			// UnorderedList keep the last INHERIT, so the walk goes on until a style is found or
			// the root is reached.
			container = ((FlowContainer) container).getParent();
			if (container == null)
				return BulletStyle.CIRCLE;
			if (container instanceof ListItem)
				style = ((ListItem) container).getListStyle();
			else if (container instanceof UnorderedList)
				style = ((UnorderedList) container).getListStyle();
			if (style == BulletStyle.NOT_SPECIFIED)
				return getStyleForNestingLevel(nestingLevel);
		}
	}

	/**
	 * Determines the bullet style for a given nesting level where the outermost list's item is
	 * nesting level <tt>1</tt>, the second level is <tt>2</tt>, etc.
	 * 
	 * @param nestingLevel An indication of the level of nesting of the ListItem being styled
	 * @return {@link BulletStyle#DISC} if <tt>nestingLevel</tt> is <tt>1</tt>,
	 *         {@link BulletStyle#CIRCLE} if <tt>nestingLevel</tt> is 2; otherwise
	 *         {@link BulletStyle#SQUARE}
	 */
	static private BulletStyle getStyleForNestingLevel(int nestingLevel) {
		if (nestingLevel == 1)
			return BulletStyle.DISC;
		else if (nestingLevel == 2)
			return BulletStyle.CIRCLE;
		else
			return BulletStyle.SQUARE;	
	}
	
	static public void refreshVisuals(BlockFlow figure, ListItem model) {
		if (figure.getBorder() instanceof NumberedBorder)
		{
			// The number is the 1-based position of the item among sibling ListItems, skipping
			// other kinds of children. For example, the items in children [ListItem, Text,
			// ListItem] get 1 and 2.
			List siblings = model.getParent().getChildren();
			int number = 0;
			for (int i = 0; i < siblings.size(); i++)
			{
				Object child = siblings.get(i);
				if (child instanceof ListItem)
					number++;
				if (child == model)
					break;
			}
			((NumberedBorder) figure.getBorder()).setNumber(number, figure);
			return;
		}		
	}

	/**
	 * Updates the figure to match changes in the model
	 */
	@Override
    protected void refreshVisuals() {
		super.refreshVisuals();
		refreshVisuals(getFigure(), getModel());
	}
}
