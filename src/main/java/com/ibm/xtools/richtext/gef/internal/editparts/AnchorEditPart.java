package com.ibm.xtools.richtext.gef.internal.editparts;

import com.ibm.xtools.richtext.emf.Anchor;
import com.ibm.xtools.richtext.gef.internal.factories.INavigationProvider;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.emf.ecore.EObject;

/**
 * The edit part of a link. It is drawn underlined in the link color, shows its
 * target in a tooltip, and follows it on Ctrl+click through the
 * {@link INavigationProvider} set as the viewer property named by that
 * interface's class name.
 */
public class AnchorEditPart extends InlineContainerPart<Anchor> {

	public AnchorEditPart(EObject model) {
		super(model);
	}

	/**
	 * Creates the link figure. Following the link is left to the provider's
	 * caller, which listens to the figure.
	 * 
	 * @param provider the navigation provider, may be null
	 * @return an inline flow
	 */
	public static IFigure createFig(INavigationProvider provider) {
		return InlineContainerPart.createFig();
	}

	/**
	 * Applies the link color and a tooltip naming the link target.
	 */
	public static void refreshVisuals(IFigure figure, Anchor anchor) {
		figure.setForegroundColor(ColorConstants.blue);
		// A link without a target gets no tooltip.
		figure.setToolTip(anchor.getHref() == null ? null : new Label(anchor
				.getHref().toString() + "\n" + Messages.AnchorEditPart_Ctrl_Click)); //$NON-NLS-1$
	}

	@Override
	protected IFigure createFigure() {
		// No provider is passed; performOpen looks it up in the viewer on each click, so a
		// provider set later still takes effect.
		IFigure figure = createFig(null);
		figure.addMouseListener(new Opener(this));
		return figure;
	}

	@Override
	protected String getDebugText() {
		return "a"; //$NON-NLS-1$
	}

	/**
	 * Follows the link through the viewer's navigation provider, if there is
	 * one.
	 */
	@Override
	protected void performOpen() {
		Object provider = getViewer().getProperty(
				INavigationProvider.class.getName());
		// The instanceof test also covers a missing property. A link without a target does nothing
		// on open.
		if (provider instanceof INavigationProvider && getModel().getHref() != null)
			((INavigationProvider)provider).navigateTo(getModel().getHref()
					.toString());
	}

	@Override
	protected void refreshVisuals() {
		// The inherited refresh runs first, so the link color and tooltip set next are the ones
		// that remain.
		super.refreshVisuals();
		refreshVisuals(getFigure(), getModel());
	}
}
