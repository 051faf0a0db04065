/*
 * Finds which tracks of a MIDI sequence hold drum parts. A visitor walks every event and records
 * the index of each track with a short message on channel 9. Sysex and meta messages are ignored.
 */
package org.zalnovex.song.models.style;

import java.util.Set;
import java.util.TreeSet;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.managers.SequenceManager;
import org.zalnovex.midi.MidiSequence;
import org.zalnovex.midi.SequenceVisitorImpl;

public class RhythmTrackContext extends RhythmTrackType {
    
   public static Set<Integer> getRhythmTracks(MidiSequence midiSequenceOfTemplateRiff) throws ZalnoVexException {
       final Set<Integer> rhythmTracks = new TreeSet<Integer>();
       final SequenceVisitorImpl sequenceVisitorImpl = new SequenceVisitorImpl() {

           @Override
           public void visitSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick) throws ZalnoVexException {
           }
           
           @Override
           public void visitShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick) throws ZalnoVexException {
               // getChannel counts from zero, so 9 is MIDI channel 10. The TreeSet keeps each
               // track index once and in ascending order, however many channel-9 events that track
               // has.
               if (sm.getChannel() == 9) rhythmTracks.add(getCurrentTrackIndex());
           }
           
           @Override
           public void visitMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick) throws ZalnoVexException {
           }

       };
       // parse fills the set through the visitor. The set comes back empty when no channel-9 short
       // message exists.
       SequenceManager.instance().parse(midiSequenceOfTemplateRiff.getSequence(), sequenceVisitorImpl);
       return rhythmTracks;
   }
}
