package org.zalnovex;

import java.io.File;
import java.nio.file.Files;

import javax.sound.midi.Track;

import org.zalnovex.process.CreateStyleFromMidiFile;

/**
 * A template MIDI of five 4/4 bars at 96 ticks a beat, with the three marker forms: a normal
 * "verse" (bars 1-2), a window "chorus" (bars 3-4) and a random "main" (bar 5). Track 1 plays a
 * C E G B chord at the start of each pattern, track 2 a bass C then G in each bar, track 3 drums
 * on channel 10. The style is made from it by the program itself.
 */
public class StyleFixture {

	public static final int BAR = 384;

	public static File templateMidi(File dir) throws Exception {
		MidiFiles midi = new MidiFiles(96, 100, 4, 4)
				.marker("start-verse-CM7", 0).marker("end-verse-CM7", 2 * BAR)
				.marker("start-chorus-CM7-4/4", 2 * BAR).marker("end-chorus-CM7-4/4", 4 * BAR)
				.marker("start-main-CM7-alt2-3", 4 * BAR).marker("end-main-CM7-alt2-3", 5 * BAR);
		Track piano = midi.track("piano"), bass = midi.track("bass"), drums = midi.track("drums");
		for (int bar = 0; bar < 5; bar++) {
			if (bar % 2 == 0) {
				for (int key : new int[] { 60, 64, 67, 71 }) {
					MidiFiles.note(piano, 0, key, bar * BAR, 96);
				}
			}
			MidiFiles.note(bass, 1, 36, bar * BAR, 192);
			MidiFiles.note(bass, 1, 43, bar * BAR + 192, 192);
			for (int beat = 0; beat < 4; beat++) {
				MidiFiles.note(drums, 9, 36 + beat % 2 * 2, bar * BAR + beat * 96, 48);
			}
		}
		return midi.write(new File(dir, "template.mid"));
	}

	/** Writes template.mid and template.jcb-style beside it; extra options go to the program. */
	public static File style(File dir, String... options) throws Exception {
		String[] args = new String[options.length + 2];
		args[0] = "-inmidifile";
		args[1] = templateMidi(dir).getPath();
		System.arraycopy(options, 0, args, 2, options.length);
		CreateStyleFromMidiFile process = new CreateStyleFromMidiFile();
		process.parseArgs(args);
		process.writeStyle(process.generateStyleFromMidi());
		return new File(dir, "template.jcb-style");
	}

	/** Writes song.jcb-song, which uses template.jcb-style, with the given sections and form. */
	public static File song(File dir, String sections, String form) throws Exception {
		File song = new File(dir, "song.jcb-song");
		Files.writeString(song.toPath(), "<song-chords><information><author><name>Me</name></author><name>Song</name>"
				+ "<creation-date><year>2020</year></creation-date></information><use-style>template.jcb-style</use-style>"
				+ "<body><tempo>110</tempo>" + sections + "<musical-form>" + form + "</musical-form></body></song-chords>");
		return song;
	}
}
