/*
 * Checks NormalizeMidiFile on a small input with one piano and one bass note and start and end
 * markers: changing the resolution, renaming the tracks and erasing markers. It also checks the
 * error for a wrong number of track names, which appears at run, not at parseArgs.
 */
package org.zalnovex.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.List;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zalnovex.MidiFiles;
import org.zalnovex.exceptions.ZalnoVexException;

class NormalizeMidiFileTest {

	@TempDir
	File dir;

	private File input() throws Exception {
		// 96 ticks per quarter and 120 beats per minute. The markers sit at 0 and 384, the piano
		// note 60 at 96, and the bass note 36 at 192.
		MidiFiles midi = new MidiFiles(96, 120, 4, 4).marker("start-verse-CM7", 0).marker("end-verse-CM7", 384);
		MidiFiles.note(midi.track("piano"), 0, 60, 96, 48);
		MidiFiles.note(midi.track("bass"), 1, 36, 192, 96);
		return midi.write(new File(dir, "in.mid"));
	}

	@Test
	void rescalesRenamesAndErasesMarkers() throws Exception {
		File out = new File(dir, "out.mid");
		NormalizeMidiFile process = new NormalizeMidiFile();
		// Going from 96 to 192 ticks per quarter doubles every tick: 96 becomes 192 and 192
		// becomes 384. The two names go to the note tracks in order.
		process.parseArgs(new String[] { "-infile", input().getPath(), "-outfile", out.getPath(), "-newresolution", "192",
				"-settrack", "keys", "low", "-erasemarkers" });
		process.run();

		Sequence seq = MidiSystem.getSequence(out);
		assertEquals(192, seq.getResolution());
		assertEquals(List.of("192:60"), MidiFiles.notes(seq.getTracks()[1]));
		assertEquals(List.of("384:36"), MidiFiles.notes(seq.getTracks()[2]));
		// Meta type 3 is the track name: track 1 is now keys and track 2 is low.
		assertEquals(List.of("0:keys", "0:low"), MidiFiles.metas(seq, 3));
		assertEquals(List.of(), MidiFiles.metas(seq, 6));
	}

	@Test
	void wrongTrackNameCountFails() throws Exception {
		NormalizeMidiFile process = new NormalizeMidiFile();
		process.parseArgs(new String[] { "-infile", input().getPath(), "-outfile", new File(dir, "o.mid").getPath(),
				"-settrack", "only-one" });
		ZalnoVexException ex = assertThrows(ZalnoVexException.class, process::run);
		// Track 0 has no name (null) and is not counted, so two names are needed for piano and
		// bass, and one was given.
		assertEquals("2 track names expected, for the tracks [null, piano, bass]", ex.getMessage());
	}
}
