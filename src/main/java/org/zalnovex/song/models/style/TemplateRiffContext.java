/*
 * Turns a span of the template source into a MidiTemplate and later transposes it into song
 * material. init reads the optional from/to bounds, builds the lookup key, extracts the template
 * and installs an extract-and-transpose strategy chosen by template class, normal or window.
 * Transposing delegates to that strategy, so init or setExtractAndTranspose must run first. The
 * song-level transpose can replace this riff's rhythm tracks with those of the longest riff, and
 * always drops chord tracks at the end. Two static helpers derive a seventh-chord (tetrad) riff
 * from a triad riff, copying its key and its kind of strategy.
 */
package org.zalnovex.song.models.style;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.sound.midi.Sequence;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.logging.Log;
import org.zalnovex.managers.SequenceManager;
import org.zalnovex.midi.MidiMeasure;
import org.zalnovex.midi.MidiNote;
import org.zalnovex.midi.MidiSequence;
import org.zalnovex.midi.MidiTemplate;
import org.zalnovex.song.models.Chord;
import org.zalnovex.song.models.MusicalMode;
import org.zalnovex.song.models.SongContext;

public class TemplateRiffContext extends TemplateRiffType {
    
    private static Logger logger = Logger.getLogger("main");
    /**
     * The extracted riff. init or createTetradTemplateRiffContext sets it; until then it is null.
     */
    private MidiTemplate midiTemplate;
    /**
     * Lookup key pairing measure length with chord category. init builds it from the key measures,
     * and the tetrad copy clones it with the category changed.
     */
    private TemplateRiffContextKey key;
    /**
     * Strategy that the six-argument transpose delegates to. It stays null until init or
     * setExtractAndTranspose sets it.
     */
    private IExtractAndTranspose extractAndTranspose = null;
    
    public MidiTemplate getMidiTemplate() {
        return midiTemplate;
    }
    public void setMidiTemplate(MidiTemplate midiTemplate) {
        this.midiTemplate = midiTemplate;
    }
    
    public TemplateRiffContextKey getKey() {
        return key;
    }
    public void setKey(TemplateRiffContextKey key) {
        this.key = key;
    }


    /**
     * Both this riff and the longest riff are first told not to add missing note-on/note-off pairs
     * on chord tracks. Both are then transposed with the same key, mode, start tick, length, tempo
     * and groove offset. size is read from this riff's track names before any track is removed, so
     * later index lists are computed against its full track list.
     */
    public MidiSequence transpose(SongContext songContext, TemplateRiffContext longestTemplateRiffContext, String destKeyNote, String destMode, long startTickPosition, long measuresToAppendLength, int tempo) throws ZalnoVexException {
        MidiSequence longestRiffMidiSequence     = null;
        MidiSequence midiSequenceToAppend        = null;
        TracksDefContext tracksDefContext        = (TracksDefContext) songContext.getTracksDef();
        longestTemplateRiffContext.getMidiTemplate().getMidiSequence().setDontAddMissingNoteOnAndNoteOffToTheseTracks(Arrays.asList(tracksDefContext.getChordsTrackIndexes()));
        this.getMidiTemplate().getMidiSequence().setDontAddMissingNoteOnAndNoteOffToTheseTracks(Arrays.asList(tracksDefContext.getChordsTrackIndexes()));
        int size;
        
        // When this riff is itself the longest, it is transposed only once and the clone stands in
        // for the longest copy. Rhythm replacement happens only in the other branch.
        if (longestTemplateRiffContext == this) {
            midiSequenceToAppend         = transpose(destKeyNote, destMode, startTickPosition, measuresToAppendLength, tempo, songContext.getGrooveOffset() );
            longestRiffMidiSequence      = (MidiSequence) midiSequenceToAppend.clone();
            size                         = midiSequenceToAppend.getTracknames().size();
        } else {
            longestRiffMidiSequence      = longestTemplateRiffContext.transpose(destKeyNote, destMode, startTickPosition, measuresToAppendLength, tempo, songContext.getGrooveOffset());
            midiSequenceToAppend         = transpose(destKeyNote, destMode, startTickPosition, measuresToAppendLength, tempo, songContext.getGrooveOffset());
            size                         = midiSequenceToAppend.getTracknames().size();
            
            // The rhythm tracks of the longest riff, over its whole tick length, are appended at
            // tick 0 after the same indexes are cut from this riff. For example, size 5 with
            // rhythm tracks {4} keeps tracks [0, 1, 2, 3] before the append.
            if (this.isReplaceRhythmTracks()){
                final Sequence sourceSequence = longestRiffMidiSequence.getSequence();
                final Sequence rhythmSequence = SequenceManager.instance().extract(sourceSequence ,tracksDefContext.getRhythmTrackIndexes(), 0, sourceSequence.getTickLength());
                midiSequenceToAppend          = midiSequenceToAppend.extract(0, getIndexesToKeep(songContext, size, tracksDefContext.getRhythmTrackIndexes()), measuresToAppendLength);
                midiSequenceToAppend.append(rhythmSequence, 0);
            }
        }
   
        // Chord tracks are removed last, using the size taken above. With size 4 and chord tracks
        // {0}, tracks [1, 2, 3] are kept.
        midiSequenceToAppend = midiSequenceToAppend.extract(0, getIndexesToKeep(songContext, size, tracksDefContext.getChordsTrackIndexes()), measuresToAppendLength);

        return midiSequenceToAppend;
    }
    
    /**
     * Returns the track indexes 0 to size-1 in ascending order, without tracksToRemove. Example:
     * size 5 with tracks to remove {1, 3} gives [0, 2, 4].
     */
    public Integer[] getIndexesToKeep(SongContext songContext, int size, Integer[] tracksToRemove) {
        // The TreeSet yields ascending order. Entries in tracksToRemove that are repeated,
        // negative or not below size change nothing.
        Set<Integer> trackIndexesToKeep = new TreeSet<Integer>();
        for (int i=0; i < size; i++) {
            trackIndexesToKeep.add(i);
        }
        trackIndexesToKeep.removeAll(Arrays.asList(tracksToRemove));
        return trackIndexesToKeep.toArray(new Integer[trackIndexesToKeep.size()]);
    }
    
    /**
     * Fails with IllegalArgumentException while no strategy is set. Otherwise it passes every
     * argument through to the strategy unchanged.
     */
    public MidiSequence transpose(String destKeyNote, String destMode, long startTickPosition, long measuresToAppendLength, int tempo, long grooveOffset) throws ZalnoVexException {
        if (getExtractAndTranspose() == null) throw new IllegalArgumentException("ExtractAndTranspose Strategy not set !");
        return getExtractAndTranspose().transpose(destKeyNote, destMode, startTickPosition, measuresToAppendLength, tempo, grooveOffset);
    }
    public IExtractAndTranspose getExtractAndTranspose() {
        return extractAndTranspose;
    }
    public void setExtractAndTranspose(IExtractAndTranspose extractAndTranspose) {
        this.extractAndTranspose = extractAndTranspose;
    }

    /**
     * Extracts the from/to span of the template source into a MidiTemplate keyed on this riff's
     * key note. A start or end measure beyond the source measure count raises ZalnoVexException;
     * a null bound skips its check.
     */
    public MidiTemplate extractMidiTemplate(SongContext songContext, List<MidiMeasure> measuresOfTemplateRiff) throws ZalnoVexException {
        // This method reads from and to without null checks, so the riff must have both bounds.
        // The measure and beat values inside them may still be null.
        Integer startMeasure = this.getFrom().getMeasure();
        Integer startBeat    = this.getFrom().getBeat();
        Integer endMeasure   = this.getTo().getMeasure();
        Integer endBeat      = this.getTo().getBeat();
        logger.info(MessageFormat.format(Messages.getString("PatternContext.INFO_EXTRACT_TEMPLATE_RIFF"), this.getId(), startMeasure, startBeat, endMeasure, endBeat));
        // Bounds are compared with the count of source measures, so a value equal to the count
        // passes. With 8 source measures, measure 8 is accepted and 9 throws.
        if (startMeasure != null && startMeasure > songContext.getTemplateSourceContext().getMidiSequence().getMeasures().size()) {
            final String message = Messages.getString("PatternContext.ERROR_POINTER_FROM");
            throw new ZalnoVexException(message);
        }
        if (endMeasure != null && endMeasure > songContext.getTemplateSourceContext().getMidiSequence().getMeasures().size()) {
            final String message = Messages.getString("PatternContext.ERROR_POINTER_TO");
            throw new ZalnoVexException(message);
        }
        MidiSequence resultMidiSequence = songContext.getTemplateSourceContext().getMidiSequence().extract(startMeasure, startBeat, endMeasure, endBeat, measuresOfTemplateRiff);
        // Meta events of the four listed types are removed from the extract. This happens before
        // the template is built, so both the template and any chunk file start without them.
        resultMidiSequence.deleteMetaMessageEvents(new int[] {6, 3, 0x51, 0x58});
        resultMidiSequence.deleteEventsExceptNoteOnAndNoteOff(0, 0);
        
        // Create Template riff midiSequence
        final String sourceMode = MusicalMode.getMode(getKeyNote(), songContext);
        final MidiTemplate midiTemplate = new MidiTemplate(resultMidiSequence, getKeyNote(), sourceMode);
        
         // Create Template riff chunk
         if (songContext.hasToGenerateChunk()) {
             String filename = null;
             if (this.getId() != null ) {
                 filename = "chunk_" + this.getId() + ".mid";
             } else {
                 // A riff without an id is numbered by the current size of the riff map, so three
                 // entries give chunk_3.mid.
                 filename = "chunk_" + songContext.getTemplateRiffContextMap().size() + ".mid";
             }
             logger.info(MessageFormat.format(Messages.getString("PatternContext.GENERATING_CHUNK"), filename));
             MidiSequence midiSeq = (MidiSequence) resultMidiSequence.clone();
             midiSeq.insertAtFirst(songContext.getTemplateSourceContext().getStartingSequence(), 0);
             DateType creationDate = songContext.getStyle().getInformation().getCreationDate();
             String authors = "";
             // Each author name is prefixed by a space, so two authors X and Y give " X Y". A null
             // or empty author list leaves the empty string.
             if (songContext.getStyle().getInformation().getAuthor() != null && songContext.getStyle().getInformation().getAuthor().size() > 0) {
                 for (AuthorType authorType: songContext.getStyle().getInformation().getAuthor()) {  
                     authors += " " + authorType.getName();
                 }
             }
             // The year is passed only when a creation date exists; otherwise null is passed.
             midiSeq.addCopyright(authors, creationDate == null ? null : creationDate.getYear());
             midiSeq.addTrackNameEvents();
             midiSeq.addTempoAndTimeSignature();
             midiSeq.writeMidiFile(new File(filename));
         }
         
         return midiTemplate;
    
    }
    
    /**
     * Derives the chord category of the key note for the key, then branches on template class to
     * extract the template and install the matching strategy. The key gets its measures only after
     * the branch succeeds. Any exception leaves the key unset and may leave the template and
     * strategy unset too.
     */
    public void init(SongContext songContext) throws ZalnoVexException {
        List<MidiMeasure> measuresOfTemplateSource = null;
        List<MidiMeasure> measuresOfTemplateRiff = null; // Used by extractor
        List<MidiMeasure> measuresOfTemplateRiffKey = null; // Used for the key
        
        MidiTemplate midiTemplate    = null; 

        Integer startMeasure  = this.getFrom() == null ? null : this.getFrom().getMeasure();
        Integer startBeat     = this.getFrom() == null ? null : this.getFrom().getBeat();
        Integer endMeasure    = this.getTo() == null ? null : this.getTo().getMeasure();
        Integer endBeat       = this.getTo() == null ? null : this.getTo().getBeat();

        final TemplateRiffContextKey key = new TemplateRiffContextKey();
        final String chordCategory = Chord.getCategory(this.getKeyNote());

        if (!chordCategory.equalsIgnoreCase(Chord.getCategory(this.getKeyNote()))) {
            String message = MessageFormat.format(Messages.getString("PatternContext.ERROR_CHORD_CATEGORY"), this.getKeyNote(), Chord.getCategory(this.getKeyNote()));
            logger.severe(message);
            throw new ZalnoVexException(message);
        }

        key.setChordCategory(chordCategory);
       
        // Classes are compared by their string values. A normal riff is extracted from measures
        // converted to the riff's time signature, and those same measures become the key measures.
        if (this.getClazz().value().equals(TemplateClassType.NORMAL.value())) {
            MidiSequence midiSequence = songContext.getTemplateSourceContext().getMidiSequence();
            measuresOfTemplateSource = midiSequence.getMeasures();
            // Riff measures are converted to the time signature of the template riff
            measuresOfTemplateRiff    = midiSequence.convert(getMeasuresTimeSignature(), null);
            measuresOfTemplateRiffKey = measuresOfTemplateRiff;
            midiTemplate = extractMidiTemplate(songContext, measuresOfTemplateRiff);
            
            // This check runs only when both measures are given. A length mismatch aborts with
            // ZalnoVexException.
            if (startMeasure != null && endMeasure != null && MidiMeasure.getLength(measuresOfTemplateRiff) != MidiMeasure.getLength(startMeasure, startBeat, endMeasure, endBeat, measuresOfTemplateSource)) {
                final String message = Messages.getString("PatternContext.ERROR_ON_TEMPLATE_RIFF_LENGTH");
                throw new ZalnoVexException(message);
            }
            
            this.setMidiTemplate(midiTemplate);
            // The template is stored before the strategy is created with this context.
            this.setExtractAndTranspose(new NormalTemplateRiffExtractAndTranspose(this));

        } else if (this.getClazz().value().equals(TemplateClassType.WINDOW.value())) {
            // Beat positions have no effect on window riffs. When either beat is present, a
            // warning is logged and the warning counter increases once.
            if (startBeat != null || endBeat != null) {
                logger.warning(MessageFormat.format(Messages.getString("PatternContext.WARN_IGNORING_BEAT_POSITION"), this.getId()));
                Log.incWarnings();
            }
            MidiSequence midiSequence = songContext.getTemplateSourceContext().getMidiSequence();
            measuresOfTemplateSource  = midiSequence.getMeasures();
            // In Window case the template riff is extracted with no regard on its measures length nor its beat position ( compared to the style file).
            // MidiTemplate contrains the riff WITHOUT any transformation neither on pitch nor on measure
            measuresOfTemplateRiff    = MidiMeasure.extract(startMeasure, endMeasure, measuresOfTemplateSource);
            
            // Key measures are converted to the time signature of the template riff
            measuresOfTemplateRiffKey = midiSequence.convert(this.getMeasuresTimeSignature(), null);
            
            midiTemplate = extractMidiTemplate(songContext, measuresOfTemplateRiff);
            
            this.setMidiTemplate(midiTemplate);
            // The window strategy gets measuresOfTemplateRiffKey, the same list stored in the key
            // below, not the extracted measure range.
            this.setExtractAndTranspose(new WindowTemplateRiffExtractAndTranspose(this, measuresOfTemplateRiffKey));

        } else {
            // Any other class value aborts here, before a key is stored.
            throw new IllegalStateException("Unrecognized Template Class type ! " + this.getClazz());
        }
        
        // The key length therefore comes from the converted measures in both branches, not from
        // the raw extracted range.
        key.setMeasures(measuresOfTemplateRiffKey);
        this.setKey(key);
    }
    
    
    
    /**
     * Returns the song-wide track list from the tracks definition. The result does not depend on
     * this riff.
     */
    public List<TrackType> getTracks(SongContext songContext) throws ZalnoVexException {
        final TracksDefType tracksDef = songContext.getTracksDef();
        return tracksDef.getChordsTrackOrDefaultTrackOrRhythmTrack();
    }
    /**
     * Builds a seventh-chord template from a triad template. The seventh interval is found from
     * the triad's scale intervals. Each track of a cloned sequence receives the events that
     * createAllSeventhNote builds from that track's current events. The new key note is the root
     * note name followed by the chord name of the four intervals.
     */
    public static MidiTemplate createTetradMidiTemplate(SongContext songContext, MidiTemplate triadMidiTemplate) throws ZalnoVexException {
        Integer[] currentScaleInterval = Chord.getScaleInterval(triadMidiTemplate.getSourceKeyNote());
        // A four-slot interval array with a set fourth slot means the source is already a tetrad,
        // so it is rejected. A four-slot array whose fourth slot is null counts as a triad.
        if (currentScaleInterval.length == 4 && currentScaleInterval[3] != null ) {
            throw new IllegalArgumentException(" Scale interval length must be 3. (e.g. a triad) !");
        }
        final MidiSequence midiSequence = (MidiSequence) triadMidiTemplate.getMidiSequence().clone();
        final int seventhInterval = Chord.findSeventhFromTriad(currentScaleInterval);
        // Complete seventh on each note of each track
        for (int iTrack=0; iTrack< midiSequence.getSequence().getTracks().length; iTrack ++) {
            midiSequence.addAllMidiEvent(
                       iTrack, 
                       MidiNote.createAllSeventhNote(
                               iTrack, 
                               Chord.getRootNote(triadMidiTemplate.getSourceKeyNote()),
                               seventhInterval, 
                               Chord.getScaleInterval(triadMidiTemplate.getSourceKeyNote()),
                               midiSequence.getAllMidiEvent(iTrack)
                       )
            );
        }
        // The copy keeps the source length, and index 3 is written next, so the interval array
        // needs at least four slots. [a, b, c, null] becomes [a, b, c, seventh].
        final Integer[] newCurrentScaleInterval = new Integer[currentScaleInterval.length];
        for (int i=0; i < currentScaleInterval.length; i++) {
            newCurrentScaleInterval[i] = currentScaleInterval[i];
        }
        
        newCurrentScaleInterval[3] = seventhInterval;
        final String sourceKeyNote = Chord.getNoteName(triadMidiTemplate.getSourceKeyNote()) + Chord.getChordName(newCurrentScaleInterval);
        final String sourceMode    = MusicalMode.getMode(sourceKeyNote, songContext);
        final MidiTemplate tetradMidiTemplate = new MidiTemplate(midiSequence, sourceKeyNote, sourceMode);
        return tetradMidiTemplate;
    }
    
    /**
     * Builds a tetrad riff beside a triad riff that init has already prepared. The copy takes the
     * triad's class and a cloned key with category tetrad. Its key note comes from the derived
     * tetrad template.
     */
    public static TemplateRiffContext createTetradTemplateRiffContext(SongContext songContext, TemplateRiffContext triadTemplateRiffContext) throws ZalnoVexException {
        final String message = MessageFormat.format(Messages.getString("TemplateRiffContext.DEBUG_CREATE_TETRAD_TEMPLATE_RIFF"), triadTemplateRiffContext.getId());
        logger.fine(message);
        TemplateRiffContext result = new TemplateRiffContext();
        // String concatenation turns id "r1" into "r1-tetrad" and a null id into "null-tetrad".
        result.setId(triadTemplateRiffContext.getId() + "-tetrad");
        MidiTemplate tetradMidiTemplate = createTetradMidiTemplate(songContext, triadTemplateRiffContext.getMidiTemplate());
        result.setMidiTemplate(tetradMidiTemplate);
        result.setClazz(triadTemplateRiffContext.getClazz());
        
        // The clone keeps the triad's measures list and stored length, so only the chord category
        // differs between the two keys.
        TemplateRiffContextKey tetradKey = (TemplateRiffContextKey) triadTemplateRiffContext.getKey().clone();
        tetradKey.setChordCategory(Chord.Category.tetrad.name());
        result.setKey(tetradKey);
        result.setKeyNote(tetradMidiTemplate.getSourceKeyNote());
        
        if (TemplateClassType.NORMAL.value().equals(result.getClazz().value())) {
            result.setExtractAndTranspose(new NormalTemplateRiffExtractAndTranspose(result));
        } else if (TemplateClassType.WINDOW.value().equals(result.getClazz().value())) {
            
            // A window tetrad reuses the window measures of the triad's strategy. The triad must
            // therefore already hold a WindowTemplateRiffExtractAndTranspose, or the cast throws
            // ClassCastException.
            final WindowTemplateRiffExtractAndTranspose windowTranspose = (WindowTemplateRiffExtractAndTranspose) triadTemplateRiffContext.getExtractAndTranspose();
            result.setExtractAndTranspose(new WindowTemplateRiffExtractAndTranspose(result, windowTranspose.getWindowMeasures()));

        } else {
            throw new IllegalStateException("Unhandled Template Class Type !" + result.getClazz());
        }
        return result;
    }
    
}
