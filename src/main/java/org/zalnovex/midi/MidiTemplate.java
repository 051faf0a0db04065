package org.zalnovex.midi;

import java.io.File;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.logging.Log;

/**
 * MidiTemplate modelise a typical song written in a specific key note and mode.
 * 
 */
public class MidiTemplate {

	/**
	 * Source key note {@link MidiConstants#KEY_NOTES}.
	 * 
	 */
	private String sourceKeyNote;

	/**
	 * Source mode {@link MidiConstants#MODES}.
	 */
	private String sourceMode;

	/**
	 * Midi sequence to be processed.
	 */
	private MidiSequence midiSequence;

	/**
	 * Stores the given references as they are. The key note and mode are the ones that transpose
	 * treats as the source.
	 */
	public MidiTemplate(MidiSequence midiSequence, String sourceKeyNote, String sourceMode) throws ZalnoVexException {
		this.midiSequence = midiSequence;
		this.sourceKeyNote = sourceKeyNote;
		this.sourceMode = sourceMode;
	}

	/**
	 * Example reading a MIDI file, removing its tempo and time signature meta
	 * events and writing the result to "out.mid".
	 * 
	 * Usage: {@code MidiTemplate <sourceKeyNote> <destKeyNote> <midifilename>}
	 * 
	 * @param args
	 *            sourceKeyNote destKeyNote midifilename
	 */
	public static void main(String[] args) throws Exception {
		Log.setDebug(Log.LogType.Console, true);

		System.out.println("org.jmusicbox.song.midi.MidiTemplate {sourceKeyNote} {destKeyNote} {midifilename}");
		System.out.println("Example: org.jmusicbox.song.midi.MidiTemplate CMaj Dmin example.mid");
		if (args.length != 3) {
			System.out.println("Wrong number of arguments ...");
			System.exit(1);
		}

		String sourceKeyNote = args[0];
		String destKeyNote = args[1];
		String midiFilename = args[2];

		// Only the first and third arguments are used by the steps below.
		MidiSequence midiSequence = MidiSequence.readMidiFile(new File(midiFilename), false);
		// 81: tempo, 88: time signature meta message types
		midiSequence.deleteMetaMessageEvents(new int[] { 81, 88 });
		midiSequence.writeMidiFile(new File("out.mid"));
	}

	/**
	 * Extract Midi sequence from starting measure to given number of measures
	 * and transpose from source key note to destination key note.
	 * 
	 * @param startTickPosition
	 *            tick position of the first measure to the processed.
	 * @param endTickPosition
	 *            <strong>not used</strong>.
	 * @param destKeyNote
	 *            {@link MidiConstants#KEY_NOTES}
	 * @param destMode
	 *            {@link MidiConstants#MODES}
	 * @param measuresOfSequenceToExtractLength
	 *            length of bars to be extracted.
	 * @return a new transposed MidiSequence
	 * @throws ZalnoVexException
	 */
	public MidiSequence extractAndTranspose(long startTickPosition, long endTickPosition, String destKeyNote,
			String destMode, long measuresOfSequenceToExtractLength) throws ZalnoVexException {

		// The extraction starts at startTickPosition and runs for the given number of measures.
		// The result is then transposed from this template's source key and mode.
		MidiSequence midiSequenceExtracted = midiSequence.extract(startTickPosition,
				measuresOfSequenceToExtractLength);

		return midiSequenceExtracted.transpose(sourceKeyNote, sourceMode, destKeyNote, destMode);
	}

	/**
	 * Transpose midi sequence from source key note to destination key note.
	 * 
	 * @param destKeyNote
	 *            {@link MidiConstants#KEY_NOTES}
	 * @param destMode
	 *            {@link MidiConstants#MODES}
	 * @return the transposed MidiSequence.
	 * @throws ZalnoVexException
	 */
	public MidiSequence transpose(String destKeyNote, String destMode) throws ZalnoVexException {
		// Transposes the whole held sequence from the template's source key note and mode to the
		// destination.
		return midiSequence.transpose(sourceKeyNote, sourceMode, destKeyNote, destMode);
	}

	/**
	 * Set tempo of the sequence.
	 * 
	 * @param tempo
	 */
	public void setTempo(int tempo) {
		midiSequence.setTempo(tempo);
	}

	public MidiSequence getMidiSequence() {
		return midiSequence;
	}

	public void setMidiSequence(MidiSequence midiSequence) {
		this.midiSequence = midiSequence;
	}

	public String getSourceKeyNote() {
		return sourceKeyNote;
	}

	public void setSourceKeyNote(String sourceKeyNote) {
		this.sourceKeyNote = sourceKeyNote;
	}

	public String getSourceMode() {
		return sourceMode;
	}

	public void setSourceMode(String sourceMode) {
		this.sourceMode = sourceMode;
	}

}
