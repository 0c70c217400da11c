package com.ibm.xtools.richtext.gef.internal.spelling;

import com.ibm.xtools.richtext.emf.BlockMixedContainer;
import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.FlowContainer;
import com.ibm.xtools.richtext.emf.FlowType;
import com.ibm.xtools.richtext.emf.RichtextPackage;
import com.ibm.xtools.richtext.emf.TextRun;
import com.ibm.xtools.richtext.gef.internal.notification.DomainListener;
import com.ibm.xtools.richtext.gef.internal.notification.DomainNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Keeps track of the spelling mistakes in the blocks of one {@link Body} and re-checks blocks
 * as the model changes.
 * 
 */
public class SpellCheckService {
	private Body body = null;
	protected HashMap<FlowType, List<SpellingMistake>> map = new HashMap<FlowType, List<SpellingMistake>>();
	protected Collection<SpellCheckListener> listeners = new ArrayList<SpellCheckListener>();
	protected DomainListener changeListener = new DomainListener() {

		// While true, changes only collect; endBatchProcessing then queues them all at once.
		private boolean batching = false;
		// A set, so a block changed many times in one batch is queued once.
		private Set<BlockMixedContainer> changes = new HashSet<BlockMixedContainer>();

		public void beginBatchProcessing() {
			batching = true;
		}

		public void endBatchProcessing() {
			batching = false;
			processChanges();
		}

		/**
		 * Used to locate the Blocks to examine from a batch of changes.
		 * 
		 * @param o
		 *            One of the objects found in the newValue of a change notification.
		 */
		private void findSimpleBlocks(Object o) {
			// A mixed block is a leaf for spell-checking; other containers are searched and bare
			// flow items map to their block.
			if ( o instanceof BlockMixedContainer ) {
				changes.add((BlockMixedContainer)o);
			} else if ( o instanceof FlowContainer ) {
				for (FlowType child : ((FlowContainer)o).getChildren() ) {
					findSimpleBlocks(child);
				}
			} else if ( o instanceof FlowType ) {
				o = ((FlowType)o).getContainingBlock();
				if ( o instanceof BlockMixedContainer ) {
					changes.add((BlockMixedContainer)o);
				}
			} else if ( o instanceof Collection ) {
				for ( Object object : (Collection<?>)o ) {
					findSimpleBlocks(object);
				}
			}
		}

		public void notifyChanged(Notification n) {
			int type = n.getEventType();
			Object notifier = n.getNotifier();
			Object newVal = n.getNewValue();

			// based on what type of notification it is, may need to find
			// the affected block
			switch ( type ) {

			// this just requires finding the containing Block
			case Notification.SET:
				// Only text edits on a TextRun matter for SET; other attribute changes leave
				// spelling unchanged.
				if ( n.getFeature() == RichtextPackage.Literals.TEXT_RUN__TEXT
					&& notifier instanceof TextRun ) {
					FlowContainer container = ((TextRun)notifier).getContainingBlock();
					if ( container instanceof BlockMixedContainer ) {
						changes.add((BlockMixedContainer)container);
					}
				}
				break;

			case Notification.ADD:
			case Notification.ADD_MANY:
			case Notification.REMOVE:
			case Notification.REMOVE_MANY:
				// For REMOVE the new value is null, so the removed blocks are found in the old
				// value.
				if ( notifier instanceof BlockMixedContainer ) {
					// found the right block, nothing more to do
					changes.add((BlockMixedContainer)notifier);
				} else {
					// dig through the newValue, or the removed oldValue, to find the blocks
					findSimpleBlocks(type == Notification.REMOVE || type == Notification.REMOVE_MANY
						? n.getOldValue() : newVal);
				}
				break;
			}

			if ( !batching ) {
				processChanges();
			}
		}

		/**
		 * Called once a batch of changes has been noticed. This will queue up the blocks found during the
		 * batch and clear out the "changes" collection for the next batch.
		 */
		private void processChanges() {
			for ( BlockMixedContainer block : changes ) {
				// A block no longer in the body loses its mistakes instead of being checked.
				if ( block.getBody() != body ) {
					registerSpellingMistakes(block, null);
					continue;
				}
				// Edited blocks jump to the front of the queue so what the user touched is checked
				// first.
				queueSpellCheck(block, true);
			}
			// Cleared after queuing so the next batch starts empty.
			changes.clear();
		}
	};

	/**
	 * Constructor. Process everything.
	 * 
	 * @param body
	 */
	public SpellCheckService(Body body) {
		this.body = body;
		// Listening starts before the first full pass, so edits during it are also queued.
		init();
	}

	/**
	 * Register a SpellCheckListener with this service.
	 * 
	 * @param l
	 *            The SpellCheckListener to register
	 */
	public void addSpellCheckListener(SpellCheckListener l) {
		listeners.add(l);
	}

	/**
	 * We're about to go away. Clean up.
	 */
	public void dispose() {
		// remove from body
		DomainNotifier domainNotifier = (DomainNotifier)EcoreUtil.getAdapter(body.eAdapters(),
			DomainNotifier.class);
		if ( domainNotifier != null ) {
			domainNotifier.removeListener(changeListener);
		}

		// remove other members
		listeners = null;
		map = null;
	}

	/**
	 * Return, as an unordered collection, all the spelling mistakes in the document.
	 * 
	 * @return A list containing each mistake present
	 */
	public Collection<SpellingMistake> getAllSpellingMistakes() {
		List<SpellingMistake> allMistakes = new ArrayList<SpellingMistake>();
		for ( List<SpellingMistake> mistakes : map.values() ) {
			allMistakes.addAll(mistakes);
		}
		return allMistakes;
	}

	/**
	 * Return the collection of spelling mistakes that occurred in the block provided.
	 * 
	 * @param block
	 *            The block to look at. If this parameter is not a
	 *            BlockMixedContainer instance, then this method will return null.
	 * @return The mistakes registered for the block, or null if there are none.
	 */
	public Collection<SpellingMistake> getSpellingMistakes(FlowContainer block) {
		if ( block instanceof BlockMixedContainer ) {
			// Returns null both for blocks without mistakes and for other container types.
			return map.get(block);
		}
		return null;
	}

	/**
	 * Start listening for model changes and queue all the blocks of the body for spell-checking.
	 */
	protected void init() {
		// make sure we're told of model changes
		if ( body != null ) {
			DomainNotifier domainNotifier = (DomainNotifier)EcoreUtil.getAdapter(body.eAdapters(),
				DomainNotifier.class);
			if ( domainNotifier != null ) {
				domainNotifier.addListener(changeListener);
			}
		}

		// iterate through the contents, looking for paragraphs to prime the queue
		if ( body != null ) {
			queueAllContents(body);
		}
	}

	/**
	 * This method iterates through an {@link FlowContainer}'s children's children, looking for Paragraphs
	 * and queueing them to be spellchecked.
	 * 
	 * @param block
	 */
	protected void queueAllContents(FlowContainer block) {
		if ( block instanceof BlockMixedContainer ) {
			// found the right block, nothing more to do
			queueSpellCheck((BlockMixedContainer)block, false);
		} else {
			// this is a compartment or flow, continue down the tree
			for (FlowType child : block.getChildren() ) {
				if ( child instanceof FlowContainer ) {
					queueAllContents((FlowContainer)child);
				}
			}
		}
	}

	/**
	 * This method causes the instance to be queued for spell-checking by the {@link SpellCheckJob}.
	 * 
	 * @param block the block to queue
	 * @param highPriority if true, the block goes to the front of the queue; if false, to the back
	 */
	public void queueSpellCheck(BlockMixedContainer block, boolean highPriority) {
		// All services share the one job, which runs work in queue order for every body.
		SpellCheckJob.getInstance().queueProcessing(block, this, highPriority);
	}

	/**
	 * This method should be called when the {@link SpellCheckJob} completes its work on a node.
	 * The results are stored internally, in a map, and then the registered listeners
	 * are notified.
	 * 
	 * @param node The model node to which this result applies
	 * @param mistakes A list of mistakes to register
	 */
	public void registerSpellingMistakes(FlowType node, List<SpellingMistake> mistakes) {
		// notifier appropriate listeners
		if ( listeners != null ) {
			List<SpellingMistake> oldList = null;
			if ( mistakes != null && !mistakes.isEmpty() ) {
				// Empty results are stored as no entry, so the map never holds an empty list and
				// listeners get null instead.
				oldList = map.put(node, mistakes);
			} else {
				mistakes = null;
				oldList = map.remove(node);
			}
			for (SpellCheckListener listener : listeners) {
				listener.noteMistakes(node, mistakes, oldList);
			}
		}
	}

	/**
	 * Remove a SpellCheckListener from this service.
	 * 
	 * @param l
	 *            The SpellCheckListener to remove
	 */
	public void removeSpellCheckListener(SpellCheckListener l) {
		if ( listeners != null ) {
			listeners.remove(l);
		}
	}

	/**
	 * Queues every block that currently has mistakes for another spell-check.
	 */
	protected void recheckBlocksWithMistakes() {
		// Copied first because results can change the map while blocks are queued.
		List<FlowType> list = new ArrayList<FlowType>(map.keySet());
		for ( FlowType block : list ) {
			// The cast holds because only BlockMixedContainer keys are queued here.
			queueSpellCheck((BlockMixedContainer)block, false);
		}
	}
}
