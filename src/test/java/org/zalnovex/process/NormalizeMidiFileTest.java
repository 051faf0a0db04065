package org.zalnovex.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zalnovex.MidiFiles;
import org.zalnovex.exceptions.ZalnoVexException;

class NormalizeMidiFileTest {

	@TempDir
	File dir;

	private File input() throws Exception {
		MidiFiles midi = new MidiFiles(96, 120, 4, 4).marker("start-verse-CM7", 0).marker("end-verse-CM7", 384);
		MidiFiles.note(midi.track("piano"), 0, 60, 96, 48);
		MidiFiles.note(midi.track("bass"), 1, 36, 192, 96);
		return midi.write(new File(dir, "in.mid"));
	}

	private static List<String> metaTexts(Sequence seq, int type) {
		List<String> texts = new ArrayList<>();
		for (Track track : seq.getTracks()) {
			for (int i = 0; i < track.size(); i++) {
				if (track.get(i).getMessage() instanceof MetaMessage mm && mm.getType() == type) {
					texts.add(new String(mm.getData(), StandardCharsets.US_ASCII));
				}
			}
		}
		return texts;
	}

	private static long firstNoteOn(Track track) {
		for (int i = 0; i < track.size(); i++) {
			MidiEvent event = track.get(i);
			if (event.getMessage() instanceof ShortMessage sm && sm.getCommand() == ShortMessage.NOTE_ON) {
				return event.getTick();
			}
		}
		return -1;
	}

	@Test
	void rescalesRenamesAndErasesMarkers() throws Exception {
		File out = new File(dir, "out.mid");
		NormalizeMidiFile process = new NormalizeMidiFile();
		process.parseArgs(new String[] { "-infile", input().getPath(), "-outfile", out.getPath(), "-newresolution", "192",
				"-settrack", "keys", "low", "-erasemarkers" });
		process.run();

		Sequence seq = MidiSystem.getSequence(out);
		assertEquals(192, seq.getResolution());
		assertEquals(192, firstNoteOn(seq.getTracks()[1]));
		assertEquals(384, firstNoteOn(seq.getTracks()[2]));
		assertEquals(List.of("keys", "low"), metaTexts(seq, 3));
		assertEquals(List.of(), metaTexts(seq, 6));
	}

	@Test
	void wrongTrackNameCountFails() throws Exception {
		NormalizeMidiFile process = new NormalizeMidiFile();
		process.parseArgs(new String[] { "-infile", input().getPath(), "-outfile", new File(dir, "o.mid").getPath(),
				"-settrack", "only-one" });
		ZalnoVexException ex = assertThrows(ZalnoVexException.class, process::run);
		assertEquals("2 track names expected, for the tracks [null, piano, bass]", ex.getMessage());
	}
}
