/*
 * Represents a note as a tick range whose lower bound is its note-on event and whose upper bound
 * is its note-off event, and uses range intersection to find chords. createMidiNote pairs note-on
 * and note-off events per channel and pitch into notes. createAllSeventhNote sorts those notes
 * into buckets by their interval from a root. hasSeventh then intersects one note from each bucket
 * and turns any shared span into a new note transposed by the seventh interval, whose events are
 * returned in on/off pairs.
 */
package org.zalnovex.midi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.math.Range;

public class MidiNote extends Range<MidiEvent>
{
	private static Logger logger = Logger.getLogger("main");

	/**
	 * Copies the bounds and bound objects through the checking constructor, so both bounds must be
	 * non-null and in order.
	 */
	public MidiNote(Range<MidiEvent> range)
	{
		super(range.getLowerBound(), range.getUpperBound(), range.getLowerBoundObject(), range.getUpperBoundObject());
	}

	public MidiNote(MidiEvent lowerBoundObject, MidiEvent upperBoundObject)
	{
		super(Long.valueOf(lowerBoundObject.getTick()), Long.valueOf(upperBoundObject.getTick()), lowerBoundObject, upperBoundObject);
	}

	/**
	 * Leaves the note open, so setNoteOff must close it before it is compared or intersected.
	 */
	public MidiNote(MidiEvent lowerBoundObject)
	{
		super(Long.valueOf(lowerBoundObject.getTick()), lowerBoundObject);
	}

	/**
	 * The interval above the root within the octave, 0..11, also for a note below the root. For
	 * example, pitch 57 against root 60 gives 9.
	 */
	public int getInterval(int rootNote)
	{
		ShortMessage sm = (ShortMessage) this.getLowerBoundObject().getMessage();

		int resultNote = sm.getData1() - rootNote;

		return Math.floorMod(resultNote, 12);
	}

	/**
	 * Both events must be on the same channel, otherwise IllegalStateException is thrown.
	 */
	public int getChannel()
	{
		ShortMessage sm = (ShortMessage) this.getLowerBoundObject().getMessage();
		int channelLower = sm.getChannel();

		sm = (ShortMessage) this.getUpperBoundObject().getMessage();
		if (channelLower != sm.getChannel())
			throw new IllegalStateException("Lower and Upper Bound Object have not the same Channel !");

		return sm.getChannel();
	}

	/**
	 * Pitch of the note-on plus interval, with no range check against 0-127.
	 */
	public int getNote(int interval)
	{
		ShortMessage sm = (ShortMessage) this.getLowerBoundObject().getMessage();

		return sm.getData1() + interval;
	}

	/**
	 * Transposes both events. The messages are cloned and new MidiEvents are built, so the
	 * original events stay as they were. A pitch outside 0-127 makes setMessage throw, and that is
	 * rethrown as ZalnoVexException. The first event may already be replaced when the second one
	 * fails.
	 */
	public void addInterval(int interval) throws ZalnoVexException
	{
		try
		{
			// Lower bound
			MidiEvent midiEvent = this.getLowerBoundObject();
			ShortMessage sm = (ShortMessage) midiEvent.getMessage().clone();

			if (sm.getCommand() != ShortMessage.NOTE_ON)
				throw new IllegalStateException("Lower Bound Object is not a note On midi event !");

			sm.setMessage(sm.getStatus(), sm.getData1() + interval, sm.getData2());
			this.setLowerBoundObject(new MidiEvent(sm, midiEvent.getTick()));

			// Upper bound
			midiEvent = this.getUpperBoundObject();
			sm = (ShortMessage) midiEvent.getMessage().clone();

			// The end event is accepted as a note-off or as a note-on with velocity 0, the two
			// forms createMidiNote treats as note-off.
			if (sm.getCommand() != ShortMessage.NOTE_OFF && (sm.getCommand() != ShortMessage.NOTE_ON || sm.getData2() != 0))
				throw new IllegalStateException("Lower Bound Object is not a note On midi event !");

			sm.setMessage(sm.getStatus(), sm.getData1() + interval, sm.getData2());
			this.setUpperBoundObject(new MidiEvent(sm, midiEvent.getTick()));
		} catch (InvalidMidiDataException e)
		{
			throw new ZalnoVexException(e);
		}
	}

	public void setNoteOn(MidiEvent noteOn)
	{
		if (noteOn == null)
			throw new IllegalArgumentException("noteOn cannot be null !");

		// The tick is set first, so a tick after the current end throws before the event is
		// stored.
		this.setLowerBound(noteOn.getTick());
		this.setLowerBoundObject(noteOn);
	}

	public void setNoteOff(MidiEvent noteOff)
	{
		if (noteOff == null)
			throw new IllegalArgumentException("noteOff cannot be null !");

		this.setUpperBound(noteOff.getTick());
		this.setUpperBoundObject(noteOff);
	}

	public static List<MidiNote> createMidiNote(int iTrack, List<MidiEvent> midiEvents)
	{
		// Open note for each channel and pitch; a filled slot is a note still waiting for its
		// note-off.
		MidiNote[][] notes = new MidiNote[16][128];
		List<MidiNote> notesList = new ArrayList<MidiNote>();
		for (MidiEvent midiEvent : midiEvents)
		{
			if (midiEvent.getMessage() instanceof ShortMessage)
			{
				ShortMessage sm = (ShortMessage) midiEvent.getMessage();

				if (sm.getCommand() == ShortMessage.NOTE_ON && sm.getData2() > 0)
				{
					// If The same channelNumber et same note already exists we
					// split for 2 notes.
					if (notes[sm.getChannel()][sm.getData1()] != null)
					{
						// The earlier note is closed at its own note-on tick and so gets zero
						// length: on at 0, on at 100 and off at 200 for the same pitch yield [0,
						// 0] and [100, 200].
						MidiEvent noteOnEvent = notes[sm.getChannel()][sm.getData1()].getLowerBoundObject();
						notes[sm.getChannel()][sm.getData1()].setNoteOff(noteOnEvent);
					}

					notes[sm.getChannel()][sm.getData1()] = new MidiNote(midiEvent);
					notesList.add(notes[sm.getChannel()][sm.getData1()]);
				}

				// A note-on with velocity 0 counts as note-off, and no event can pass both this
				// test and the one above.
				if (sm.getCommand() == ShortMessage.NOTE_OFF || (sm.getCommand() == ShortMessage.NOTE_ON && sm.getData2() == 0))
				{

					// An unmatched note-off fills the slot with a note whose two bounds are that
					// event; it is never added to notesList, and the next note-on replaces it, or
					// a later note-off or the final loop closes it again.
					if (notes[sm.getChannel()][sm.getData1()] == null)
					{
						notes[sm.getChannel()][sm.getData1()] = new MidiNote(midiEvent);
						notes[sm.getChannel()][sm.getData1()].setNoteOff(midiEvent);
					} else
					{
						notes[sm.getChannel()][sm.getData1()].setNoteOff(midiEvent);
						notes[sm.getChannel()][sm.getData1()] = null;
					}
				}

			}
		}

		// Close every note which has no note off midi event
		for (int iChannel = 0; iChannel < 16; iChannel++)
		{
			for (int iNote = 0; iNote < 128; iNote++)
			{
				if (notes[iChannel][iNote] != null)
				{
					// Each still-open note ends at its own note-on tick, a zero-length range that
					// intersect treats as empty.
					MidiEvent noteOnEvent = notes[iChannel][iNote].getLowerBoundObject();
					notes[iChannel][iNote].setNoteOff(noteOnEvent);
				}
			}
		}

		return notesList;

	}

	public static List<MidiEvent> createAllSeventhNote(int iTrack, int iRootNote, int seventhInterval, Integer[] chordIntervalToSearch, List<MidiEvent> midiEvents) throws ZalnoVexException
	{
		List<MidiNote> notes = createMidiNote(iTrack, midiEvents);
		// Bucket i holds notes whose interval matches chordIntervalToSearch[i]; only buckets 0, 1
		// and 2 are searched, as root, third and fifth, so the array needs at least three entries.
		// Because these are TreeSets ordered by compareTo, notes with the same start and end ticks
		// keep one entry per bucket.
		ArrayList<Set<MidiNote>> notesByInterval = new ArrayList<Set<MidiNote>>(chordIntervalToSearch.length);
		Collections.sort(notes);
		List<Integer> intervalToKeep = Arrays.asList(chordIntervalToSearch);

		for (int i = 0; i < chordIntervalToSearch.length; i++)
			notesByInterval.add(i, new TreeSet<MidiNote>());

		for (MidiNote note : notes)
		{
			// Don't care channel 10 (Drums).
			if (note.getChannel() != 9)
			{
				// With root 60 and intervals {0, 4, 7}, pitch 64 gives 4 and goes to bucket 1,
				// while pitch 62 gives 2 and is dropped.
				int interval = note.getInterval(iRootNote);
				int index = intervalToKeep.indexOf(interval);
				if (index != -1)
				{
					notesByInterval.get(index).add(note);
				}
			}
		}

		// Search seventh notes
		List<MidiEvent> noteSevenths = new ArrayList<MidiEvent>();
		// Every root, third and fifth combination is tried, so one seventh note is added for each
		// triple that shares a span.
		for (MidiNote rootNote : notesByInterval.get(0))
			for (MidiNote thirdNote : notesByInterval.get(1))
				for (MidiNote fifthNote : notesByInterval.get(2))
				{
					MidiNote note = hasSeventh(seventhInterval, rootNote, thirdNote, fifthNote);
					if (note != null)
					{
						noteSevenths.add(note.getLowerBoundObject());
						noteSevenths.add(note.getUpperBoundObject());
					}
				}

		return noteSevenths;
	}

	public static MidiNote hasSeventh(int seventhInterval, MidiNote... notes) throws ZalnoVexException
	{
		if (notes.length == 0)
			return null;

		// Folds intersect over the notes and stops once a step yields null; a single note passes
		// through unchanged.
		Range<MidiEvent> rangeResult = notes[0];

		for (int iNoteIndex = 1; iNoteIndex < notes.length && rangeResult != null; iNoteIndex++)
			rangeResult = rangeResult.intersect(notes[iNoteIndex]);

		MidiNote note = null;
		if (rangeResult != null)
		{
			// The span's lower and upper events may come from different input notes, and
			// addInterval shifts each event by seventhInterval from its own pitch.
			note = new MidiNote(rangeResult);
			note.addInterval(seventhInterval);
		}

		return note;
	}

}
