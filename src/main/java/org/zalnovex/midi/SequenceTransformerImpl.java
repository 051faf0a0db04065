/*
 * Gives SequenceTransformer empty before and after hooks plus a stored track index, so a concrete
 * subclass only has to supply the three transform methods.
 */
package org.zalnovex.midi;

import javax.sound.midi.Track;

public abstract class SequenceTransformerImpl implements SequenceTransformer {

	/**
	 * Starts at 0 and changes only through setCurrentTrackIndex.
	 */
	private int currentTrackIndex = 0;

	@Override
	public void doBeforeParsing() {
	}

	@Override
	public void doAfterParsing() {
	}

	@Override
	public void doBeforeParsingTrack(Track track, int iTrack) {
	}

	@Override
	public void doAfterParsingTrack(Track track, int iTrack) {
	}

	@Override
	public int getCurrentTrackIndex() {
		return currentTrackIndex;
	}

	@Override
	public void setCurrentTrackIndex(int currentTrackIndex) {
		this.currentTrackIndex = currentTrackIndex;
	}

}
