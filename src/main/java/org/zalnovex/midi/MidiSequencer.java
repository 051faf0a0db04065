package org.zalnovex.midi;

import com.sun.media.sound.SF2Soundbank;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.exceptions.SongPlayerException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.io.FileType;
import org.zalnovex.managers.SequenceManager;
import org.zalnovex.managers.SequencerManager;
import org.zalnovex.managers.XMLManager;
import org.zalnovex.process.GenerateSong;
import org.zalnovex.song.models.SongContext;
import org.zalnovex.song.models.style.Style;

/**
 * Midi sequence player encapsulation.
 * 
 */
public class MidiSequencer {

	/**
	 * Default logger.
	 */
	private static Logger logger = Logger.getLogger("main");

	/**
	 * Default number format.
	 */
	public static DecimalFormat NUMBER_FORMAT = new DecimalFormat("000");

	/**
	 * Current sequencer output MIDI port.
	 */
	private MidiDevice outputMidiPort;

	/**
	 * Current MIDI sequence to play.
	 */
	private MidiSequence midiSequenceToPlay;

	/**
	 * Current sequencer.
	 */
	private Sequencer sequencer;
	
	/**
	 * Current synthesizer. When it is used, then outputMidiPort is
	 * {@code null}.
	 * 
	 * @see #outputMidiPort
	 */
	private Synthesizer synthesizer;

	/**
	 * Current MIDI filename.
	 */
	private File filename;

	/**
	 * Current style filename.
	 */
	private File styleFilename;

	/**
	 * Current SF2 filename if used, else {@code null}.
	 */
	private File sf2Filename;

	/**
	 * Current file type.
	 */
	private String fileType;

	/**
	 * Current position of the sequencer.
	 */
	public class Position {
		/**
		 * Tick position. 0 is the first tick.
		 */
		public long tick;
		/**
		 * Measure sequence. 1 is the first bar.
		 */
		public int bar;
		/**
		 * Beat sequence. 1 is the first beat.
		 */
		public int beat;
		/**
		 * Key notes sequence following.
		 */
		public String followingKeyNotes;
		/**
		 * Current tempo.
		 */
		public int tempo;

		/**
		 * Formated position.
		 * 
		 * @see Position
		 */
		@Override
		public String toString() {
			return MessageFormat.format(Messages.getString("Position.DISPLAY"), NUMBER_FORMAT.format(bar), NUMBER_FORMAT.format(beat),
					tick);
		}
	}

	/**
	 * Has to loop. Current information among {@code Sequence}.
	 */
	private boolean hasToLoop = false;

	/**
	 * Current style.
	 */
	private Style style;

	/**
	 * Key Note events among the current sequence.
	 */
	private List<MidiEvent> keyNoteEvents;

	/**
	 * Tempo events among the current sequence.
	 */
	private List<MidiEvent> tempoEvents;

	/**
	 * MidiSequencer constructor. Import soundfont2 format.
	 * 
	 * @param sf2file
	 *            a soundfont2 format file. Can be {@code null}.
	 * @exception SongPlayerException
	 */
	public MidiSequencer(File sf2file) throws SongPlayerException {
		try {
			// The empty sequence must exist before any sequencer is set up, because initSequencer
			// and loadSoundFont2 pass midiSequenceToPlay.getSequence() to the new sequencer.
			midiSequenceToPlay = newMidiSequence();
		} catch (ZalnoVexException ex) {
			throw new SongPlayerException(ex);
		}
		// The sequencer is still null here; close() skips a null sequencer, so loadSoundFont2 can
		// run from the constructor.
		loadSoundFont2(sf2file);

		this.filename = null;
		this.styleFilename = null;
		this.fileType = null;
		this.hasToLoop = false;
		this.style = null;
		this.tempoEvents = null;
		this.keyNoteEvents = null;
	}

	/**
	 * MidiSequencer constructor with default output MIDI port and default
	 * sequencer.
	 * 
	 * @exception SongPlayerException
	 */
	public MidiSequencer() throws SongPlayerException {
		try {
			midiSequenceToPlay = newMidiSequence();
		} catch (ZalnoVexException ex) {
			throw new SongPlayerException(ex);
		}
		initSequencer(true);

		this.filename = null;
		this.styleFilename = null;
		this.sf2Filename = null;
		this.fileType = null;
		this.hasToLoop = false;
		this.style = null;
		this.tempoEvents = null;
		this.keyNoteEvents = null;
	}

	/**
	 * MidiSequencer constructor. Output MIDI port can be choosen. Parameter can
	 * be <code>null</code>. In this case, the default sequencer is used.
	 * 
	 * @param outputPort
	 *            output MIDI port.
	 * @exception SongPlayerException
	 */
	public MidiSequencer(String outputPort) throws SongPlayerException {
		try {
			midiSequenceToPlay = newMidiSequence();
		} catch (ZalnoVexException ex) {
			throw new SongPlayerException(ex);
		}
		setOutputMidiPort(outputPort);

		this.filename = null;
		this.styleFilename = null;
		this.sf2Filename = null;
		this.fileType = null;
		this.hasToLoop = false;
		this.style = null;
		this.tempoEvents = null;
		this.keyNoteEvents = null;
	}

	/**
	 * Load a soundfont2 file into the default synthesizer and connect the
	 * sequencer to it.
	 * 
	 * @param sf2file
	 *            a soundfont2 format file. Can be {@code null}.
	 * @exception SongPlayerException
	 */
	public void loadSoundFont2(File sf2file) throws SongPlayerException {
		try {
			// Release the previous sequencer and output port before new ones are obtained, so that
			// a device is not held twice.
			close();
			// A sequencer that is not the default one is requested, because its transmitter is
			// wired to the synthesizer below rather than to the default device.
			initSequencer(false);

			Synthesizer synthesizer = MidiSystem.getSynthesizer();
			if (!synthesizer.isOpen()) {
				synthesizer.open();
			}

			if (sf2file != null) {
				try (FileInputStream sf2stream = new FileInputStream(sf2file)) {
					Soundbank sb = new SF2Soundbank(sf2stream);
					synthesizer.loadAllInstruments(sb);
				} catch (IOException ex) {
					throw new SongPlayerException(ex);
				}
			}

			// Route the sequencer's output to the synthesizer, which now holds the soundfont
			// instruments when a file was given.
			sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
			this.synthesizer = synthesizer;
			outputMidiPort = null; // Real synthesizer use only sequencer's
									// default receiver.
			sf2Filename = sf2file;
		} catch (MidiUnavailableException ex) {
			throw new SongPlayerException(ex);
		}
	}

	/**
	 * Filename of the MIDI file.
	 * 
	 * @return {@code filename}.
	 */
	public File getFilename() {
		return filename;
	}

	/**
	 * Filename of the style file.
	 * 
	 * @return {@code styleFilename}.
	 */
	public File getStyleFilename() {
		return styleFilename;
	}

	/**
	 * Name of the output MIDI port.
	 * 
	 * @return {@code outputMidiPort}.
	 */
	public String getOutputMidiPort() {
		// A null output port means the synthesizer path is in use. The name "Gervill" is the one
		// setOutputMidiPort accepts to switch back to it.
		return outputMidiPort == null ? "Gervill" : outputMidiPort.getDeviceInfo().getName();
	}

	/**
	 * File type of {@code filename}.
	 * 
	 * @see FileType
	 * @return {@code fileType}.
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * Change the current output MIDI port. Parameter can be <code>null</code>.
	 * In this case, the default sequencer is used.
	 * 
	 * @param strOutputMidiPort
	 *            a valid output MIDI port. Can be {@code null}.
	 * @exception SongPlayerException
	 */
	public void setOutputMidiPort(String strOutputMidiPort) throws SongPlayerException {
		try {
			close();
			// A null or blank name selects the default sequencer, which Java Sound connects to the
			// default synthesizer itself. No explicit port or synthesizer is kept in that case.
			if (strOutputMidiPort == null || "".equals(strOutputMidiPort.trim())) {
				initSequencer(true);
				outputMidiPort = null;
				synthesizer = null;
			} else if ("Gervill".equalsIgnoreCase(strOutputMidiPort)) {
				// Matched without regard to case. This reloads the last soundfont, and sf2Filename
				// may be null, in which case only the synthesizer's own instruments are used.
				loadSoundFont2(sf2Filename);
			} else {
				MidiDevice outputMidiPort = SequencerManager.instance().getOutputDevice(strOutputMidiPort);
				if (outputMidiPort == null) {
					String message = MessageFormat.format(Messages.getString("MidiSequencer.ERROR_OUPUT_PORT_NOT_FOUND"),
							strOutputMidiPort);
					logger.severe(message);
					throw new SongPlayerException(message);
				}
				initSequencer(false);
				sequencer.getTransmitter().setReceiver(outputMidiPort.getReceiver());
				if (!outputMidiPort.isOpen()) {
					outputMidiPort.open();
				}
				this.outputMidiPort = outputMidiPort;
				this.synthesizer = null;
				sequencer.open();
			}
		} catch (MidiUnavailableException ex) {
			throw new SongPlayerException(ex);
		}
	}

	/**
	 * Has to loop indicator.
	 * 
	 * @return {@code hasToLoop}.
	 */
	public boolean hasToLoop() {
		return hasToLoop;
	}

	/**
	 * Has to loop indicator.
	 * 
	 * @param hasToLoop
	 *            true if the playing midi sequence has to loop.
	 */
	public void setHasToLoop(boolean hasToLoop) {
		this.hasToLoop = hasToLoop;
		// The new setting applies to the current sequencer at once, so a sequencer must already
		// exist.
		initLoop(sequencer);
	}

	/**
	 * Return current player sequencer.
	 * 
	 * @return {@code sequencer}.
	 */
	public Sequencer getSequencer() {
		return sequencer;
	}

	/**
	 * Return current MIDI sequence to play.
	 * 
	 * @return {@link MidiSequence}.
	 */
	public MidiSequence getMidiSequenceToPlay() {
		return midiSequenceToPlay;
	}

	/**
	 * Update after a new sequence is loaded.
	 * 
	 * @param midiSequence
	 *            processed {@link MidiSequence} to update.
	 * @param filename
	 * @param fileType
	 * @param styleFilename
	 * @param style
	 * @exception SongPlayerException
	 */
	public void update(MidiSequence midiSequence, File filename, String fileType, File styleFilename, Style style)
			throws SongPlayerException {
		try {
			// Everything that can throw runs before any field is assigned, so a failed update
			// leaves the previous state unchanged.
			List<MidiEvent> tempoEvents = midiSequence.getTempoEvents();
			List<MidiEvent> keyNoteEvents = midiSequence.getKeyNoteMarkers();

			sequencer.setSequence(midiSequence.getSequence());
			this.midiSequenceToPlay = midiSequence;

			this.styleFilename = styleFilename;
			this.fileType = fileType;
			this.filename = filename;
			this.tempoEvents = tempoEvents;
			this.keyNoteEvents = keyNoteEvents;
			this.style = style;
		} catch (ZalnoVexException | InvalidMidiDataException ex) {
			throw new SongPlayerException(ex);
		}
	}

	/**
	 * Compute the current position in the sequence.
	 * 
	 * @return {@code Position}.
	 */
	public Position getPosition() {
		// Bars and beats are 1-based. Both stay 0 when there are no measures. A tick past every
		// measure gives the last bar with its final beat, the numerator.
		Position position = new Position();
		position.tick = sequencer.getTickPosition();

		List<MidiMeasure> measures = midiSequenceToPlay.getMeasures();

		position.bar = 0;
		position.beat = 0;

		// These run before the measure loop, because that loop returns as soon as the bar is
		// found.
		computeFollowingKeyNotes(position);
		computeTempo(position);

		if (measures != null && measures.size() > 0) {
			for (MidiMeasure measure : measures) {
				position.bar++;
				if (measure.getStartTickPosition() <= position.tick && position.tick < measure.getEndTickPosition()) {
					long length = position.tick - measure.getStartTickPosition();
					// Example: with bars at 0-3840 and 3840-7680, tick 4000 gives bar 2 and a beat
					// taken from the offset of 160 ticks.
					position.beat = measure.getBeatCount(length) + 1;
					return position;
				}
			}
			position.beat = measures.get(measures.size() - 1).getNumerator();
		}
		return position;
	}

	/**
	 * Compute the current tempo. It is store in {@code position.tempo}
	 * 
	 * @param position
	 *            current position in the sequence.
	 * 
	 * @see #update(MidiSequence, File, String, File, Style)
	 */
	private void computeTempo(Position position) {
		// Picks the last tempo event whose tick is not after the position. Example: events at 0,
		// 1920 and 3840 with tick 2000 select 1920. If the first event is already after the tick,
		// the first one is still used. A value of 0 means no tempo events.
		if (tempoEvents != null && tempoEvents.size() > 0) {
			int goodIndex = 0;
			for (int index = 0; index < tempoEvents.size(); index++) {
				if (tempoEvents.get(index).getTick() > position.tick) {
					position.tempo = MidiSequence.parseTempoEvent(tempoEvents.get(goodIndex));
					return;
				}
				goodIndex = index;
			}
			position.tempo = MidiSequence.parseTempoEvent(tempoEvents.get(goodIndex));
		} else {
			position.tempo = 0;
		}
	}

	/**
	 * Compute the following key notes. It is store in
	 * {@code position.followingKeyNotes}
	 * 
	 * @param position
	 *            current position in the sequence.
	 * 
	 * @see #update(MidiSequence, File, String, File, Style)
	 */
	private void computeFollowingKeyNotes(Position position) {

		// Only songs generated from jcb-song files carry key note markers; readZalnoVexSong asks
		// the generator to add them.
		if (FileType.JCBSONG.equals(fileType)) {
			try {
				if (keyNoteEvents != null && keyNoteEvents.size() > 0) {
					// Same selection rule as computeTempo: start from the last marker at or before
					// the current tick.
					int goodIndex = 0;
					for (int index = 0; index < keyNoteEvents.size(); index++) {

						if (keyNoteEvents.get(index).getTick() > position.tick) {
							setFollowingKeyNotes(position, goodIndex);
							return;
						}
						goodIndex = index;
					}
					setFollowingKeyNotes(position, goodIndex);
				} else {
					position.followingKeyNotes = Messages.getString("MidiSequencer.NOT_AVAILABLE");
				}
			} catch (ZalnoVexException ex) {
				logger.severe(ex.toString());
				position.followingKeyNotes = Messages.getString("MidiSequencer.ERROR");
			}
		} else {
			position.followingKeyNotes = Messages.getString("MidiSequencer.NOT_AVAILABLE");
		}
	}

	/**
	 * Generate next four key notes.
	 * 
	 * @param position
	 * @param keyNoteIndex
	 *            first key note to consider for next four key notes.
	 * @throws ZalnoVexException
	 */
	private void setFollowingKeyNotes(Position position, int keyNoteIndex) throws ZalnoVexException {
		// Builds up to four entries of the form " group1:group2", starting at keyNoteIndex.
		StringBuilder followingKeyNotes = new StringBuilder();
		int index;
		for (index = 0; index < 4; index++) {
			int realIndex = keyNoteIndex + index;

			// When looping, indexes wrap modulo the marker count, and END is inserted where the
			// song restarts. Example: with 5 markers from index 3, the entries are 3, 4, END, 0,
			// 1.
			if (hasToLoop() && realIndex >= keyNoteEvents.size()) {
				realIndex = (keyNoteIndex + index) % keyNoteEvents.size();
				if (realIndex == 0 && index > 0) {
					followingKeyNotes.append(" ");
					followingKeyNotes.append(Messages.getString("MidiSequencer.END"));
				}
			} else if (!hasToLoop() && realIndex >= keyNoteEvents.size()) {
				// Without looping, the list stops at the last marker and END is appended below.
				// Example: with 5 markers from index 3, the entries are 3, 4, END.
				break;
			}
			String marker = MidiSequence.parseMarkerEvent(keyNoteEvents.get(realIndex));
			Matcher matcher = MidiSequence.KEYNOTE_MARKER_PATTERN.matcher(marker);
			if (!matcher.matches()) {
				// A malformed marker raises an unchecked exception, which computeFollowingKeyNotes
				// does not catch.
				throw new IllegalStateException("Marker should be well formed !");
			}
			followingKeyNotes.append(" ");
			followingKeyNotes.append(matcher.group(1));
			followingKeyNotes.append(":");
			followingKeyNotes.append(matcher.group(2));
		}
		if (index < 4) {
			followingKeyNotes.append(" ");
			followingKeyNotes.append(Messages.getString("MidiSequencer.END"));
		}

		position.followingKeyNotes = followingKeyNotes.toString();
	}

	/**
	 * Initialize sequencer with the current sequence and open it.
	 * 
	 * @param useDefaultSequencer
	 *            use the default sequencer.
	 * @exception SongPlayerException
	 */
	public void initSequencer(boolean useDefaultSequencer) throws SongPlayerException {

		try {
			// The sequence is set and loop points applied before open, and the field changes only
			// after all of them succeed.
			Sequencer sequencer = MidiSystem.getSequencer(useDefaultSequencer);
			sequencer.setSequence(midiSequenceToPlay.getSequence());
			initLoop(sequencer);
			if (!sequencer.isOpen()) {
				sequencer.open();
			}
			this.sequencer = sequencer;
		} catch (MidiUnavailableException | InvalidMidiDataException ex) {
			throw new SongPlayerException(ex);
		}
	}

	/**
	 * Initialize loop on sequencer
	 * 
	 * @param sequencer
	 */
	private void initLoop(Sequencer sequencer) {
		// Loop over the whole sequence: start at tick 0, with end -1 meaning the end of the
		// sequence. A count of -1 loops continuously, and 0 plays once.
		sequencer.setLoopStartPoint(0);
		sequencer.setLoopEndPoint(-1);
		if (hasToLoop) {
			sequencer.setLoopCount(Sequencer.LOOP_CONTINUOUSLY);
		} else {
			sequencer.setLoopCount(0);
		}
	}

	/**
	 * Read a new MIDI or jcb-song to replace the current
	 * {@code midiSequenceToPlay}.
	 * 
	 * @param file
	 *            file to read. Can be {@code null}.
	 * @exception SongPlayerException
	 */
	public void readFile(File file) throws SongPlayerException {
		// A null file gives an empty sequence and clears the file, type and style.
		if (file == null) {
			readSequence(null);
			return;
		}
		String fileType = null;
		try {
			if (!file.exists()) {
				String message = Messages.getString("MidiSequencer.FiLE_DOES_NOT_EXIST");
				// A missing file is reported through the same SongPlayerException wrapping as
				// other I/O errors.
				throw new FileNotFoundException(message);
			}
			fileType = FileType.get(file);
		} catch (IOException ex) {
			throw new SongPlayerException(ex);
		}
		if (FileType.MIDI.equals(fileType)) {
			readSequence(file);
		} else if (FileType.JCBSONG.equals(fileType)) {
			readZalnoVexSong(file);
		} else {
			String message = MessageFormat.format(Messages.getString("MidiSequencer.UNHANDLED_FILETYPE"), file.toString());
			logger.severe(message);
			throw new SongPlayerException(message);
		}

	}

	/**
	 * Read a ZalnoVex song and its style to replaces the current
	 * {@code midiSequenceToPlay}.
	 * 
	 * @param filename
	 *            song filename to read.
	 * @param styleFilename
	 *            style filename to read.
	 * @exception SongPlayerException
	 */
	public void readZalnoVexSong(File filename, File styleFilename) throws SongPlayerException {
		GenerateSong generateSong = new GenerateSong();
		generateSong.setFileXmlJcbStyle(styleFilename);
		readZalnoVexSong(generateSong, filename);
	}

	/**
	 * Read a new ZalnoVex song to replaces the current
	 * {@code midiSequenceToPlay}.
	 * 
	 * @param filename
	 *            filename to read.
	 * @exception SongPlayerException
	 */
	public void readZalnoVexSong(File filename) throws SongPlayerException {
		GenerateSong generateSong = new GenerateSong();
		readZalnoVexSong(generateSong, filename);
	}

	/**
	 * Read a ZalnoVex song to replaces the current {@code midiSequenceToPlay}.
	 * Actually, it generates the MIDI sequence.
	 * 
	 * @param generateSong
	 *            {@link GenerateSong} to use
	 * @param filename
	 *            song filename to read.
	 * @exception SongPlayerException
	 */
	private void readZalnoVexSong(GenerateSong generateSong, File filename) throws SongPlayerException {
		if (filename == null) {
			readSequence(null);
			return;
		}
		// Key note markers are needed for the following key notes display. The sequence is kept in
		// memory instead of being written to a file.
		generateSong.setHasToAddMarkerWithKeyNote(true);
		generateSong.setHasToGenerateMIDIFile(false);
		generateSong.setAction(GenerateSong.Action.GenerateSong);
		generateSong.setFileXmlJcbSong(filename);

		try {
			generateSong.run();
		} catch (ZalnoVexException ex) {
			throw new SongPlayerException(ex);
		}

		SongContext songContext = generateSong.getResult();
		MidiSequence midiSequence = songContext.getResultMidiSequence();

		try {
			getSequencer().setSequence(midiSequence.getSequence());
		} catch (InvalidMidiDataException ex) {
			throw new SongPlayerException(ex);
		}

		try {
			// The style path named in the song is resolved against the working directory and
			// stored in canonical form.
			File styleFilename = new File(songContext.getSongChords().getUseStyle()).getCanonicalFile();
			
			update(midiSequence, filename, FileType.JCBSONG, styleFilename, songContext.getStyle());
		} catch (IOException ex) {
			throw new SongPlayerException(ex);
		}
	}

	/**
	 * Choose and use the new style for the current sequence.
	 * 
	 * @param styleFilename
	 *            filename of the new style to use.
	 * @return {@link Style}.
	 * @exception SongPlayerException
	 */
	public Style chooseStyle(File styleFilename) throws SongPlayerException {
		Style style = null;
		// Only a jcb-song can change style: the current song is regenerated with the new style
		// file. The returned Style is parsed separately from the one stored by update.
		if (styleFilename == null) {
			throw new NullPointerException("Cannot choose null style filename !");
		}
		if (FileType.JCBSONG.equals(fileType)) {
			try {
				style = XMLManager.instance().parseStyle(styleFilename);
			} catch (ZalnoVexException ex) {
				throw new SongPlayerException(ex);
			}
			readZalnoVexSong(filename, styleFilename);
		} else {
			String message = Messages.getString("MidiSequencer.LOAD_JCBSONG_FIRST");
			throw new SongPlayerException(message);
		}
		return style;
	}

	/**
	 * Return current style.
	 * 
	 * @return {@code Style}.
	 */
	public Style getStyle() {
		return style;
	}

	/**
	 * Create a new empty {@link MidiSequence}. Subclasses can override it.
	 */
	protected MidiSequence newMidiSequence() throws ZalnoVexException {
		// Called from every constructor before subclass fields are initialised, so an override
		// must not depend on them.
		return new MidiSequence(960, Sequence.PPQ);
	}

	/**
	 * Read a new MIDI sequence to replaces the current
	 * {@code midiSequenceToPlay}.
	 * 
	 * @param midiFilename
	 *            file to read. If {@code null} then an empty sequence is
	 *            created.
	 * @exception SongPlayerException
	 */
	public void readSequence(File midiFilename) throws SongPlayerException {
		// Every constructor sets the sequencer. Only a failed constructor or device switch could
		// leave it null.
		if (sequencer == null) {
			throw new IllegalStateException("Sequencer not initialized !");
		}
		if (midiFilename == null) {
			try {
				MidiSequence midiSequence = newMidiSequence();
				sequencer.setSequence(midiSequence.getSequence());

				// Null type and style make the following key notes show as not available.
				update(midiSequence, null, null, null, null);
			} catch (InvalidMidiDataException | ZalnoVexException ex) {
				throw new SongPlayerException(ex);
			}
			return;
		}
		try {
			MidiSequence midiSequenceToPlay = MidiSequence.readMidiFile(midiFilename);

			sequencer.setSequence(midiSequenceToPlay.getSequence());

			update(midiSequenceToPlay, midiFilename, FileType.MIDI, null, null);

		} catch (InvalidMidiDataException | ZalnoVexException ex) {
			throw new SongPlayerException(ex);
		}
	}

	/**
	 * Play the current sequence.
	 * 
	 * @exception SongPlayerException
	 */
	public void play() throws SongPlayerException {
		sequencer.start();
	}

	/**
	 * Pause current sequence.
	 * 
	 * @exception SongPlayerException
	 */
	public void pause() throws SongPlayerException {
		// Keeps the tick position, unlike stop(), so that play() resumes where it paused.
		sequencer.stop();
	}

	/**
	 * Stop current sequence. Tick position is reset.
	 * 
	 * @exception SongPlayerException
	 */
	public void stop() throws SongPlayerException {
		sequencer.stop();
		sequencer.setTickPosition(0);
	}

	/**
	 * Return the current position percent. A 0.0 means tick position is zero,
	 * and a 1.0 means the same tick lenght of the sequence.
	 * 
	 * @return percent.
	 * @exception SongPlayerException
	 */
	public double getPositionPercent() throws SongPlayerException {
		// For an empty sequence this is 0.0/0.0, which gives NaN rather than an exception.
		return (double) sequencer.getTickPosition() / midiSequenceToPlay.getSequence().getTickLength();
	}

	/**
	 * Indicate if the tick position of the sequence has reach his end.
	 * 
	 * @return true the tick position has reach his end.
	 */
	public boolean hasReachTheEnd() {
		// Exact equality: a position beyond the length does not count as the end.
		return sequencer.getTickPosition() == midiSequenceToPlay.getSequence().getTickLength();
	}

	/**
	 * Rewind: set tick position to the previous bar.
	 * 
	 * @exception SongPlayerException
	 */
	public void rewind() throws SongPlayerException {
		Position position = getPosition();
		List<MidiMeasure> measures = midiSequenceToPlay.getMeasures();
		if (measures != null && measures.size() > 0) {
			// Goes to the start of the previous bar, not of the current one. Example: from bar 3,
			// index 1 is the start of bar 2. In bar 1 it stays at the first bar.
			MidiMeasure measure = measures.get((position.bar - 1) > 0 ? (position.bar - 2) : 0);
			sequencer.setTickPosition(measure.getStartTickPosition());
		} else {
			sequencer.setTickPosition(0);
		}
	}

	/**
	 * Forward: set tick position to the next bar.
	 * 
	 * @exception SongPlayerException
	 */
	public void forward() throws SongPlayerException {
		Position position = getPosition();
		List<MidiMeasure> measures = midiSequenceToPlay.getMeasures();
		if (measures != null && measures.size() > 0) {
			// Index position.bar is the next bar in 0-based terms, clamped to the last measure.
			// Example: from bar 2 of 5, index 2 is the start of bar 3.
			MidiMeasure measure = measures.get((position.bar - 1) < (measures.size() - 1) ? position.bar : measures.size() - 1);
			// A measure that starts at or after the sequence length sends the position to the end
			// instead.
			if (sequencer.getTickLength() > measure.getStartTickPosition()) {
				sequencer.setTickPosition(measure.getStartTickPosition());
			} else {
				sequencer.setTickPosition(sequencer.getTickLength());
			}
		} else {
			sequencer.setTickPosition(0);
		}

	}

	/**
	 * Close sequencer and output MIDI sequencer.
	 * 
	 * @exception SongPlayerException
	 */
	public void close() throws SongPlayerException {
		if (sequencer != null && sequencer.isOpen()) {
			// stop() also rewinds to tick 0 before the sequencer is closed.
			stop();
			sequencer.close();
		}
		if (outputMidiPort != null && outputMidiPort.isOpen()) {
			outputMidiPort.close();
		}
		if (synthesizer != null && synthesizer.isOpen()) {
			synthesizer.close();
		}
	}

	/**
	 * Name of the selected track.
	 * 
	 * @param i
	 *            index in the list.
	 * @return trackname with the program change name, name "[empty]" if no
	 *         events (except end Track event) in the track.
	 */
	public String getTrackname(int i) {
		// Track names may be null, in which case a placeholder is used instead.
		String trackname = midiSequenceToPlay.getTracknames().get(i);
		if (trackname == null) {
			trackname = Messages.getString("MidiSequencer.NO_NAME") + " ";
		}
		try {
			Sequence seq = SequenceManager.instance().getShortMessageEvents(midiSequenceToPlay.getSequence(),
					new int[] { ShortMessage.PROGRAM_CHANGE });
			List<MidiEvent> midiEvents = SequenceManager.instance().getAllMidiEvent(i, seq);
			if (midiEvents != null && midiEvents.size() > 1) {
				ShortMessage sm = (ShortMessage) midiEvents.get(0).getMessage();
				// Channel 9 (0-based) is the General MIDI percussion channel, so it gets no
				// instrument name. Otherwise data1 of the program change is the program number
				// used as an index into INSTRUMENTS.
				if (sm.getChannel() != 9) {
					trackname += "[" + MidiConstants.INSTRUMENTS[sm.getData1()] + "]";
				} else {
					trackname += "[Drums]";
				}
			}
		} catch (ZalnoVexException ex) {
			logger.severe(ex.toString());
		}

		// A Java Sound track always holds an End of Track event, so a size of 1 means the track
		// has no other events.
		if (midiSequenceToPlay.getSequence().getTracks()[i].size() == 1) {
			trackname += "[empty]";
		}
		return trackname;

	}

	/**
	 * Indicate if the internal sequencer is running.
	 * 
	 * @return true if the internal sequencer is running.
	 */
	public synchronized boolean isRunning() {
		// Returns false when no sequencer exists or it is closed, instead of querying it.
		if (sequencer != null && sequencer.isOpen()) {
			return sequencer.isRunning();
		} else {
			return false;
		}
	}
}
