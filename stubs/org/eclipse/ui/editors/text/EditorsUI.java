/*
 * Stand-in for the host's org.eclipse.ui.editors.text.EditorsUI (plug-in org.eclipse.ui.editors), which
 * needs a running workbench and brings no spelling engine of its own. Only the two members that
 * SpellCheckJob calls are here. The spelling engine checks words against a word list: Debian's
 * /usr/share/dict/words (package wamerican), or the file named by the system property
 * "richtext.spelling.words".
 */
package org.eclipse.ui.editors.text;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.ui.texteditor.spelling.ISpellingEngine;
import org.eclipse.ui.texteditor.spelling.ISpellingProblemCollector;
import org.eclipse.ui.texteditor.spelling.SpellingContext;
import org.eclipse.ui.texteditor.spelling.SpellingEngineDescriptor;
import org.eclipse.ui.texteditor.spelling.SpellingProblem;
import org.eclipse.ui.texteditor.spelling.SpellingService;

public final class EditorsUI {

	/**
	 * System property naming the word list file; unset means Debian's list.
	 */
	private static final String WORDS_PROPERTY = "richtext.spelling.words"; //$NON-NLS-1$

	private static final int MAX_PROPOSALS = 5;

	/** Weight of one edit step against the tie-breaks; above twice the length of any two words. */
	private static final int DISTANCE_WEIGHT = 1000;

	/** A word is a run of letters, possibly joined by apostrophes ("don't", "Bob's"). */
	private static final Pattern WORD = Pattern.compile("\\p{L}+(?:['\u2019]\\p{L}+)*"); //$NON-NLS-1$

	private static final IPreferenceStore STORE = new PreferenceStore();

	private static SpellingService service;

	private EditorsUI() {
	}

	/**
	 * @return a plain in-memory preference store
	 */
	public static IPreferenceStore getPreferenceStore() {
		return STORE;
	}

	/**
	 * @return a spelling service whose active engine descriptor, whatever the preferences say,
	 *         creates the word-list engine; the word list is read each time an engine is created
	 */
	public static synchronized SpellingService getSpellingService() {
		if (service == null) {
			// The descriptor's createEngine asks its configuration element for the "class"
			// extension; with no extension registry, a proxy answers that one call with the
			// word-list engine.
			IConfigurationElement element = (IConfigurationElement)Proxy.newProxyInstance(
				EditorsUI.class.getClassLoader(), new Class<?>[] {IConfigurationElement.class},
				(proxy, method, args) -> {
					if (method.getName().equals("createExecutableExtension")) //$NON-NLS-1$
						return new WordListEngine(readWords());
					throw new UnsupportedOperationException(method.getName());
				});
			final SpellingEngineDescriptor descriptor = new SpellingEngineDescriptor(element);
			// Eclipse's SpellingService picks the engine named in the preferences; this override
			// always answers with the one descriptor and ignores the argument.
			service = new SpellingService(STORE) {
				public SpellingEngineDescriptor getActiveSpellingEngineDescriptor(IPreferenceStore preferences) {
					return descriptor;
				}
			};
		}
		return service;
	}

	private static Set<String> readWords() throws CoreException {
		String file = System.getProperty(WORDS_PROPERTY, "/usr/share/dict/words"); //$NON-NLS-1$
		try {
			Set<String> words = new HashSet<String>(Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8));
			words.remove(""); //$NON-NLS-1$
			return words;
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.ui.editors", //$NON-NLS-1$
				"Cannot read the word list " + file, e));
		}
	}

	/**
	 * Reports each word of the checked regions that the word list does not hold, either as written
	 * or in lower case.
	 */
	private static class WordListEngine implements ISpellingEngine {
		private final Set<String> words;

		WordListEngine(Set<String> words) {
			this.words = words;
		}

		public void check(IDocument document, IRegion[] regions, SpellingContext context,
			ISpellingProblemCollector collector, IProgressMonitor monitor) {
			for (IRegion region : regions) {
				String text = document.get().substring(region.getOffset(), region.getOffset() + region.getLength());
				Matcher m = WORD.matcher(text);
				while (m.find()) {
					String word = m.group().replace('\u2019', '\'');
					if (!words.contains(word) && !words.contains(word.toLowerCase()))
						collector.accept(new WordProblem(word, region.getOffset() + m.start(), proposals(word)));
				}
			}
		}

		/**
		 * Returns the listed words closest to the given one, nearest first. Letters are compared
		 * without case. Among equally near words, those made of the same letters (a swap) come
		 * first, then those whose first letter has the same case, then alphabetical order.
		 */
		private List<String> proposals(String word) {
			String lower = word.toLowerCase();
			boolean upper = Character.isUpperCase(word.charAt(0));
			List<String> best = new ArrayList<String>();
			List<Integer> scores = new ArrayList<Integer>();
			for (String candidate : words) {
				int limit = best.size() < MAX_PROPOSALS ? Integer.MAX_VALUE : scores.get(MAX_PROPOSALS - 1);
				// The length difference is a lower bound of the distance.
				if (Math.abs(candidate.length() - word.length()) * DISTANCE_WEIGHT > limit)
					continue;
				String lowerCandidate = candidate.toLowerCase();
				int score = distance(lower, lowerCandidate) * DISTANCE_WEIGHT;
				if (score > limit)
					continue;
				score += 2 * letterDifference(lower, lowerCandidate)
					+ (Character.isUpperCase(candidate.charAt(0)) == upper ? 0 : 1);
				int i = best.size();
				while (i > 0 && (scores.get(i - 1) > score
					|| scores.get(i - 1) == score && best.get(i - 1).compareTo(candidate) > 0))
					i--;
				if (i < MAX_PROPOSALS) {
					best.add(i, candidate);
					scores.add(i, score);
					if (best.size() > MAX_PROPOSALS) {
						best.remove(MAX_PROPOSALS);
						scores.remove(MAX_PROPOSALS);
					}
				}
			}
			return best;
		}

		/**
		 * The number of letters that one word has and the other lacks, order aside.
		 */
		private static int letterDifference(String a, String b) {
			char[] x = a.toCharArray();
			char[] y = b.toCharArray();
			Arrays.sort(x);
			Arrays.sort(y);
			int i = 0, j = 0, common = 0;
			while (i < x.length && j < y.length) {
				if (x[i] == y[j]) {
					common++;
					i++;
					j++;
				} else if (x[i] < y[j])
					i++;
				else
					j++;
			}
			return x.length + y.length - 2 * common;
		}

		/**
		 * Edit distance counting an insertion, deletion, substitution or swap of two neighbours as
		 * one step each.
		 */
		private static int distance(String a, String b) {
			int[][] d = new int[a.length() + 1][b.length() + 1];
			for (int i = 0; i <= a.length(); i++)
				d[i][0] = i;
			for (int j = 0; j <= b.length(); j++)
				d[0][j] = j;
			for (int i = 1; i <= a.length(); i++) {
				for (int j = 1; j <= b.length(); j++) {
					int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
					d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
					if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1))
						d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
				}
			}
			return d[a.length()][b.length()];
		}
	}

	/**
	 * A word missing from the list; each proposal replaces the word with a listed one.
	 */
	private static class WordProblem extends SpellingProblem {
		private final String word;
		private final int offset;
		private final List<String> proposals;

		WordProblem(String word, int offset, List<String> proposals) {
			this.word = word;
			this.offset = offset;
			this.proposals = proposals;
		}

		public int getOffset() {
			return offset;
		}

		public int getLength() {
			return word.length();
		}

		public String getMessage() {
			return "The word '" + word + "' is not correctly spelled";
		}

		public ICompletionProposal[] getProposals() {
			ICompletionProposal[] result = new ICompletionProposal[proposals.size()];
			for (int i = 0; i < result.length; i++)
				result[i] = new CompletionProposal(proposals.get(i), offset, word.length(), proposals.get(i).length());
			return result;
		}
	}
}
