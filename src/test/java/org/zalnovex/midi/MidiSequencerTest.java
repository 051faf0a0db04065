/*
 * Tests MidiSequencer in two ways. It picks the output port by case-insensitive name and rejects
 * unknown names. It also turns a tick position into bar and beat across a time-signature change.
 */
package org.zalnovex.midi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zalnovex.MidiFiles;
import org.zalnovex.exceptions.SongPlayerException;

/** Uses the software synthesizer, with the sound device stand-in of stubs/. */
class MidiSequencerTest {

	@TempDir
	File dir;

	@Test
	void outputPortChoice() throws Exception {
		MidiSequencer sequencer = new MidiSequencer(" ");
		try {
			assertEquals("Gervill", sequencer.getOutputMidiPort());
			assertTrue(sequencer.getSequencer().isOpen());

			sequencer.setOutputMidiPort("gERVILL");
			assertEquals("Gervill", sequencer.getOutputMidiPort());
			assertTrue(sequencer.getSequencer().getTransmitters().size() > 0);

			sequencer.setOutputMidiPort("real time sequencer");
			assertEquals("Real Time Sequencer", sequencer.getOutputMidiPort());

			// An unknown port name throws SongPlayerException naming it.
			SongPlayerException ex = assertThrows(SongPlayerException.class, () -> sequencer.setOutputMidiPort("Nope"));
			assertEquals("Output port Nope not found.", ex.getMessage());
		} finally {
			// Closing in finally releases the opened sequencer even when an assertion fails.
			sequencer.close();
		}
	}

	@Test
	void positionInBarsAndBeats() throws Exception {
		// two 4/4 bars, then 3/4 bars, at 96 ticks a beat
		MidiFiles midi = new MidiFiles(96, 120, 4, 4);
		// Switches to 3/4 at tick 768, after two 4/4 bars of 384 ticks; denominator byte 2 means a
		// quarter note.
		MidiFiles.meta(midi.conductor, 0x58, new byte[] { 3, 2, 24, 8 }, 768);
		// The note at 1300 makes the sequence long enough to hold every tick position tried below.
		MidiFiles.note(midi.track("piano"), 0, 60, 1300, 96);
		MidiSequencer sequencer = new MidiSequencer((String) null);
		try {
			sequencer.readFile(midi.write(new File(dir, "bars.mid")));
			// Tick 600 is 216 into bar 2, two whole beats, so beat 3. Tick 1100 is 332 past 768;
			// 332/288 adds one 3/4 bar, giving bar 4, beat 1.
			long[][] expected = { { 0, 1, 1 }, { 400, 2, 1 }, { 600, 2, 3 }, { 800, 3, 1 }, { 1000, 3, 3 }, { 1100, 4, 1 } };
			for (long[] position : expected) {
				sequencer.getSequencer().setTickPosition(position[0]);
				MidiSequencer.Position actual = sequencer.getPosition();
				assertEquals(position[1] + ":" + position[2], actual.bar + ":" + actual.beat, "tick " + position[0]);
			}
		} finally {
			sequencer.close();
		}
	}
}
