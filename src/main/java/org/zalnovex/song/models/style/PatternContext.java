package org.zalnovex.song.models.style;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Logger;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.logging.Log;
import org.zalnovex.midi.MidiMeasure;
import org.zalnovex.midi.MidiSequence;
import org.zalnovex.song.models.Chord;
import org.zalnovex.song.models.SongContext;

/**
 * 
 * <p>
 * Load from the Style the information contains in the pattern node.  
 * </p>
 *
 */
public class PatternContext extends PatternType {

	private Logger logger = Logger.getLogger("main");

	// Longest pattern, used as reference pattern for chords (transpose and tags positioning)
	private List<MidiMeasure> longestRiffMeasures = null;

	/**
	 * Holds the riffs read from the pattern plus the tetrad copies generated in init. Lookups and
	 * duplicate detection both depend on TemplateRiffContextKey equality.
	 */
	private Map<TemplateRiffContextKey, TemplateRiffContext> templateRiffContextMapByKey;

	// Frequently used informations for randomized pattern
	private Integer totalWeight;

	// Processing step
	private boolean bInitDone = false;

	public PatternContext() {
		templateRiffContextMapByKey = new HashMap<TemplateRiffContextKey, TemplateRiffContext>();
		bInitDone = false;
	}

	/**
	 * Cross reference used for: - quick access - duplication detection
	 * <p>
	 * Registers the template riffs and the pattern itself in the song context.
	 * Only the first call does the work; later calls return immediately.
	 * </p>
	 * 
	 * @throws ZalnoVexException
	 */
	public void init(SongContext songContext) throws ZalnoVexException {
		// bInitDone is only set at the end. If init throws, for example on an unknown or
		// incompatible on-pattern, the next call runs the whole body again.
		if (!bInitDone) {

			logger.fine(MessageFormat.format(Messages.getString("PatternContext.PROCESSING_PATTERN"), getId()));

			List<TemplateRiffType> templateRiffs = getTemplateRiff();

			if (templateRiffs != null) {

				for (TemplateRiffType templateRiff : templateRiffs) {

					// Every template riff must have been built as a TemplateRiffContext; any other
					// TemplateRiffType here throws ClassCastException.
					TemplateRiffContext templateRiffContext = (TemplateRiffContext) templateRiff;

					templateRiffContext.init(songContext);

					// On a duplicate key the first riff is kept and the later one is logged as a
					// warning. The later riff is not put in the song context map either.
					if (getTemplateRiffContextMapByKey().get(templateRiffContext.getKey()) != null) {

						String message = Messages.getString("PatternContext.ERROR_TEMPLATE_RIFF_ALREADY_DEFINED");
						logger.warning(message);
						Log.incWarnings();

					} else {
						getTemplateRiffContextMapByKey().put(templateRiffContext.getKey(), templateRiffContext);
						songContext.getTemplateRiffContextMap().put(templateRiffContext.getId(), templateRiffContext);
					}
				}

				// Duplicate templateRiff: major / minor to tetrad
				for (TemplateRiffType templateRiff : templateRiffs) {

					// This second pass runs only after every riff has been registered. A tetrad
					// riff written in the style therefore wins over a generated copy, whatever the
					// order of the riffs.
					TemplateRiffContext templateRiffContext = (TemplateRiffContext) templateRiff;

					if (Chord.isTriad(templateRiffContext.getKeyNote())) {

						TemplateRiffContext tetradContext = findTetradVersion(templateRiffContext);

						if (tetradContext == null) {

							tetradContext = TemplateRiffContext.createTetradTemplateRiffContext(songContext, templateRiffContext);
							// Generated tetrad copies go only into this pattern's map, never into
							// the song context's template riff map.
							getTemplateRiffContextMapByKey().put(tetradContext.getKey(), tetradContext);
						}
					}
				}

				// search longestTemplateRiff to be used as reference
				long length = 0;

				// All keys are compared, including generated copies. With strict <, ties keep the
				// first key seen, and HashMap order decides which one that is. With no riffs,
				// longestRiffMeasures stays null.
				Set<TemplateRiffContextKey> keys = getTemplateRiffContextMapByKey().keySet();
				for (TemplateRiffContextKey key : keys) {
					long newLength = MidiMeasure.getLength(key.getMeasures());
					if (length < newLength) {
						longestRiffMeasures = key.getMeasures();
						length = newLength;
					}
				}
			}

			RandomType random = getRandom();
			if (random != null) {

				List<OnPatternType> onPatterns = random.getOnPattern();

				// Store total weight for performance gain
				totalWeight = Integer.valueOf(0);

				for (OnPatternType onPattern : onPatterns) {

					// A referenced pattern must already be registered in the song context.
					// Patterns used by a random pattern therefore have to be initialised before
					// it.
					if (songContext.getPatternContextMap().get(onPattern.getPatternRefid()) == null) {

						String message = MessageFormat.format(Messages.getString("PatternContext.ERROR_UNKNOWN_PATTERN"), getId(), onPattern.getPatternRefid());
						logger.severe(message);
						throw new ZalnoVexException(message);
					}
					// Example: on-patterns weighing 2 and 3 give totalWeight 5.
					totalWeight += onPattern.getWeight();
				}

				// This runs after the loop above, so every on-pattern is known to exist in the
				// pattern map.
				checkTimeSignature(songContext);
			}

			// Pattern registration
			if (songContext.getPatternContextMap().get(getId()) != null) {

				// On a duplicate id the first pattern stays registered, yet this one is still
				// marked as initialised.
				logger.warning(MessageFormat.format(Messages.getString("PatternContext.PATTERN_ALREADY_DEFINED"), getId()));

			} else {
				songContext.getPatternContextMap().put(getId(), this);
			}

			bInitDone = true;
		}
	}

	/**
	 * Check consistent time signature from on-pattern : a random pattern. Every
	 * on-pattern used in a random pattern must have the same time signature.
	 * 
	 * Need to be called from init method, not before.
	 * 
	 * @param songContext
	 * @throws ZalnoVexException
	 */
	public void checkTimeSignature(SongContext songContext) throws ZalnoVexException {
		// Every on-pattern after the first is compared with the first.
		int size = getRandom().getOnPattern().size();
		for (int iPattern = 1; iPattern < size; iPattern++) {

			String patternA = getRandom().getOnPattern().get(0).getPatternRefid();

			PatternContext patternContextA = songContext.getPatternContextMap().get(patternA);

			String patternB = getRandom().getOnPattern().get(iPattern).getPatternRefid();

			PatternContext patternContextB = songContext.getPatternContextMap().get(patternB);

			// Pre-load the referenced patterns
			patternContextA.init(songContext);
			patternContextB.init(songContext);

			if (MidiMeasure.getLength(patternContextA.getLongestRiffMeasures()) != MidiMeasure.getLength(patternContextB.getLongestRiffMeasures())) {

				String message = MessageFormat.format(Messages.getString("PatternContext.ERROR_INCOMPATIBLE_MEASURES_LENGTH"), getId(), patternContextA.getId(),
						patternContextB.getId());

				logger.severe(message);
				throw new ZalnoVexException(message);
			}

			// A random pattern with no riffs of its own borrows the reference measures of its
			// first on-pattern.
			if (longestRiffMeasures == null) {
				// TODO check if always true
				longestRiffMeasures = patternContextA.getLongestRiffMeasures();
			}

		}
	}

	public TemplateRiffContext findTetradVersion(TemplateRiffContext templateRiffContext) {

		// The stored key is cloned before it is edited. Changing a key held inside the HashMap
		// would make its entry impossible to find.
		TemplateRiffContextKey keyToFind = (TemplateRiffContextKey) templateRiffContext.getKey().clone();
		keyToFind.setChordCategory(Chord.Category.tetrad.name());
		return getTemplateRiffContextMapByKey().get(keyToFind);
	}

	public boolean isRandom() {
		return getRandom() != null;
	}

	public PatternContext findRandomPattern(SongContext songContext) {

		// randomize in [0:weight[
		int randWeight = new Random().nextInt(totalWeight.intValue());

		int weight = 0;

		for (OnPatternType onPattern : getRandom().getOnPattern()) {

			if (randWeight >= weight && randWeight < weight + onPattern.getWeight()) {
				// return PatternContext
				return songContext.getPatternContextMap().get(onPattern.getPatternRefid());
			}

			weight += onPattern.getWeight();
		}

		// should never happen
		throw new IllegalStateException("Unexpected error");
	}

	public Map<TemplateRiffContextKey, TemplateRiffContext> getTemplateRiffContextMapByKey() {
		return templateRiffContextMapByKey;
	}

	/**
	 * Appends the pattern at the end of the result sequence, using the length
	 * of the longest riff.
	 * 
	 * @param songContext
	 * @param resultMidiSequence
	 * @param destKeyNote
	 * @param destMode
	 * @return {@link TemplateRiffContext}
	 * @throws ZalnoVexException
	 */
	public TemplateRiffContext appendPattern(SongContext songContext, MidiSequence resultMidiSequence, String destKeyNote, String destMode)
			throws ZalnoVexException {

		return appendPattern(songContext, resultMidiSequence, destKeyNote, destMode, MidiMeasure.getLength(resultMidiSequence.getMeasures()),
				MidiMeasure.getLength(longestRiffMeasures));
	}

	/**
	 * Appends the pattern transposed to the given key note, at the given
	 * offset and with the given length.
	 * 
	 * @param songContext
	 * @param resultMidiSequence
	 * @param destKeyNote
	 * @param destMode
	 * @param offset
	 * @param length
	 * @return {@link TemplateRiffContext}
	 * @throws ZalnoVexException
	 */
	public TemplateRiffContext appendPattern(SongContext songContext, MidiSequence resultMidiSequence, String destKeyNote, String destMode, long offset,
			long length) throws ZalnoVexException {

		// get tempo to play tracks
		int tempo = songContext.getTempo();

		// Try to find pattern reinterpreted from a pattern of same length
		TemplateRiffContextKey keyToFind = new TemplateRiffContextKey();
		keyToFind.setMeasuresLength(length);
		String chordCategory = Chord.getCategory(destKeyNote).toLowerCase();
		keyToFind.setChordCategory(chordCategory);

		TemplateRiffContext templateRiffContext = findTemplateRiffContext(keyToFind);

		// Also get TemplateRiff from longest pattern to obtain chord positions
		keyToFind.setMeasures(longestRiffMeasures);
		// The category is set again because findTemplateRiffContext may have rewritten keyToFind's
		// category to tetrad.
		keyToFind.setChordCategory(chordCategory);

		TemplateRiffContext longestTemplateRiffContext = findTemplateRiffContext(keyToFind);

		MidiSequence midiSequenceToAppend = null;

		if (templateRiffContext == null) {
			// no riff of this length: fall back to the longest one
			templateRiffContext = longestTemplateRiffContext;
		}

		// Transpose riff
		midiSequenceToAppend = templateRiffContext.transpose(songContext, longestTemplateRiffContext, destKeyNote, destMode, offset, length, tempo);

		if (Log.isDebugMode()) {
			midiSequenceToAppend.addMarkerName(0L, destKeyNote + ": " + templateRiffContext.getId());
		}

		// Alter the midiSequence itself in order to fit the length
		midiSequenceToAppend.setLength(length);

		// append the chunk
		resultMidiSequence.append(midiSequenceToAppend);

		return templateRiffContext;
	}

	/**
	 * Search TemplateRiffContext using TemplateRiffContextKey with following
	 * strategies:
	 * 1- search using exact key
	 * 2- triad: search tetrad version of the same key
	 * 3- tetrad: stop
	 * 
	 * @param keyToFind
	 * @return the matching context, or null
	 */
	private TemplateRiffContext findTemplateRiffContext(TemplateRiffContextKey keyToFind) {

		TemplateRiffContext templateRiffContext = getTemplateRiffContextMapByKey().get(keyToFind);

		if (templateRiffContext == null) {

			// Strategy 2: search using tetrad instead of triad
			String chordCategory = keyToFind.getChordCategory();
			// valueOf throws IllegalArgumentException for any category that is not an enum
			// constant name. This is why callers lowercase the category first.
			switch (Chord.Category.valueOf(chordCategory)) {

			case triad:
				chordCategory = Chord.Category.tetrad.name();
				break;

			case tetrad:
				return null;
			default:
				break;
			}

			// This changes the caller's key object, not a copy.
			keyToFind.setChordCategory(chordCategory);

			templateRiffContext = getTemplateRiffContextMapByKey().get(keyToFind);
		}
		return templateRiffContext;
	}

	/**
	 * Finds the template riff of the longest riff measures for the chord
	 * category of the given key note.
	 * 
	 * @param destKeyNote
	 * @return the matching context, or null
	 */
	public TemplateRiffContext findLongestTemplateRiff(String destKeyNote) {

		// Also get TemplateRiff from longest pattern to obtain chord positions
		TemplateRiffContextKey keyToFind = new TemplateRiffContextKey();
		keyToFind.setMeasures(longestRiffMeasures);
		String chordCategory = Chord.getCategory(destKeyNote).toLowerCase();
		keyToFind.setChordCategory(chordCategory);

		return findTemplateRiffContext(keyToFind);
	}

	/**
	 * This method append appropriate chords to midiSequence.
	 * 
	 * @param songContext
	 * @param templateRiffContext
	 * @param midiSequenceToAppend
	 * @param destKeyNote
	 * @param destMode
	 * @throws ZalnoVexException
	 */
	public void addChords(SongContext songContext, TemplateRiffContext templateRiffContext, MidiSequence midiSequenceToAppend, String destKeyNote, String destMode)
			throws ZalnoVexException {

		// The song's tracks definition must be a TracksDefContext, otherwise this cast throws.
		TracksDefContext tracksDef = (TracksDefContext) songContext.getTracksDef();

		for (ChordsTrackContext chordsTrack : tracksDef.getChordsTrackContexts()) {
			chordsTrack.addChords(templateRiffContext, midiSequenceToAppend, destKeyNote, destMode);
		}

		for (ChordsTrackContext chordsTrack : tracksDef.getNewChordTrackContexts()) {
			chordsTrack.addChords(templateRiffContext, midiSequenceToAppend, destKeyNote, destMode);
		}
	}

	public List<MidiMeasure> getLongestRiffMeasures() {
		return longestRiffMeasures;
	}
}
