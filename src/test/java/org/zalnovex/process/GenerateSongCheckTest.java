/*
 * Runs GenerateSong with -valid and -check on songs and styles written by StyleFixture. It checks
 * which style file is used and that validation alone yields no result. It also checks which faults
 * stop a run with a ZalnoVexException.
 */
package org.zalnovex.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zalnovex.StyleFixture;
import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.io.FileType;

/** GenerateSong -valid and -check. */
class GenerateSongCheckTest {

	@TempDir
	File dir;

	/**
	 * Both sections apply the fixture's verse groove; the forms below refer to their labels A and
	 * B.
	 */
	private static final String SECTIONS = "<section label=\"A\"><apply-groove groove-refid=\"verse\">CM7 Dm7</apply-groove></section>"
			+ "<section label=\"B\"><apply-groove groove-refid=\"verse\">G7 CM7</apply-groove></section>";

	private GenerateSong run(String... args) throws Exception {
		GenerateSong process = new GenerateSong();
		process.parseArgs(args);
		process.run();
		return process;
	}

	@Test
	void validatesTheSongAndTheStyleItUses() throws Exception {
		StyleFixture.style(dir);
		File song = StyleFixture.song(dir, SECTIONS, "A B A");
		GenerateSong process = run("-songfile", song.getPath(), "-valid");
		// The style named in use-style is looked up beside the song and kept as an absolute file.
		assertEquals(new File(dir, "template.jcb-style").getAbsoluteFile(), process.getFileXmlJcbStyle());
		assertNull(process.getResult());
		assertEquals(FileType.JCBSONG, FileType.get(song));
	}

	@Test
	void checksTheSongAgainstAStyleGivenOnTheCommandLine() throws Exception {
		File style = StyleFixture.style(dir);
		File other = new File(dir, "other.jcb-style");
		Files.copy(style.toPath(), other.toPath());
		// With template.jcb-style deleted, the run can only pass if -stylefile takes the place of
		// the song's use-style.
		style.delete();
		run("-songfile", StyleFixture.song(dir, SECTIONS, "A B").getPath(), "-stylefile", other.getPath(), "-check");
	}

	@Test
	void aGrooveTheStyleLacksFailsTheCheck() throws Exception {
		StyleFixture.style(dir);
		File song = StyleFixture.song(dir, "<section label=\"A\"><apply-groove groove-refid=\"bossa\">CM7</apply-groove></section>", "A");
		ZalnoVexException ex = assertThrows(ZalnoVexException.class, () -> run("-songfile", song.getPath(), "-check"));
		// The fixture style defines only verse, chorus and main, so bossa fails; the song gives no
		// class, which prints as null.
		assertEquals("Groove bossa (class null) is not defined in the style.", ex.getMessage());
	}

	@Test
	void invalidSongOrStyleFailsValidation() throws Exception {
		File style = StyleFixture.style(dir);
		// An empty tempo element inside a section fails validation, and the message names tempo.
		File song = StyleFixture.song(dir, SECTIONS.replace("<section label=\"B\">", "<section label=\"B\"><tempo/>"), "A B");
		ZalnoVexException ex = assertThrows(ZalnoVexException.class, () -> run("-songfile", song.getPath(), "-valid"));
		assertTrue(ex.getMessage().contains("tempo"), ex.getMessage());

		// Form "A C" refers to a label no section has; the file is rewritten in place, so song
		// still points to it.
		StyleFixture.song(dir, SECTIONS, "A C");
		assertThrows(ZalnoVexException.class, () -> run("-songfile", song.getPath(), "-valid"));

		StyleFixture.song(dir, SECTIONS, "A B");
		// A ballad class in the style fails validation, and the message names it.
		Files.writeString(style.toPath(), Files.readString(style.toPath()).replace("class=\"verse\"", "class=\"ballad\""));
		ex = assertThrows(ZalnoVexException.class, () -> run("-songfile", song.getPath(), "-valid"));
		assertTrue(ex.getMessage().contains("ballad"), ex.getMessage());
	}
}
