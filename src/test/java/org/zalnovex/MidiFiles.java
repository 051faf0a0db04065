/*
 * Builds in-memory MIDI sequences for tests and reads their notes and meta events back as
 * "tick:value" strings, so assertions compare plain lists. The constructor puts tempo and time
 * signature on the conductor track at tick 0. After that, track() adds named tracks, marker()
 * chains markers onto the conductor, note() and meta() add events, and write() saves a type 1
 * file.
 */
package org.zalnovex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Builds small type 1 MIDI files for the tests: track 0 holds the tempo, the time signature and
 * the markers, the other tracks their name and notes.
 */
public class MidiFiles {

	public final Sequence sequence;
	public final Track conductor;

	public MidiFiles(int resolution, int bpm, int numerator, int denominator) throws InvalidMidiDataException {
		sequence = new Sequence(Sequence.PPQ, resolution);
		conductor = sequence.createTrack();
		// Microseconds per quarter note: 120 bpm gives 500000, stored in the 0x51 tempo event as
		// three big-endian bytes.
		int mpq = 60000000 / bpm;
		meta(conductor, 0x51, new byte[] { (byte) (mpq >> 16), (byte) (mpq >> 8), (byte) mpq }, 0);
		// The denominator is stored as a power of two, so 4 (two trailing zeros) is written as 2;
		// 24 and 8 are clocks per click and 32nds per quarter.
		meta(conductor, 0x58, new byte[] { (byte) numerator, (byte) (Integer.numberOfTrailingZeros(denominator)), 24, 8 }, 0);
	}

	public Track track(String name) throws InvalidMidiDataException {
		Track track = sequence.createTrack();
		meta(track, 3, name.getBytes(StandardCharsets.US_ASCII), 0);
		return track;
	}

	public MidiFiles marker(String text, long tick) throws InvalidMidiDataException {
		meta(conductor, 6, text.getBytes(StandardCharsets.US_ASCII), tick);
		return this;
	}

	public static void note(Track track, int channel, int key, long tick, long length) throws InvalidMidiDataException {
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, channel, key, 100), tick));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, channel, key, 0), tick + length));
	}

	public static void meta(Track track, int type, byte[] data, long tick) throws InvalidMidiDataException {
		track.add(new MidiEvent(new MetaMessage(type, data, data.length), tick));
	}

	/** "tick:key" of each sounding note-on of the track. */
	public static List<String> notes(Track track) {
		List<String> notes = new ArrayList<>();
		for (int i = 0; i < track.size(); i++) {
			// A note-on of velocity 0 acts as a note-off, so it is skipped.
			if (track.get(i).getMessage() instanceof ShortMessage sm && sm.getCommand() == ShortMessage.NOTE_ON && sm.getData2() > 0) {
				notes.add(track.get(i).getTick() + ":" + sm.getData1());
			}
		}
		return notes;
	}

	/** "tick:text" (or "tick" for binary data) of each meta event of that type in the sequence. */
	public static List<String> metas(Sequence seq, int type) {
		List<String> metas = new ArrayList<>();
		for (Track track : seq.getTracks()) {
			for (int i = 0; i < track.size(); i++) {
				if (track.get(i).getMessage() instanceof MetaMessage mm && mm.getType() == type) {
					// Types below 10 are text events, such as track name 3 and marker 6, read as
					// ASCII; tempo and other binary types give the tick only.
					metas.add(track.get(i).getTick() + (type < 10 ? ":" + new String(mm.getData(), StandardCharsets.US_ASCII) : ""));
				}
			}
		}
		return metas;
	}

	public File write(File file) throws IOException {
		MidiSystem.write(sequence, 1, file);
		return file;
	}
}
