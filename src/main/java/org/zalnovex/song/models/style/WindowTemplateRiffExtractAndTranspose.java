/*
 * Picks one fixed-length window of measures inside a WINDOW-class template riff and returns it
 * transposed and trimmed. transpose first aligns the window to the groove offset through
 * computeWindowPosition, which stores the start in windowPosition, then transposes that window and
 * cuts the requested span from it.
 */
package org.zalnovex.song.models.style;

import java.util.List;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.midi.MidiMeasure;
import org.zalnovex.midi.MidiSequence;

public class WindowTemplateRiffExtractAndTranspose implements IExtractAndTranspose {

	private long windowPosition;
	private long windowLength;

	private List<MidiMeasure> windowMeasures;

	private TemplateRiffContext templateRiffContext;
	
	public WindowTemplateRiffExtractAndTranspose(TemplateRiffContext templateRiffContext, List<MidiMeasure> windowMeasures) {
		this.templateRiffContext = templateRiffContext;
		// The start stays 0 until transpose or computeWindowPosition recomputes it.
		this.windowPosition = 0L;
		this.windowLength = MidiMeasure.getLength(windowMeasures);
		this.windowMeasures = windowMeasures;
	}

	
	public List<MidiMeasure> getWindowMeasures() {
		return windowMeasures;
	}
	
	@Override
	public MidiSequence transpose(String destKeyNote, String destMode, long startTickPosition, long measuresToAppendLength, int tempo, long grooveOffset) throws ZalnoVexException {

		// Window template part case:
		// extract right window position
		computeWindowPosition(grooveOffset);
		String clazzValue = templateRiffContext.getClazz().value();
		if (!TemplateClassType.WINDOW.value().equals(clazzValue)) {
			throw new IllegalStateException("TemplateRiffContext is not of class WINDOW !");
		}
		
		MidiSequence midiSequenceToAppend = null;

		templateRiffContext.getMidiTemplate().setTempo(tempo);

		long endTickPosition = windowPosition + windowLength;
		midiSequenceToAppend = templateRiffContext.getMidiTemplate().extractAndTranspose(windowPosition, endTickPosition, destKeyNote, destMode, MidiMeasure.getLength(windowMeasures));
		// Cuts the caller's span, starting at startTickPosition, out of the transposed window.
		midiSequenceToAppend = midiSequenceToAppend.extract(startTickPosition, measuresToAppendLength);

		return midiSequenceToAppend;
	}
	
	public long computeWindowPosition(long offset) {
		long templateLength = MidiMeasure.getLength(templateRiffContext.getMidiTemplate().getMidiSequence().getMeasures());
		// Wraps the offset into the template, then rounds down to a window boundary: with template
		// 7680, window 1920 and offset 11000, this gives 3320, then 1920. A zero length throws
		// ArithmeticException.
		windowPosition = (offset % templateLength) / windowLength * windowLength;
		return windowPosition;
	}

	public long getWindowPosition() {
		return windowPosition;
	}
}
