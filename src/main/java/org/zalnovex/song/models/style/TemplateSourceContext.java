package org.zalnovex.song.models.style;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.sound.midi.Sequence;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.logging.Log;
import org.zalnovex.managers.SequenceManager;
import org.zalnovex.midi.MidiSequence;
import org.zalnovex.song.models.SongContext;

/**
 * Loads the MIDI file named by the inherited file attribute and holds the parsed sequence plus the
 * events found at tick 0.
 */
public class TemplateSourceContext extends TemplateSourceType {

	private Logger logger = Logger.getLogger("main");

	private MidiSequence midiSequence;
	private Sequence startingSequence;

	public void init(SongContext songContext) throws ZalnoVexException {
		logger.info(MessageFormat.format(Messages.getString("TemplateSourceContext.READING_MIDIFILE"), getFile())); //$NON-NLS-1$

		// When URL mode is on, the file attribute must be a well-formed URL string. A malformed
		// one is rethrown as ZalnoVexException.
		if (songContext.hasToUseUrlInsteadOfFileProtocol()) {
			try {
				midiSequence = MidiSequence.readMidiFile(new URL(this.getFile()));
			} catch (MalformedURLException ex) {
				throw new ZalnoVexException(ex);
			}
		} else {
			midiSequence = MidiSequence.readMidiFile(new File(this.getFile()));
		}
		// The tempo check has to run before the tempo meta events are deleted below, or it would
		// have nothing to compare.
		midiSequence.checkConsistency();
		// check if all collected TempoMessages in midiSequence have same tempo value
		if (!midiSequence.checkAllSameTempo()) {
			String message = Messages.getString("TemplateSourceContext.ERROR_TEMPLATE_WITH_SEVERAL_TEMPO_DECL"); //$NON-NLS-1$
			logger.warning(message);
			Log.incWarnings();
		}
		// Only PPQ timing is accepted, because the resolution passed to the song context is read
		// as ticks per quarter note.
		if (midiSequence.getDivisionType() != Sequence.PPQ) {
			String message = Messages.getString("TemplateSourceContext.ERROR_DIVISION_TYPE_NOT_SUPPORTED"); //$NON-NLS-1$
			logger.severe(message);
			throw new ZalnoVexException(message);
		}
		// remove meta events of types copyright, text, cue point, track name
		// and tempo
		midiSequence.deleteMetaMessageEvents(new int[] { 2, 1, 7, 3, 81 });
		// extract starting sequence from 'midiSequence' (in this case
		// template one)
		initStartingSequence();

		// The song context is updated only after every check has passed, so a failed init leaves
		// no half-loaded template registered.
		songContext.setResolution(getResolution());
		songContext.setDivisionType(getDivisionType());
		songContext.setTemplateSourceContext(this);
	}

	public void initStartingSequence() throws ZalnoVexException {
		// extract events at tick 0 other than note on/off, tempo and time
		// signature
		startingSequence = midiSequence.extractEventsExceptNoteOnAndNoteOffAndTempoAndTimeSignature(0, 0);
		// delete remaining marker meta events
		startingSequence = SequenceManager.instance().deleteMetaMessageEvents(startingSequence,
				new int[] { 6 });
	}

	public int getResolution() {
		return midiSequence.getResolution();
	}

	public float getDivisionType() {
		return midiSequence.getDivisionType();
	}

	public MidiSequence getMidiSequence() {
		return midiSequence;
	}

	public Sequence getStartingSequence() {
		return startingSequence;
	}

	public void setStartingSequence(Sequence startingSequence) {
		this.startingSequence = startingSequence;
	}

}
