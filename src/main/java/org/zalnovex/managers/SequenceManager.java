/*
 * Provides MIDI sequence operations built on javax.sound.midi: copying, appending, filtering by
 * message kind and tick window, resolution change, pitch shift, key and mode transposition, track
 * extraction and per-track event edits. Many operations go through two walks. One hands each
 * in-window event of every track to a SequenceVisitor. The other builds a new Sequence with the
 * same track count and adds whatever a SequenceTransformer returns for each in-window event,
 * dropping nulls. The query and transform methods are small anonymous visitors or transformers
 * over these walks, while the get, add and remove helpers edit a given Sequence's Tracks directly.
 * The only shared state is the lazily created instance and the logger.
 */
package org.zalnovex.managers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.logging.Log;
import org.zalnovex.math.Range;
import org.zalnovex.midi.MidiNote;
import org.zalnovex.midi.MidiSequence;
import org.zalnovex.midi.SequenceTransformer;
import org.zalnovex.midi.SequenceTransformerImpl;
import org.zalnovex.midi.SequenceVisitor;
import org.zalnovex.midi.SequenceVisitorImpl;
import org.zalnovex.song.models.Chord;
import org.zalnovex.song.models.MusicalMode;

public class SequenceManager {

    /**
     * Class-wide logger under the name "main"; used for severe MIDI errors, the transposition
     * trace and missing track-name warnings.
     */
    private static Logger logger = Logger.getLogger("main");

    /**
     * Lazily created shared instance; several methods call instance() on themselves, so they run
     * through this one object.
     */
    private static SequenceManager instance;

    /**
     * Creates the manager on the first call and returns that same object on every later call.
     */
    public static SequenceManager instance() {
        if (null == instance) {
            instance = new SequenceManager();
        }

        return instance;
    }

    /**
     * Returns a new Sequence with the same division type, resolution and track count, with each
     * event in ticks 0 through getTickLength() copied into the same track index around a cloned
     * message. Handing each event back unchanged with cloneEvents true is what triggers the clone
     * branch in parse, so edits to the copy's messages do not reach the source.
     */
    public Sequence clone(Sequence toClone) throws ZalnoVexException {
        return parse(toClone, new SequenceTransformerImpl() {

            @Override
            public MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick)
                    throws ZalnoVexException {
                return midiEvent;
            }

            @Override
            public MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick)
                    throws ZalnoVexException {
                return midiEvent;
            }

            @Override
            public MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick)
                    throws ZalnoVexException {
                return midiEvent;
            }
        }, true);
    }

    /**
     * Builds a new sequence holding toB's events at their own ticks plus appendA's events shifted
     * by offset, each kept at its track index. Division type and resolution come from toB and the
     * track count from appendA. Every event is rebuilt around a cloned message, so neither input
     * is changed. Example: with offset 1920, an appendA event at tick 240 lands at tick 2160. The
     * offset is applied as given, with no resolution conversion between the inputs.
     */
    public Sequence append(Sequence appendA, Sequence toB, long offset) throws ZalnoVexException {

        // Create the empty destination sequence
        Track[] tracksToAppend = toB.getTracks();
        Sequence destSeq = null;
        try {
            // The Sequence constructor throws InvalidMidiDataException for a division type it
            // rejects; it is logged with its text and rewrapped.
            destSeq = new Sequence(toB.getDivisionType(), toB.getResolution(), appendA.getTracks().length);
        } catch (InvalidMidiDataException e) {
            String message = Messages.getString("MidiSequence.MIDI_ERROR");
            logger.severe(message + e.toString());
            throw new ZalnoVexException(e);
        }
        Track[] destTracks = destSeq.getTracks();

        // Clone first sequence
        for (int iTrack = 0; iTrack < tracksToAppend.length; iTrack++) {
            Track track = tracksToAppend[iTrack];

            for (int iMidiEvent = 0; iMidiEvent < track.size(); iMidiEvent++) {
                MidiEvent midiEvent = track.get(iMidiEvent);
                // Both the message and the MidiEvent are new, so setTick or message edits on the
                // result leave toB alone.
                destTracks[iTrack].add(new MidiEvent((MidiMessage) midiEvent.getMessage().clone(), midiEvent.getTick()));
            }
        }

        // parse second sequence
        tracksToAppend = appendA.getTracks();
        for (int iTrack = 0; iTrack < tracksToAppend.length; iTrack++) {
            Track track = tracksToAppend[iTrack];

            for (int iMidiEvent = 0; iMidiEvent < track.size(); iMidiEvent++) {
                MidiEvent midiEvent = track.get(iMidiEvent);
                // Same copy as the loop above, except that offset is added to each tick.
                destTracks[iTrack].add(new MidiEvent((MidiMessage) midiEvent.getMessage().clone(),
                        midiEvent.getTick() + offset));
            }
        }

        return destSeq;
    }

    /**
     * Visits the whole sequence, with the window running from tick 0 to getTickLength(), inclusive
     * at both ends.
     */
    public void parse(Sequence seq, SequenceVisitor visitor) throws ZalnoVexException {
        parse(seq, visitor, 0, seq.getTickLength());
    }

    /**
     * Calls, in order: doBeforeParsing; then for each track doBeforeParsingTrack,
     * setCurrentTrackIndex, one visit per in-window event in track order, and doAfterParsingTrack;
     * finally doAfterParsing. Track hooks run for every track even when none of its events fall in
     * the window. Messages that are none of the three handled subclasses are skipped.
     */
    public void parse(Sequence seq, SequenceVisitor visitor, long startTick, long endTick) throws ZalnoVexException {
        visitor.doBeforeParsing();
        Track[] tracks = seq.getTracks();
        for (int iTrack = 0; iTrack < tracks.length; iTrack++) {
            Track track = tracks[iTrack];
            visitor.doBeforeParsingTrack(track, iTrack);
            // Set before the events so visitors can read the track index inside their visit
            // callbacks.
            visitor.setCurrentTrackIndex(iTrack);

            for (int iMidiEvent = 0; iMidiEvent < track.size(); iMidiEvent++) {
                MidiEvent midiEvent = track.get(iMidiEvent);

                // Both bounds are inclusive: with startTick 0 and endTick 480, events at 0 and at
                // 480 are both visited.
                if (midiEvent.getTick() >= startTick && midiEvent.getTick() <= endTick) {

                    MidiMessage message = midiEvent.getMessage();
                    if (message instanceof ShortMessage) {
                        visitor.visitShortMessage(midiEvent, (ShortMessage) message, midiEvent.getTick());
                    } else if (message instanceof MetaMessage) {
                        visitor.visitMetaMessage(midiEvent, (MetaMessage) message, midiEvent.getTick());
                    } else if (message instanceof SysexMessage) {
                        visitor.visitSysexMessage(midiEvent, (SysexMessage) message, midiEvent.getTick());
                    }
                }
            }
            visitor.doAfterParsingTrack(track, iTrack);
        }
        visitor.doAfterParsing();
    }

    /**
     * Runs the transformer over the whole sequence at the source resolution.
     */
    public Sequence parse(Sequence seq, SequenceTransformer transformer, boolean cloneEvents) throws ZalnoVexException {
        return parse(seq, transformer, cloneEvents, 0, seq.getTickLength());
    }

    /**
     * Whole-sequence variant whose result carries newResolution; tick values change only if the
     * transformer changes them.
     */
    public Sequence parse(Sequence seq, int newResolution, SequenceTransformer transformer, boolean cloneEvents)
            throws ZalnoVexException {
        return parse(seq, newResolution, transformer, cloneEvents, 0, seq.getTickLength());
    }

    /**
     * Windowed variant that keeps the source resolution.
     */
    public Sequence parse(Sequence seq, SequenceTransformer transformer, boolean cloneEvents, long startTick, long endTick)
            throws ZalnoVexException {
        return parse(seq, seq.getResolution(), transformer, cloneEvents, startTick, endTick);
    }

    /**
     * Builds the result with the same division type and track count as seq and a resolution of
     * newResolution, then calls the matching transform method for each in-window event. A null
     * return drops the event. If the very same event object comes back and cloneEvents is true, it
     * is re-added around a cloned message. Any other returned event is added to the same track
     * index as is. Events outside [startTick, endTick] never reach the transformer and are not
     * copied, so the result holds only in-window events. Hook order matches the visitor walk.
     */
    public Sequence parse(Sequence seq, int newResolution, SequenceTransformer transformer, boolean cloneEvents,
            long startTick, long endTick) throws ZalnoVexException {

        // Create the empty destination sequence
        Track[] sourceTracks = seq.getTracks();
        Sequence destSeq;
        try {
            destSeq = new Sequence(seq.getDivisionType(), newResolution, sourceTracks.length);
        } catch (InvalidMidiDataException e) {
            String message = Messages.getString("MidiSequence.MIDI_ERROR");
            logger.severe(message);
            throw new ZalnoVexException(e);
        }
        Track[] destTracks = destSeq.getTracks();

        // Hooks run in the same order as the visitor walk, so a transformer can reset or gather
        // per-track state in them.
        transformer.doBeforeParsing();
        for (int iTrack = 0; iTrack < sourceTracks.length; iTrack++) {
            Track track = sourceTracks[iTrack];
            transformer.doBeforeParsingTrack(track, iTrack);
            transformer.setCurrentTrackIndex(iTrack);

            for (int iMidiEvent = 0; iMidiEvent < track.size(); iMidiEvent++) {
                MidiEvent midiEvent = track.get(iMidiEvent);
                // Reset for each event, so a message that matches none of the branches adds
                // nothing.
                MidiEvent newMidiEvent = null;
                if (midiEvent.getTick() >= startTick && midiEvent.getTick() <= endTick) {

                    MidiMessage message = midiEvent.getMessage();

                    if (message instanceof ShortMessage) {
                        newMidiEvent = transformer.transformShortMessage(midiEvent, (ShortMessage) message,
                                midiEvent.getTick());
                    } else if (message instanceof MetaMessage) {
                        newMidiEvent = transformer.transformMetaMessage(midiEvent, (MetaMessage) message,
                                midiEvent.getTick());
                    } else if (message instanceof SysexMessage) {
                        newMidiEvent = transformer.transformSysexMessage(midiEvent, (SysexMessage) message,
                                midiEvent.getTick());
                    }

                    if (newMidiEvent != null) {
                        // Only identity is checked. A transformer that builds a new MidiEvent
                        // around the source message gets it added without cloning, so the result
                        // and the source then share that message object.
                        if (newMidiEvent == midiEvent && cloneEvents)
                            destTracks[iTrack]
                                    .add(new MidiEvent((MidiMessage) newMidiEvent.getMessage().clone(),
                                            midiEvent.getTick()));
                        else
                            destTracks[iTrack].add(newMidiEvent);
                    }
                }
            }

            // Called after the track's last event, whether or not any event was kept.
            transformer.doAfterParsingTrack(track, iTrack);
        }
        transformer.doAfterParsing();

        return destSeq;
    }

    /**
     * Collects meta events of type 6 (Marker in the Standard MIDI File format) from every track,
     * in track order. The list holds the sequence's own MidiEvent objects, not copies, and is
     * empty when there are none.
     */
    public List<MidiEvent> getMarkerEvents(Sequence seq) throws ZalnoVexException {
        final List<MidiEvent> messages = new ArrayList<>();

        parse(seq, new SequenceVisitorImpl() {

            @Override
            public void visitSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick) throws ZalnoVexException {
            }

            @Override
            public void visitShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick) throws ZalnoVexException {
            }

            @Override
            public void visitMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick) throws ZalnoVexException {
                if (mm.getType() == 6) {
                    messages.add(midiEvent);
                }
            }

        });

        return messages;
    }

    /**
     * Same walk as getMarkerEvents but for meta type 81 (0x51, Set Tempo); the returned events
     * belong to seq.
     */
    public List<MidiEvent> getTempoEvents(Sequence seq) throws ZalnoVexException {
        final List<MidiEvent> messages = new ArrayList<>();

        parse(seq, new SequenceVisitorImpl() {

            @Override
            public void visitSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick) throws ZalnoVexException {
            }

            @Override
            public void visitShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick) throws ZalnoVexException {
            }

            @Override
            public void visitMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick) throws ZalnoVexException {
                if (mm.getType() == 81) {
                    messages.add(midiEvent);
                }
            }

        });

        return messages;
    }

    /**
     * Same walk for meta type 88 (0x58, Time Signature); events are returned in track order, not
     * merged by tick.
     */
    public List<MidiEvent> getTimeSignatureEvents(Sequence seq) throws ZalnoVexException {
        final List<MidiEvent> messages = new ArrayList<>();

        parse(seq, new SequenceVisitorImpl() {

            @Override
            public void visitSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick) throws ZalnoVexException {
            }

            @Override
            public void visitShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick) throws ZalnoVexException {
            }

            @Override
            public void visitMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick) throws ZalnoVexException {
                if (mm.getType() == 88) {
                    messages.add(midiEvent);
                }
            }

        });

        return messages;
    }

    /**
     * Scales every tick by destResolution / sourceResolution and builds the result at
     * destResolution, with cloneEvents false. Example: going from 480 to 960 gives mult 2.0, so
     * tick 240 becomes 480. Going from 480 to 192 gives 0.4 and the cast truncates, so tick 1
     * becomes 0. Apart from rewritten time signatures, new events wrap the source messages
     * themselves, so the result shares message objects with seq.
     */
    public Sequence changeResolution(Sequence seq, final int destResolution) throws ZalnoVexException {
        final int sourceResolution = seq.getResolution();
        // The cast to double keeps the ratio fractional; integer division would turn 192/480 into
        // 0.
        final double mult = (double) destResolution / sourceResolution;

        return parse(seq, destResolution, new SequenceTransformerImpl() {

            @Override
            public MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick)
                    throws ZalnoVexException {
                return new MidiEvent(sm, (long) (midiEvent.getTick() * mult));
            }

            @Override
            public MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick)
                    throws ZalnoVexException {
                return new MidiEvent(sm, (long) (midiEvent.getTick() * mult));
            }

            @Override
            public MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick)
                    throws ZalnoVexException {
                // For meta type 88, the byte at index 2 is rescaled to the new resolution and the
                // other three are copied. Indices 0 to 3 are read, so at least four data bytes are
                // expected.
                if (mm.getType() == 88) {
                    // Change resolution of references in time division
                    // use a double for division and explicitly cast to byte
                    byte[] sourceData = mm.getData();
                    // Example: source 480, destination 960, byte 24 gives 480 / 24 = 20, then 960
                    // / 20 = 48.
                    double doubleResult = destResolution / ((double) sourceResolution / sourceData[2]);
                    long longresult = (long) doubleResult;
                    // Keeps the low 8 bits before narrowing, e.g. a result of 300 becomes 44.
                    byte result = (byte) (longresult & 0xFF);
                    byte[] data = new byte[] { sourceData[0], sourceData[1], result, sourceData[3] };

                    try {
                        // A fresh MetaMessage is built rather than editing mm, so the source
                        // sequence keeps its original bytes.
                        mm = new MetaMessage(88, data, data.length);
                    } catch (InvalidMidiDataException e) {
                        throw new ZalnoVexException(e);
                    }
                }

                // Meta events keep their own message, or the rebuilt one for time signatures, and
                // get the scaled tick.
                return new MidiEvent(mm, (long) (midiEvent.getTick() * mult));
            }
        }, false);
    }

    /**
     * Inside [startTickPosition, endTickPosition], drops every sysex and meta event and every
     * short message except note-on and note-off. Outside the window every event is kept. The
     * window check lives in the transformer because this parse call spans the whole sequence, and
     * kept events get cloned messages.
     */
    public Sequence deleteEventsExceptNoteOnAndNoteOff(Sequence seq, final long startTickPosition, final long endTickPosition)
            throws ZalnoVexException {
        return instance().parse(seq, new SequenceTransformerImpl() {

            @Override
            public MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick)
                    throws ZalnoVexException {
                if (tick >= startTickPosition && tick <= endTickPosition) {
                    return null;
                }
                return midiEvent;
            }

            @Override
            public MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick)
                    throws ZalnoVexException {
                // Note-on and note-off are matched by command only, so they survive on every
                // channel.
                if (tick >= startTickPosition && tick <= endTickPosition) {
                    if (sm.getCommand() == ShortMessage.NOTE_ON || sm.getCommand() == ShortMessage.NOTE_OFF) {
                        return midiEvent;
                    } else {
                        return null;
                    }
                }
                return midiEvent;
            }

            @Override
            public MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick)
                    throws ZalnoVexException {
                if (tick >= startTickPosition && tick <= endTickPosition) {
                    return null;
                }
                return midiEvent;
            }

        }, true);
    }

    /**
     * Returns only events inside the window, since the windowed parse skips the rest. Of those,
     * note-on, note-off, meta type 81 and meta type 88 are dropped. Sysex events and all other
     * short and meta messages are kept with cloned messages.
     */
    public Sequence extractEventsExceptNoteOnAndNoteOffAndTempoAndTimeSignature(Sequence seq,
            final long startTickPosition, final long endTickPosition) throws ZalnoVexException {
        return instance().parse(seq, new SequenceTransformerImpl() {

            @Override
            public MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick)
                    throws ZalnoVexException {
                return midiEvent;
            }

            @Override
            public MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick)
                    throws ZalnoVexException {
                if (sm.getCommand() == ShortMessage.NOTE_ON || sm.getCommand() == ShortMessage.NOTE_OFF) {
                    return null;
                }
                return midiEvent;
            }

            @Override
            public MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick)
                    throws ZalnoVexException {
                // Types 81 and 88 are the tempo and time signature meta types also used by
                // getTempoEvents and getTimeSignatureEvents.
                if (mm.getType() == 81 || mm.getType() == 88) {
                    return null;
                }
                return midiEvent;
            }

        }, true, startTickPosition, endTickPosition);
    }

    /**
     * Applies the removal across the whole sequence.
     */
    public Sequence deleteMetaMessageEvents(Sequence seq, final int[] typesToRemove) throws ZalnoVexException {
        return deleteMetaMessageEvents(seq, typesToRemove, 0, seq.getTickLength());
    }

    /**
     * Drops meta events whose type is listed in typesToRemove and whose tick lies in the inclusive
     * window; everything else is copied with a cloned message. An empty array removes nothing.
     */
    public Sequence deleteMetaMessageEvents(Sequence seq, final int[] typesToRemove, final long startTickPosition,
            final long endTickPosition) throws ZalnoVexException {

        return instance().parse(seq, new SequenceTransformerImpl() {

            @Override
            public MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick)
                    throws ZalnoVexException {
                return midiEvent;
            }

            @Override
            public MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick)
                    throws ZalnoVexException {
                return midiEvent;
            }

            @Override
            public MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick)
                    throws ZalnoVexException {
                if (tick >= startTickPosition && tick <= endTickPosition) {
                    // Linear scan over the array; duplicate types in it are harmless.
                    for (int type : typesToRemove) {
                        if (mm.getType() == type) {
                            return null;
                        }
                    }
                }

                return midiEvent;
            }

        }, true);
    }

    /**
     * Whole-track variant, from tick 0 through getTickLength().
     */
    public List<MidiEvent> getAllMidiEvent(int trackindex, Sequence seq) {
        return getAllMidiEvent(trackindex, seq, 0, seq.getTickLength());
    }

    /**
     *
     * @param trackindex
     * @param seq
     * @param startTickPosition
     * @param endTickPosition
     * @return The list of MidiEvent in seq between startTickPosition and endTickPosition included. Returned
     *         List is never null.
     */
    public List<MidiEvent> getAllMidiEvent(int trackindex, Sequence seq, long startTickPosition, long endTickPosition) {
        if (seq == null) {
            throw new IllegalArgumentException("Sequence cannot be null !");
        }

        // A trackindex outside the sequence's tracks throws ArrayIndexOutOfBoundsException at this
        // array access.
        Track track = seq.getTracks()[trackindex];

        // Sized to the track, so the whole-track case never grows the list. Returned events are
        // the track's own objects, so changing their tick changes seq.
        List<MidiEvent> result = new ArrayList<>(track.size());
        for (int iMidiEvent = 0; iMidiEvent < track.size(); iMidiEvent++) {
            MidiEvent midiEvent = track.get(iMidiEvent);
            if (midiEvent.getTick() >= startTickPosition && midiEvent.getTick() <= endTickPosition) {
                result.add(midiEvent);
            }
        }

        return result;
    }

    /**
     *
     * @param trackindex
     * @param seq
     * @param midiEvents
     * @return false is any of the MidiEvents are not found in the seq Sequence.
     */
    public boolean removeAllMidiEvent(int trackindex, Sequence seq, List<MidiEvent> midiEvents) {
        if (seq == null) {
            throw new IllegalArgumentException("Sequence cannot be null !");
        }

        if (midiEvents == null) {
            return true;
        }

        // Indexing follows the same rule as getAllMidiEvent: an out-of-range index throws.
        Track track = seq.getTracks()[trackindex];

        boolean found = true;
        for (MidiEvent midiEvent : midiEvents) {
            // remove is called first so every event is still tried after a miss; with found first,
            // && would short-circuit and skip the remaining removals.
            found = track.remove(midiEvent) && found;
        }

        return found;
    }

    /**
     * Removes every note-on and note-off short message from the track, on any channel, and leaves
     * other events in place.
     */
    public void removeAllNoteEvent(int trackindex, Sequence seq) {

        if (seq == null) {
            throw new IllegalArgumentException("Sequence cannot be null !");
        }

        Track track = seq.getTracks()[trackindex];

        int length = track.size();

        List<MidiEvent> toRemove = new ArrayList<>();
        // Events are gathered first and removed afterwards, since removing inside this index loop
        // would shift later events and skip some.
        for (int iMidiEvent = 0; iMidiEvent < length; iMidiEvent++) {
            MidiEvent midiEvent = track.get(iMidiEvent);
            if (midiEvent.getMessage() instanceof ShortMessage) {
                ShortMessage sm = (ShortMessage) midiEvent.getMessage();
                if (sm.getCommand() == ShortMessage.NOTE_ON || sm.getCommand() == ShortMessage.NOTE_OFF) {
                    toRemove.add(midiEvent);
                }
            }
        }

        for (int i = 0; i < toRemove.size(); i++) {
            track.remove(toRemove.get(i));
        }
    }

    /**
     * Adds each event to the track in list order, inserted as given rather than copied. A null
     * list does nothing.
     */
    public void addAllMidiEvent(int trackindex, Sequence seq, List<MidiEvent> midiEvents) {
        if (seq == null) {
            throw new IllegalArgumentException("Sequence cannot be null !");
        }

        if (midiEvents == null) {
            return;
        }

        Track track = seq.getTracks()[trackindex];

        for (MidiEvent midiEvent : midiEvents) {
            track.add(midiEvent);
        }
    }

    public void addMidiEvent(int trackindex, Sequence seq, MidiEvent midiEvent) {
        if (seq == null) {
            throw new IllegalArgumentException("Sequence cannot be null !");
        }

        // A null event is treated as nothing to add rather than as an error.
        if (midiEvent == null) {
            return;
        }
        seq.getTracks()[trackindex].add(midiEvent);
    }

    /**
     *
     * @param trackindex
     * @param seq
     * @param midiEvent
     * @return false is the MidiEvents is not found in the seq Sequence.
     */
    public boolean removeMidiEvent(int trackindex, Sequence seq, MidiEvent midiEvent) {
        if (seq == null) {
            throw new IllegalArgumentException("Sequence cannot be null !");
        }

        // A null event counts as removed, matching removeAllMidiEvent's result for a null list.
        if (midiEvent == null) {
            return true;
        }

        return seq.getTracks()[trackindex].remove(midiEvent);
    }

    /**
     *
     * @param sequence
     * @param typesToGet
     * @return a Sequence containing only metamessage events typed from typesToGet
     */
    public Sequence getMetaMessageEvents(Sequence sequence, final int[] typesToGet) throws ZalnoVexException {
        // Whole-sequence variant, from tick 0 through getTickLength().
        return getMetaMessageEvents(sequence, 0, sequence.getTickLength(), typesToGet);
    }

    /**
     *
     * @param sequence
     * @param typesToGet
     * @return a Sequence containing only metamessage events typed from typesToGet
     */
    public Sequence getMetaMessageEvents(Sequence sequence, final long startTickPosition, final long endTickPosition,
            final int[] typesToGet) throws ZalnoVexException {

        // Keeps only meta events in the window whose type is in typesToGet. Every sysex and short
        // message returns null and is dropped, but every track still appears in the result.
        SequenceTransformerImpl transformer = new SequenceTransformerImpl() {

            @Override
            public MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick)
                    throws ZalnoVexException {
                return null;
            }

            @Override
            public MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick)
                    throws ZalnoVexException {
                return null;
            }

            @Override
            public MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick)
                    throws ZalnoVexException {
                if (tick >= startTickPosition && tick <= endTickPosition) {
                    for (int type : typesToGet) {
                        if (mm.getType() == type) {
                            return midiEvent;
                        }
                    }
                }

                return null;
            }

        };

        // The walk spans the whole sequence and the window is enforced inside
        // transformMetaMessage. With cloneEvents false, the result reuses seq's own MidiEvent
        // objects, so each kept event then sits in both sequences.
        return instance().parse(sequence, transformer, false, 0, sequence.getTickLength());
    }

    /**
     *
     * @param sequence
     * @param commandsToGet
     * @return a Sequence containing only shortmessage events with a command from commandsToGet
     */
    public Sequence getShortMessageEvents(Sequence sequence, final int[] commandsToGet) throws ZalnoVexException {
        return getShortMessageEvents(sequence, 0, sequence.getTickLength(), commandsToGet);
    }

    /**
     *
     * @param sequence
     * @param commandsToGet
     * @return a Sequence containing only shortmessage events with a command from commandsToGet
     */
    public Sequence getShortMessageEvents(Sequence sequence, final long startTickPosition, final long endTickPosition,
            final int[] commandsToGet) throws ZalnoVexException {
        // Keeps short messages in the window whose getCommand() is in commandsToGet. getCommand()
        // drops the channel bits, so a command such as ShortMessage.NOTE_ON matches on every
        // channel.
        SequenceTransformerImpl transformer = new SequenceTransformerImpl() {

            @Override
            public MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick)
                    throws ZalnoVexException {
                return null;
            }

            @Override
            public MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick)
                    throws ZalnoVexException {
                if (tick >= startTickPosition && tick <= endTickPosition) {
                    for (int command : commandsToGet) {
                        if (sm.getCommand() == command) {
                            return midiEvent;
                        }
                    }
                }
                return null;
            }

            @Override
            public MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick)
                    throws ZalnoVexException {
                return null;
            }

        };

        // As in getMetaMessageEvents, the window is checked in the transformer and the kept events
        // are the source's own objects.
        return instance().parse(sequence, transformer, false, 0, sequence.getTickLength());
    }

    /**
     *
     * @param sequence
     * @param statusToGet
     * @return a Sequence containing only sysexmessage events with a status from statusToGet
     */
    public Sequence getSysexMessageEvents(Sequence sequence, final int[] statusToGet) throws ZalnoVexException {
        return getSysexMessageEvents(sequence, 0, sequence.getTickLength(), statusToGet);
    }

    /**
     *
     * @param sequence
     * @param statusToGet
     * @return a Sequence containing only sysexmessage events with a status from statusToGet
     */
    public Sequence getSysexMessageEvents(Sequence sequence, final long startTickPosition, final long endTickPosition,
            final int[] statusToGet) throws ZalnoVexException {
        // Matches on getStatus(), the sysex status byte, not on any data content.
        SequenceTransformerImpl transformer = new SequenceTransformerImpl() {

            @Override
            public MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick)
                    throws ZalnoVexException {
                if (tick >= startTickPosition && tick <= endTickPosition) {
                    for (int status : statusToGet) {
                        if (sm.getStatus() == status) {
                            return midiEvent;
                        }
                    }
                }

                return null;
            }

            @Override
            public MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick)
                    throws ZalnoVexException {
                return null;
            }

            @Override
            public MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick)
                    throws ZalnoVexException {
                return null;
            }

        };

        // Kept events are the source's own objects, since cloneEvents is false.
        return instance().parse(sequence, transformer, false, 0, sequence.getTickLength());
    }

    /**
     * Shifts the key number of every note-on and note-off outside channel 9 by pitchModifier
     * semitones, e.g. +12 turns note 60 into 72. All other events are copied with cloned messages.
     */
    public Sequence changePitch(Sequence seq, final int pitchModifier) throws ZalnoVexException {
        return instance().parse(seq, new SequenceTransformerImpl() {
            @Override
            public MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick)
                    throws ZalnoVexException {
                return midiEvent;
            }

            @Override
            public MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick)
                    throws ZalnoVexException {
                // channel 9 holds drums, which are not pitched
                if (sm.getChannel() != 9 && (sm.getCommand() == ShortMessage.NOTE_ON || sm.getCommand() == ShortMessage.NOTE_OFF)) {
                    ShortMessage smn = new ShortMessage();
                    int iNote = sm.getData1();

                    try {
                        // A shifted note outside 0..127 makes setMessage throw, which aborts the
                        // whole parse as a ZalnoVexException. Note-on and note-off are shifted
                        // alike so their pairs still match. Velocity and tick are kept.
                        smn.setMessage(sm.getCommand(), sm.getChannel(), iNote + pitchModifier, sm.getData2());
                    } catch (InvalidMidiDataException e) {
                        String message = Messages.getString("MidiSequence.MIDI_ERROR");
                        logger.severe(message);
                        throw new ZalnoVexException(e);
                    }

                    // The new event keeps the source tick. Returning a different object bypasses
                    // the clone branch in parse, and smn is already a fresh message.
                    return new MidiEvent(smn, midiEvent.getTick());
                }
                return midiEvent;
            }

            @Override
            public MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick)
                    throws ZalnoVexException {
                return midiEvent;
            }

        }, true);
    }

    /**
     * Transpose the notes of the sequence (drum channel excluded) from the source key and mode to the destination
     * key and mode. Notes that cannot be transposed are removed.
     *
     * @param seq
     * @param sourceKeyNote
     * @param sourceMode
     * @param destKeyNote
     * @param destMode
     * @throws ZalnoVexException
     */
    public Sequence transpose(Sequence seq, final String sourceKeyNote, final String sourceMode, final String destKeyNote,
            final String destMode) throws ZalnoVexException {
        // Logs the four key and mode arguments at FINEST before any event is touched.
        logger.finest(
                MessageFormat.format(Messages.getString("SequenceManager.TRANSPOSING"),
                        sourceKeyNote, sourceMode, destKeyNote, destMode));

        // Rewrites notes across the whole sequence with cloneEvents true, so unchanged sysex, meta
        // and non-note events are copied around cloned messages.
        return instance().parse(seq, new SequenceTransformerImpl() {
            @Override
            public MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick)
                    throws ZalnoVexException {
                return midiEvent;
            }

            @Override
            public MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick)
                    throws ZalnoVexException {
                if (sm.getChannel() != 9 && (sm.getCommand() == ShortMessage.NOTE_ON || sm.getCommand() == ShortMessage.NOTE_OFF)) {
                    ShortMessage smn = new ShortMessage();
                    int iNote = sm.getData1();

                    // The key-based mapping is tried first; the mode-based mapping is used only
                    // when it yields null.
                    Integer note = transposeChord(iNote, sourceKeyNote, destKeyNote);

                    if (note == null) {
                        note = transposeMode(iNote, sourceKeyNote, sourceMode, destKeyNote, destMode);
                    }

                    if (note != null) {
                        try {
                            // Velocity (data2), channel and command are carried over; only the key
                            // number changes.
                            smn.setMessage(sm.getCommand(), sm.getChannel(), note, sm.getData2());
                        } catch (InvalidMidiDataException e) {
                            String message = Messages.getString("MidiSequence.MIDI_ERROR");
                            logger.severe(message);
                            throw new ZalnoVexException(e);
                        }

                        return new MidiEvent(smn, midiEvent.getTick());
                    }

                    // A note with no mapping is dropped. A note-on and a note-off with the same
                    // key number map the same way, so a pair is kept or dropped together.
                    return null;
                }
                return midiEvent;
            }

            @Override
            public MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick)
                    throws ZalnoVexException {
                return midiEvent;
            }

        }, true);
    }

    /**
     * Maps a key number from the source key to the destination key. It subtracts the source root,
     * takes the offset within the octave, then adds the destination root and octave modifier. If
     * that offset is a degree of the source scale, it also adds the destination interval at that
     * degree minus the offset. Example with assumed table values: note 64, source root 60,
     * destination root 62 and modifier 0 give offset 4 and 66; if 4 is degree 2 and the
     * destination interval there is 3, the result is 65.
     */
    private Integer transposeChord(int note, String sourceKeyNote, String destKeyNote) {
        int sourceRootNote = Chord.getRootNote(sourceKeyNote);
        Integer[] sourceScaleInterval = Chord.getScaleInterval(sourceKeyNote);

        int destRootNote = Chord.getRootNote(destKeyNote);
        Integer[] destScaleInterval = Chord.getScaleInterval(destKeyNote);
        int octaveModifier = Chord.getOctaveModifier(destKeyNote);

        Integer resultNote = note;
        resultNote -= sourceRootNote; // d si c est la note fondamentale de la
                                      // tonalite source
        int interval = Math.floorMod(resultNote, 12); // -> le decalage de note dans l'octave par rapport a la gamme source

        // on decale la note selon la note fondamentale de la tonalite destination
        resultNote += destRootNote;
        // on decale la note selon le numero d octave ou les modificateurs d octave de la destination
        resultNote += octaveModifier;

        Integer scaleDegree = Chord.findDegree(sourceScaleInterval, interval);

        // When the offset is not a degree of the source scale, the root- and octave-shifted note
        // is returned without the scale correction.
        if (scaleDegree != null) {
            // on modifie la note selon la distance entre position et la position souhaite destination
            Integer destInterval = destScaleInterval[scaleDegree];

            if (destInterval != null) {
                resultNote += (destInterval - interval);
            } else {
                // A degree with no destination interval has no counterpart, so the note gets no
                // mapping.
                resultNote = null;
            }
        }

        // MIDI key numbers run 0..127, so anything outside that range becomes null and the caller
        // drops the note.
        if (resultNote != null && (resultNote < 0 || resultNote > 127)) {
            resultNote = null;
        }

        return resultNote;
    }

    /**
     * Same shift as transposeChord but by mode, with no octave modifier.
     */
    private Integer transposeMode(int note, String sourceKeyNote, String sourceMode, String destKeyNote, String destMode) {
        // Looks up the offset's degree in the source mode through MusicalMode and replaces the
        // offset with that degree's interval in the destination mode. The degree's semitone
        // modifier is added as well.
        int sourceRootNote = Chord.getRootNote(sourceKeyNote);

        int destRootNote = Chord.getRootNote(destKeyNote);

        Integer resultNote = note;
        resultNote -= sourceRootNote; // d si c est la note fondamentale de la
                                      // tonalite source
        int interval = Math.floorMod(resultNote, 12); // -> le decalage de note dans l'octave par rapport a la gamme source

        // on decale la note selon la note fondamentale de la tonalite destination
        resultNote += destRootNote;

        // Unlike transposeChord, the degree lookup here has no null branch; the returned degree is
        // used directly.
        MusicalMode.Degree scaleDegree = MusicalMode.findDegree(sourceMode, interval);

        // on modifie la note selon la distance entre position et la position souhaite destination
        Integer destInterval = MusicalMode.get(destMode)[scaleDegree.degree];

        if (destInterval != null) {
            // Example with assumed values: offset 4, destination interval 3 and modifier 0 shift
            // the root-moved note by -1.
            resultNote += (destInterval - interval + scaleDegree.modifierInSemiTons);
        } else {
            resultNote = null;
        }

        if (resultNote != null && (resultNote < 0 || resultNote > 127)) {
            resultNote = null;
        }

        return resultNote;
    }

    /**
     * Copies the events in [start, end] and moves them so startTickPosition becomes tick 0; with
     * start 1920, an event at 2400 lands at 480. At the end tick, only note-off style events and
     * control changes survive, so no note starts on the final tick. New events wrap the source
     * messages rather than clones.
     */
    public Sequence extract(Sequence seq, final long startTickPosition, final long endTickPosition) throws ZalnoVexException {
        return instance().parse(seq, new SequenceTransformerImpl() {
            @Override
            public MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick)
                    throws ZalnoVexException {
                return new MidiEvent(sm, tick - startTickPosition);
            }

            @Override
            public MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick)
                    throws ZalnoVexException {
                // at the last tick, keep only note-off and control change events
                if (tick == endTickPosition) {
                    // A note-on with velocity 0 acts as a note-off in MIDI, so it is kept
                    // alongside real note-offs.
                    if ((sm.getCommand() == ShortMessage.NOTE_ON && sm.getData2() == 0) || sm.getCommand() == ShortMessage.NOTE_OFF
                            || sm.getCommand() == ShortMessage.CONTROL_CHANGE) {
                        return new MidiEvent(sm, tick - startTickPosition);
                    } else {
                        return null;
                    }
                }
                return new MidiEvent(sm, tick - startTickPosition);
            }

            @Override
            public MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick)
                    throws ZalnoVexException {
                return new MidiEvent(mm, tick - startTickPosition);
            }

        }, true, startTickPosition, endTickPosition);
    }

    /**
     * Copies seq and appends empty tracks until it has tracksize tracks. A sequence that already
     * has that many or more keeps all of its tracks.
     */
    public Sequence ensureTrackSize(Sequence seq, int tracksize) throws ZalnoVexException {
        Sequence clone = clone(seq);
        for (int i = clone.getTracks().length; i < tracksize; i++) {
            clone.createTrack();
        }
        return clone;
    }

    /**
     * Moves every event of fromTrackIndex to toTrackIndex on a copy, leaving seq untouched. When
     * both indexes are equal, the same events are removed and added back.
     */
    public Sequence moveTrackTo(Sequence seq, int fromTrackIndex, int toTrackIndex) throws ZalnoVexException {
        Sequence clone = clone(seq);
        List<MidiEvent> midiEvents = getAllMidiEvent(fromTrackIndex, clone);
        removeAllMidiEvent(fromTrackIndex, clone, midiEvents);
        addAllMidiEvent(toTrackIndex, clone, midiEvents);

        return clone;
    }

    /**
     * Works like the single-window extract but keeps only events of the listed tracks; unlisted
     * tracks still exist in the result, empty. The track test uses getCurrentTrackIndex(), which
     * parse sets before each track's events.
     */
    public Sequence extract(Sequence seq, final Integer[] trackindexes, final long startTickPosition, final long endTickPosition)
            throws ZalnoVexException {
        return instance().parse(seq, new SequenceTransformerImpl() {
            @Override
            public MidiEvent transformSysexMessage(MidiEvent midiEvent, SysexMessage sm, long tick)
                    throws ZalnoVexException {

                for (int trackindex : trackindexes) {
                    if (getCurrentTrackIndex() == trackindex) {
                        return new MidiEvent(sm, tick - startTickPosition);
                    }
                }
                return null;
            }

            @Override
            public MidiEvent transformShortMessage(MidiEvent midiEvent, ShortMessage sm, long tick)
                    throws ZalnoVexException {

                for (int trackindex : trackindexes) {
                    if (getCurrentTrackIndex() == trackindex) {
                        // The end-tick filter is the same as in the single-window extract, applied
                        // only to listed tracks.
                        if (tick == endTickPosition) {
                            if ((sm.getCommand() == ShortMessage.NOTE_ON && sm.getData2() == 0) || sm.getCommand() == ShortMessage.NOTE_OFF
                                    || sm.getCommand() == ShortMessage.CONTROL_CHANGE) {
                                return new MidiEvent(sm, tick - startTickPosition);
                            } else {
                                return null;
                            }
                        }
                        return new MidiEvent(sm, tick - startTickPosition);
                    }
                }
                return null;
            }

            @Override
            public MidiEvent transformMetaMessage(MidiEvent midiEvent, MetaMessage mm, long tick)
                    throws ZalnoVexException {

                for (int trackindex : trackindexes) {
                    if (getCurrentTrackIndex() == trackindex) {
                        return new MidiEvent(mm, tick - startTickPosition);
                    }
                }
                return null;
            }

        }, true, startTickPosition, endTickPosition);
    }

    /**
     * Returns one entry per track. Entry 0 is always null. Entry n is the first meta type 3 event
     * at tick 0 of track n, parsed by MidiSequence.parseTrackNameEvent. When there is none, the
     * entry is null, a warning is logged and the warning count is incremented.
     */
    public List<String> getTrackNames(Sequence seq) throws ZalnoVexException {
        List<String> tracknames = new ArrayList<>(seq.getTracks().length);

        // The window 0..0 keeps only type 3 events placed at tick 0; any later in a track are
        // ignored.
        Sequence seqname = instance().getMetaMessageEvents(seq, 0, 0, new int[] { 3 });

        // Track 0 gets no name lookup, so its entry is always null.
        tracknames.add(null);

        for (int trackindex = 1; trackindex < seq.getTracks().length; trackindex++) {
            List<MidiEvent> trackNameMidiEvents = instance().getAllMidiEvent(trackindex, seqname);
            if (trackNameMidiEvents.size() > 0) {
                tracknames.add(MidiSequence.parseTrackNameEvent(trackNameMidiEvents.get(0)));
            } else {
                String message = MessageFormat.format(Messages.getString("MidiSequence.WARN_NULL_TRACK_NAME"), trackindex);
                logger.warning(message);
                Log.incWarnings();

                // Inserting at trackindex is the same as appending here, because the list already
                // holds exactly trackindex entries.
                tracknames.add(trackindex, null);
            }
        }

        // Guards the one-entry-per-track shape of the result.
        if (tracknames.size() != seq.getTracks().length) {
            throw new IllegalStateException("Inconsistent tracks count !");
        }

        return tracknames;
    }

    /**
     * Works on a copy of seq and rebuilds the note events of each track not listed in
     * trackToNotProcess to fit [extractStartTick, extractEndTick]. A note that starts inside and
     * ends after gets its end moved to the window end. One that starts before and ends inside gets
     * its start moved to the window start. One that spans the window gets both moved. Other notes
     * for which intersect returns null lose their events. Non-note events are not touched.
     */
    public Sequence addMissingNoteOnAndNoteOff(Sequence seq, List<Integer> trackToNotProcess, long startTick, long endTick,
            long extractStartTick, long extractEndTick)
            throws ZalnoVexException {
        Sequence destSequence = instance().clone(seq);

        Track[] tracks = destSequence.getTracks();

        Range<MidiEvent> rangeExtract = new Range<>(extractStartTick, extractEndTick);

        // for each track
        for (int iTrack = 0; iTrack < tracks.length; iTrack++) {

            // iTrack is boxed to an Integer, so contains compares it against the listed track
            // indexes by value.
            if (!trackToNotProcess.contains(iTrack)) {
                // The notes are built from the copy's own event objects, so the setTick calls
                // below edit destSequence directly.
                List<MidiNote> notes = MidiNote.createMidiNote(iTrack, instance().getAllMidiEvent(iTrack, destSequence));

                List<MidiEvent> midiEvents = new ArrayList<>();
                for (MidiNote note : notes) {
                    if (rangeExtract.intersect(note) != null) {
                        if (rangeExtract.contains(note.getLowerBound()) && !rangeExtract.contains(note.getUpperBound())) {
                            // Both the event tick and the note's bound are updated so the MidiNote
                            // stays consistent with its events.
                            note.getUpperBoundObject().setTick(rangeExtract.getUpperBound());
                            note.setUpperBound(rangeExtract.getUpperBound());
                        } else if (!rangeExtract.contains(note.getLowerBound()) && rangeExtract.contains(note.getUpperBound())) {
                            note.getLowerBoundObject().setTick(rangeExtract.getLowerBound());
                            note.setLowerBound(rangeExtract.getLowerBound());
                        }

                        // Kept notes contribute their start and end events, clamped or not, to the
                        // list that is re-added after the note events are cleared.
                        midiEvents.add(note.getLowerBoundObject());
                        midiEvents.add(note.getUpperBoundObject());
                    } else {
                        // Handles a note that starts before the window and ends after it: both
                        // ends are clamped to the window bounds.
                        if (rangeExtract.getLowerBound() > note.getLowerBound()
                                && rangeExtract.getUpperBound() < note.getUpperBound()) {
                            note.getLowerBoundObject().setTick(rangeExtract.getLowerBound());
                            note.setLowerBound(rangeExtract.getLowerBound());
                            note.getUpperBoundObject().setTick(rangeExtract.getUpperBound());
                            note.setUpperBound(rangeExtract.getUpperBound());

                            midiEvents.add(note.getLowerBoundObject());
                            midiEvents.add(note.getUpperBoundObject());
                        }
                    }
                }

                // All note events are removed first and only the collected ones are added back;
                // this is how notes left out of midiEvents disappear. Other events stay where they
                // were.
                instance().removeAllNoteEvent(iTrack, destSequence);
                instance().addAllMidiEvent(iTrack, destSequence, midiEvents);
            }
        }

        return destSequence;
    }
}
