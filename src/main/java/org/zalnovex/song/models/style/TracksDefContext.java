package org.zalnovex.song.models.style;

import com.cedarsoftware.util.DeepEquals;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.midi.MidiSequence;
import org.zalnovex.song.models.SongContext;

/**
 * Extends the generated class TracksDefType.
 * 
 * TracksDefType holds the list of tracks of the stylesheet (could be of
 * 3 different types):
 * - rhythm-track
 * - chords-track
 * - default-track
 * For each track type a dedicated map is built in the current class, keyed
 * by the tracknum property defined in xml.
 *
 */
public class TracksDefContext extends TracksDefType {

	/**
	 * The four collections below stay null until init runs, so every getter requires init to have
	 * been called first.
	 */
	private static Logger logger = Logger.getLogger("main");

	// built maps use tracknum as key id
	private Map<Integer, DefaultTrackType> defaultTracks;
	private Map<Integer, ChordsTrackContext> chordsTracks;
	private Map<Integer, RhythmTrackType> rhythmTracks;
	private List<ChordsTrackContext> newChordsTracks;

	/**
	 * Requires the template source context to be set on the song context already, because
	 * checkTrackDecl reads its MIDI sequence.
	 */
	public void init(SongContext songContext) throws ZalnoVexException {
		// Fresh collections on every call, so running init again rebuilds the maps instead of
		// adding to them.
		defaultTracks = new HashMap<Integer, DefaultTrackType>();
		chordsTracks = new HashMap<Integer, ChordsTrackContext>();
		rhythmTracks = new HashMap<Integer, RhythmTrackType>();
		newChordsTracks = new ArrayList<ChordsTrackContext>();
		songContext.setTracksDef(this);
		List<TrackType> tracks = getChordsTrackOrDefaultTrackOrRhythmTrack();
		checkTrackDecl(songContext);

		for (TrackType track : tracks) {
			if (track instanceof DefaultTrackType) {
				DefaultTrackType defaultTrack = (DefaultTrackType) track;
				defaultTracks.put(defaultTrack.getTracknum(), defaultTrack);
			} else if (track instanceof ChordsTrackContext) {
				ChordsTrackContext chordsTrackContext = (ChordsTrackContext) track;
				// A track with tracknum -1 has no template track to key on. It is kept in a list
				// and initialised here rather than mapped.
				if (chordsTrackContext.getTracknum() == -1) {
					// tracknum -1: new chords track, not present in the
					// template source
					newChordsTracks.add(chordsTrackContext);
					chordsTrackContext.init(songContext);

				} else {
					chordsTracks.put(chordsTrackContext.getTracknum(),
							chordsTrackContext);
				}
			} else if (track instanceof RhythmTrackType) {
				RhythmTrackType rhythmTrack = (RhythmTrackType) track;
				rhythmTracks.put(rhythmTrack.getTracknum(), rhythmTrack);
			}
		}
	}

	private void checkTrackDecl(SongContext songContext) throws ZalnoVexException {
		TemplateSourceContext templateSourceContext = songContext.getTemplateSourceContext();
		List<Integer> definedTracks = new ArrayList<Integer>();

		MidiSequence templateSourceMidiSequence = templateSourceContext.getMidiSequence();

		List<TrackType> tracks = getChordsTrackOrDefaultTrackOrRhythmTrack();
		for (TrackType track : tracks) {
			// Only positive track numbers are validated. Tracks numbered 0 or -1 skip the bound,
			// duplicate and name checks.
			if (track.getTracknum() > 0) {

				// rule is: track must exists in template source
				if (templateSourceMidiSequence.getTracknames().size() <= track.getTracknum()) {
					String message = MessageFormat.format(
							Messages.getString("TemplateRiffContext.ERROR_TRACK_OUT_OF_BOUND"), track.getTracknum()); //$NON-NLS-1$
					logger.severe(message);
					throw new ZalnoVexException(message);
				}
				// rule is: a track is defined once
				if (definedTracks.contains(track.getTracknum())) {
					String message = MessageFormat.format(
							Messages.getString("TemplateRiffContext.ERROR_TRACK_ALREADY_DEFINED"), track.getTracknum()); //$NON-NLS-1$
					logger.severe(message);
					throw new ZalnoVexException(message);
				}
				definedTracks.add(track.getTracknum());

				// rule is: track name in template source and in stylesheet
				// should be identical
				if ("null".equals(track.getTrackname())) { //$NON-NLS-1$
					track.setTrackname(null);
				}
				if (DeepEquals.deepEquals(track.getTrackname(), templateSourceMidiSequence.getTracknames()
						.get(track.getTracknum())) == false) {
					String message = MessageFormat.format(
							Messages.getString("TemplateRiffContext.ERROR_WRONG_TRACKNAME"), track.getTracknum(), //$NON-NLS-1$
							track.getTrackname(), templateSourceMidiSequence.getTracknames().get(track.getTracknum()));
					logger.severe(message);
					throw new ZalnoVexException(message);
				}
			}
		}
	}

	public Integer[] getDefaultTrackIndexes() {
		// These key arrays come from a HashMap, so their order is unspecified. Sort them if track
		// order matters.
		return defaultTracks.keySet().toArray(new Integer[defaultTracks.size()]);
	}

	public Integer[] getRhythmTrackIndexes() {
		return rhythmTracks.keySet().toArray(new Integer[rhythmTracks.size()]);
	}

	public Integer[] getChordsTrackIndexes() {
		return chordsTracks.keySet().toArray(new Integer[chordsTracks.size()]);
	}

	public List<ChordsTrackContext> getNewChordTrackContexts() {
		// Returns a copy, so callers cannot change the stored list.
		return new ArrayList<ChordsTrackContext>(newChordsTracks);
	}

	public List<ChordsTrackContext> getChordsTrackContexts() {
		return new ArrayList<ChordsTrackContext>(chordsTracks.values());
	}
}
