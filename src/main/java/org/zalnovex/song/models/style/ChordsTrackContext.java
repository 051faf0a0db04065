/*
 * Prepares and applies one chords track of a style. For a track with tracknum -1, init loads a
 * voicing MIDI file, or the bundled chords.mid, and rescales it to the template source resolution.
 * It then moves the voicing track to a computed index, hands its non-note events to the template
 * source's starting sequence and wraps the remaining notes in a MidiTemplate. addChords later
 * transposes that template, or the template riff's one when a tracknum is set, and copies its
 * start and end blocks into the sequence being built. init must run before addChords, since it
 * fills midiTemplate and trackNumComputed and checks the block lengths.
 */
package org.zalnovex.song.models.style;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Logger;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.managers.SequenceManager;
import org.zalnovex.midi.MidiMeasure;
import org.zalnovex.midi.MidiSequence;
import org.zalnovex.midi.MidiTemplate;
import org.zalnovex.song.models.MusicalMode;
import org.zalnovex.song.models.SongContext;

public class ChordsTrackContext extends ChordsTrackType {
	private Logger logger = Logger.getLogger("main");

	private MidiTemplate midiTemplate;
	/**
	 * Null until init handles a track with tracknum -1; after that it holds the index the voicing
	 * track is moved to.
	 */
	private Integer trackNumComputed = null;

	/**
	 * The Integer is unboxed here, so calling this before init has computed the index throws
	 * NullPointerException.
	 */
	public int getTrackNumComputed() {
		return trackNumComputed;
	}

	public void init(SongContext songContext) throws ZalnoVexException {		
		// Reset first, so a repeated init never keeps the index from an earlier run.
		trackNumComputed = null;
		
		// -1 marks a track that brings its own voicing sequence; any other tracknum uses an
		// existing template track and only goes through the block length check at the end.
		if (this.getTracknum() == -1) {
			// read the chords sequence
			MidiSequence templateSourceMidiSequence = songContext
					.getTemplateSourceContext().getMidiSequence();
			// The track name is added before tracksize is read, so the count includes this track.
			templateSourceMidiSequence.addTrack(this.getTrackname());

			int tracksize = templateSourceMidiSequence.getTracknames().size();
			
			TracksDefContext tracksDefContext = (TracksDefContext) songContext
					.getTracksDef();
			int index = tracksDefContext.getNewChordTrackContexts().indexOf(
					this);
			// Places the new track after all declared tracks: with 5 declared tracks and this
			// context at index 1 of the new chord tracks, the index is 6.
			trackNumComputed = songContext.getTracksDef()
					.getChordsTrackOrDefaultTrackOrRhythmTrack().size() + index;

			if (this.getSequenceKeynote() == null) {
				// CM7 is assumed when the style gives no keynote; the keynote is passed to
				// MusicalMode.getMode and MidiTemplate below.
				this.setSequenceKeynote("CM7");
			}

			MidiSequence midiSequence = null;
			if (this.getSequenceFile() != null) {
				File sequenceSourceFile = new File(this.getSequenceFile());
				logger.fine(MessageFormat.format(Messages
						.getString("ChordsTrackContext.PROCESSING_CHORDS_TRACK_SEQUENCE_FILE"),
						sequenceSourceFile));

				// A relative path is resolved against the directory of the style file returned by
				// getUseStyle.
				if (!sequenceSourceFile.isAbsolute()) {
					File f = new File(songContext.getSongChords()
							.getUseStyle());
					String strSequenceSourceFile = f.getAbsoluteFile().getParent()
							+ File.separator + sequenceSourceFile.getPath();
					sequenceSourceFile = new File(strSequenceSourceFile);
					logger.fine(MessageFormat.format(Messages
							.getString("ChordsTrackContext.FILE_RESOLVE_TO"),
							sequenceSourceFile));
				}

				// A missing file is logged as severe and stops init with ZalnoVexException.
				if (!sequenceSourceFile.exists()) {
					String message = MessageFormat.format(Messages
							.getString("ChordsTrackContext.SEQUENCE_FILE_DOES_NOT_EXISTS"),
							this.getSequenceFile());
					logger.severe(message);
					throw new ZalnoVexException(message);
				}

				midiSequence = MidiSequence.readMidiFile(sequenceSourceFile);
			} else {// no sequence file, default to chords.mid
				// The bundled voicing is looked up next to this class, and it always gets 120-tick
				// start and end blocks, replacing any lengths set by the style.
				URL chordsUrl = this.getClass().getResource("chords.mid");
				midiSequence = MidiSequence.readMidiFile(chordsUrl);
				this.setStartBlockLength(120L);
				this.setEndBlockLength(120L);
			}

			// Block lengths are in ticks of the voicing file and are rescaled to the template
			// source resolution, truncating fractions. Example: 120 ticks at 96 ppq become
			// 120*480/96 = 600 at 480 ppq. This must run before changeResolution, which replaces
			// midiSequence's resolution. Lengths that the style leaves out are reported below.
			if (this.startBlockLength != null && this.endBlockLength != null) {
				this.startBlockLength = (long) ((double) this.startBlockLength * templateSourceMidiSequence.getResolution() / midiSequence
						.getResolution());
				this.endBlockLength = (long) ((double) this.endBlockLength * templateSourceMidiSequence.getResolution() / midiSequence
						.getResolution());
			}

			// change the resolution of all the midi tracks accordingly
			midiSequence = midiSequence.changeResolution(
					templateSourceMidiSequence.getResolution(),
					midiSequence.getTempo());

			midiSequence.deleteMetaMessageEvents(new int[] { 0x06, 0x03, 0x51,
					0x58 });

			// The voicing sequence is sized to the template source track count, and then its track
			// 1 is moved to the computed index.
			midiSequence.ensureTrackSize(tracksize);
			midiSequence.moveTrackTo(1, this.getTrackNumComputed());
			
			// Copies the voicing's events other than notes, tempo and time signature, then strips
			// track 0 from that copy, so only the other tracks' events are appended to the
			// starting sequence.
			Sequence chordsStartingSequence = midiSequence.extractEventsExceptNoteOnAndNoteOffAndTempoAndTimeSignature(0, 0);
			List<MidiEvent> midiEvents = SequenceManager.instance().getAllMidiEvent(0, chordsStartingSequence);
			SequenceManager.instance().removeAllMidiEvent(0, chordsStartingSequence, midiEvents);
			
			// The starting sequence is initialised before the chord events are appended to it and
			// the result is stored back.
			songContext.getTemplateSourceContext().initStartingSequence();			
			
			Sequence startingSequence = SequenceManager.instance().append(songContext.getTemplateSourceContext().getStartingSequence(), chordsStartingSequence, 0);
			songContext.getTemplateSourceContext().setStartingSequence(startingSequence);
			
			// Must come after the copy above, because it removes those same non-note events from
			// midiSequence and leaves only notes for the MidiTemplate.
			midiSequence.deleteEventsExceptNoteOnAndNoteOff(0, 0);
		
			
			String sourceMode = MusicalMode.getMode(this.getSequenceKeynote(), songContext);
			midiTemplate = new MidiTemplate(midiSequence, this
					.getSequenceKeynote(), sourceMode);

		}

		// Applies to every track, including those with a tracknum, since addChords uses both
		// lengths.
		if (getStartBlockLength() == null || getEndBlockLength() == null) {
			String message = MessageFormat.format(Messages
					.getString("ChordsTrackContext.BLOCK_LENGTH_NOT_DEFINED"),
					this.getTracknum(), this.getTrackname());
			logger.severe(message);
			throw new ZalnoVexException(message);
		}		
	}

	public MidiTemplate getMidiTemplate() {
		return midiTemplate;
	}
	
	
	/**
	 * The track counts as a chords track only when the middle range, from chordsBlockLength up to
	 * chordsBlockLength before the end, holds no ticks and the first chordsBlockLength ticks do.
	 * With a length of 3840 and a block of 480, the middle spans 480 to 3360.
	 */
	public static boolean isChordsTrack(int trackindex, long chordsBlockLength, MidiSequence midiSequenceOfTemplateRiff) throws ZalnoVexException {
		MidiSequence midiSequence = midiSequenceOfTemplateRiff;
		Sequence templateRiffSequence = midiSequence.getSequence();

		long startTickPosition = 0;
		long endTickPosition = chordsBlockLength;

		long startMidTickPosition = chordsBlockLength;

		Sequence startingBlock = SequenceManager.instance()
				.extract(templateRiffSequence,
						new Integer[] { trackindex }, startTickPosition,
						endTickPosition);

		startTickPosition = endTickPosition = midiSequence.getLength();
		long endMidTickPosition = endTickPosition = midiSequence.getLength()
				- chordsBlockLength;

		Sequence endingBlock = SequenceManager.instance()
				.extract(templateRiffSequence,
						new Integer[] { trackindex }, startTickPosition,
						endTickPosition);

		Sequence midBlock = SequenceManager.instance()
				.extract(templateRiffSequence,
						new Integer[] { trackindex }, startMidTickPosition,
						endMidTickPosition);

		return midBlock.getTickLength() == 0 && startingBlock.getTickLength() > 0;
	}
	


	/**
	 * Add chords from user supplied midi file to TemplateRiff kind of music
	 * sequence.
	 * 
	 * @param templateRiffContext
	 * @param midiSequenceToAppend
	 * @param destKeyNote
	 * @param destMode
	 * @throws ZalnoVexException
	 */
	public void addChords(TemplateRiffContext templateRiffContext,
			MidiSequence midiSequenceToAppend, String destKeyNote, String destMode)
			throws ZalnoVexException {
		MidiSequence midiSequence;
		// A track with its own voicing transposes the template built by init; otherwise the
		// template riff's template is used, and both then share the block logic below.
		if (getTracknum() == -1)
			midiSequence = getMidiTemplate().transpose(destKeyNote, destMode);
		else
			midiSequence = templateRiffContext.getMidiTemplate().transpose(
					destKeyNote, destMode);

		Sequence sourceSequence = midiSequence.getSequence();
		long startTickPosition = 0;
		long endTickPosition = getStartBlockLength();

		long startMidTickPosition = endTickPosition;

		// Uses the computed index for tracks with their own voicing and the declared tracknum
		// otherwise.
		int trackIndex = 0;
		if (getTracknum() == -1)
			trackIndex = getTrackNumComputed();
		else
			trackIndex = getTracknum();

		Sequence startingBlock = SequenceManager.instance()
				.extract(sourceSequence,
						new Integer[] { trackIndex }, startTickPosition,
						endTickPosition);

		// The end block covers the last endBlockLength ticks, and the middle covers everything
		// between the two blocks: a length of 3840 with blocks of 480 gives a start of 0-480, a
		// middle of 480-3360 and an end of 3360-3840.
		long endMidTickPosition = startTickPosition = midiSequence.getLength()
				- getEndBlockLength();
		endTickPosition = midiSequence.getLength();

		Sequence endingBlock = SequenceManager.instance()
				.extract(sourceSequence,
						new Integer[] { trackIndex }, startTickPosition,
						endTickPosition);

		Sequence midBlock = SequenceManager.instance()
				.extract(sourceSequence,
						new Integer[] { trackIndex }, startMidTickPosition,
						endMidTickPosition);

		// Both blocks must fit in the destination: 480 + 480 passes against a 960-tick sequence
		// but throws against 900.
		if (getStartBlockLength() + getEndBlockLength() > midiSequenceToAppend
				.getLength()) {
			String message = MessageFormat.format(Messages
					.getString("ChordsTrackContext.ERROR_BLOCK_TOO_LONG"),
					getTrackname(), MidiMeasure
							.toString(midiSequenceToAppend.getMeasures()));
			logger.severe(message);
			throw new ZalnoVexException(message);
		}
		// the start and end blocks are only appended when the mid block is
		// empty
		if (midBlock.getTickLength() == 0) {
			midiSequenceToAppend.append(startingBlock, 0);
			// Measured after the start block is appended, so the end block finishes at the
			// destination's end: a 1920-tick destination with a 480-tick end block places it at
			// 1440.
			startTickPosition = midiSequenceToAppend.getLength()
					- getEndBlockLength();
			midiSequenceToAppend.append(endingBlock, startTickPosition);
		}

	}
}
