package com.ibm.xtools.richtext.gef.internal.viewers;

import com.ibm.xtools.richtext.gef.internal.commands.TextCommand;
import com.ibm.xtools.richtext.gef.internal.editparts.EMFEditPart;
import com.ibm.xtools.richtext.gef.internal.editparts.TextEditPart;
import com.ibm.xtools.richtext.gef.internal.factories.RichTextEditPartFactory;
import com.ibm.xtools.richtext.gef.internal.figures.CaretInfo;
import com.ibm.xtools.richtext.gef.internal.notification.DomainListener;
import com.ibm.xtools.richtext.gef.internal.notification.DomainNotifier;
import com.ibm.xtools.richtext.gef.internal.notification.VisualProperty;
import com.ibm.xtools.richtext.gef.internal.tools.SelectionRange;
import com.ibm.xtools.richtext.gef.internal.tools.TextLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.AutoexposeHelper;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Caret;

/**
 * A graphical viewer of a rich text Body whose selection is a
 * {@link SelectionRange}: it paints the range on its leaf parts, shows the
 * caret, and reports the range as its selection.
 * <p>
 * It keeps the parts in step with the model: a {@link DomainNotifier} on the
 * Body tells it of each change, and the part of the changed object is
 * refreshed, at once or, for the changes of a command, when the command has
 * run. After each execute, undo and redo on the domain's command
 * stack it shows the range that the {@link TextCommand} gives, and it brackets
 * the command's changes as one batch for the notifier's listeners. The
 * domain's command stack must be set before the viewer is added to the domain.
 */
public class RichTextViewer extends ScrollingGraphicalViewer {

	/**
	 * Containment changes rebuild children; any other change refreshes constraint and appearance.
	 */
	private static final List<VisualProperty> CHILDREN = Collections
		.singletonList(VisualProperty.CHILDREN);

	private static final List<VisualProperty> APPEARANCE = Arrays.asList(VisualProperty.CONSTRAINT,
		VisualProperty.APPEARANCE);

	private SelectionRange selectionRange;

	/** The leaf parts that show the selection. */
	private List<TextEditPart> selectedParts = new ArrayList<TextEditPart>();

	private Caret caret;

	private DomainNotifier notifier;

	private CommandStack commandStack;

	/** The parts to refresh, with what to refresh (null for all). */
	private final Map<EMFEditPart, List<VisualProperty>> pending = new LinkedHashMap<EMFEditPart, List<VisualProperty>>();

	private boolean batching;

	private final DomainListener refresher = new DomainListener() {
		public void beginBatchProcessing() {
			// Set between the stack's pre- and post-change events, so changes within one command
			// are only collected.
			batching = true;
		}

		public void endBatchProcessing() {
			batching = false;
			refreshPending();
		}

		public void notifyChanged(Notification n) {
			// Outside a batch each change is shown at once.
			collect(n);
			if (!batching)
				refreshPending();
		}
	};

	private final CommandStackEventListener stackListener = new CommandStackEventListener() {
		public void stackChanged(CommandStackEvent event) {
			commandStackChanged(event);
		}
	};

	public RichTextViewer() {
		super();
		setEditPartFactory(new RichTextEditPartFactory());
		addDropTargetListener(new URLDropTargetListener(this, FileTransfer.getInstance()));
		addDropTargetListener(new URLDropTargetListener(this, URLTransfer.getInstance()));
	}

	protected void createDefaultRoot() {
		setRootEditPart(new ScalableRootEditPart() {
			public Object getAdapter(Class key) {
				// Without a running platform there is no adapter manager to ask.
				if (!Platform.isRunning() && key != AutoexposeHelper.class)
					return null;
				return super.getAdapter(key);
			}
		});
	}

	/**
	 * @return the current selection range, the very object last set, or
	 *         <code>null</code>
	 */
	public SelectionRange getSelectionRange() {
		return selectionRange;
	}

	/**
	 * Makes the range the selection: stores it, paints it on the leaf parts,
	 * places the caret and fires a selection change.
	 * 
	 * @param range the range, or <code>null</code>
	 */
	public void setSelectionRange(SelectionRange range) {
		// Stored first: parts read the viewer's range while they are told.
		selectionRange = range;
		// An invalid range is still stored, but the parts keep their old painting.
		if (range != null && range.isValid()) {
			List<TextEditPart> parts = range.getLeafParts();
			for (TextEditPart part : selectedParts) {
				// Only leaves that left the range are cleared; inactive ones have been removed
				// already.
				if (!parts.contains(part) && part.isActive())
					part.setSelection(-1, -1);
			}
			for (TextEditPart part : parts) {
				// Inner leaves are selected wholly: from (A,3) to (C,2) paints A from 3 to its
				// length, all of B, and C from 0 to 2.
				int begin = part == range.begin.part ? range.begin.offset : 0;
				int end = part == range.end.part ? range.end.offset : part.getLength();
				part.setSelection(begin, end);
			}
			selectedParts = parts;
		}
		// Done for a null or invalid range too, so the caret is hidden and listeners learn of it.
		updateCaret();
		fireSelectionChanged();
	}

	/**
	 * Returns a StructuredSelection holding the selection range, or an empty
	 * one.
	 */
	public ISelection getSelection() {
		if (selectionRange == null)
			return StructuredSelection.EMPTY;
		return new StructuredSelection(selectionRange);
	}

	/**
	 * Places the caret of the control at the caret of the selection range,
	 * scrolling it into view, or hides it.
	 */
	private void updateCaret() {
		if (caret == null || caret.isDisposed())
			return;
		CaretInfo info = null;
		if (selectionRange != null && selectionRange.isValid()) {
			// Lays figures out first, so the placement matches the current text.
			getLightweightSystem().getUpdateManager().performValidation();
			TextLocation where = selectionRange.getCaretLocation();
			info = where.part.getCaretPlacement(where.offset, selectionRange.trailing);
		}
		if (info == null || !info.isVisible()) {
			caret.setVisible(false);
		} else {
			FigureCanvas canvas = getFigureCanvas();
			int y = info.getY();
			// Pixels the caret's bottom is past the client area: y 380, height 20 and client
			// height 390 give 10.
			int below = y + info.getHeight() - canvas.getClientArea().height;
			if (y < 0 || below > 0) {
				int top = canvas.getViewport().getViewLocation().y;
				// Scrolls up by y when above the top, or down by below.
				canvas.scrollToY(top + (y < 0 ? y : below));
				// Shifted by the scroll actually made, which can fall short at the ends of the
				// document.
				y -= canvas.getViewport().getViewLocation().y - top;
			}
			caret.setBounds(info.getX(), y, 1, info.getHeight());
			caret.setVisible(true);
		}
	}

	protected void hookControl() {
		super.hookControl();
		// The caret exists only once the control does; updateCaret does nothing before.
		caret = new Caret((Canvas)getControl(), SWT.NONE);
		((Canvas)getControl()).setCaret(caret);
		// Placed again at each resize: the text wraps anew at the new width.
		getControl().addListener(SWT.Resize, e -> updateCaret());
	}

	/**
	 * Makes the contents track the width of the viewport, so that the text
	 * wraps at the viewer's width.
	 */
	protected void setRootFigure(IFigure figure) {
		super.setRootFigure(figure);
		((Viewport)figure).setContentsTracksWidth(true);
	}

	protected void handleDispose(DisposeEvent e) {
		super.handleDispose(e);
		// Both listeners live longer than the viewer and must be removed.
		if (commandStack != null)
			commandStack.removeCommandStackEventListener(stackListener);
		if (notifier != null)
			notifier.removeListener(refresher);
	}

	/**
	 * Listens to the command stack of the domain.
	 */
	public void setEditDomain(EditDomain domain) {
		super.setEditDomain(domain);
		if (commandStack != null)
			commandStack.removeCommandStackEventListener(stackListener);
		// The stack is read only here, so the domain's stack must be set before the viewer joins
		// the domain.
		commandStack = domain == null ? null : domain.getCommandStack();
		if (commandStack != null)
			commandStack.addCommandStackEventListener(stackListener);
	}

	/**
	 * Shows the model, listening to its changes through the DomainNotifier on
	 * it, which is attached if missing, and places the caret at its start.
	 */
	public void setContents(Object contents) {
		if (notifier != null)
			notifier.removeListener(refresher);
		notifier = null;
		if (contents instanceof Notifier) {
			Notifier model = (Notifier)contents;
			// A notifier already on the model is reused, so viewers of one model share it.
			notifier = (DomainNotifier)EcoreUtil.getAdapter(model.eAdapters(), DomainNotifier.class);
			if (notifier == null) {
				notifier = new DomainNotifier();
				model.eAdapters().add(notifier);
			}
			notifier.addListener(refresher);
		}
		super.setContents(contents);
		if (getContents() instanceof TextEditPart) {
			// The caret starts at offset 0 of the first leaf.
			TextLocation start = new TextLocation(((TextEditPart)getContents()).getFollowingLeafNode(true, true), 0);
			setSelectionRange(new SelectionRange(start, start, true, false));
		}
	}

	/**
	 * Notes the part of the changed object for refreshing: its children for a
	 * change of its contents, else its looks. An object without a part of its
	 * own (a table row or column) is shown by the part of its nearest
	 * ancestor, which is refreshed wholly.
	 */
	private void collect(Notification n) {
		// Touch notifications change no value.
		if (n.isTouch())
			return;
		List<VisualProperty> features = n.getFeature() instanceof EReference
				&& ((EReference)n.getFeature()).isContainment() ? CHILDREN : APPEARANCE;
		Object model = n.getNotifier();
		Object part = getEditPartRegistry().get(model);
		// Up the containers to the first object with a part; then everything is refreshed (null).
		while (part == null && model instanceof EObject) {
			model = ((EObject)model).eContainer();
			part = getEditPartRegistry().get(model);
			features = null;
		}
		if (!(part instanceof EMFEditPart))
			return;
		// Null for all wins; otherwise what is refreshed is the union of both notes.
		if (pending.containsKey(part)) {
			List<VisualProperty> noted = pending.get(part);
			if (noted == null || features == null) {
				features = null;
			} else if (!noted.containsAll(features)) {
				features = new ArrayList<VisualProperty>(features);
				features.addAll(noted);
			} else {
				features = noted;
			}
		}
		pending.put((EMFEditPart)part, features);
	}

	/**
	 * Refreshes the noted parts that are still in the viewer and whose model is
	 * still in the document. Changes in a batch are shown together at its end,
	 * when the model is whole again.
	 */
	private void refreshPending() {
		while (!pending.isEmpty()) {
			// Removed before refreshing, so parts noted during a refresh are handled by the same
			// loop; the map keeps first-noted order.
			EMFEditPart part = pending.keySet().iterator().next();
			List<VisualProperty> features = pending.remove(part);
			// Skips parts removed from the viewer and models no longer under the contents.
			if (part.isActive() && EcoreUtil.isAncestor((EObject)getContents().getModel(), part.getModel()))
				part.refreshVisuals(features);
		}
	}

	/**
	 * Brackets the changes of a command as a batch and, after it has run,
	 * shows the range the command gives.
	 */
	private void commandStackChanged(CommandStackEvent event) {
		// The pre-change event opens the batch; the post-change event closes it and refreshes the
		// collected parts.
		if (event.isPreChangeEvent()) {
			if (notifier != null)
				notifier.beginBatchProcessing();
			return;
		}
		if (notifier != null)
			notifier.endBatchProcessing();
		Command command = event.getCommand();
		if (!(command instanceof TextCommand))
			return;
		TextCommand textCommand = (TextCommand)command;
		SelectionRange range;
		// Undo and redo give their own ranges; anything else counts as execution.
		if (event.getDetail() == CommandStack.POST_UNDO)
			range = textCommand.getUndoSelectionRange(this);
		else if (event.getDetail() == CommandStack.POST_REDO)
			range = textCommand.getRedoSelectionRange(this);
		else
			range = textCommand.getExecuteSelectionRange(this);
		// A null range keeps the current selection.
		if (range != null)
			setSelectionRange(range);
	}
}
