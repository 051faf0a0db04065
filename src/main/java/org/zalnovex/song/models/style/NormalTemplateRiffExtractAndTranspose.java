/*
 * Produces the part of a NORMAL template riff to append to a song. It sets the tempo on the riff's
 * template, transposes the whole template to the destination key and mode, and then cuts out the
 * requested range.
 */
package org.zalnovex.song.models.style;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.midi.MidiSequence;

public class NormalTemplateRiffExtractAndTranspose implements
		IExtractAndTranspose {

	private TemplateRiffContext templateRiffContext;

	public NormalTemplateRiffExtractAndTranspose(
			TemplateRiffContext templateRiffContext) {
		this.templateRiffContext = templateRiffContext;
	}

	@Override
	public MidiSequence transpose(String destKeyNote, String destMode,
			long startTickPosition, long measuresToAppendLength, int tempo,
			long grooveOffset) throws ZalnoVexException {
		// Any other template class is rejected with IllegalStateException before the template is
		// touched.
		String clazzValue = this.templateRiffContext.getClazz().value();
		if (!TemplateClassType.NORMAL.value().equals(clazzValue))
			throw new IllegalStateException(
					"TemplateRiffContext is not of class NORMAL !");

		MidiSequence midiSequenceToAppend = null;
		
		// The tempo is written into the riff's template itself, ahead of transpose.
		templateRiffContext.getMidiTemplate().setTempo(tempo);
		midiSequenceToAppend = this.templateRiffContext.getMidiTemplate()
				.transpose(destKeyNote, destMode);
		// The cut is made on the transposed sequence, using startTickPosition and
		// measuresToAppendLength.
		midiSequenceToAppend = midiSequenceToAppend.extract(startTickPosition,							
				measuresToAppendLength);
		
		return midiSequenceToAppend;
	}
}
