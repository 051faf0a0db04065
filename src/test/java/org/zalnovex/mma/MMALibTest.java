/*
 * Runs generateMMASongFromMMALib on a small library and checks the song it writes: groove order,
 * beats per bar for each groove, and unique marker ids.
 */
package org.zalnovex.mma;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MMALibTest {

	@TempDir
	File dir;

	@Test
	void readsTheGroovesWithTheirTimeThroughCommentsContinuationsAndCase() throws Exception {
		File lib = new File(dir, "lib.mma");
		Files.writeString(lib.toPath(), String.join("\n",
				"// DefGroove Commented",
				"Time 3",
				"DEFGROOVE First  a description \\",
				"   that goes on, DefGroove NotAGroove",
				"time 4  // comment",
				"defgroove Second-Part // DefGroove Hidden",
				"Groove first",
				"DefGroove FIRST redefined",
				"DefGroove First.Sus",
				"DefGroove First_Sus",
				"DefGroove SecondPart",
				"Time 6/8",
				"DefGroove Compound"));
		File song = new File(dir, "lib.jcb.mma");
		new MMALib().generateMMASongFromMMALib(lib.getPath(), song.getPath());

		List<String> lines = Files.readAllLines(song.toPath());
		assertEquals("Use " + lib.getAbsolutePath(), lines.get(0));
		// NotAGroove sits on a continued line, so it is part of First's description; Commented and
		// Hidden lie inside comments; "DefGroove FIRST" repeats First case-insensitively and is
		// dropped.
		assertEquals(List.of("Groove First", "Groove Second-Part", "Groove First.Sus", "Groove First_Sus", "Groove SecondPart",
				"Groove Compound"),
				lines.stream().filter(l -> l.startsWith("Groove ")).collect(Collectors.toList()));
		// SecondPart strips to the same id as Second-Part, so it becomes SecondPart_2. It is
		// defined after "Groove first" restores First's time 3, hence 3/4. Time 6/8 gives 6.
		assertEquals(List.of("MidiMark start-First-CM7-3/4", "MidiMark start-SecondPart-CM7-4/4",
				"MidiMark start-First.Sus-CM7-3/4", "MidiMark start-First_Sus-CM7-3/4", "MidiMark start-SecondPart_2-CM7-3/4",
				"MidiMark start-Compound-CM7-6/4"),
				lines.stream().filter(l -> l.startsWith("MidiMark start")).collect(Collectors.toList()));
		assertEquals(List.of("Groove First", "TimeSig 3 4", "MidiMark start-First-CM7-3/4", "Repeat", "CM7", "RepeatEnd $_SeqSize",
				"MidiMark end-First-CM7-3/4"), lines.subList(1, 8));
	}
}
