/*
 * Builds a Style model from a MIDI file whose marker events mark pattern regions, and writes a
 * Style out as an XML document. generateStyleFromMidiFile reads the MIDI file and can insert a
 * start marker. It sets the tempo and template source, then hands the markers to
 * createGroovesAndInnerElements. That method turns each marker into a PatternKey, works out where
 * each start marker ends, and dispatches on the pattern class to the create methods, which create
 * or reuse patterns through a shared map and build riffs with createRiff. Every riff passes
 * through addTrackInfos, which classifies tracks and keeps one TracksDef in the SongContext that
 * all later riffs must match.
 */
package org.zalnovex.managers;

import com.cedarsoftware.util.DeepEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.logging.Log;
import org.zalnovex.midi.MidiMeasure;
import org.zalnovex.midi.MidiSequence;
import org.zalnovex.song.models.SongContext;
import org.zalnovex.song.models.TimeSignature;
import org.zalnovex.song.models.style.AuthorType;
import org.zalnovex.song.models.style.ChordsTrackContext;
import org.zalnovex.song.models.style.ChordsTrackType;
import org.zalnovex.song.models.style.DefaultTrackType;
import org.zalnovex.song.models.style.GrooveClassCounter;
import org.zalnovex.song.models.style.GrooveClassType;
import org.zalnovex.song.models.style.GrooveType;
import org.zalnovex.song.models.style.InformationType;
import org.zalnovex.song.models.style.MainPatternType;
import org.zalnovex.song.models.style.MusicalModeType;
import org.zalnovex.song.models.style.ObjectFactory;
import org.zalnovex.song.models.style.OnPatternType;
import org.zalnovex.song.models.style.PatternKey;
import org.zalnovex.song.models.style.PatternType;
import org.zalnovex.song.models.style.PointerType;
import org.zalnovex.song.models.style.RhythmTrackContext;
import org.zalnovex.song.models.style.RhythmTrackType;
import org.zalnovex.song.models.style.Style;
import org.zalnovex.song.models.style.TemplateClassType;
import org.zalnovex.song.models.style.TemplateRiffType;
import org.zalnovex.song.models.style.TemplateSourceType;
import org.zalnovex.song.models.style.TrackTypeComparator;
import org.zalnovex.song.models.style.TracksDefType;

public class StyleManager {

	/**
	 * Shared logger named "main", used for the info, warning and severe messages below.
	 */
	Logger logger = Logger.getLogger("main");

	private static StyleManager instance;

	/**
	 * Created on the first call and the same object returned afterwards.
	 */
	public static StyleManager instance() {
		if (null == instance) {
			instance = new StyleManager();
		}
		return instance;
	}

	/**
	 * The stream is closed by try-with-resources before the success message is logged. An
	 * IOException is logged and rethrown wrapped in a ZalnoVexException.
	 */
	public void writeStyleFile(Style style, String filename) throws ZalnoVexException {
		try (FileOutputStream fo = new FileOutputStream(filename)) {
			XMLManager.instance().writeDocument(style, "style", "", fo);
		} catch (IOException e) {
			String message = Messages.getString("StyleManager.ERROR_WRITING_STYLEFILE"); //$NON-NLS-1$
			logger.severe(message);
			throw new ZalnoVexException(e);
		}
		// Reached only when the write and close succeeded, because the catch block always throws.
		logger.info(MessageFormat.format(Messages.getString("StyleManager.INFO_WRITE_STYLE_SUCCESSFULLY"), filename)); //$NON-NLS-1$
	}

	/**
	 * A null chordsBlockLength turns off chords-track detection in addTrackInfos. A non-null
	 * createMarker inserts a start marker at tick 0. When addingChords is true, an extra chords
	 * track with tracknum -1 is appended after detection.
	 */
	public Style generateStyleFromMidiFile(String name, String author, String version, Long chordsBlockLength,
			String createMarker, boolean addingChords, String inMidiFilename) throws ZalnoVexException {
		logger.info(MessageFormat.format(Messages.getString("StyleManager.INFO_PROCESSING_INMIDIFILE"), inMidiFilename)); //$NON-NLS-1$

		// initalize style
		ObjectFactory styleFactory = new ObjectFactory();
		Style style = styleFactory.createStyle();

		// The context carries the style so the pattern creators can append to its body, and the
		// block length that addTrackInfos reads.
		SongContext songContext = new SongContext();
		songContext.newContext();
		songContext.setStyle(style);
		songContext.setChordsBlockLength(chordsBlockLength);

		InformationType informationType = styleFactory.createInformationType();
		informationType.setName(name);

		// With a null author, no author entry is added.
		if (author != null) {
			AuthorType authorType = styleFactory.createAuthorType();
			authorType.setName(author);
			informationType.getAuthor().add(authorType);
		}
		informationType.setVersion(version);
		style.setInformation(informationType);
		// The body must exist before tempo, template source, patterns and grooves are stored in it
		// below.
		style.setBody(styleFactory.createStyleBody());

		// read input midiFile
		MidiSequence midiSequence = MidiSequence.readMidiFile(new File(inMidiFilename));

		// add specific marker
		if (createMarker != null)
			addNewMarker(inMidiFilename, createMarker, midiSequence);

		// search tempo
		List<MidiEvent> tempoEvents = SequenceManager.instance().getTempoEvents(midiSequence.getSequence());
		// No tempo event gives 120. One event gives its parsed value. Several events use the first
		// one, and a warning is logged and counted.
		Integer tempo = null;
		if (tempoEvents.size() == 0) {
			tempo = 120;
		} else if (tempoEvents.size() == 1) {
			tempo = MidiSequence.parseTempoEvent(tempoEvents.get(0));
		} else {
			tempo = MidiSequence.parseTempoEvent(tempoEvents.get(0));
			String message = Messages.getString("StyleManager.WARN_SEVERAL_TEMPO_DEFINED"); //$NON-NLS-1$
			logger.warning(message);
			Log.incWarnings();
		}
		style.getBody().setPreferredTempo(tempo);

		// add templateSource src
		TemplateSourceType templateSource = styleFactory.createTemplateSourceType();
		// Only the file name is stored, without its directory.
		templateSource.setFile(new File(inMidiFilename).getName());
		style.getBody().setTemplateSource(templateSource);

		// list all markers
		List<MidiEvent> markerEvents = SequenceManager.instance().getMarkerEvents(midiSequence.getSequence());

		// The marker list is read after addNewMarker, so an inserted start marker takes part in
		// groove creation. With no markers at all, this call throws.
		createGroovesAndInnerElements(songContext, styleFactory, midiSequence, style, markerEvents);

		// add chords empty channel infos
		if (addingChords) {
			// Appended after addTrackInfos sorted the list, so this track stays at the end
			// whatever the comparator would say. It relies on the TracksDef that addTrackInfos
			// stored in the context.
			ChordsTrackType chordsTrack = styleFactory.createChordsTrackType();
			chordsTrack.setTracknum(-1);
			chordsTrack.setTrackname("Warm Pad"); //$NON-NLS-1$
			songContext.getTracksDef().getChordsTrackOrDefaultTrackOrRhythmTrack().add(chordsTrack);
		}

		// The template source gets the same TracksDef object the context holds, including any
		// chords track added above.
		templateSource.setTracksDef(songContext.getTracksDef());

		return style;

	}

	/**
	 * The riff's track classification is computed from scratch. The first riff stores it in the
	 * context. Every later riff must produce a DeepEquals-equal TracksDef, otherwise a
	 * ZalnoVexException naming the riff id is thrown.
	 */
	public void addTrackInfos(SongContext songContext, TemplateRiffType templateRiff,
			MidiSequence midiSequenceOfTemplateSource) throws ZalnoVexException {
		List<Integer> tracknums = new ArrayList<>();
		// extract a midisequence from one template riff
		Integer startMeasure = templateRiff.getFrom().getMeasure();
		Integer startBeat = templateRiff.getFrom().getBeat();
		Integer endMeasure = templateRiff.getTo().getMeasure();
		Integer endBeat = templateRiff.getTo().getBeat();

		// Only the measures between the riff's start and end measure are passed to the
		// sub-sequence extraction.
		List<MidiMeasure> measuresToExtract = MidiMeasure.extract(startMeasure, endMeasure,
				midiSequenceOfTemplateSource.getMeasures());

		MidiSequence midiSequenceOfTemplateRiff = midiSequenceOfTemplateSource.extract(startMeasure, startBeat,
				endMeasure, endBeat, measuresToExtract);

		// check rhythm and capture tracksdef
		ObjectFactory factory = new ObjectFactory();
		TracksDefType tracksDef = factory.createTracksDefType();

		// all tracknums except the sequence
		// goal starting from 1 : all tracknum
		for (int i = 1; i < midiSequenceOfTemplateSource.getTracknames().size(); i++) {
			tracknums.add(i);
		}

		// detecting rhythms tracks
		Set<Integer> rhythmTracks = RhythmTrackContext.getRhythmTracks(midiSequenceOfTemplateSource);
		for (Integer tracknum : rhythmTracks) {
			RhythmTrackType rhythmTrack = factory.createRhythmTrackType();
			rhythmTrack.setTracknum(tracknum);
			rhythmTrack.setTrackname(midiSequenceOfTemplateRiff.getTracknames().get(tracknum));
			tracksDef.getChordsTrackOrDefaultTrackOrRhythmTrack().add(rhythmTrack);
		}

		List<Integer> chordsTracks = new ArrayList<>();

		// creating chords infos
		if (songContext.getChordsBlockLength() != null) {
			// some parameters
			long chordsBlockLength = songContext.getChordsBlockLength();

			// Chords detection runs per riff on its sub-sequence, bounded by the riff's own
			// track-name count.
			for (int i = 1; i < midiSequenceOfTemplateRiff.getTracknames().size(); i++) {
				if (ChordsTrackContext.isChordsTrack(i, chordsBlockLength, midiSequenceOfTemplateRiff)) {
					chordsTracks.add(i);
					ChordsTrackType chordsTrack = factory.createChordsTrackType();
					chordsTrack.setStartBlockLength(chordsBlockLength);
					chordsTrack.setEndBlockLength(chordsBlockLength);
					chordsTrack.setTracknum(i);
					chordsTrack.setTrackname(midiSequenceOfTemplateRiff.getTracknames().get(i));
					tracksDef.getChordsTrackOrDefaultTrackOrRhythmTrack().add(chordsTrack);
				}
			}
		}

		// remaining track from chords and rhythms track
		tracknums.removeAll(chordsTracks);
		tracknums.removeAll(rhythmTracks);

		for (Integer tracknum : tracknums) {
			DefaultTrackType defaultTrack = factory.createDefaultTrackType();
			defaultTrack.setTracknum(tracknum);
			defaultTrack.setTrackname(midiSequenceOfTemplateRiff.getTracknames().get(tracknum));
			tracksDef.getChordsTrackOrDefaultTrackOrRhythmTrack().add(defaultTrack);
		}

		// Sorting puts the entries in a fixed order before the deep comparison, because entries
		// are added in detection order.
		Collections.sort(tracksDef.getChordsTrackOrDefaultTrackOrRhythmTrack(), new TrackTypeComparator());

		// Only the first riff finds no TracksDef in the context.
		if (songContext.getTracksDef() != null) {
			// compare with existing TracksDef
			if (!DeepEquals.deepEquals(songContext.getTracksDef(), tracksDef)) {
				String message = MessageFormat.format(Messages.getString("StyleManager.ERROR_TRACKSDEF_NOT_THE_SAME"), //$NON-NLS-1$
						templateRiff.getId());
				throw new ZalnoVexException(message);
			}
		}
		songContext.setTracksDef(tracksDef);

	}

	/**
	 * The marker is inserted at tick 0 of the given sequence.
	 */
	public void addNewMarker(String inMidiFilename, String createMarker, MidiSequence midiSequence)
			throws ZalnoVexException {
		// The groove id is the file name without its directory and last extension, if it has one.
		inMidiFilename = new File(inMidiFilename).getName();
		// For example, "/songs/groove.mid" gives "groove", and "groove" stays "groove".
		String grooveid = inMidiFilename.lastIndexOf('.') == -1 ? inMidiFilename : inMidiFilename.substring(0, inMidiFilename.lastIndexOf('.'));
		// The measure this returns supplies the numerator and denominator used in the marker name.
		MidiMeasure midiMeasure = midiSequence.checkAllSameTimeSignature();
		String markername = null;

		// add marker at tick 0
		if (midiSequence.getMeasures().size() > 1)
			markername = "start-" + grooveid + '-' + createMarker + '-' + midiMeasure.getNumerator() + '/' //$NON-NLS-1$
					+ midiMeasure.getDenominator() + ""; //$NON-NLS-1$
		else
			markername = "start-" + grooveid + '-' + createMarker; //$NON-NLS-1$
		midiSequence.addMarkerName(0L, markername);
		logger.info(MessageFormat.format(Messages.getString("StyleManager.INFO_ADD_MARKER"), markername)); //$NON-NLS-1$

	}

	/**
	 * The pattern and groove maps live only for this call, so ids are unique within one generated
	 * style. Grooves are added to the body in the order of the first start marker of each groove
	 * id.
	 */
	private void createGroovesAndInnerElements(SongContext songContext, ObjectFactory factory,
			MidiSequence midiSequence, Style style, List<MidiEvent> markers) throws ZalnoVexException {
		Map<String, GrooveType> grooveMap = new HashMap<>();
		Map<String, PatternType> patternMap = new HashMap<>();
		GrooveClassCounter grooveClassCounter = new GrooveClassCounter();

		// Without markers no pattern region can be defined.
		if (markers.size() == 0) {
			String message = Messages.getString("StyleManager.ERROR_NO_MARKER_FOUND"); //$NON-NLS-1$
			throw new ZalnoVexException(message);
		}

		// sort markers from midi events list, and place them in two lists:
		// start(beginning) and end
		List<PatternKey> allPatternKeyList = new ArrayList<>();
		List<PatternKey> startPatternKeyList = new ArrayList<>();
		List<PatternKey> endPatternKeyList = new ArrayList<>();
		// allPatternKeyList keeps the order of the marker events. findNextMarker relies on that
		// order.
		for (MidiEvent markerEvent : markers) {
			PatternKey patternKey = new PatternKey(MidiSequence.parseMarkerEvent(markerEvent), markerEvent.getTick());
			allPatternKeyList.add(patternKey);
			if (patternKey.isStart()) {
				startPatternKeyList.add(patternKey);
			} else {
				endPatternKeyList.add(patternKey);
			}
		}

		// Each start pattern needs an end point: These points are the positions
		// of the stop patterns or if these are not present, the position of
		// the next marker at a different tick.
		for (PatternKey startPatternKey : startPatternKeyList) {
			PatternKey endPatternKey = findEndMarker(startPatternKey, endPatternKeyList);
			if (endPatternKey == null) {
				endPatternKey = findNextMarker(startPatternKey, allPatternKeyList);
				if (endPatternKey != null) {
					// the next marker must lie after the start marker
					if (startPatternKey.getStartTickPosition() >= endPatternKey.getStartTickPosition()) {
						String message = MessageFormat.format(
								Messages.getString("StyleManager.ERROR_START_MARKER_DEFINED_BEFORE_END_MARKER"), //$NON-NLS-1$
								startPatternKey.getMarkerName(), endPatternKey.getMarkerName());
						logger.severe(message);
						throw new ZalnoVexException(message);
					}
					// For example, a start at tick 0 with other markers at ticks 0 and 1920 and no
					// matching end marker ends at tick 1920.
					startPatternKey.setEndTickPosition(endPatternKey.getStartTickPosition());

				} else {
					// otherwise till the end of the file
					startPatternKey.setEndTickPosition(MidiMeasure.getLength(midiSequence.getMeasures()));
				}

			} else {
				startPatternKey.setEndTickPosition(endPatternKey.getStartTickPosition());
			}

		}

		// now that we know the start end endpoint and unique pattern, add the
		// slide frames to the patterns in the Style schema
		for (PatternKey patternKey : startPatternKeyList) {
			switch (patternKey.getPClass()) {
			case NORMAL_SEQUENCE:
				createNormalSequence(factory, songContext, patternKey, midiSequence, patternMap);
				break;
			case LONG_SEQUENCE_WITH_WINDOW:
				createLongSequenceWithWindow(factory, songContext, patternKey, midiSequence, patternMap);
				break;
			case RANDOM:
				createRandom(factory, songContext, patternKey, midiSequence, patternMap);
				break;
			// Other pattern classes create no pattern, but their groove is still registered below.
			default:
				break;
			}

			// Only the first start key of each groove id creates the groove. Later keys with the
			// same groove id add patterns but leave the groove unchanged.
			if (grooveMap.get(patternKey.getGrooveId()) == null) {
				GrooveType groove = factory.createGrooveType();
				groove.setId(patternKey.getGrooveId());
				GrooveClassType grooveClassType = patternKey.getGrooveClass();
				grooveClassCounter.inc(grooveClassType);
				groove.setClazz(grooveClassType);
				// The variant is the per-class counter read just after incrementing it, so grooves
				// of the same class are numbered in creation order.
				groove.setVariant(grooveClassCounter.getCount(grooveClassType));
				MainPatternType mainPattern = factory.createMainPatternType();
				// The main pattern is the parent id of the first key seen for this groove.
				mainPattern.setPatternRefid(patternKey.getParentId());
				groove.setMainPattern(mainPattern);
				grooveMap.put(groove.getId(), groove);

				// add description from meta text events in group
				Sequence seqWithMetaEvents = midiSequence.getMetaMessageEvents(patternKey.getStartTickPosition(),
						patternKey.getEndTickPosition(), new int[] { 0x01 });
				List<MidiEvent> textEvents = SequenceManager.instance().getAllMidiEvent(0, seqWithMetaEvents);
				StringBuffer description = new StringBuffer();
				// Each text becomes one line. A null text gives an empty line, so the description
				// ends with a newline whenever it has any events.
				for (MidiEvent textEvent : textEvents) {
					String textToAdd = MidiSequence.parseTextEvent(textEvent);
					description.append(textToAdd == null ? "" : textToAdd); //$NON-NLS-1$
					description.append("\n"); //$NON-NLS-1$
				}
				groove.setDescription(description.toString());
				style.getBody().getGroove().add(groove);
			}
		}
	}

	/**
	 * Returns the first non-start key with the same id, or null when there is none.
	 */
	private PatternKey findEndMarker(PatternKey patternKey, List<PatternKey> patternKeyList) {
		for (PatternKey aKey : patternKeyList) {
			if ((!aKey.isStart()) && (patternKey.getId().equals(aKey.getId()))) {
				return aKey;
			}
		}
		return null;
	}

	private PatternKey findNextMarker(PatternKey startPatternKey, List<PatternKey> allPatternKeyList) {
		// The search begins at the start key itself, which is skipped because its tick is equal.
		// It returns null when every remaining key shares the start tick.
		for (int iKey = allPatternKeyList.indexOf(startPatternKey); iKey < allPatternKeyList.size(); iKey++) {
			if (allPatternKeyList.get(iKey).getStartTickPosition() != startPatternKey.getStartTickPosition()) {
				return allPatternKeyList.get(iKey);
			}
		}
		return null;
	}

	/**
	 * One pattern per id is created, added to the body once, and then reused. num is the count of
	 * riffs already in the pattern, so riff ids stay distinct: the second riff of "p" becomes
	 * "tr-p1".
	 */
	public void createNormalSequence(ObjectFactory factory, SongContext songContext, PatternKey patternKey,
			MidiSequence midiSequence, Map<String, PatternType> patternMap) throws ZalnoVexException {
		PatternType result = patternMap.get(patternKey.getId());
		if (result == null) {
			result = factory.createPatternType();
			result.setId(patternKey.getId());
			patternMap.put(result.getId(), result);
			songContext.getStyle().getBody().getPattern().add(result);
		}
		int num = result.getTemplateRiff().size();
		TemplateRiffType templateRiff = createRiff(factory, num, patternKey, midiSequence.getMeasures());
		// If the track layout differs from earlier riffs this throws, and the riff is not added.
		addTrackInfos(songContext, templateRiff, midiSequence);
		templateRiff.setClazz(TemplateClassType.NORMAL);

		// add templateRiff
		result.getTemplateRiff().add(templateRiff);
	}

	/**
	 * Same pattern reuse as createNormalSequence. The measure signatures computed by createRiff
	 * are replaced by the marker's own window list.
	 */
	public PatternType createLongSequenceWithWindow(ObjectFactory factory, SongContext songContext,
			PatternKey patternKey, MidiSequence midiSequence, Map<String, PatternType> patternMap)
			throws ZalnoVexException {
		PatternType result = patternMap.get(patternKey.getId());
		if (result == null) {
			result = factory.createPatternType();
			result.setId(patternKey.getId());
			patternMap.put(result.getId(), result);
			songContext.getStyle().getBody().getPattern().add(result);
		}
		int num = result.getTemplateRiff().size();
		TemplateRiffType templateRiff = createRiff(factory, num, patternKey, midiSequence.getMeasures());
		String measuresTimeSignature = patternKey.getWindowTimeSignature();
		// The window time signature is validated before the riff is changed.
		if (!TimeSignature.check(measuresTimeSignature)) {
			String message = MessageFormat.format(
					Messages.getString("StyleManager.ERROR_MALFORMED_WINDOW_TIME_SIGNATURE"), patternKey.getMarkerName()); //$NON-NLS-1$
			throw new ZalnoVexException(message);
		}
		templateRiff.getMeasuresTimeSignature().clear();
		// A space-separated window such as " 4/4 3/4 " is trimmed and split into ["4/4", "3/4"].
		templateRiff.getMeasuresTimeSignature().addAll(Arrays.asList(measuresTimeSignature.trim().split(" "))); //$NON-NLS-1$
		templateRiff.setClazz(TemplateClassType.WINDOW);
		addTrackInfos(songContext, templateRiff, midiSequence);
		// add templateRiff
		result.getTemplateRiff().add(templateRiff);
		return result;
	}

	/**
	 * Builds two levels of patterns. A parent keyed by the parent id holds a Random element. A
	 * child keyed by the key's own id receives the riff. Both share patternMap with all other
	 * patterns.
	 */
	public void createRandom(ObjectFactory factory, SongContext songContext, PatternKey patternKey,
			MidiSequence midiSequence, Map<String, PatternType> patternMap) throws ZalnoVexException {
		PatternType randomPattern = patternMap.get(patternKey.getParentId());
		if (randomPattern == null) {
			randomPattern = factory.createPatternType();
			randomPattern.setId(patternKey.getParentId());
			randomPattern.setRandom(factory.createRandomType());
			patternMap.put(randomPattern.getId(), randomPattern);
			songContext.getStyle().getBody().getPattern().add(randomPattern);
		}

		PatternType pattern = patternMap.get(patternKey.getId());
		if (pattern == null) {
			pattern = factory.createPatternType();
			pattern.setId(patternKey.getId());
			patternMap.put(pattern.getId(), pattern);
			songContext.getStyle().getBody().getPattern().add(pattern);
		}
		int num = pattern.getTemplateRiff().size();
		TemplateRiffType templateRiff = createRiff(factory, num, patternKey, midiSequence.getMeasures());
		addTrackInfos(songContext, templateRiff, midiSequence);

		// add random template riff into grandchild
		pattern.getTemplateRiff().add(templateRiff);

		// check if onpattern has been already added to child
		if (findOnPattern(pattern.getId(), randomPattern) == null) {
			OnPatternType onPattern = factory.createOnPatternType();
			onPattern.setWeight(patternKey.getWeight());
			onPattern.setPatternRefid(pattern.getId());
			randomPattern.getRandom().getOnPattern().add(onPattern);
		}
	}

	/**
	 * Linear search by referenced pattern id. Returns null when the parent has no reference to
	 * that child yet.
	 */
	private OnPatternType findOnPattern(String patternId, PatternType randomPattern) {
		for (OnPatternType onPattern : randomPattern.getRandom().getOnPattern()) {
			if (onPattern.getPatternRefid().equals(patternId)) {
				return onPattern;
			}
		}
		return null;

	}

	/**
	 * The riff id joins "tr-", the pattern id and num without a separator. For example, id "verse"
	 * with num 0 gives "tr-verse0".
	 */
	public TemplateRiffType createRiff(ObjectFactory factory, int num, PatternKey patternKey,
			List<MidiMeasure> measures) throws ZalnoVexException {
		TemplateRiffType templateRiff = factory.createTemplateRiffType();
		templateRiff.setKeyNote(patternKey.getKeyNote());
		// The mode is set only when the key has one, converted from its string form.
		if (patternKey.getMode() != null) {
			templateRiff.setSetMode(MusicalModeType.fromValue(patternKey.getMode()));
		}
		templateRiff.setId("tr-" + patternKey.getId() + num); //$NON-NLS-1$
		PointerType fromPointer = factory.createPointerType();
		// Only measure numbers are set in the pointers. Both come from the key's tick positions
		// mapped onto the given measures.
		int startMeasure = patternKey.getMeasureStart(measures);
		fromPointer.setMeasure(startMeasure);
		templateRiff.setFrom(fromPointer);

		int endMeasure = patternKey.getMeasureEnd(measures);
		PointerType toPointer = factory.createPointerType();
		toPointer.setMeasure(endMeasure);
		templateRiff.setTo(toPointer);

		// One time-signature string per measure in the range is taken from the extracted measures.
		List<String> measuresTimeSignature = MidiMeasure.toListOfString(MidiMeasure.extract(startMeasure, endMeasure, measures));
		templateRiff.getMeasuresTimeSignature().addAll(measuresTimeSignature);
		templateRiff.setClazz(TemplateClassType.NORMAL);
		return templateRiff;
	}
}
