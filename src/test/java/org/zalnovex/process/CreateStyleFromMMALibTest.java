/*
 * Builds a style from a two-groove MMA library by running the process end to end. It then reads
 * the written style back to check its grooves, pattern bar ranges and time signature.
 */
package org.zalnovex.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zalnovex.managers.XMLManager;
import org.zalnovex.song.models.style.Style;
import org.zalnovex.song.models.style.TemplateRiffType;

/** Needs the mma program (Debian package mma). */
class CreateStyleFromMMALibTest {

	@TempDir
	File dir;

	@Test
	void makesAStyleWithAGroovePerDefGroove() throws Exception {
		File lib = new File(dir, "small.mma");
		Files.writeString(lib.toPath(), String.join("\n",
				"Time 3",
				"SeqSize 2",
				"Drum-Snare Tone SnareDrum1",
				"Drum-Snare Sequence {1 0 90; 2 0 90; 3 0 90}",
				"Chord Sequence {1 3 90}",
				"DefGroove Small    A small waltz.",
				"SeqSize 1",
				"DefGroove SmallEnd A one bar ending."));

		CreateStyleFromMMALib process = new CreateStyleFromMMALib();
		process.parseArgs(new String[] { "-inmmafile", lib.getPath(), "-name", "Small" });
		process.generateStyleFromMMALib();

		// The style file is named after the library: small.mma gives small.jcb-style.
		Style style = XMLManager.instance().parseStyle(new File(dir, "small.jcb-style"));
		assertEquals("Small", style.getInformation().getName());
		assertEquals(List.of("Small", "SmallEnd"), style.getBody().getGroove().stream().map(g -> g.getId()).collect(Collectors.toList()));
		TemplateRiffType small = style.getBody().getPattern().get(0).getTemplateRiff().get(0);
		// Small has SeqSize 2, so its pattern spans bars 1 to 2. SmallEnd comes after SeqSize 1,
		// so it covers only bar 3, as each groove is played once in turn.
		assertEquals(List.of(1, 2, 3, 3), List.of(small.getFrom().getMeasure(), small.getTo().getMeasure(),
				style.getBody().getPattern().get(1).getTemplateRiff().get(0).getFrom().getMeasure(),
				style.getBody().getPattern().get(1).getTemplateRiff().get(0).getTo().getMeasure()));
		assertEquals(List.of("3/4"), small.getMeasuresTimeSignature());
		// The intermediate song written beside the library must be gone once the style is made.
		assertFalse(new File(dir, "small.jcb.mma").exists());
	}
}
