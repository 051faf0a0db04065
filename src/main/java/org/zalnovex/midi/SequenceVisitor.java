/*
 * Declares callbacks for a pass over a MIDI sequence: hooks around the whole pass and around each
 * track, one visit method per message kind with the event and its tick, and accessors for the
 * current track index.
 */
package org.zalnovex.midi;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

import org.zalnovex.exceptions.ZalnoVexException;

/**
 * Visitor class which goes through each element of a (Midi) Sequence and
 * wonderfull tasks can be introduced.
 * 
 */
public interface SequenceVisitor {

	void doBeforeParsing();

	void doAfterParsing();

	void doBeforeParsingTrack(Track track, int iTrack);

	void doAfterParsingTrack(Track track, int iTrack);

	/**
	 * Unlike SequenceTransformer, these return nothing, so a visitor can only read or record
	 * events, not replace them.
	 */
	void visitMetaMessage(MidiEvent midiEvent, MetaMessage metaMessage, long tick) throws ZalnoVexException;

	void visitShortMessage(MidiEvent midiEvent, ShortMessage shortMessage, long tick) throws ZalnoVexException;

	void visitSysexMessage(MidiEvent midiEvent, SysexMessage sysexMessage, long tick) throws ZalnoVexException;

	/**
	 * The index is state that the implementation keeps.
	 */
	int getCurrentTrackIndex();

	void setCurrentTrackIndex(int currentTrackIndex);

}
