package org.zalnovex.midi;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

import org.zalnovex.exceptions.ZalnoVexException;

/**
 * Transformer which goes through each element of a (Midi) Sequence and can
 * return a transformed event for each message.
 * 
 */
public interface SequenceTransformer {

	/**
	 * Hooks called around the whole sequence and around each track. Each transform method receives
	 * the event, its decoded message and the track length, and returns an event.
	 */
	void doBeforeParsing();

	void doAfterParsing();

	void doBeforeParsingTrack(Track track, int iTrack);

	void doAfterParsingTrack(Track track, int iTrack);

	MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage metaMessage, long tick)
			throws ZalnoVexException;

	MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage shortMessage, long tick)
			throws ZalnoVexException;

	MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sysexMessage, long tick)
			throws ZalnoVexException;

	/**
	 * Index of the track currently being processed.
	 */
	int getCurrentTrackIndex();

	void setCurrentTrackIndex(int currentTrackIndex);

}
