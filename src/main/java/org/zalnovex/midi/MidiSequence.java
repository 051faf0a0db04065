package org.zalnovex.midi;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.logging.Log;
import org.zalnovex.managers.SequenceManager;
import org.zalnovex.song.models.Tempo;

public class MidiSequence implements MidiConstants {
	private static final int SECOND_IN_MILLIS = 1000;

	/**
	 * Group 1 captures the time-signature value and group 2 the chord value. Both need at least
	 * one character.
	 */
	public static final Pattern KEYNOTE_MARKER_PATTERN = Pattern.compile("^@@@<keynote time-signature='(.+)' chord='(.+)'/>@@@$");

	private static Logger logger = Logger.getLogger("main");

	private Sequence sequence;

	private List<MidiMeasure> measures;

	// Length of the sequence (in tick)
	private long sequenceLength;

	/**
	 * One name per track at the same index; entries may be null.
	 */
	private List<String> tracknames;

	/**
	 * Track indexes passed to addMissingNoteOnAndNoteOff as exclusions.
	 */
	private List<Integer> dontAddMissingNoteOnAndNoteOffToTheseTracks;

	public MidiSequence(int resolution, float divisionType, List<String> a_tracknames, List<Integer> a_dontAddMissingNoteOnAndNoteOffToTheseTracks) throws ZalnoVexException {
		measures = new ArrayList<MidiMeasure>();
		tracknames = new ArrayList<String>(a_tracknames);
		this.dontAddMissingNoteOnAndNoteOffToTheseTracks = a_dontAddMissingNoteOnAndNoteOffToTheseTracks;
		try {
			// The track count comes from the names list. The exclusion list is kept by reference
			// here, while the other constructors copy it.
			sequence = new Sequence(divisionType, resolution, a_tracknames.size());
		} catch (InvalidMidiDataException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);}
	}

	public MidiSequence(int resolution, float divisionType) throws ZalnoVexException {
		this.measures = new ArrayList<MidiMeasure>();
		this.tracknames = new ArrayList<String>();
		this.dontAddMissingNoteOnAndNoteOffToTheseTracks = new ArrayList<Integer>();
		try {
			// Starts with no tracks and no names; tracks come later through addTrack or
			// ensureTrackSize.
			sequence = new Sequence(divisionType, resolution);
		} catch (InvalidMidiDataException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);}
	}

	/**
	 * Constructor that a measure (MidiMeasure) list that build a global measure line.
	 * @param measuresTimeSignature
	 * @param tracknames
	 * @throws ZalnoVexException
	 */
	public MidiSequence(Sequence seq, List<MidiMeasure> measuresTimeSignature, List<String> a_tracknames, List<Integer> a_dontAddMissingNoteOnAndNoteOffToTheseTracks) throws ZalnoVexException {
		this.sequence = seq;
		this.tracknames = new ArrayList<String>(a_tracknames);
		this.dontAddMissingNoteOnAndNoteOffToTheseTracks = new ArrayList<Integer>(a_dontAddMissingNoteOnAndNoteOffToTheseTracks);
		if (seq.getTracks().length != this.tracknames.size()) {
			throw new IllegalArgumentException("Inconsistent track names !");}
		this.measures = MidiMeasure.clone(measuresTimeSignature);
	}

	/**
	 * Constructor with a sequence length (in tick) and no measures.
	 * @param length
	 * @param tracknames
	 * @throws ZalnoVexException
	 */
	public MidiSequence(Sequence seq, long length, List<String> a_tracknames, List<Integer> a_dontAddMissingNoteOnAndNoteOffToTheseTracks) throws ZalnoVexException {
		this.sequence = seq;
		this.sequenceLength = length;
		this.tracknames = new ArrayList<String>(a_tracknames);
		this.dontAddMissingNoteOnAndNoteOffToTheseTracks = new ArrayList<Integer>(a_dontAddMissingNoteOnAndNoteOffToTheseTracks);
		if (seq.getTracks().length != this.tracknames.size()) {
			throw new IllegalArgumentException("Inconsistent track names !");}
		// With measures null, getLength returns the given length.
		this.measures = null;
	}

	public MidiSequence(Sequence seq, boolean extractMeasures, List<String> lTracknames, List<Integer> a_dontAddMissingNoteOnAndNoteOffToTheseTracks) throws ZalnoVexException {
		this.sequence = seq;
		this.tracknames = new ArrayList<String>(lTracknames);
		this.dontAddMissingNoteOnAndNoteOffToTheseTracks = new ArrayList<Integer>(a_dontAddMissingNoteOnAndNoteOffToTheseTracks);
		// tracknames must hold exactly one entry per track; index i names track i.
		if (seq.getTracks().length != tracknames.size()) {
			throw new IllegalArgumentException("Inconsistent track names !");}
		if (extractMeasures) {
			// The sequence field must be assigned before this call, because extractMeasures reads
			// resolution and division type through getSequence().
			try {
				this.measures = extractMeasures(seq);
			} catch (ZalnoVexException e) {
				// Extraction failures surface as an unchecked RuntimeException wrapping the
				// ZalnoVexException.
				throw new RuntimeException(e);
			}
		} else {
			this.measures = new ArrayList<MidiMeasure>();
		}
	}

	public List<String> getTracknames() {
		return tracknames;
	}

	public void setTracknames(List<String> lTracknames) {
		tracknames = lTracknames;
	}

	/**
	 * All track names must be equal !
	 * @param lTracknames
	 * @return
	 */
	private boolean checkTrackNames(List<String> lTracknames) {
		boolean result = true;
		// Lists of different sizes always mismatch.
		if (tracknames.size() != lTracknames.size()) {
			result = false;
		} else {
			// Track 0 is never compared. From index 1 on, a null name here counts as a mismatch
			// even when the other name is also null.
			for (int iTrack = 1; iTrack < tracknames.size(); iTrack++) {
				if (tracknames.get(iTrack) == null || !tracknames.get(iTrack).equals(lTracknames.get(iTrack))) {
					result = false;
					break;}}} 

		return result;
	}

	public void addTrack(String trackname) throws ZalnoVexException {
		// The name is appended so its index matches the newly created track.
		getSequence().createTrack();
		tracknames.add(trackname);
	}

	/**
	 * Calling this method ensures that the track count is at least tracksize
	 * @param tracksize
	 * @throws ZalnoVexException 
	 */
	public void ensureTrackSize(int tracksize) throws ZalnoVexException {
		// Missing names are filled with null. The name list is never shortened, even when
		// tracksize is smaller.
		if (tracksize > tracknames.size()) {
			for (int i = tracknames.size(); i < tracksize; i++) {
				tracknames.add(null);}}
		// The manager returns the Sequence that replaces the current one.
		sequence = SequenceManager.instance().ensureTrackSize(getSequence(), tracksize);
	}

	public void moveTrackTo(int fromTrackIndex, int toTrackIndex) throws ZalnoVexException {
		sequence = SequenceManager.instance().moveTrackTo(getSequence(), fromTrackIndex, toTrackIndex);
	}

	/**
	 * Add track name events.
	 * @throws ZalnoVexException 
	 */
	public void addTrackNameEvents() throws ZalnoVexException {
		Sequence seq = null;
		try {
			seq = new Sequence(getDivisionType(), getResolution(), tracknames.size());
		} catch (InvalidMidiDataException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);}

		// Track 0 gets no name event, and null names become empty name events. The events are
		// built in a separate sequence with the same track count and merged in at tick 0.
		for (int iTrack = 1; iTrack < tracknames.size(); iTrack++) {
			seq.getTracks()[iTrack].add(createNameEvent(0, tracknames.get(iTrack)));}

		insertAtFirst(seq, 0);
	}

	public List<MidiMeasure> convert(String strMeasuresTimeSignature, Integer tempo) {
		return MidiMeasure.convert(getResolution(), getDivisionType(), strMeasuresTimeSignature, tempo);
	}


	public List<MidiMeasure> convert(List<String> measuresTimeSignature, Integer tempo) {
		return MidiMeasure.convert(getResolution(), getDivisionType(), measuresTimeSignature, tempo);
	}

	/**
	 * Read a MIDI file. The division type has to be PPQ; a single track file only raises a warning.
	 * @param midiFile
	 * @return
	 * @throws ZalnoVexException 
	 */
	public static MidiSequence readMidiFile(File midiFile) throws ZalnoVexException {
		return readMidiFile(midiFile, true);
	}

	/**
	 * Read a MIDI file. The division type has to be PPQ; a single track file only raises a warning.
	 * Measures are extracted only when extractMeasures is true.
	 * @param midiFile
	 * @param extractMeasures
	 * @return
	 * @throws ZalnoVexException 
	 */
	public static MidiSequence readMidiFile(File midiFile, boolean extractMeasures) throws ZalnoVexException {
		Sequence seq;
		try {
			seq = MidiSystem.getSequence(midiFile);
		} catch (InvalidMidiDataException e) {
			logger.severe(MessageFormat.format(Messages.getString("MidiSequence.ERROR_READING_MIDIFILE"), midiFile.toString()));
			throw new ZalnoVexException(e);
		} catch (IOException e) {
			logger.severe(MessageFormat.format(Messages.getString("MidiSequence.ERROR_READING_MIDIFILE"), midiFile.toString()));
			throw new ZalnoVexException(e);
		}
		// Only PPQ timing is accepted; SMPTE-based files are rejected.
		if (seq.getDivisionType() != Sequence.PPQ) {
			String message = Messages.getString("MidiSequence.ERROR_DIVISION_TYPE");
			logger.severe(message);
			throw new ZalnoVexException(message);
		}
		// A single-track file is still accepted, with one warning counted.
		if (seq.getTracks().length == 1) {
			String message = Messages.getString("MidiSequence.WARN_MIDIFILE_TYPE");
			logger.warning(message);
			Log.incWarnings();
		}
		logger.fine(MessageFormat.format(Messages.getString("MidiSequence.RESOLUTION_AND_DIVISION_TYPE_INFO"), seq.getResolution(), getDivisionTypeString(seq.getDivisionType()), seq.getTickLength()));
		// Track names are read from the file, so the constructor's track count check passes.
		MidiSequence midiSequence = new MidiSequence(seq, extractMeasures, SequenceManager.instance().getTrackNames(seq), new ArrayList<Integer>());
		return midiSequence;
	}

	/**
	 * Read a MIDI file. The division type has to be PPQ; a single track file only raises a warning.
	 * @param midiUrl
	 * @return
	 * @throws ZalnoVexException 
	 */
	public static MidiSequence readMidiFile(URL midiUrl) throws ZalnoVexException {
		return readMidiFile(midiUrl, true);
	}

	/**
	 * Read a MIDI file. The division type has to be PPQ; a single track file only raises a warning.
	 * Measures are extracted only when extractMeasures is true.
	 * @param midiUrl
	 * @param extractMeasures
	 * @return
	 * @throws ZalnoVexException 
	 */
	public static MidiSequence readMidiFile(URL midiUrl, boolean extractMeasures) throws ZalnoVexException {
		Sequence seq;
		try {
			seq = MidiSystem.getSequence(midiUrl);
		} catch (InvalidMidiDataException e) {
			logger.severe(MessageFormat.format(Messages.getString("MidiSequence.ERROR_READING_MIDIFILE"), midiUrl.toString()));
			throw new ZalnoVexException(e);
		} catch (IOException e) {
			logger.severe(MessageFormat.format(Messages.getString("MidiSequence.ERROR_READING_MIDIFILE"), midiUrl.toString()));
			throw new ZalnoVexException(e);
		}
		// Same checks as the File variant: PPQ only, and a single track only warned about.
		if (seq.getDivisionType() != Sequence.PPQ) {
			String message = Messages.getString("MidiSequence.ERROR_DIVISION_TYPE");
			logger.severe(message);
			throw new ZalnoVexException(message);
		}
		if (seq.getTracks().length == 1) {
			String message = Messages.getString("MidiSequence.WARN_MIDIFILE_TYPE");
			logger.warning(message);
			Log.incWarnings();
		}
		logger.fine(MessageFormat.format(Messages.getString("MidiSequence.RESOLUTION_AND_DIVISION_TYPE_INFO"), seq.getResolution(), getDivisionTypeString(seq.getDivisionType()), seq.getTickLength()));
		MidiSequence midiSequence = new MidiSequence(seq, extractMeasures, SequenceManager.instance().getTrackNames(seq), new ArrayList<Integer>());
		return midiSequence;
	}

	/**
	 * Extract measures from MIDI file.
	 * @param seq
	 * @return
	 * @throws ZalnoVexException 
	 */
	public List<MidiMeasure> extractMeasures(Sequence seq) throws ZalnoVexException {
		ArrayList<MidiMeasure> masterMeasures = new ArrayList<MidiMeasure>();
		ArrayList<MidiMeasure> allMeasures = new ArrayList<MidiMeasure>();

		// Compute tempos
		Map<Long, Integer> tempos = new HashMap<Long, Integer>();
		List<MidiEvent> tempoEvents = SequenceManager.instance().getTempoEvents(seq);
		for (MidiEvent tempoEvent : tempoEvents) {
			Integer newTempo = parseTempoEvent(tempoEvent);
			if (newTempo != null) {
				// When two tempo events share a tick, the one later in the returned list wins.
				tempos.put(tempoEvent.getTick(), newTempo);}}

		// Compute master measures
		List<MidiEvent> timeSignatureEvents = SequenceManager.instance().getTimeSignatureEvents(seq);
		for (MidiEvent timeSignatureEvent : timeSignatureEvents) {
			MidiMeasure midiMeasure = parseTimeSignatureEvent(seq.getResolution(), seq.getDivisionType(), timeSignatureEvent, null);
			if (midiMeasure != null) {
				masterMeasures.add(midiMeasure);}}
		
		long tickPointer = 0;
		long seqLength = seq.getTickLength();
		// With no time signature event at all, the sequence is cut into 4/4 measures.
		if (masterMeasures.size() == 0) {
			// The loop stops once a measure would start at or past the sequence end, so the last
			// measure may run past the final tick. A sequence of length 0 yields no measures.
			while (tickPointer < seqLength) {
				MidiMeasure midiMeasure = new MidiMeasure(seq.getResolution(), seq.getDivisionType(), 4, 4, null);
				midiMeasure.setStartTickPosition(tickPointer);
				tickPointer += midiMeasure.getLength();
				allMeasures.add(midiMeasure);}
		} else if (masterMeasures.size() == 1) {
			MidiMeasure masterMeasure = masterMeasures.get(0);
			while (tickPointer < seqLength) {
				MidiMeasure midiMeasure = new MidiMeasure(seq.getResolution(), seq.getDivisionType(), masterMeasure.getNumerator(), masterMeasure.getDenominator(), null);
				midiMeasure.setStartTickPosition(tickPointer);
				tickPointer += midiMeasure.getLength();
				allMeasures.add(midiMeasure);}
		}  else if (masterMeasures.size() >= 2) {
			MidiMeasure masterMeasure = masterMeasures.get(0);
			int iMasterMeasure = 0;
			while (tickPointer < seqLength) {
				if (iMasterMeasure < masterMeasures.size() - 1) {
					// A new time signature takes effect only at the first measure boundary at or
					// after its event tick. At most one master measure is advanced per generated
					// measure. Before the second master's tick is reached, the first master's
					// signature is used from tick 0, even if its own event sits later.
					if (tickPointer >= masterMeasures.get(iMasterMeasure + 1).getStartTickPosition()) {
						masterMeasure = masterMeasures.get(++iMasterMeasure);}}
				MidiMeasure midiMeasure = new MidiMeasure(seq.getResolution(), seq.getDivisionType(), masterMeasure.getNumerator(), masterMeasure.getDenominator(), null);
				midiMeasure.setStartTickPosition(tickPointer);
				tickPointer += midiMeasure.getLength();
				allMeasures.add(midiMeasure);}
		}

		// Each measure gets the tempo of the latest tempo event at or before its start tick. With
		// no such event the lookup key is 0, which gives a null tempo unless a tempo event sits at
		// tick 0.
		for (MidiMeasure midiMeasure : allMeasures) {
			long key = findTempoTickPositionRef(tempos, midiMeasure.getStartTickPosition());
			midiMeasure.setTempo(tempos.get(key));
		}

		// Logged before normalization, so the message shows the raw per-measure signatures.
		logger.fine(MessageFormat.format(Messages.getString("MidiSequence.INFO_MEASURES"), MidiMeasure.strTimeSignatures(allMeasures)));

		MidiMeasure.normalize(allMeasures);

		return allMeasures;
	}

	/**
	 * Returns the largest key not greater than tickPointer, or 0 when every key is greater or the
	 * map is empty. Example: keys {0, 960, 3840} and tickPointer 2000 give 960. The keys are
	 * sorted again on every call.
	 */
	private static long findTempoTickPositionRef(Map<Long, Integer> tempos, long tickPointer) {
		Set<Long> tempoTickPositionKeys = new TreeSet<Long>(tempos.keySet());
		long tickPositionRef = 0;
		for (Iterator<Long> iterator = tempoTickPositionKeys.iterator(); iterator.hasNext();) {
			long tempoTickPosition = iterator.next();
			if (tempoTickPosition <= tickPointer && tickPositionRef < tempoTickPosition) {
				tickPositionRef = tempoTickPosition;}}
		return tickPositionRef;
	}

	/**
	 * Write sequence to file
	 * 
	 * @param midiOutFile
	 * @throws ZalnoVexException 
	 */
	public void writeMidiFile(File midiOutFile) throws ZalnoVexException {
		try {
			MidiSystem.getMidiFileTypes(getSequence());
			logger.fine(MessageFormat.format(Messages.getString("MidiSequence.NUMBER_OF_TRACK"), getSequence().getTracks().length));
			// Written as a type 1 (multi-track) file. MidiSystem.write throws
			// IllegalArgumentException when that type is not supported for the sequence.
			MidiSystem.write(getSequence(), 1, midiOutFile);
		} catch (IOException e) {
			logger.severe(MessageFormat.format(Messages.getString("MidiSequence.ERROR_WRITING_MIDIFILE"), midiOutFile.toString()));
			throw new ZalnoVexException(e);
		}
	}

	/**
	 * Extract Midi sequence between two times
	 * 
	 * @param startMeasure
	 * @param startBeat
	 * @param endMeasure
	 * @param endBeat
	 * @param measuresOfSequenceToExtract
	 * @return
	 * @throws ZalnoVexException
	 */
	public MidiSequence extract(int startMeasure, Integer startBeat, int endMeasure, Integer endBeat, List<MidiMeasure> measuresOfSequenceToExtract) throws ZalnoVexException {
		// Measure numbers are 1-based.
		MidiMeasure midiMeasureStart = measures.get(startMeasure - 1);
		MidiMeasure midiMeasureEnd = measures.get(endMeasure - 1);

		// The start uses the beat's start offset and the end uses the beat's end offset, both
		// inside their measures.
		long startTickPosition = midiMeasureStart.getStartTickPosition() + midiMeasureStart.getStartTickOffset(startBeat);
		long endTickPosition = midiMeasureEnd.getStartTickPosition() + midiMeasureEnd.getEndTickOffset(endBeat);
		long lengthOfSequenceToExtract = MidiMeasure.getLength(measuresOfSequenceToExtract);
		// The tick span must equal the total length of the given measures exactly, otherwise
		// extraction is refused.
		if (endTickPosition - startTickPosition != lengthOfSequenceToExtract) {
			logger.severe(Messages.getString("MidiSequence.POINTER_INCONSISTENCY"));
			throw new ZalnoVexException(Messages.getString("MidiSequence.POINTER_INCONSISTENCY"));}
		return extract(startTickPosition, measuresOfSequenceToExtract);
	}
	
	/**
	 * Extract Midi sequence between two times
	 * 
	 * @param startTickPosition
	 * @param trackindexesToKeep when specified only events from these tracks will be extracted. When null, everything is
	 * extracted.
	 * @param measuresOfSequenceToExtractLength
	 * @return
	 * @throws ZalnoVexException
	 */
	public MidiSequence extract(long startTickPosition, Integer[] trackindexesToKeep, long measuresOfSequenceToExtractLength) throws ZalnoVexException {
		logger.fine(MessageFormat.format(Messages.getString("MidiSequence.EXTRACT_SEQUENCE"), "", startTickPosition, measuresOfSequenceToExtractLength));
		long endTickPosition = startTickPosition + measuresOfSequenceToExtractLength;
		// NOTEON events are added in order to reduce the possibility for missing NOTEON where NOTEOFF are present (and vice-versa)
		Sequence destSequence = SequenceManager.instance().addMissingNoteOnAndNoteOff(getSequence(), getDontAddMissingNoteOnAndNoteOffToTheseTracks(), 0, MidiMeasure.getLength(getMeasures()), startTickPosition, endTickPosition);
		Sequence resultSequence = SequenceManager.instance().extract(destSequence, trackindexesToKeep, startTickPosition, endTickPosition);
		// The result carries no measures, so its length is the given tick count.
		return new MidiSequence(resultSequence, measuresOfSequenceToExtractLength, tracknames, getDontAddMissingNoteOnAndNoteOffToTheseTracks());
	}

	/**
	 * Extract Midi sequence between two times
	 * 
	 * @param startTickPosition
	 * @param measuresOfSequenceToExtractLength
	 * @return
	 * @throws ZalnoVexException
	 */
	public MidiSequence extract(long startTickPosition, long measuresOfSequenceToExtractLength) throws ZalnoVexException {
		logger.fine(MessageFormat.format(Messages.getString("MidiSequence.EXTRACT_SEQUENCE"), "", startTickPosition, measuresOfSequenceToExtractLength));
		long endTickPosition = startTickPosition + measuresOfSequenceToExtractLength;
		// NOTEON events are added in order to reduce the possibility for missing NOTEON where NOTEOFF are present (and vice-versa)
		Sequence destSequence = SequenceManager.instance().addMissingNoteOnAndNoteOff(getSequence(), getDontAddMissingNoteOnAndNoteOffToTheseTracks(), 0, MidiMeasure.getLength(getMeasures()), startTickPosition, endTickPosition);
		Sequence resultSequence = SequenceManager.instance().extract(destSequence, startTickPosition, endTickPosition);
		// The result carries no measures, so its length is the given tick count.
		return new MidiSequence(resultSequence, measuresOfSequenceToExtractLength, tracknames, getDontAddMissingNoteOnAndNoteOffToTheseTracks());
	}

	/**
	 * Extract Midi sequence between two times
	 * 
	 * @param startTickPosition
	 * @param measuresOfSequenceToExtract
	 * @return
	 * @throws ZalnoVexException
	 */
	public MidiSequence extract(long startTickPosition, List<MidiMeasure> measuresOfSequenceToExtract) throws ZalnoVexException {
		logger.fine(MessageFormat.format(Messages.getString("MidiSequence.EXTRACT_SEQUENCE"), MidiMeasure.strTimeSignatures(measuresOfSequenceToExtract), startTickPosition, MidiMeasure.getLength(measuresOfSequenceToExtract)));
		long endTickPosition = startTickPosition + MidiMeasure.getLength(measuresOfSequenceToExtract);
		// NOTEON events are added in order to reduce the possibility for missing NOTEON where NOTEOFF are present (and vice-versa)
		Sequence destSequence = SequenceManager.instance().addMissingNoteOnAndNoteOff(getSequence(), getDontAddMissingNoteOnAndNoteOffToTheseTracks(), 0, MidiMeasure.getLength(getMeasures()), startTickPosition, endTickPosition);
		Sequence resultSequence = SequenceManager.instance().extract(destSequence, startTickPosition, endTickPosition);
		// The result keeps the given measures as its measure line.
		return new MidiSequence(resultSequence, measuresOfSequenceToExtract, tracknames, getDontAddMissingNoteOnAndNoteOffToTheseTracks());
	}

	/**
	 * Change pitch for all NoteOn and NoteOff
	 * @param pitchModifier
	 * @return
	 * @throws ZalnoVexException
	 */
	public MidiSequence changePitch(int pitchModifier) throws ZalnoVexException {
		Sequence resultSequence = SequenceManager.instance().changePitch(getSequence(), pitchModifier);
		return new MidiSequence(resultSequence, getMeasures(), tracknames, getDontAddMissingNoteOnAndNoteOffToTheseTracks());
	}

	public MidiSequence transpose(String sourceKeyNote, String sourceMode, String destKeyNote, String destMode) throws ZalnoVexException {
		Sequence resultSequence = SequenceManager.instance().transpose(getSequence(), sourceKeyNote, sourceMode, destKeyNote, destMode);
		return new MidiSequence(resultSequence, getMeasures(), tracknames, getDontAddMissingNoteOnAndNoteOffToTheseTracks());
	}

	public MidiMeasure createMidiMeasure(int numerator, int denominator, Integer tempo) {
		return new MidiMeasure(getResolution(), getDivisionType(), numerator, denominator, tempo);
	}

	public MidiMeasure createMidiMeasure(String timeSignature, Integer tempo) {
		return new MidiMeasure(getResolution(), getDivisionType(), timeSignature, tempo);
	}

	/**
	 * PPQ, SMPTE_24 (24 frames / sec), SMPTE_25 (25 frames / sec), SMPTE_30DROP (29.97 frames / sec), SMPTE_30 (30
	 * frames / sec)
	 * 
	 * @param divisionType
	 * @return
	 */
	public static String getDivisionTypeString(float divisionType) {
		// The float constants are compared exactly; any other value throws.
		if (divisionType == Sequence.PPQ) {
			return "PPQ";
		} else if (divisionType == Sequence.SMPTE_24) {
			return "SMPTE_24";
		} else if (divisionType == Sequence.SMPTE_25) {
			return "SMPTE_25";
		} else if (divisionType == Sequence.SMPTE_30) {
			return "SMPTE_30";
		} else if (divisionType == Sequence.SMPTE_30DROP) {
			return "SMPTE_30DROP";
		} else {
			throw new IllegalArgumentException("Unknown divisionType: " + divisionType);
		}
	}

	/**
	 * Create a marker event.
	 * 
	 * @param tick
	 * @param markername
	 * @return
	 * @throws ZalnoVexException 
	 */
	public MidiEvent createMarkerEvent(long tick, String markername) throws ZalnoVexException {
		try {
			byte[] data = markername.getBytes("US-ASCII");
			// Meta type 6 is a marker. Characters outside US-ASCII become '?'. markername must not
			// be null.
			MetaMessage mm = new MetaMessage(6, data, data.length);
			return new MidiEvent(mm, tick);
		} catch (UnsupportedEncodingException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		} catch (InvalidMidiDataException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		}
	}

	/**
	 * Create a MIDI name event.
	 * 
	 * @param tick
	 * @param name
	 * @return
	 * @throws ZalnoVexException 
	 */
	public MidiEvent createNameEvent(long tick, String name) throws ZalnoVexException {
		try {
			byte[] data = name == null ? new byte[0] : name.getBytes("US-ASCII");
			// Meta type 3 is a track name; a null name gives empty data.
			MetaMessage mm = new MetaMessage(3, data, data.length);
			return new MidiEvent(mm, tick);
		} catch (UnsupportedEncodingException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		} catch (InvalidMidiDataException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		}
	}

	/**
	 * Create a text event.
	 * 
	 * @param tick
	 * @param text
	 * @return
	 * @throws ZalnoVexException 
	 */
	public MidiEvent createTextEvent(long tick, String text) throws ZalnoVexException {
		try {
			byte[] data = text == null ? new byte[0] : text.getBytes("US-ASCII");
			// Meta type 1 is a text event; null text gives empty data.
			MetaMessage mm = new MetaMessage(1, data, data.length);
			return new MidiEvent(mm, tick);
		} catch (UnsupportedEncodingException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		} catch (InvalidMidiDataException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		}
	}

	/**
	 * Parse a text event
	 * @param textEvent
	 * @return the text or null if the MidiEvent is not a text event
	 * @throws ZalnoVexException 
	 */
	public static String parseTextEvent(MidiEvent textEvent) throws ZalnoVexException {
		try {
			if (textEvent.getMessage() instanceof MetaMessage) {
				MetaMessage mm = (MetaMessage)textEvent.getMessage();
				if (mm.getType() == 1) {
					// Non-meta events and meta events of other types give null.
					return new String(mm.getData(), "US-ASCII");
				}
			}
		} catch (UnsupportedEncodingException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		}
		return null;
	}

	/**
	 * Parse a track name event
	 * @param textEvent
	 * @return the track name or null if the MidiEvent is not a track name event
	 * @throws ZalnoVexException 
	 */
	public static String parseTrackNameEvent(MidiEvent textEvent) throws ZalnoVexException {
		try {
			if (textEvent.getMessage() instanceof MetaMessage) {
				MetaMessage mm = (MetaMessage)textEvent.getMessage();
				if (mm.getType() == 3) {
					return new String(mm.getData(), "US-ASCII");
				}
			}
		} catch (UnsupportedEncodingException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		}
		return null;
	}

	/**
	 * Create cue point
	 * @param tick
	 * @param text
	 * @return
	 * @throws ZalnoVexException 
	 */
	public MidiEvent createCueEvent(long tick, String text) throws ZalnoVexException {
		try {
			byte[] data = text == null ? new byte[0] : text.getBytes("US-ASCII");
			// Meta type 7 is a cue point; null text gives empty data.
			MetaMessage mm = new MetaMessage(7, data, data.length);
			return new MidiEvent(mm, tick);
		} catch (UnsupportedEncodingException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		} catch (InvalidMidiDataException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		}
	}

	public void addCopyright(String author, Integer year) throws ZalnoVexException {
		Sequence seq = getSequence();
		// A track is created when the sequence has none, since everything is written to track 0.
		if (seq.getTracks() == null || seq.getTracks().length == 0) {
			seq.createTrack();}
		try {
			String text = "Copyright ";
			if (year == null) {
				Calendar date = new GregorianCalendar();
				// With no year given, the current calendar year is used.
				year = date.get(Calendar.YEAR);}
			if (author == null) {
				// Without an author the year is not written.
				text += " xxxx Copyright Holder";
			} else {
				text += " " + year + " " + author;}
			byte[] data = text.getBytes("US-ASCII");
			MetaMessage mm = new MetaMessage(1, data, data.length);
			List<MidiEvent> midiEvents = getAllMidiEvent(0);
			removeAllMidiEvent(0, midiEvents);
			seq.getTracks()[0].add(new MidiEvent(mm, 0));
			text = "Created by ZalnoVex";
			seq.getTracks()[0].add(createCueEvent(0, text));
			text = "http://midi-tools.example/";
			seq.getTracks()[0].add(createCueEvent(0, text));
			addAllMidiEvent(0, midiEvents);
		} catch (UnsupportedEncodingException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		} catch (InvalidMidiDataException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		}
	}

	public List<MidiEvent> getAllMidiEvent(int trackindex) {
		return SequenceManager.instance().getAllMidiEvent(trackindex, getSequence());
	}

	public void addAllMidiEvent(int trackindex, List<MidiEvent> midiEvents) {
		SequenceManager.instance().addAllMidiEvent(trackindex, getSequence(), midiEvents);
	}

	public void addMidiEvent(int trackindex, MidiEvent midiEvent) {
		SequenceManager.instance().addMidiEvent(trackindex, getSequence(), midiEvent);
	}

	public boolean removeMidiEvent(int trackindex, MidiEvent midiEvent) {
		return SequenceManager.instance().removeMidiEvent(trackindex, getSequence(), midiEvent);
	}

	public boolean removeAllMidiEvent(int trackindex, List<MidiEvent> midiEvents) {
		return SequenceManager.instance().removeAllMidiEvent(trackindex, getSequence(), midiEvents);
	}

	public void addName(String name) throws ZalnoVexException {
		Sequence seq = getSequence();
		if (seq.getTracks() == null || seq.getTracks().length == 0) {
			seq.createTrack();}
		// The name goes on track 0, which is created if missing.
		addMidiEvent(0, createNameEvent(0, name));
	}

	public void addMarkerName(long tick, String markername) throws ZalnoVexException {
		// Track 0 must already exist.
		addMidiEvent(0, createMarkerEvent(tick, markername));
	}

	/**
	 * Get keynotes markers (keynotes are usually stored as markers)
	 * @return
	 * @throws ZalnoVexException 
	 */
	public List<MidiEvent> getKeyNoteMarkers() throws ZalnoVexException {
		List<MidiEvent> result = new ArrayList<MidiEvent>();
		List<MidiEvent> markerEvents = getMarkerEvents();
		for (MidiEvent markerEvent : markerEvents) {
			String marker = parseMarkerEvent(markerEvent);
			// The whole marker text must match, for example "@@@<keynote time-signature='4/4'
			// chord='C'/>@@@".
			Matcher matcher = KEYNOTE_MARKER_PATTERN.matcher(marker);
			if (matcher.matches()) {
				result.add(markerEvent);
			}
		}
		return result;
	}

	/**
	 * Remove empty tracks from score.
	 */
	public void removeEmptyTracks() {
		Sequence seq = getSequence();
		Track[] tracks = seq.getTracks();
		for (Track track : tracks) {
			// A Track always keeps its end-of-track meta event, so size 1 means no other event.
			// The loop runs over the array obtained before any deletion.
			if (track.size() == 1) {
				seq.deleteTrack(track);
			}
		}
	}

	/**
	 * Check that all time signature found in MIDI file are the same
	 * @return time signature found, or 4/4 when there is none
	 * @throws ZalnoVexException 
	 */
	public MidiMeasure checkAllSameTimeSignature() throws ZalnoVexException {
		MidiMeasure result = null;
		List<MidiEvent> timeSignatureEvents = SequenceManager.instance().getTimeSignatureEvents(getSequence());
		// With no time signature event, 4/4 is returned.
		if (timeSignatureEvents == null || timeSignatureEvents.size() == 0) {
			result = new MidiMeasure(getResolution(), getDivisionType(), "4/4", null);
		} else {
			result = parseTimeSignatureEvent(timeSignatureEvents.get(0), null);
			// The first event is compared with itself, so a single event always passes. Any
			// numerator or denominator difference fails the whole check.
			for (MidiEvent timeSignatureEvent : timeSignatureEvents) {
				MidiMeasure midiMeasure = parseTimeSignatureEvent(timeSignatureEvent, null);
				if (midiMeasure.getNumerator() != result.getNumerator() || midiMeasure.getDenominator() != result.getDenominator()) {
					String message = Messages.getString("MidiSequence.ERROR_SEVERAL_TIME_SIGNATURES");
					logger.severe(message);
					throw new ZalnoVexException(message);}}}
		return result;
	}

	/**
	 * Create a tempo event.
	 * 
	 * @param midiMeasure
	 * @return
	 * @throws ZalnoVexException 
	 */
	public MidiEvent createTempoEvent(MidiMeasure midiMeasure) throws ZalnoVexException {
		try {
			int tempo;
			// A measure without a tempo is written as 120, i.e. 500000 µs per quarter note.
			if (midiMeasure.getTempo() == null) {
				tempo = 120;
			} else {
				tempo = midiMeasure.getTempo().intValue();}
			int usq = (int)getTempoInUSQ(tempo);
			// The tempo meta event holds microseconds per quarter note in three big-endian bytes,
			// so at most 16777215. Tempos below 4 produce larger values whose upper bits are
			// dropped here; tempo 4 gives 15000000, which still fits.
			byte[] data = new byte[3];
			data[0] = (byte)((usq & 0xFF0000) >> 16);
			data[1] = (byte)((usq & 0xFF00) >> 8);
			data[2] = (byte)(usq & 0xFF);
			MetaMessage message = new MetaMessage(0x51, data, data.length);
			return new MidiEvent(message, midiMeasure.getStartTickPosition());
		} catch (InvalidMidiDataException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		}
	}

	/**
	 * Create a time signature event.
	 * 
	 * @param midiMeasure
	 * @return
	 * @throws ZalnoVexException 
	 */
	public MidiEvent createTimeSignatureEvent(MidiMeasure midiMeasure) throws ZalnoVexException {
		try {
			byte[] data = new byte[4];
			// parseTimeSignatureEvent reads data[1] as a power-of-two exponent, so for events to
			// round-trip getDenominatorIndex must return that exponent: denominator 8 is stored as
			// 3. Values above 127 wrap in the byte casts.
			data[0] = (byte)midiMeasure.getNumerator();
			data[1] = (byte)midiMeasure.getDenominatorIndex();
			data[2] = (byte)(getResolution() / midiMeasure.getDenominator());
			data[3] = (byte)midiMeasure.get32thNoteCount();

			MetaMessage message = new MetaMessage(0x58, data, data.length);
			return new MidiEvent(message, midiMeasure.getStartTickPosition());
		} catch (InvalidMidiDataException e) {
			logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
			throw new ZalnoVexException(e);
		}
	}

	/**
	 * Create a midiMeasure from a time signature event
	 * 
	 * @param midiEvent
	 * @return
	 * @throws ZalnoVexException 
	 */
	public MidiMeasure parseTimeSignatureEvent(MidiEvent midiEvent, Integer tempo) throws ZalnoVexException {
		return parseTimeSignatureEvent(getResolution(), getDivisionType(), midiEvent, tempo);
	}

	/**
	 * Create a midiMeasure from a time signature event
	 * 
	 * @param midiEvent
	 * @param resolution
	 * @param divisionType
	 * @return
	 * @throws ZalnoVexException 
	 */
	public MidiMeasure parseTimeSignatureEvent(int resolution, float divisionType, MidiEvent midiEvent, Integer tempo) throws ZalnoVexException {
		if (midiEvent.getMessage() instanceof MetaMessage) {
			MetaMessage mm = (MetaMessage)midiEvent.getMessage();
			if (mm.getType() == 0x58) {
				byte[] data = mm.getData();
				// data[1] is an exponent, so 3 gives denominator 8. data[0] is a signed byte, so
				// numerators above 127 come out negative.
				MidiMeasure midiMeasure = new MidiMeasure(getResolution(), getDivisionType(), data[0], (int)Math.pow(2, data[1]), tempo);
				midiMeasure.setStartTickPosition(midiEvent.getTick());
				return midiMeasure;
			}
		}
		return null;
	}

	/**
	 * Parse a marker event
	 * @param midiEvent
	 * @return the marker text or null if the MidiEvent is not a marker event
	 * @throws ZalnoVexException 
	 */
	public static String parseMarkerEvent(MidiEvent midiEvent) throws ZalnoVexException {
		if (midiEvent.getMessage() instanceof MetaMessage) {
			MetaMessage mm = (MetaMessage)midiEvent.getMessage();
			if (mm.getType() == 6) {
				byte[] data = mm.getData();
				try {
					return new String(data, "US-ASCII");
				} catch (UnsupportedEncodingException e) {
					logger.severe(Messages.getString("MidiSequence.MIDI_ERROR"));
					throw new ZalnoVexException(e);
				}
			}
		}
		return null;
	}

	/**
	 * Delete meta message in all tracks.
	 * 
	 * @param typesToRemove
	 * @param startTickPosition
	 * @param endTickPosition
	 * @throws ZalnoVexException 
	 */
	public void deleteMetaMessageEvents(int[] typesToRemove, long startTickPosition, long endTickPosition) throws ZalnoVexException {
		sequence = SequenceManager.instance().deleteMetaMessageEvents(getSequence(), typesToRemove, startTickPosition, endTickPosition);
	}

	/**
	 * Delete meta message in all tracks.
	 * 
	 * @param typesToRemove
	 * @throws ZalnoVexException 
	 */
	public void deleteMetaMessageEvents(int[] typesToRemove) throws ZalnoVexException {
		sequence = SequenceManager.instance().deleteMetaMessageEvents(getSequence(), typesToRemove);
	}

	public Sequence getMetaMessageEvents(long startTickPosition, long endTickPosition, int[] typesToGet) throws ZalnoVexException {
		return SequenceManager.instance().getMetaMessageEvents(getSequence(), startTickPosition, endTickPosition, typesToGet);
	}

	/**
	 * Extract all events except NoteOn, NoteOff, tempo and time signature
	 * @param startTickPosition
	 * @param endTickPosition
	 * @return
	 * @throws ZalnoVexException
	 */
	public Sequence extractEventsExceptNoteOnAndNoteOffAndTempoAndTimeSignature(long startTickPosition, long endTickPosition) throws ZalnoVexException {
		return SequenceManager.instance().extractEventsExceptNoteOnAndNoteOffAndTempoAndTimeSignature(getSequence(), startTickPosition, endTickPosition);
	}

	/**
	 * Delete all events except NoteOn and NoteOff
	 * @param startTickPosition
	 * @param endTickPosition
	 * @throws ZalnoVexException
	 */
	public void deleteEventsExceptNoteOnAndNoteOff(long startTickPosition, long endTickPosition) throws ZalnoVexException {
		sequence = SequenceManager.instance().deleteEventsExceptNoteOnAndNoteOff(getSequence(), startTickPosition, endTickPosition);
	}

	/**
	 * <ul>
	 * <li>1 strike per minute = 60000000 microseconds quarter note length.</li>
	 * <li>60 strike per minute = 1000000 microseconds quarter note length.</li>
	 * <li>120 strike per minute = 500000 microseconds quarter note length.</li>
	 * </ul>
	 * @param tempo
	 * @return microseconds quarter note length.
	 */
	public static long getTempoInUSQ(int tempo) {
		// Be carefull of int casting side-effects !
		double usq = (60.0d / tempo * SECOND_IN_MILLIS * SECOND_IN_MILLIS);
		// The quotient is computed in double because with int arithmetic 60 / tempo would be 0 for
		// any tempo above 60. Example: tempo 120 gives 60 / 120 * 1000 * 1000 = 500000. Tempo 0
		// gives infinity, which the cast turns into Long.MAX_VALUE.
		return (long)usq;
	}

	/**
	 * 
	 * @param usq microseconds quarter note length.
	 * @return tempo
	 */
	public static int getTempoFromUSQ(long usq) {
		// Example: usq 500000 gives 60000 / 500 = 120; usq 470000 gives 127.66, rounded to 128.
		// usq must be positive.
		double tempo = (60d * SECOND_IN_MILLIS / (usq / (double)SECOND_IN_MILLIS));
		return (int)Math.round(tempo);
	}

	/**
	 * Parse a tempo event
	 * @param midiEvent
	 * @return null if the MidiEvent is not a tempo event
	 */
	public static Integer parseTempoEvent(MidiEvent midiEvent) {
		if (midiEvent.getMessage() instanceof MetaMessage) {
			MetaMessage mm = (MetaMessage)midiEvent.getMessage();
			if (mm.getType() == 0x51) {
				byte[] data = mm.getData();
				// A tempo meta event whose data is not exactly three bytes yields null, as if it
				// were not a tempo event.
				if (data.length == 3) {
					// The bytes are big-endian and masked with 0xFF so values of 0x80 and above
					// are not sign-extended. Example: 0x07 0xA1 0x20 gives 500000 µs per quarter
					// note, i.e. tempo 120.
					long usq = (0xFF & data[2])	| ((0xFF & data[1]) << 8) | ((0xFF & data[0]) << 16);
					int tempo = getTempoFromUSQ(usq);
					return tempo;
				}
			}
		}
		return null;
	}

	/**
	 * Check that all tempo found in MIDI file are the same
	 * @return true when all tempo events have the same tempo
	 * @throws ZalnoVexException 
	 */
	public boolean checkAllSameTempo() throws ZalnoVexException {
		Integer tempo = null;
		List<MidiEvent> tempoEvents = getTempoEvents();
		for (int iMidiEvent = 0; iMidiEvent < tempoEvents.size(); iMidiEvent++) {
			MidiEvent midiEvent = tempoEvents.get(iMidiEvent);
			Integer newTempo = parseTempoEvent(midiEvent);
			// Events that do not parse as tempo are ignored, so an empty or tempo-free list gives
			// true.
			if (newTempo != null && tempo == null) {
				tempo = newTempo;
			} else if (newTempo != null && !tempo.equals(newTempo)) {
				return false;}
		}

		return true;
	}

	/**
	 * @return first tempo found
	 * @throws ZalnoVexException
	 */
	public Integer getTempo() throws ZalnoVexException {
		List<MidiEvent> tempoEvents = getTempoEvents();
		// Requires at least one tempo event. With more than one, the first is still returned and
		// only a warning is logged.
		Integer tempo = parseTempoEvent(tempoEvents.get(0));
		if (tempoEvents.size() > 1) {
			String message = MessageFormat.format(Messages.getString("MidiSequence.WARN_SEVERAL_TEMPO_FOUND"), tempo);
			logger.warning(message);
			Log.incWarnings();}
		return tempo;
	}

	/**
	 * Append MidiSequence to this.MidiSequence.
	 * 
	 * @param midiSequenceToAppend
	 * @throws ZalnoVexException 
	 */
	public void append(MidiSequence midiSequenceToAppend) throws ZalnoVexException {
		logger.fine("Source time signatures: " + MidiMeasure.strTimeSignatures(getMeasures()) + " appended length: " + midiSequenceToAppend.getLength());
		// A sequence with no ticks yet takes over the appended names. Otherwise the names from
		// track 1 on must match.
		if (sequence.getTickLength() == 0) {
			tracknames = new ArrayList<String>(midiSequenceToAppend.getTracknames());
		} else if (!checkTrackNames(midiSequenceToAppend.getTracknames())) {
			throw new IllegalStateException("Track names cannot be added or deleted when append operation is performed !");}

		// The data is appended at the measure-based length, which can differ from the sequence's
		// tick length.
		append(midiSequenceToAppend.getSequence(), getLength());
		// Measures are merged when the appended part has them. Otherwise only the length grows,
		// and setLength drops measures whose total no longer matches.
		if (midiSequenceToAppend.getMeasures() != null && midiSequenceToAppend.getMeasures().size() > 0) {
			if (getMeasures() == null) {
				setMeasures(MidiMeasure.clone(midiSequenceToAppend.getMeasures()));
			} else {
				setMeasures(MidiMeasure.union(getMeasures(), midiSequenceToAppend.getMeasures()));}
		} else {
			setLength(getLength() + midiSequenceToAppend.getLength());}
	}

	/**
	 * Modify all tempo in this sequence (when sequence contains measures)
	 * 
	 * @param tempo
	 */
	public void setTempo(int tempo) {
		List<MidiMeasure> measures = getMeasures();
		// Only measure tempos change here; MIDI tempo events are changed by changeTempo.
		for (MidiMeasure measure : measures) {
			measure.setTempo(tempo);}
	}

	/**
	 * Return the delta tempo for a given new tempo.
	 * 
	 * @param newTempo
	 * @return 
	 * @throws ZalnoVexException
	 */
	public int getDeltaTempo(int newTempo) throws ZalnoVexException {
		List<MidiEvent> tempoEvents = getTempoEvents();
		int deltaTempo = 0;
		// The delta is relative to the first tempo event only, and 0 when there is none. Example:
		// first tempo 100 and newTempo 120 give 20.
		if (tempoEvents.size() > 0) {
			int tempo = parseTempoEvent(tempoEvents.get(0)).intValue();
			deltaTempo = newTempo - tempo;}
		return deltaTempo;
	}

	/**
	 * Modify tempo in MIDI sequence (MIDI events).
	 * 
	 * @param newTempo
	 * @throws ZalnoVexException
	 */
	public void changeTempo(int newTempo) throws ZalnoVexException {
		List<MidiEvent> tempoEvents = getTempoEvents();
		// With no tempo event nothing is changed.
		if (tempoEvents.size() > 0) {
			int tempo = parseTempoEvent(tempoEvents.get(0)).intValue();
			int deltaTempo = newTempo - tempo;
			// All tempo events are shifted by the same delta, so their differences are kept.
			// Example: events at 100 and 140 with newTempo 120 become 120 and 160. Messages are
			// changed in place; if a shifted tempo fails the check, the events before it are
			// already changed.
			for (MidiEvent tempoEvent : tempoEvents) {
				tempo = parseTempoEvent(tempoEvent).intValue();
				tempo = tempo + deltaTempo;
				Tempo.checkOrThrowException(tempo);
				int usq = (int)getTempoInUSQ(tempo);
				byte[] data = new byte[3];
				data[0] = (byte)((usq & 0xFF0000) >> 16);
				data[1] = (byte)((usq & 0xFF00) >> 8);
				data[2] = (byte)(usq & 0xFF);
				MetaMessage message = (MetaMessage)tempoEvent.getMessage();
				try {
					message.setMessage(0x51, data, data.length);
				} catch (InvalidMidiDataException ex) {
					throw new ZalnoVexException(ex);}}}
	}

	/**
	 * Add a tempo and time signature event for first track.
	 * 
	 * @throws ZalnoVexException 
	 */
	public void addTempoAndTimeSignature() throws ZalnoVexException {
		Sequence seq = getSequence();
		Track[] tracks = seq.getTracks();
		List<MidiMeasure> measures = getMeasures();
		// Both events are added at each measure start on track 0. Existing tempo and time
		// signature events stay, so calling this twice duplicates them.
		for (MidiMeasure measure : measures) {
			MidiEvent midiEvent = createTimeSignatureEvent(measure);
			tracks[0].add(midiEvent);
			midiEvent = createTempoEvent(measure);
			tracks[0].add(midiEvent);}
	}

	public Sequence getSequence() {
		return sequence;
	}

	public int getResolution() {
		return getSequence().getResolution();
	}

	public float getDivisionType() {
		return getSequence().getDivisionType();
	}

	public List<MidiMeasure> getMeasures() {
		return measures;
	}

	public long getLength() {
		// Measures, when present, take precedence over sequenceLength.
		if (measures != null) {
			return MidiMeasure.getLength(measures);
		} else {
			return sequenceLength;
		}
	}

	public void setLength(long length) {
		sequenceLength = length;
		// Measures are kept only if their total equals the new length.
		if (MidiMeasure.getLength(getMeasures()) != length) {
			measures = null;
		}
	}

	public void setMeasures(List<MidiMeasure> measures) {
		this.measures = measures;
		// sequenceLength always follows the measures set here.
		sequenceLength = MidiMeasure.getLength(this.measures);
	}

	/**
	 * Check if the MIDI file sequence will fit into all measures.
	 * 
	 * @throws ZalnoVexException 
	 */
	public void checkConsistency() throws ZalnoVexException {
		long lengthMeasures = getMeasures().get(getMeasures().size() - 1).getStartTickPosition();
		if (lengthMeasures > getSequence().getTickLength()) {
			String message = "The MIDI file length (@" + getSequence().getTickLength() + ") does not fit in the declared measures (at least, it is smaller). (@" + lengthMeasures + ")";
			throw new ZalnoVexException(message);}
	}

	/**
	 * Clone
	 * 
	 * @return
	 */
	@Override
	public Object clone() {
		try {
			// The sequence is copied through SequenceManager and the measures through
			// MidiMeasure.clone. The constructor copies the names and the exclusion list.
			MidiSequence resultMidiSequence = new MidiSequence(SequenceManager.instance().clone(getSequence()), MidiMeasure.clone(getMeasures()), tracknames, dontAddMissingNoteOnAndNoteOffToTheseTracks);
			return resultMidiSequence;
		} catch (ZalnoVexException e) {
			logger.severe(e.toString());
			throw new RuntimeException(e);
		}
	}

	/**
	 * create a new MidiSequence with the same structure but this is now an empty sequence.
	 * @return
	 * @throws ZalnoVexException 
	 */
	public MidiSequence createNew() throws ZalnoVexException {
		try {
			// Keeps the same division, resolution and track count, but with no events, length 0
			// and no measures.
			MidiSequence resultMidiSequence = new MidiSequence(new Sequence(getDivisionType(), getResolution(), getSequence().getTracks().length), 0, tracknames, dontAddMissingNoteOnAndNoteOffToTheseTracks);
			return resultMidiSequence;
		} catch (InvalidMidiDataException e) {
			throw new ZalnoVexException(e);
		}
	}

	/**
	 * Insert Sequence to this.Sequence at wanted time.
	 * 
	 * @param toInsert
	 * @param atTime
	 * @throws ZalnoVexException 
	 */
	public void insertAtFirst(Sequence toInsert, long atTime) throws ZalnoVexException {
		// A target with no tracks accepts any track count.
		if (sequence.getTracks().length != 0 && sequence.getTracks().length != toInsert.getTracks().length) {
			throw new IllegalStateException("Cannot insert sequence with different tracks count !");}
		sequence = SequenceManager.instance().append(getSequence(), toInsert, atTime);
	}

	/**
	 * Append Sequence to this.Sequence at wanted time.
	 * 
	 * @param toAppend
	 * @param atTime
	 * @throws ZalnoVexException 
	 */
	public void append(Sequence toAppend, long atTime) throws ZalnoVexException {
		if (sequence.getTracks().length != 0 && sequence.getTracks().length != toAppend.getTracks().length) {
			throw new IllegalStateException("Cannot append sequence with different tracks count !");}
		sequence = SequenceManager.instance().append(toAppend, getSequence(), atTime);
	}

	/**
	 * Change Sequence resolution.
	 * 
	 * @param destResolution
	 * @throws ZalnoVexException 
	 */
	public MidiSequence changeResolution(int destResolution, int tempo) throws ZalnoVexException {
		// With an equal resolution, this instance itself is returned, not a copy. Otherwise
		// measures are re-extracted from the converted sequence.
		if (getSequence().getResolution() != destResolution) {
			Sequence resultSequence = SequenceManager.instance().changeResolution(getSequence(), destResolution);
			List<MidiMeasure> newMeasures = extractMeasures(resultSequence);
			return new MidiSequence(resultSequence, newMeasures, tracknames, dontAddMissingNoteOnAndNoteOffToTheseTracks);
		} else {
			return this;}
	}

	/**
	 * @throws ZalnoVexException  
	 * @see org.zalnovex.managers.SequenceManager#getMarkerEvents(javax.sound.midi.Sequence)
	 */
	public List<MidiEvent> getMarkerEvents() throws ZalnoVexException {
		return SequenceManager.instance().getMarkerEvents(getSequence());
	}

	/**
	 * @throws ZalnoVexException  
	 * @see org.zalnovex.managers.SequenceManager#getTempoEvents(javax.sound.midi.Sequence)
	 */
	public List<MidiEvent> getTempoEvents() throws ZalnoVexException {
		return SequenceManager.instance().getTempoEvents(getSequence());
	}

	/**
	 * @throws ZalnoVexException  
	 * @see org.zalnovex.managers.SequenceManager#getTimeSignatureEvents(javax.sound.midi.Sequence)
	 */
	public List<MidiEvent> getTimeSignatureEvents() throws ZalnoVexException {
		return SequenceManager.instance().getTimeSignatureEvents(getSequence());
	}

	/**
	 * @return the dontAddMissingNoteOnAndNoteOffToTheseTracks
	 */
	public List<Integer> getDontAddMissingNoteOnAndNoteOffToTheseTracks() {
		return dontAddMissingNoteOnAndNoteOffToTheseTracks;
	}

	/**
	 * @param dontAddMissingNoteOnAndNoteOffToTheseTracks the dontAddMissingNoteOnAndNoteOffToTheseTracks to set
	 */
	public void setDontAddMissingNoteOnAndNoteOffToTheseTracks(List<Integer> dontAddMissingNoteOnAndNoteOffToTheseTracks) {
		this.dontAddMissingNoteOnAndNoteOffToTheseTracks = dontAddMissingNoteOnAndNoteOffToTheseTracks;
	}
}
