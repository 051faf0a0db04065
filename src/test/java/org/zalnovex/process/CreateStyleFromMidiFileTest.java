/*
 * Tests CreateStyleFromMidiFile on the StyleFixture template and on a MIDI file without markers.
 * It checks the grooves and patterns made from markers and the class given to each track. It also
 * checks the error, or the generated marker, when the file has no markers.
 */
package org.zalnovex.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zalnovex.MidiFiles;
import org.zalnovex.StyleFixture;
import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.managers.XMLManager;
import org.zalnovex.song.models.style.Style;
import org.zalnovex.song.models.style.TemplateClassType;
import org.zalnovex.song.models.style.TrackType;

class CreateStyleFromMidiFileTest {

	@TempDir
	File dir;

	@Test
	void writesAGrooveAndPatternPerMarkerAndTheTracks() throws Exception {
		Style style = XMLManager.instance().parseStyle(StyleFixture.style(dir, "-author", "Me", "-name", "Pop"));

		assertEquals("Pop", style.getInformation().getName());
		assertEquals("Me", style.getInformation().getAuthor().get(0).getName());
		assertEquals("template.mid", style.getBody().getTemplateSource().getFile());
		assertEquals(List.of("verse", "chorus", "main"),
				style.getBody().getGroove().stream().map(g -> g.getId()).collect(Collectors.toList()));
		// The random marker "main-CM7-alt2-3" yields p-mainalt2 beside p-main, and p-main's random
		// entry carries weight 3.
		assertEquals(List.of("p-verse", "p-chorus", "p-main", "p-mainalt2"),
				style.getBody().getPattern().stream().map(p -> p.getId()).collect(Collectors.toList()));
		// The chorus marker carries a time signature, which makes its riff a window riff.
		assertEquals(TemplateClassType.WINDOW, style.getBody().getPattern().get(1).getTemplateRiff().get(0).getClazz());
		assertEquals(3, style.getBody().getPattern().get(2).getRandom().getOnPattern().get(0).getWeight());
		List<TrackType> tracks = style.getBody().getTemplateSource().getTracksDef().getChordsTrackOrDefaultTrackOrRhythmTrack();
		// Drums play on channel 10 (index 9) and are classed as rhythm. The replace makes the
		// check read the same whether a Context or a Type class is returned.
		assertEquals(List.of("DefaultTrackType:piano", "DefaultTrackType:bass", "RhythmTrackType:drums"),
				tracks.stream().map(t -> t.getClass().getSimpleName().replace("Context", "Type") + ":" + t.getTrackname())
						.collect(Collectors.toList()));
	}

	@Test
	void blockLengthFindsChordsTracksAndAddChordsAddsOne() throws Exception {
		// With -blocklength 96, track 1 (the C E G B chord) is classed as chords; -addchords
		// appends one more chords track numbered -1.
		Style style = XMLManager.instance().parseStyle(StyleFixture.style(dir, "-blocklength", "96", "-addchords"));
		List<TrackType> tracks = style.getBody().getTemplateSource().getTracksDef().getChordsTrackOrDefaultTrackOrRhythmTrack();
		assertEquals(List.of("ChordsTrackContext:1", "DefaultTrackType:2", "RhythmTrackType:3", "ChordsTrackContext:-1"),
				tracks.stream().map(t -> t.getClass().getSimpleName() + ":" + t.getTracknum()).collect(Collectors.toList()));
	}

	@Test
	void midiWithoutMarkerNeedsCreateMarker() throws Exception {
		MidiFiles midi = new MidiFiles(96, 120, 3, 4);
		MidiFiles.note(midi.track("piano"), 0, 60, 0, 96);
		// Track 1 is the piano just made; a note at 288 starts a second 3/4 bar.
		MidiFiles.note(midi.sequence.getTracks()[1], 0, 60, 288, 96);
		String file = midi.write(new File(dir, "waltz.mid")).getPath();

		CreateStyleFromMidiFile plain = new CreateStyleFromMidiFile();
		plain.parseArgs(new String[] { "-inmidifile", file });
		ZalnoVexException ex = assertThrows(ZalnoVexException.class, plain::generateStyleFromMidi);
		assertEquals("No marker found in the MIDI file: add markers, or use -createmarker.", ex.getMessage());

		CreateStyleFromMidiFile marked = new CreateStyleFromMidiFile();
		// The generated groove is named after the file, waltz.mid giving waltz, and its riff takes
		// Am7 as key note and the file's 3/4.
		marked.parseArgs(new String[] { "-inmidifile", file, "-createmarker", "Am7" });
		Style style = marked.generateStyleFromMidi();
		assertEquals("waltz", style.getBody().getGroove().get(0).getId());
		assertEquals("Am7", style.getBody().getPattern().get(0).getTemplateRiff().get(0).getKeyNote());
		assertEquals(List.of("3/4"), style.getBody().getPattern().get(0).getTemplateRiff().get(0).getMeasuresTimeSignature());
	}
}
