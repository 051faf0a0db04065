package org.zalnovex.song.models;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.zalnovex.midi.MidiSequence;
import org.zalnovex.song.models.songchords.KeyNoteType;
import org.zalnovex.song.models.songchords.SectionType;
import org.zalnovex.song.models.songchords.SongChords;
import org.zalnovex.song.models.style.GrooveType;
import org.zalnovex.song.models.style.PatternContext;
import org.zalnovex.song.models.style.Style;
import org.zalnovex.song.models.style.TemplateRiffContext;
import org.zalnovex.song.models.style.TemplateSourceContext;
import org.zalnovex.song.models.style.TracksDefType;

/**
 * Mutable per-song state shared while a song is built. Setters store the passed objects themselves
 * and getters return them, so callers share the same maps and lists.
 */
public class SongContext {

	private Logger logger = Logger.getLogger("main");

	/**
	 * The four maps are null until newContext runs; getMainPatternContext throws
	 * NullPointerException before that.
	 */
	private Map<String, GrooveType> grooveContextMap;

	private Map<String, PatternContext> patternContextMap;

	
	private Map<String, TemplateRiffContext> templateRiffContextMap;
	
	private Map<String, SectionType> sectionTypeMap;
	
	private TracksDefType tracksDef;
	
	
	private long tickPosition;
	
	private long grooveOffset;
	
	private TemplateSourceContext templateSourceContext;
	
	private int resolution;
	
	private float divisionType;
	
	private MidiSequence midiSequenceGenerated;
	
	private SongChords songChords;
	
	private Style style;
	
	private boolean hasToGenerateChunk;
	
	/**
	 * Boxed so null can mean unset; newContext clears both tempo and chordsBlockLength to null.
	 */
	private Integer tempo;

	private Long chordsBlockLength;

	private boolean hasToAddMarkerWithKeyNote;
	
	private MidiSequence resultMidiSequence;
	
	/**
	 * True if url must be used instead of file protocol.
	 */
	private boolean hasToUseUrlInsteadOfFileProtocol;

	/**
	 * Song source as a file or a URL; newContext clears both along with the URL flag.
	 */
	private File fileJcbSong;
	
	private URL urlJcbSong;

	/**
	 * Null means no declarations; MusicalMode.getMode then falls back to its own chord-to-mode
	 * table.
	 */
	private List<KeyNoteType> keyNotesDecl;
	
	/**
	 * Starts a song with empty maps and cleared flags, offsets and sources. songChords, style,
	 * resolution and divisionType are left as they were, so a reused context keeps them unless
	 * they are set again.
	 */
	public void newContext() {
		patternContextMap = new HashMap<>();
		grooveContextMap = new HashMap<>();
		templateRiffContextMap = new HashMap<>();
		sectionTypeMap = new HashMap<>();
		tracksDef = null;
		templateSourceContext = null;
		midiSequenceGenerated = null;
		tempo = null;
		chordsBlockLength = null;
		hasToGenerateChunk = false;
		hasToAddMarkerWithKeyNote = false;
		tickPosition = 0;
		grooveOffset = 0;
		resultMidiSequence = null;
		hasToUseUrlInsteadOfFileProtocol = false;
		fileJcbSong = null;
		urlJcbSong = null;
		keyNotesDecl = null;
	}

	/**
	 * @return the keyNotesDecl
	 */
	public List<KeyNoteType> getKeyNotesDecl() {
		return keyNotesDecl;
	}

	/**
	 * @param keyNotesDecl the keyNotesDecl to set
	 */
	public void setKeyNotesDecl(List<KeyNoteType> keyNotesDecl) {
		this.keyNotesDecl = keyNotesDecl;
	}

	/**
	 * @return the fileJcbSong
	 */
	public File getFileJcbSong() {
		return fileJcbSong;
	}

	/**
	 * @param fileJcbSong the fileJcbSong to set
	 */
	public void setFileJcbSong(File fileJcbSong) {
		this.fileJcbSong = fileJcbSong;
	}

	/**
	 * @return the urlJcbSong
	 */
	public URL getUrlJcbSong() {
		return urlJcbSong;
	}

	/**
	 * @param urlJcbSong the urlJcbSong to set
	 */
	public void setUrlJcbSong(URL urlJcbSong) {
		this.urlJcbSong = urlJcbSong;
	}

	/**
	 * @return the hasToUseUrlInsteadOfFileProtocol
	 */
	public boolean hasToUseUrlInsteadOfFileProtocol() {
		return hasToUseUrlInsteadOfFileProtocol;
	}

	/**
	 * @param hasToUseUrlInsteadOfFileProtocol the hasToUseUrlInsteadOfFileProtocol to set
	 */
	public void setHasToUseURLInsteadOfFileProtocol(boolean hasToUseUrlInsteadOfFileProtocol) {
		this.hasToUseUrlInsteadOfFileProtocol = hasToUseUrlInsteadOfFileProtocol;
	}

	/**
	 * @return the resultMidiSequence
	 */
	public MidiSequence getResultMidiSequence() {
		return resultMidiSequence;
	}

	/**
	 * @param midiSequence the resultMidiSequence to set
	 */
	public void setResultMidiSequence(MidiSequence midiSequence) {
		this.resultMidiSequence = midiSequence;
	}

	/**
	 * @return the grooveOffset
	 */
	public long getGrooveOffset() {
		return grooveOffset;
	}

	/**
	 * @param grooveOffset the grooveOffset to set
	 */
	public void setGrooveOffset(long grooveOffset) {
		this.grooveOffset = grooveOffset;
	}

	/**
	 * @return the tickPosition
	 */
	public long getTickPosition() {
		return tickPosition;
	}

	/**
	 * @param tickPosition the tickPosition to set
	 */
	public void setTickPosition(long tickPosition) {
		this.tickPosition = tickPosition;
	}

	/**
	 * @return the songChords
	 */
	public SongChords getSongChords() {
		return songChords;
	}

	/**
	 * @param songChords the songChords to set
	 */
	public void setSongChords(SongChords songChords) {
		this.songChords = songChords;
	}

	/**
	 * @return the style
	 */
	public Style getStyle() {
		return style;
	}

	/**
	 * @param style the style to set
	 */
	public void setStyle(Style style) {
		this.style = style;
	}

	/**
	 * @return the sectionTypeMap
	 */
	public Map<String, SectionType> getSectionTypeMap() {
		return sectionTypeMap;
	}

	/**
	 * @param sectionTypeMap the sectionTypeMap to set
	 */
	public void setSectionTypeMap(Map<String, SectionType> sectionTypeMap) {
		this.sectionTypeMap = sectionTypeMap;
	}

	/**
	 * No setter: this map is replaced only by newContext, and callers fill it through this
	 * reference.
	 */
	public Map<String, PatternContext> getPatternContextMap() {
		return patternContextMap;
	}

	/**
	 * @return the templateSourceContext
	 */
	public TemplateSourceContext getTemplateSourceContext() {
		return templateSourceContext;
	}

	/**
	 * @param templateSourceContext
	 *            the templateSourceContext to set
	 */
	public void setTemplateSourceContext(
			TemplateSourceContext templateSourceContext) {
		this.templateSourceContext = templateSourceContext;
	}

	/**
	 * @return the midiSequenceGenerated
	 */
	public MidiSequence getMidiSequenceGenerated() {
		return midiSequenceGenerated;
	}

	/**
	 * @param midiSequenceGenerated
	 *            the midiSequenceGenerated to set
	 */
	public void setMidiSequenceGenerated(MidiSequence midiSequenceGenerated) {
		this.midiSequenceGenerated = midiSequenceGenerated;
	}

	/**
	 * @return the grooveContextMap
	 */
	public Map<String, GrooveType> getGrooveContextMap() {
		return grooveContextMap;
	}

	
	/**
	 * Resolves the groove's main pattern reference id through patternContextMap; returns null when
	 * no pattern is registered under that id.
	 */
	public PatternContext getMainPatternContext(GrooveType grooveType) {
		
		String patternId = grooveType.getMainPattern().getPatternRefid(); 
		return getPatternContextMap().get(patternId);
	}
	
	/**
	 * @return the resolution
	 */
	public int getResolution() {
		return resolution;
	}

	/**
	 * @param resolution
	 *            the resolution to set
	 */
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	/**
	 * @return the divisionType
	 */
	public float getDivisionType() {
		return divisionType;
	}

	/**
	 * @param divisionType
	 *            the divisionType to set
	 */
	public void setDivisionType(float divisionType) {
		this.divisionType = divisionType;
	}

	/**
	 * @return the hasToGenerateChunk
	 */
	public boolean hasToGenerateChunk() {
		return hasToGenerateChunk;
	}

	/**
	 * @param hasToGenerateChunk
	 *            the hasToGenerateChunk to set
	 */
	public void setHasToGenerateChunk(boolean hasToGenerateChunk) {
		this.hasToGenerateChunk = hasToGenerateChunk;
	}

	/**
	 * @return the hasToAddMarkerWithKeyNote
	 */
	public boolean hasToAddMarkerWithKeyNote() {
		return hasToAddMarkerWithKeyNote;
	}

	/**
	 * @param hasToAddMarkerWithKeyNote
	 *            the hasToAddMarkerWithKeyNote to set
	 */
	public void setHasToAddMarkerWithKeyNote(
			boolean hasToAddMarkerWithKeyNote) {
		this.hasToAddMarkerWithKeyNote = hasToAddMarkerWithKeyNote;
	}

	/**
	 * @return the templateRiffContextMap
	 */
	public Map<String, TemplateRiffContext> getTemplateRiffContextMap() {
		return templateRiffContextMap;
	}

	/**
	 * @param templateRiffContextMap the templateRiffContextMap to set
	 */
	public void setTemplateRiffContextMap(
			Map<String, TemplateRiffContext> templateRiffContextMap) {
		this.templateRiffContextMap = templateRiffContextMap;
	}

	/**
	 * @return the tempo
	 */
	public Integer getTempo() {
		return tempo;
	}

	/**
	 * @param tempo
	 *            the tempo to set
	 */
	public void setTempo(Integer tempo) {
		this.tempo = tempo;
	}

	/**
	 * @return the chordsBlockLength
	 */
	public Long getChordsBlockLength() {
		return chordsBlockLength;
	}

	/**
	 * @param chordsBlockLength
	 *            the chordsBlockLength to set
	 */
	public void setChordsBlockLength(Long chordsBlockLength) {
		this.chordsBlockLength = chordsBlockLength;
	}

	/**
	 * @return the tracksDef
	 */
	public TracksDefType getTracksDef() {
		return tracksDef;
	}

	/**
	 * @param tracksDef the tracksDef to set
	 */
	public void setTracksDef(TracksDefType tracksDef) {
		this.tracksDef = tracksDef;
	}

	
}
