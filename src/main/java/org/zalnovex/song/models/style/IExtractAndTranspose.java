package org.zalnovex.song.models.style;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.midi.MidiSequence;

/**
 * Produces the transposed part of a template riff that is appended to a song at a given position
 * and length.
 */
public interface IExtractAndTranspose {
	/**
	 * Transposes a template to the given keynote and mode and extracts the
	 * part to append.
	 */
	public MidiSequence transpose(String destKeyNote, String destMode,
			long startTickPosition, long measuresToAppendLength, int tempo,
			long grooveOffset) throws ZalnoVexException;
}
