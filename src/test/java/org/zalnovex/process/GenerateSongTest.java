/*
 * Runs the song generator end to end and checks the MIDI file it writes. Each test first puts a
 * style and a song into a temporary directory. The style comes either from StyleFixture or from a
 * template sequence converted by CreateStyleFromMidiFile. The test then calls
 * GenerateSong.parseArgs and run, reads out.mid back with Java Sound, and compares notes as
 * "tick:pitch" strings, meta events by tick, and raw time-signature bytes. Every run writes the
 * same out.mid, so each test reads only the output of its last generate call.
 */
package org.zalnovex.process;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zalnovex.MidiFiles;
import org.zalnovex.StyleFixture;
import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.midi.MidiSequence;

import com.sun.net.httpserver.HttpServer;

/** GenerateSong's default action: the MIDI song. */
class GenerateSongTest {

	/**
	 * JUnit fills this with a fresh directory for each test and removes it afterwards. Styles,
	 * songs, templates and out.mid all live here, so tests cannot see each other's files.
	 */
	@TempDir
	File dir;

	/**
	 * Two sections: A plays groove verse over CM7 then Dm7, and B plays groove chorus over G7.
	 * Tests pass the order "A B", so the song is A followed by B.
	 */
	private static final String VERSE_AND_CHORUS = "<section label=\"A\"><apply-groove groove-refid=\"verse\">CM7 | Dm7</apply-groove></section>"
			+ "<section label=\"B\"><apply-groove groove-refid=\"chorus\">G7</apply-groove></section>";

	/**
	 * Builds the command line with the song and output paths in the first four slots and the extra
	 * options after them. For example, generate(path, "-tempo", "90") yields six arguments.
	 * parseArgs must run before run, which writes the file that is then parsed back.
	 */
	private Sequence generate(String songFile, String... options) throws Exception {
		File out = new File(dir, "out.mid");
		String[] args = new String[options.length + 4];
		System.arraycopy(new String[] { "-songfile", songFile, "-outfile", out.getPath() }, 0, args, 0, 4);
		System.arraycopy(options, 0, args, 4, options.length);
		GenerateSong process = new GenerateSong();
		process.parseArgs(args);
		process.run();
		return MidiSystem.getSequence(out);
	}

	/**
	 * Writes the default style, then a one-section song that puts the given chord text inside
	 * groove verse and plays section A once.
	 */
	private Sequence generateChords(String chords) throws Exception {
		StyleFixture.style(dir);
		return generate(StyleFixture.song(dir, "<section label=\"A\"><apply-groove groove-refid=\"verse\">" + chords
				+ "</apply-groove></section>", "A").getPath());
	}

	/**
	 * Keeps the notes that start at one of the given ticks, in track order. The colon in the
	 * prefix stops tick 192 from matching a note at 1920.
	 */
	private static List<String> bassAt(Track bass, long... ticks) {
		return MidiFiles.notes(bass).stream().filter(n -> {
			for (long tick : ticks) {
				if (n.startsWith(tick + ":")) {
					return true;
				}
			}
			return false;
		}).toList();
	}

	@Test
	void playsTheTemplateTransposedToEachChordWithTheAddedChordsTrack() throws Exception {
		StyleFixture.style(dir, "-addchords");
		File out = new File(dir, "out.mid");
		Sequence seq = generate(StyleFixture.song(dir, VERSE_AND_CHORUS, "A B").getPath(), "-tempo", "90");

		// verse: CM7 bars 1-2, Dm7 bars 3-4; chorus: G7 bar 5
		assertEquals(List.of("0", "384", "768", "1152", "1536"), MidiFiles.metas(seq, 0x58));
		// The tempo option must reach the written file: reading it back gives 90, not the style's
		// own tempo.
		assertEquals(90, MidiSequence.readMidiFile(out).getTempo());
		// The bass template plays root and fifth, C 36 and G 43, each half bar. Each chord shifts
		// both notes by its root's distance from C: Dm7 adds 2 (38, 45) and G7 adds 7 (43, 50).
		assertEquals(List.of("0:36", "192:43", "384:36", "576:43", "768:38", "960:45", "1152:38", "1344:45", "1536:43", "1728:50"),
				MidiFiles.notes(seq.getTracks()[2]));
		// With -addchords, track 4 holds the chord's four tones at each chord start: CM7 60 64 67
		// 71, Dm7 62 65 69 72, G7 67 71 74 77.
		assertEquals(List.of("0:60", "0:64", "0:67", "0:71", "768:62", "768:65", "768:69", "768:72", "1536:67", "1536:71", "1536:74",
				"1536:77"), MidiFiles.notes(seq.getTracks()[4]));
		// Exactly one text meta event (type 1) is expected, at tick 0.
		assertEquals(List.of("0:Copyright  2020  Me"), MidiFiles.metas(seq, 1));
	}

	@Test
	void pitchKeynoteAndChunkOptions() throws Exception {
		StyleFixture.style(dir);
		// -pitch 2 raises the bass by two semitones, so C 36 becomes 38 and G 43 becomes 45.
		Sequence seq = generate(StyleFixture.song(dir, VERSE_AND_CHORUS, "A B").getPath(), "-pitch", "2", "-keynote", "-chunk");
		assertEquals(List.of("0:38", "192:45"), bassAt(seq.getTracks()[2], 0, 192));
		assertEquals(List.of("0:36", "96:38"), MidiFiles.notes(seq.getTracks()[3]).subList(0, 2));
		// -keynote adds a marker (type 6) at each chord start, giving the time signature of each
		// bar the chord spans. CM7 and Dm7 span two 4/4 bars each, and G7 spans one.
		assertEquals(List.of("0:@@@<keynote time-signature='4/4 4/4' chord='CM7'/>@@@",
				"768:@@@<keynote time-signature='4/4 4/4' chord='Dm7'/>@@@", "1536:@@@<keynote time-signature='4/4' chord='G7'/>@@@"),
				MidiFiles.metas(seq, 6));
		// -chunk writes one chunk_<riff>.mid per riff relative to the working directory, not the
		// temp dir. Deleting each one both cleans up and checks that it was written.
		for (String riff : new String[] { "tr-p-verse0", "tr-p-chorus0", "tr-p-mainalt20" }) {
			File chunk = new File("chunk_" + riff + ".mid");
			assertTrue(chunk.delete(), riff);
		}
	}

	@Test
	void chordRepeatTieAndTimeSignaturePrefix() throws Exception {
		Sequence seq = generateChords("CM7 % 3/4:Dm7 Em7_ _Em7");
		// CM7 and its repeat take the riff's two bars each, Dm7 one 3/4 bar, the tied Em7 four bars;
		// the riff runs on the song's grid, so Em7's root falls on the riff's next bar (tick 1920)
		assertEquals(List.of("0:36", "768:36", "1536:38", "1920:40"), bassAt(seq.getTracks()[2], 0, 768, 1536, 1920));
		// Bars start every 384 ticks up to 1536, then the 3/4 bar takes 288 ticks (1536 to 1824),
		// and the tied Em7 fills four 4/4 bars from 1824 to 2976.
		assertEquals(List.of("0", "384", "768", "1152", "1536", "1824", "2208", "2592", "2976"), MidiFiles.metas(seq, 0x58));
		// MIDI time-signature bytes: numerator 3, denominator as a power of two (2 means quarter
		// notes), 24 clocks per click, 8 thirty-seconds per quarter.
		assertArrayEquals(new byte[] { 3, 2, 24, 8 }, timeSignatureAt(seq, 1536));
	}

	/**
	 * Returns the data of the first time-signature meta on track 0 at exactly this tick, or null
	 * when there is none, which makes assertArrayEquals fail.
	 */
	private static byte[] timeSignatureAt(Sequence seq, long tick) {
		Track conductor = seq.getTracks()[0];
		for (int i = 0; i < conductor.size(); i++) {
			if (conductor.get(i).getTick() == tick && conductor.get(i).getMessage() instanceof javax.sound.midi.MetaMessage mm
					&& mm.getType() == 0x58) {
				return mm.getData();
			}
		}
		return null;
	}

	@Test
	void badChordsFail() throws Exception {
		assertThrows(IllegalArgumentException.class, () -> generateChords("CM9"));
		ZalnoVexException ex = assertThrows(ZalnoVexException.class, () -> generateChords("% CM7"));
		assertEquals("% repeats the previous chord, so a chord must come first.", ex.getMessage());
		ex = assertThrows(ZalnoVexException.class, () -> generateChords("CM7_ _Dm7"));
		assertEquals("Cannot tie CM7 to a different chord Dm7.", ex.getMessage());
	}

	/**
	 * Writes the template sequence to template.mid in the temp dir and turns its start markers
	 * into a style file via CreateStyleFromMidiFile.
	 */
	private void writeStyle(MidiFiles midi) throws Exception {
		CreateStyleFromMidiFile style = new CreateStyleFromMidiFile();
		style.parseArgs(new String[] { "-inmidifile", midi.write(new File(dir, "template.mid")).getPath() });
		style.writeStyle(style.generateStyleFromMidi());
	}

	@Test
	void aChordPlaysTheRiffOfItsLength() throws Exception {
		// pattern verse: a two-bar riff with a bass C, then a one-bar riff with a bass E; drums on each bar
		MidiFiles midi = new MidiFiles(96, 100, 4, 4).marker("start-verse-CM7", 0).marker("start-verse-CM7", 768);
		Track bass = midi.track("bass"), drums = midi.track("drums");
		MidiFiles.note(bass, 1, 36, 0, 96);
		MidiFiles.note(bass, 1, 36, 384, 96);
		MidiFiles.note(bass, 1, 40, 768, 96);
		// Channel 9, one note per bar: 36 at 0, 37 at 384, 38 at 768.
		for (int bar = 0; bar < 3; bar++) {
			MidiFiles.note(drums, 9, 36 + bar, bar * 384, 48);
		}
		writeStyle(midi);

		// CM7 with no prefix gets two bars and so the two-bar riff, while the explicit 4/4 gives
		// Dm7 one bar.
		Sequence seq = generate(StyleFixture.song(dir, "<section label=\"A\"><apply-groove groove-refid=\"verse\">CM7 4/4:Dm7</apply-groove></section>", "A").getPath());
		// Dm7 plays the one-bar riff: its E, the third, becomes F
		assertEquals(List.of("0:36", "384:36", "768:41"), MidiFiles.notes(seq.getTracks()[1]));
		// the one-bar riff's drums are replaced by those of the longest riff
		assertEquals(List.of("0:36", "384:37", "768:36"), MidiFiles.notes(seq.getTracks()[2]));
	}

	@Test
	void notesBelowTheRootAndSeventhsAreTransposedByDegree() throws Exception {
		// one bar per groove: an F# under the root of GM7; a GMaj triad with its fifth D below the
		// root; an A, the seventh of Cdim7 and the sixth of Cm6
		MidiFiles midi = new MidiFiles(96, 100, 4, 4).marker("start-low-GM7", 0).marker("start-tri-GMaj", 384)
				.marker("start-dim-Cdim7", 768).marker("start-six-Cm6", 1152);
		Track keys = midi.track("keys");
		// Each pair is {pitch, tick}, written on channel 0 as a 96-tick note.
		for (int[] note : new int[][] { { 6, 0 }, { 7, 384 }, { 11, 384 }, { 2, 384 }, { 69, 768 }, { 69, 1152 } }) {
			MidiFiles.note(keys, 0, note[0], note[1], 96);
		}
		writeStyle(midi);

		String sections = "";
		// Each entry is groove:chord. The groove id also becomes the section label, so the order
		// string below names the grooves.
		for (String groove : new String[] { "low:Gm7", "tri:G7", "dim:CMaj", "six:CMaj" }) {
			String[] grooveAndChord = groove.split(":");
			sections += "<section label=\"" + grooveAndChord[0] + "\"><apply-groove groove-refid=\"" + grooveAndChord[0] + "\">"
					+ grooveAndChord[1] + "</apply-groove></section>";
		}
		Sequence seq = generate(StyleFixture.song(dir, sections, "low tri dim six").getPath());
		// F# becomes Gm7's seventh F; G7 gets its seventh F above the root; the seventh of Cdim7
		// becomes CMaj's seventh B, the sixth of Cm6 stays the sixth A
		assertEquals(List.of("0:5", "384:7", "384:11", "384:2", "384:17", "768:71", "1152:69"), MidiFiles.notes(seq.getTracks()[1]));
	}

	@Test
	void tempoOutOfRangeIsRefused() {
		ZalnoVexException ex = assertThrows(ZalnoVexException.class,
				() -> new GenerateSong().parseArgs(new String[] { "-songfile", "s.jcb-song", "-tempo", "300" }));
		assertEquals("The tempo must be between 40 and 260.", ex.getMessage());
	}

	@Test
	void songStyleAndTemplateAreFoundRelativeToTheSongUrl() throws Exception {
		File sub = new File(dir, "songs");
		sub.mkdir();
		StyleFixture.style(sub);
		File song = StyleFixture.song(sub, VERSE_AND_CHORUS, "A B");
		// Moves the style one level down and makes the template path relative to it. Generation
		// only works if the style is resolved against the song's location and the template against
		// the style's.
		Files.writeString(song.toPath(), Files.readString(song.toPath()).replace("<use-style>template.jcb-style", "<use-style>st/t.jcb-style"));
		new File(sub, "st").mkdir();
		Files.move(new File(sub, "template.jcb-style").toPath(), new File(sub, "st/t.jcb-style").toPath());
		Files.writeString(new File(sub, "st/t.jcb-style").toPath(),
				Files.readString(new File(sub, "st/t.jcb-style").toPath()).replace("file=\"template.mid\"", "file=\"../template.mid\""));
		Sequence fromFile = generate(song.getPath());

		// Port 0 takes any free loopback port. The handler maps the request path onto the temp
		// dir, so /songs/song.jcb-song, and the style and template it refers to, are served from
		// the files set up above.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(new File(dir, exchange.getRequestURI().getPath()).toPath());
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// -useurl makes -songfile a URL, so style and template are fetched relative to the
			// HTTP address.
			Sequence fromHttp = generate("http://127.0.0.1:" + server.getAddress().getPort() + "/songs/song.jcb-song", "-useurl");
			assertEquals(MidiFiles.notes(fromFile.getTracks()[2]), MidiFiles.notes(fromHttp.getTracks()[2]));
			// Ten bass notes, the same count as the generated verse-and-chorus song gives
			// elsewhere in this class.
			assertEquals(10, MidiFiles.notes(fromHttp.getTracks()[2]).size());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
		// A file: URL must give the same bass notes as the plain path.
		Sequence fromFileUrl = generate(song.toURI().toString(), "-useurl");
		assertEquals(MidiFiles.notes(fromFile.getTracks()[2]), MidiFiles.notes(fromFileUrl.getTracks()[2]));
	}
}
