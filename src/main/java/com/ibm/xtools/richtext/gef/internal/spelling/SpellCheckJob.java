package com.ibm.xtools.richtext.gef.internal.spelling;

import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.gef.internal.RichTextPlugin;
import com.ibm.xtools.richtext.gef.internal.l10n.Messages;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.spelling.ISpellingEngine;
import org.eclipse.ui.texteditor.spelling.ISpellingProblemCollector;
import org.eclipse.ui.texteditor.spelling.SpellingContext;
import org.eclipse.ui.texteditor.spelling.SpellingEngineDescriptor;
import org.eclipse.ui.texteditor.spelling.SpellingProblem;
import org.eclipse.ui.texteditor.spelling.SpellingService;

/**
 * This Job processes a queue of model nodes that need to be spell-checked. It does
 * this work in a background thread and posts the results via a callback mechanism. This class is a
 * singleton.
 * 
 */
public class SpellCheckJob extends Job {

	private static SpellCheckJob JOB = null;
	private LinkedList<FlowType> queue = new LinkedList<FlowType>();
	private LinkedList<SpellCheckService> serviceQueue = new LinkedList<SpellCheckService>();
	private ISpellingEngine spellingEngine;
	private SpellingContext spellingContext;

	private SpellCheckJob() {
		// DECORATE priority and system flag keep this low-priority background work out of the
		// user's progress views.
		super(Messages.SpellCheckAction_Spell_Check_Text);
		setPriority(Job.DECORATE);
		setSystem(true);
		// Runs once, since the constructor is private and getInstance keeps one instance.
		initializeSpellChecker();
	}

	/**
	 * Do all the necessary work to set the spell-checker up. If problems are encountered, log the
	 * errors then turn off the overall usage (later spell-checks will notice that
	 * {@link #spellingEngine} is null and won't do any work).
	 */
	protected void initializeSpellChecker() {
		IPreferenceStore preferenceStore = EditorsUI.getPreferenceStore();
		SpellingService spellingService = EditorsUI.getSpellingService();
		final SpellingEngineDescriptor activeSpellingEngineDescriptor = spellingService
			.getActiveSpellingEngineDescriptor(preferenceStore);
		if ( activeSpellingEngineDescriptor != null ) {
			try {
				// On failure both fields are reset to null, which checkSpelling reads as
				// "spell-checking off".
				spellingEngine = activeSpellingEngineDescriptor.createEngine();
				spellingContext = new SpellingContext();
			} catch (CoreException e) {
				RichTextPlugin.log(RichTextPlugin.getPluginId(), e);
				spellingEngine = null;
				spellingContext = null;
			}
		}		
	}

	/**
	 * Do this work in the Job's thread.
	 * 
	 * @param node The model node to check spelling on
	 * @param service The service to report mis-spellings back to
	 * @param progress The progress monitor to use to give feedback to the user;
	 */
	private void checkSpelling(final FlowType node, final SpellCheckService service,
		final IProgressMonitor progress) {
		// Returns without reporting, so the service gets no callback at all when no engine exists.
		if ( spellingEngine == null )
			return;

		final List<SpellingMistake> mistakes = new ArrayList<SpellingMistake>();
		try {
				StringBuilder builder = new StringBuilder();
				// The whole node text is flattened into one string, so engine offsets are offsets
				// into this string.
				node.getText(builder, 0, node.getTextLength());
				final String wholeString = builder.toString();
				final Document nodeDocument = new Document(wholeString);

				IRegion[] regions = new IRegion[] {
					new Region(0, nodeDocument.getLength())
				};
				ISpellingProblemCollector collector = new ISpellingProblemCollector() {

					public void accept(SpellingProblem problem) {
						final int offset = problem.getOffset();
						final int length = problem.getLength();
						// Offsets are mapped back into model locations; the start maps forward and
						// the end backward. Each mistake gets its own Document copy of the text.
						SpellingMistake mistake = new SpellingMistake(
							node.mapToModel(offset, true), node.mapToModel(offset + length, false),
								problem, node, new Document(wholeString) );
						mistakes.add(mistake);
					}

					public void beginCollecting() {
						// do nothing
					}

					public void endCollecting() {
						// do nothing
					}
				};
				spellingEngine.check(nodeDocument, regions, spellingContext, collector, progress);

		} catch (RuntimeException e) {
			// the mistakes collected so far are still reported
		}

		// report back the results in the main thread
		Display display = Display.getDefault();
		// Results are handed over on the UI thread with asyncExec, so registerSpellingMistakes and
		// its listeners run there.
		if ( display != null ) {
			display.asyncExec(new Runnable(){
				public void run() {
					service.registerSpellingMistakes(node, mistakes);
				}
			});
		}
	}

	/**
	 * Add this node (and associated service) to the job's queue for spell-checking. If the job
	 * is not currently running, start it up.
	 * 
	 * @param node The model node to check
	 * @param service The service that wants this done
	 * @param highPriority if true, put the work at the very front of this job's queue
	 */
	public void queueProcessing(FlowType node, SpellCheckService service, boolean highPriority) {

		// put this doc into the queue
		synchronized ( queue ) {
			// Nodes and services are pushed at the same end of both lists under the same lock,
			// keeping them paired by position.
			if ( highPriority ) {
				queue.addFirst(node);
				serviceQueue.addFirst(service);
			} else {
				queue.add(node);
				serviceQueue.add(service);
			}
		}

		// try to kick off the job, if not already running
		schedule();
	}

	/**
	 * Process the nodes stored in the job's work queue until the queue is empty (or job is canceled by
	 * some external force). This will gracefully stop processing of entries left in the work queue
	 * when the job stops. If new entries are added when the work queue is empty, then the job will 
	 * be restarted.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask("Spell-checking...", IProgressMonitor.UNKNOWN); //$NON-NLS-1$
		// Stops on cancel or empty queue; entries left after a cancel stay queued for the next
		// schedule.
		while ( !monitor.isCanceled() ) {
			final FlowType node;
			final SpellCheckService service;
			synchronized ( queue ) {
				if ( queue.isEmpty() ) {
					break;
				}
				// Both lists are removed from under one lock so each node stays paired with its
				// own service.
				node = queue.remove();
				service = serviceQueue.remove();
			}
			checkSpelling(node, service, monitor);
			monitor.worked(1);
		}
		monitor.done();
		
		return Status.OK_STATUS;
	}


	/**
	 * Returns true if this job should be run right away. Will only be true if there are nodes in the work queue.
	 * @see org.eclipse.core.runtime.jobs.Job#shouldRun()
	 */
	@Override
	public boolean shouldRun() {
		// Checked under the queue lock so it agrees with queueProcessing and run.
		boolean result = false;
		synchronized ( queue ) {
			result = !queue.isEmpty();
		}
		return result;
	}

	/**
	 * Returns true iff there is work in the queue.
	 * 
	 * @see org.eclipse.core.runtime.jobs.Job#shouldSchedule()
	 */
	@Override
	public boolean shouldSchedule() {
		return shouldRun();
	}

	public static SpellCheckJob getInstance() {
		// Lazy creation is not synchronized; two first calls on different threads could each make
		// an instance.
		if ( JOB == null ) {
			JOB = new SpellCheckJob();
		}
		return JOB;
	}
	
	public static boolean isCurrentLocaleSupported() {
		// TBD: figure out how to determine this
		return true;
	}
}
