/*
 * Plays a one-second file through SongPlayer with no GUI, then polls the sequencer until playback
 * stops and checks that it ran to the end.
 */
package org.zalnovex.process;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zalnovex.MidiFiles;
import org.zalnovex.midi.MidiSequencer;

/** Plays through the software synthesizer, with the sound device stand-in of stubs/. */
class SongPlayerTest {

	@TempDir
	File dir;

	@Test
	void playsAMidiFileToItsEnd() throws Exception {
		// At 240 beats per minute with 96 ticks per beat, the note from 288 to 384 ends at beat
		// four, one second in.
		MidiFiles midi = new MidiFiles(96, 240, 4, 4);
		MidiFiles.note(midi.track("piano"), 0, 60, 0, 96);
		MidiFiles.note(midi.sequence.getTracks()[1], 0, 64, 288, 96);
		File file = midi.write(new File(dir, "short.mid"));

		SongPlayer player = new SongPlayer();
		player.parseArgs(new String[] { "-nogui", "-file", file.getPath(), "-play" });
		player.run();

		// The sequencer is read from the private field midiSequencer by reflection.
		Field field = SongPlayer.class.getDeclaredField("midiSequencer");
		field.setAccessible(true);
		MidiSequencer sequencer = (MidiSequencer) field.get(player);
		// run returns while playback is still going on.
		assertTrue(sequencer.getSequencer().isRunning());
		// Polls for at most 100 × 100 ms, ten seconds, before the final checks.
		for (int i = 0; i < 100 && sequencer.getSequencer().isRunning(); i++) {
			Thread.sleep(100);
		}
		assertFalse(sequencer.getSequencer().isRunning());
		assertTrue(sequencer.hasReachTheEnd());
		sequencer.close();
	}
}
