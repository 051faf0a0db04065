/*
 * Checks a song context against its style and song chords, then builds the song's MIDI sequence
 * from them. checkAndInitSongContext must run before generateMIDISong: it resolves the template
 * source path, initializes patterns, and fills the context's groove and section maps, which
 * generation reads without checking for nulls. generateMIDISong walks the musical form, each
 * section's apply-grooves and each chord token, handling "|", "%", "time:chord" and "_" ties, and
 * hands every chord span to appendChord. appendChord splits the span across riff boundaries and
 * keeps the running tick position and groove offset in the shared SongContext.
 */
package org.zalnovex.managers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.sound.midi.Sequence;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.logging.Log;
import org.zalnovex.midi.MidiMeasure;
import org.zalnovex.midi.MidiSequence;
import org.zalnovex.net.URLBuilder;
import org.zalnovex.song.models.MusicalMode;
import org.zalnovex.song.models.SongContext;
import org.zalnovex.song.models.songchords.ApplyGrooveType;
import org.zalnovex.song.models.songchords.AuthorType;
import org.zalnovex.song.models.songchords.DateType;
import org.zalnovex.song.models.songchords.SectionType;
import org.zalnovex.song.models.songchords.SongChords;
import org.zalnovex.song.models.style.GrooveType;
import org.zalnovex.song.models.style.PatternContext;
import org.zalnovex.song.models.style.PatternType;
import org.zalnovex.song.models.style.Style;
import org.zalnovex.song.models.style.TemplateRiffContext;
import org.zalnovex.song.models.style.TemplateSourceContext;
import org.zalnovex.song.models.style.TracksDefContext;

public class SongManager {

	/**
	 * Created lazily on the first call to instance() and shared by every caller afterwards.
	 */
	private static SongManager instance;

	private Logger logger = Logger.getLogger("main");

	public static SongManager instance() {
		if (null == instance) {
			instance = new SongManager();
		}
		return instance;
	}

	/**
	 * Private, so the only way to get an instance is instance().
	 */
	private SongManager() {
	}

	/**
	 * @param songContext
	 * @throws ZalnoVexException
	 */
	public void checkAndInitStyle(SongContext songContext)
			throws ZalnoVexException {

		// check and init template source
		TemplateSourceContext templateSourceContext = (TemplateSourceContext) songContext
				.getStyle().getBody().getTemplateSource();

		// In URL mode the template source is resolved against the style's URL rather than the file
		// system, and no existence check is made.
		if (songContext.hasToUseUrlInsteadOfFileProtocol()) {

			URL templateSourceUrl = null;
			File templateSourceFile = new File(templateSourceContext.getFile());
			logger.fine(MessageFormat.format(
					Messages.getString("SongManager.PROCESSING_TEMPLATE_SOURCE"), //$NON-NLS-1$
					templateSourceFile));

			URL urlStyle = null;
			try {
				// The style reference must be a well-formed URL in this mode; a
				// MalformedURLException is wrapped in a ZalnoVexException.
				urlStyle = new URL(songContext.getSongChords().getUseStyle());
			} catch (MalformedURLException ex) {
				throw new ZalnoVexException(ex);
			}

			if (!templateSourceFile.isAbsolute()) {
				templateSourceUrl = URLBuilder.buildRelativeURL(urlStyle,
						templateSourceFile);
			} else {
				templateSourceUrl = URLBuilder.buildAbsoluteURL(urlStyle,
						templateSourceFile);
			}
			logger.fine(MessageFormat.format(
					Messages.getString("SongManager.FILE_RESOLVE_TO"), //$NON-NLS-1$
					templateSourceUrl.toString()));

			// Writes the resolved URL back into the context, so templateSourceContext.init below
			// reads the resolved location.
			templateSourceContext.setFile(templateSourceUrl.toString());

		} else {

			File templateSourceFile = new File(templateSourceContext.getFile());
			logger.fine(MessageFormat.format(
					Messages.getString("SongManager.PROCESSING_TEMPLATE_SOURCE"), //$NON-NLS-1$
					templateSourceFile));

			// A relative template path is resolved against the directory that holds the style
			// file; for example, style "styles/jazz.xml" with template "src.mid" becomes
			// "<absolute dir>/styles/src.mid".
			if (!templateSourceFile.isAbsolute()) {
				String strTemplateSourceFile = new File(songContext
						.getSongChords().getUseStyle()).getAbsoluteFile().getParent()
						+ File.separator + templateSourceFile.getPath();
				templateSourceFile = new File(strTemplateSourceFile);
				logger.fine(MessageFormat.format(
						Messages.getString("SongManager.FILE_RESOLVE_TO"), //$NON-NLS-1$
						templateSourceFile));
			}
			// The error message reports the path as written in the style, not the resolved one.
			if (!templateSourceFile.exists()) {
				String message = MessageFormat.format(Messages
						.getString("SongManager.TEMPLATE_SOURCE_FILE_DOES_NOT_EXISTS"), //$NON-NLS-1$
						templateSourceContext.getFile());
				logger.severe(message);
				throw new ZalnoVexException(message);
			}
			// Stores the resolved path so init reads the file actually checked.
			templateSourceContext.setFile(templateSourceFile.toString());
		}

		// init template source and track definitions
		templateSourceContext.init(songContext);
		((TracksDefContext) templateSourceContext.getTracksDef())
				.init(songContext);

		// check and init pattern
		List<PatternType> patterns = songContext.getStyle().getBody()
				.getPattern();
		// Random patterns are set aside and initialized in a second pass, so each one is
		// initialized only after every non-random pattern has been initialized.
		List<PatternContext> randomPatterns = new ArrayList<PatternContext>();
		for (PatternType pattern : patterns) {
			PatternContext patternContext = (PatternContext) pattern;
			if (!patternContext.isRandom()) {
				patternContext.init(songContext);
			} else {
				randomPatterns.add(patternContext);
				continue;
			}
		}

		// resolve all random pattern
		for (PatternContext patternContext : randomPatterns) {
			patternContext.init(songContext);
		}

	}

	/**
	 * @param songContext
	 * @throws ZalnoVexException
	 */
	public void checkAndInitSongChords(SongContext songContext)
			throws ZalnoVexException {
		SongChords songChords = songContext.getSongChords();
		Style style = songContext.getStyle();

		// add all grooves of the style to context
		List<GrooveType> listGrooveType = style.getBody().getGroove();

		// Grooves are keyed by id. A duplicate id keeps the first groove and is only counted as a
		// warning.
		for (GrooveType gt : listGrooveType) {
			if (songContext.getGrooveContextMap().get(gt.getId()) == null) {
				songContext.getGrooveContextMap().put(gt.getId(), gt);
			} else {
				String message = MessageFormat.format(
						Messages.getString("SongManager.GROOVE_ALREADY_DEFINED"), //$NON-NLS-1$
						gt.getId());
				logger.warning(message);
				Log.incWarnings();
			}
		}

		List<SectionType> listSectionType = songChords.getBody().getSection();

		for (SectionType sectionType : listSectionType) {
			// Unlike grooves, a duplicate section label is fatal.
			if (songContext.getSectionTypeMap().get(sectionType.getLabel()) == null) {
				songContext.getSectionTypeMap().put(sectionType.getLabel(),
						sectionType);
			} else {
				String message = MessageFormat
						.format(Messages
								.getString("SongManager.ERROR_SECTION_LABEL_ALREADY_DEFINED"), //$NON-NLS-1$
								sectionType.getLabel());
				logger.severe(message);
				throw new ZalnoVexException(message);
			}

			// check and ensure that all groove used here are declared on style
			// context
			List<ApplyGrooveType> listApplyGrooveType = sectionType
					.getApplyGroove();
			// Each apply-groove must resolve through the same lookup that generateMIDISong uses
			// later, so generation never gets a null groove for a checked song.
			for (ApplyGrooveType agt : listApplyGrooveType) {
				GrooveType gc = getGrooveByClass(songContext,
						agt.getGrooveRefid(), (agt.getClazz() != null ? agt
								.getClazz().name() : null), agt.getVariant());
				if (gc == null) {
					String message = MessageFormat
							.format(Messages
									.getString("SongManager.GROOVE_NOT_DEFINED"), //$NON-NLS-1$
									agt.getGrooveRefid(),
									agt.getClazz() == null ? null : agt
											.getClazz().name());
					logger.severe(message);
					throw new ZalnoVexException(message);
				}
			}

		}

		// check that all musical section label refer to
		// a valid section type
		List<String> listSectionLabel = songChords.getBody().getMusicalForm();
		// Every musical-form entry must name a declared section; this is what lets
		// generateMIDISong look sections up without a null check.
		for (String sectionLabel : listSectionLabel) {
			if (songContext.getSectionTypeMap().get(sectionLabel) == null) {
				String message = MessageFormat
						.format(Messages
								.getString("SongManager.SECTION_LABEL_NOT_DEFINED"), //$NON-NLS-1$
								sectionLabel);
				logger.severe(message);
				throw new ZalnoVexException(message);
			}
		}

	}

	/**
	 * Get a groove by class and by its variant.
	 * <p>
	 * Note: the groove is first retrieve by its id. If the id is null. Then the
	 * groove is retrieve by its class an its variant. if it can't be retrieve
	 * then use a groove with its class and a variant equals to 1 (which is the
	 * default)
	 * </p>
	 * 
	 * @param songContext
	 * @param id
	 * @return
	 * @throws ZalnoVexException
	 */
	private GrooveType getGrooveByClass(SongContext songContext, String id,
			String clazz, int variant) throws ZalnoVexException {

		// At least one of id and class is required.
		if (id == null && clazz == null) {
			String message = Messages.getString("SongManager.APPLY_GROOVE_WITHOUT_REFERENCE"); //$NON-NLS-1$
			logger.severe(message);
			throw new ZalnoVexException(message);
		}
		// The id wins when it is found in the map; class and variant are then ignored.
		GrooveType defaultGrooveType = (id == null ? null : songContext
				.getGrooveContextMap().get(id));
		// With no id, or an unknown one, the class is searched. An exact variant match is returned
		// at once; a variant 1 of the same class is kept as the fallback. Example: with class A
		// variants 1 and 3, asking for A/3 returns variant 3 and asking for A/2 returns variant 1.
		// An unknown id with a null class returns null.
		if (defaultGrooveType == null) {
			for (GrooveType grooveType : songContext.getGrooveContextMap()
					.values()) {
				if (grooveType.getClazz() != null
						&& grooveType.getClazz().name().equals(clazz)
						&& grooveType.getVariant() == variant) {
					return grooveType;
				} else if (grooveType.getClazz() != null
						&& grooveType.getClazz().name().equals(clazz)
						&& grooveType.getVariant() == 1) {
					// If several grooves share the class with variant 1, the last one in map
					// iteration order is kept.
					defaultGrooveType = grooveType;
				}
			}
		}
		return defaultGrooveType;
	}

	/**
	 * @param songContext
	 * @throws ZalnoVexException
	 */
	public void checkAndInitSongContext(SongContext songContext)
			throws ZalnoVexException {
		// Style first: it resolves the template source and patterns. The song-chords check then
		// registers the style's grooves and validates sections against them.
		checkAndInitStyle(songContext);
		checkAndInitSongChords(songContext);
	}

	/**
	 * @param songContext
	 * @throws ZalnoVexException
	 */
	public SongContext generateMIDISong(SongContext songContext)
			throws ZalnoVexException {

		// The result uses the template source's track names and starts with an empty integer list.
		MidiSequence templateSourceMidiSequence = songContext
				.getTemplateSourceContext().getMidiSequence();
		MidiSequence resultMidiSequence = new MidiSequence(
				songContext.getResolution(), songContext.getDivisionType(),
				templateSourceMidiSequence.getTracknames(),
				new ArrayList<Integer>());

		// handle copyright tag
		DateType creationDate = songContext.getSongChords().getInformation()
				.getCreationDate();
		String authors = "";
		if (songContext.getSongChords().getInformation().getAuthor() != null
				&& songContext.getSongChords().getInformation().getAuthor()
						.size() > 0) {
			for (AuthorType authorType : songContext.getSongChords()
					.getInformation().getAuthor()) {
				authors += " " + authorType.getName();
			}
		}
		// The year is null when the song has no creation date.
		resultMidiSequence.addCopyright(authors, creationDate == null ? null
				: creationDate.getYear());
		resultMidiSequence.addName(songContext.getSongChords().getInformation()
				.getName());

		// compute tempo
		if (songContext.getTempo() == null) {
			// Tempo precedence: a tempo already set on the context wins, then the song body's
			// tempo, then the style's preferred tempo.
			if (songContext.getSongChords().getBody().getTempo() != null) {
				songContext.setTempo(songContext.getSongChords().getBody()
						.getTempo());
			} else {
				songContext.setTempo(songContext.getStyle().getBody()
						.getPreferredTempo());
			}
		}
		logger.info(MessageFormat.format(
				Messages.getString("SongManager.TEMPO"), songContext.getTempo())); //$NON-NLS-1$

		// appendChord advances this position over the whole song, so it is reset once here and not
		// per section.
		songContext.setTickPosition(0L);

		// for each musical form (each section)
		List<String> listSectionLabel = songContext.getSongChords().getBody()
				.getMusicalForm();

		// Sections play in musical-form order; a label that appears twice produces its section
		// twice.
		for (String sectionLabel : listSectionLabel) {
			SectionType sectionType = songContext.getSectionTypeMap().get(
					sectionLabel);

			songContext.setKeyNotesDecl(sectionType.getKeyNote());

			// apply groove to chords in the section
			List<ApplyGrooveType> listApplyGrooveType = sectionType
					.getApplyGroove();
			for (ApplyGrooveType applyGrooveType : listApplyGrooveType) {
				logger.info(MessageFormat.format(
						Messages.getString("SongManager.PROCESSING_GROOVE"), //$NON-NLS-1$
						applyGrooveType.getGrooveRefid()));
				List<String> chords = applyGrooveType.getValue();

				GrooveType grooveType = getGrooveByClass(songContext,
						applyGrooveType.getGrooveRefid(),
						(applyGrooveType.getClazz() != null ? applyGrooveType
								.getClazz().name() : null), applyGrooveType
								.getVariant());
				PatternContext patternContext = songContext
						.getMainPatternContext(grooveType);
				PatternContext concretePatternContext = null;

				// reset groove offset for this groove
				songContext.setGrooveOffset(0L);

				// Per apply-groove state. lastKeyNote backs "%", timeSignaturesTie gathers the
				// time signatures of tied tokens, and keyNoteTie holds the tied chord. Since these
				// are reset here, a tie or "%" never carries over to the next groove.
				String lastKeyNote = null;
				StringBuffer timeSignaturesTie = null;
				String keyNoteTie = null;
				for (String keyNote : chords) {
					// Bar separators carry no music and are skipped before "%" handling, so "%"
					// after "|" still repeats the previous chord.
					if ("|".equals(keyNote))
						continue;
					
					logger.fine(MessageFormat.format(
						Messages.getString("SongManager.PROCESSING_CHORD"), //$NON-NLS-1$
						keyNote));
					
					// compute last key note
					if ("%".equals(keyNote) && lastKeyNote == null) {
						// "%" repeats the previous chord of this apply-groove; as the first chord
						// it has nothing to repeat.
						String message = Messages.getString("SongManager.ERROR_MUST_SET_CHORD_FIRST"); //$NON-NLS-1$
						logger.severe(message);
						throw new ZalnoVexException(message);
					} else if ("%".equals(keyNote)) {
						keyNote = lastKeyNote;
					} else {
						lastKeyNote = keyNote;
					}

					String strTimeSignaturesToAppend = null;
					String destKeyNote = null;

					// Underscores are stripped before parsing. "3/4:Cm7" yields time signatures
					// "3/4" and chord "Cm7"; a token without a colon takes the time signatures of
					// the pattern's longest riff.
					String keyNoteWithoutTie = keyNote.replaceAll("_", "");
					int colonIndex = keyNoteWithoutTie.indexOf(':');
					if (colonIndex != -1) {
						strTimeSignaturesToAppend = keyNoteWithoutTie.substring(
								0, colonIndex);
						destKeyNote = keyNoteWithoutTie.substring(
								colonIndex + 1, keyNoteWithoutTie.length());
					} else {
						strTimeSignaturesToAppend = MidiMeasure
								.strTimeSignatures(patternContext
										.getLongestRiffMeasures());
						destKeyNote = keyNoteWithoutTie;
					}

					// A token like "C_" opens a tie and records its chord.
					if (!keyNote.startsWith("_") && keyNote.endsWith("_")) {
						keyNoteTie = destKeyNote;
					}
					// A dangling left tie is counted as a warning. A token that does not also end
					// in "_" is then appended as a plain chord; one that does opens the tie.
					if (keyNote.startsWith("_") && keyNoteTie == null) {
						String message = MessageFormat.format(Messages
								.getString("SongManager.WARN_IGNORE_LEFT_TIE"), //$NON-NLS-1$
								keyNote);
						logger.warning(message);
						Log.incWarnings();
						keyNoteTie = destKeyNote;
					}

					// A fresh buffer starts when a tie opens, or when a middle token "_C_" arrives
					// with no buffer after a dangling left tie.
					if (keyNote.endsWith("_") && (!keyNote.startsWith("_") || timeSignaturesTie == null)) {
						timeSignaturesTie = new StringBuffer();
					}

					// Tied tokens only accumulate time signatures; nothing is appended until the
					// closing "_C".
					if (keyNote.endsWith("_")) {
						timeSignaturesTie.append(" "
								+ strTimeSignaturesToAppend);

						// keyNoteTie is non-null here: it was set when the tie opened or by the
						// dangling-left-tie branch.
						if (!keyNoteTie.equals(destKeyNote)) {
							String message = MessageFormat
									.format(Messages
											.getString("SongManager.ERROR_NOT_SAME_CHORD_TO_TIE"), //$NON-NLS-1$
											keyNoteTie, destKeyNote);
							logger.severe(message);
							throw new ZalnoVexException(message);
						}

						continue;

					} else {
						// For a random pattern, a concrete pattern is picked again for each
						// appended chord or tied span.
						concretePatternContext = patternContext;
						if (patternContext.isRandom()) {
							concretePatternContext = patternContext
									.findRandomPattern(songContext);
						}

						// Closing token of a tie. The whole tied span is appended once, as one
						// chord. Example: "C_ _C_ _C" with a 4/4 riff appends " 4/4 4/4 4/4" for
						// C, then clears the tie state.
						if (timeSignaturesTie != null
								&& keyNote.startsWith("_")
								&& !keyNote.endsWith("_")) {

							if (!keyNoteTie.equals(destKeyNote)) {
								String message = MessageFormat
										.format(Messages
												.getString("SongManager.ERROR_NOT_SAME_CHORD_TO_TIE"), //$NON-NLS-1$
												keyNoteTie, destKeyNote);
								logger.severe(message);
								throw new ZalnoVexException(message);
							}

							timeSignaturesTie.append(" "
									+ strTimeSignaturesToAppend);

							appendChord(songContext, concretePatternContext,
									timeSignaturesTie.toString(), keyNoteTie,
									resultMidiSequence);

							timeSignaturesTie = null;
							keyNoteTie = null;

							continue;
						}

						// Plain chords, and a dangling "_C" with no open buffer, are appended on
						// their own.
						appendChord(songContext, concretePatternContext,
								strTimeSignaturesToAppend, destKeyNote,
								resultMidiSequence);
					}

				}

			}
		}

		// insert starting sequence
		Sequence toInsert = songContext.getTemplateSourceContext()
				.getStartingSequence();
		// The template's starting sequence goes in at tick 0 after the body is built.
		resultMidiSequence.insertAtFirst(toInsert, 0L);

		// Tempo, time signature and track-name events are added after all music is in place, and
		// empty tracks are removed last.
		resultMidiSequence.addTempoAndTimeSignature();
		resultMidiSequence.addTrackNameEvents();
		resultMidiSequence.removeEmptyTracks();

		songContext.setResultMidiSequence(resultMidiSequence);

		return songContext;
	}

	/**
	 * @param songContext
	 * @param concretePatternContext
	 * @param strTimeSignaturesToAppend
	 * @param destKeyNote
	 * @param resultMidiSequence
	 * @throws ZalnoVexException
	 */
	public void appendChord(SongContext songContext,
			PatternContext concretePatternContext,
			String strTimeSignaturesToAppend, String destKeyNote,
			MidiSequence resultMidiSequence) throws ZalnoVexException {

		// The mode is derived from the chord name within the song context.
		String destMode = MusicalMode.getMode(destKeyNote, songContext);

		List<MidiMeasure> longestRiffMeasures = concretePatternContext
				.getLongestRiffMeasures();
		// Riff cycles are measured in ticks of the pattern's longest riff. The current position
		// modulo this length is the offset into the riff.
		long longestRiffLength = MidiMeasure.getLength(longestRiffMeasures);

		// The chord's span is converted into measures at the song tempo, then into a tick length.
		List<MidiMeasure> measuresToAppend = resultMidiSequence.convert(
				strTimeSignaturesToAppend, songContext.getTempo());

		long grooveOffset = songContext.getGrooveOffset();
		long tickPosition = songContext.getTickPosition();
		long oldOffsetLength = tickPosition;
		long measuresToAppendLength = MidiMeasure.getLength(measuresToAppend);
		long newOffsetLength = tickPosition + measuresToAppendLength;

		// The number of whole riff lengths from tick 0 up to the end of this chord.
		long nbLongestRiff = newOffsetLength
				/ longestRiffLength;

		MidiSequence midiSequenceToAppend = resultMidiSequence.createNew();

		// A text marker at tick 0 of this piece records the time signatures and chord.
		if (songContext.hasToAddMarkerWithKeyNote()) {
			midiSequenceToAppend
					.addMarkerName(0L, "@@@<keynote time-signature='"
							+ strTimeSignaturesToAppend + "' chord='"
							+ destKeyNote + "'/>@@@");
		}

		// The chord stays inside the current riff cycle or ends exactly on the next boundary, so
		// one appendPattern call covers it. Example: riff 1920, tick 960, chord 960 gives new end
		// 1920, nbLongestRiff 1 and 1920 % 1920 == 0, so 960 ticks are played from riff offset
		// 960.
		if (nbLongestRiff - tickPosition / longestRiffLength == 0
				|| (nbLongestRiff - tickPosition / longestRiffLength == 1 && (oldOffsetLength + measuresToAppendLength)
						% longestRiffLength == 0)) {

			TemplateRiffContext templateRiffContext = concretePatternContext
					.appendPattern(songContext, midiSequenceToAppend,
							destKeyNote, destMode, oldOffsetLength
									% longestRiffLength, measuresToAppendLength);
			concretePatternContext.addChords(songContext, templateRiffContext,
					midiSequenceToAppend, destKeyNote, destMode);

			tickPosition = oldOffsetLength + measuresToAppendLength;
			grooveOffset += measuresToAppendLength;
			songContext.setGrooveOffset(grooveOffset);

		} else {

			// The chord crosses riff boundaries: first fill up to the boundary, then whole riffs,
			// then the remainder. Example: riff 1920, tick 960, chord 3840 gives end 4800. That is
			// 960 ticks from offset 960 (tick 1920), one full riff (tick 3840), then 960 ticks
			// from offset 0.
			if (nbLongestRiff - oldOffsetLength / longestRiffLength > 0) {

				long length = longestRiffLength
						- (oldOffsetLength % longestRiffLength);
				concretePatternContext.appendPattern(songContext,
						midiSequenceToAppend, destKeyNote, destMode,
						tickPosition % longestRiffLength, length);
				grooveOffset += length;
				songContext.setGrooveOffset(grooveOffset);
				tickPosition = oldOffsetLength + length;

				for (long i = nbLongestRiff - tickPosition / longestRiffLength; i > 0; i--) {

					concretePatternContext.appendPattern(songContext,
							midiSequenceToAppend, destKeyNote, destMode, 0L,
							longestRiffLength);
					grooveOffset += longestRiffLength;
					songContext.setGrooveOffset(grooveOffset);
					tickPosition += longestRiffLength;
				}

				if (newOffsetLength - tickPosition > 0) {
					concretePatternContext.appendPattern(songContext,
							midiSequenceToAppend, destKeyNote, destMode, 0L,
							newOffsetLength - tickPosition);
					grooveOffset += newOffsetLength - tickPosition;
					tickPosition = newOffsetLength;
					songContext.setGrooveOffset(grooveOffset);

				}

				// Chords for a split span use the longest template riff for this chord, because
				// the several appendPattern calls return no single riff.
				TemplateRiffContext templateRiffContext = concretePatternContext
						.findLongestTemplateRiff(destKeyNote);
				concretePatternContext.addChords(songContext,
						templateRiffContext, midiSequenceToAppend, destKeyNote,
						destMode);
			}

		}

		// Saved for the next call, so consecutive chords continue where this one ended.
		songContext.setTickPosition(tickPosition);

		// Measures are recomputed and attached to the piece before it is appended to the result.
		List<MidiMeasure> measures = resultMidiSequence.convert(
				strTimeSignaturesToAppend, songContext.getTempo());
		midiSequenceToAppend.setMeasures(measures);

		resultMidiSequence.append(midiSequenceToAppend);
	}

}
