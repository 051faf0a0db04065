/*
 * Identifies a file by parsing it. A readable MIDI sequence gives MIDI; otherwise a successful
 * song-chords parse through XMLManager gives JCBSONG; anything else gives null.
 */
package org.zalnovex.io;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.managers.XMLManager;

public class FileType
{
	public static final String MIDI = "midi";
	public static final String JCBSONG = "jcb-song";
	public static String get(final File file)
	{
		try
		{
			MidiSystem.getSequence(file);
			return MIDI;
		}
		catch (IOException | InvalidMidiDataException ex)
		{
			try
			{
				// Reached only after MIDI parsing has failed with an I/O or invalid-data error.
				XMLManager.instance().parseSongChords(file);
				return JCBSONG;
			}
			catch (ZalnoVexException ex1)
			{
				return null;
			   
			}
		}
	}
}
