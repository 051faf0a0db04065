/*
 * Command-line tool that reads a MIDI file, can rescale its timing resolution, replace its track
 * names and remove marker events, and then writes the result to a new file. main resets the
 * warning counter, has parseArgs turn the arguments into the fields below, calls run, and finally
 * reminds the user of any warnings logged along the way. run reads only these fields, so
 * parseArgs, or the matching setters, must be called first. Failures while reading, converting or
 * writing surface from run as ZalnoVexException.
 */
package org.zalnovex.process;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.zalnovex.AppVersion;
import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.logging.Log;
import org.zalnovex.midi.MidiSequence;

public class NormalizeMidiFile {

	Logger logger = Logger.getLogger("main");

	private String NEW_RESOLUTION_OPTION = "newresolution";

	private static String HELP_OPTION = "help";
	private static String INFILE_OPTION = "infile";
	private static String DEBUG_OPTION = "debug";
	private static String COLOR_OPTION = "color";
	private static String OUTFILE_OPTION = "outfile";
	private static String SET_TRACKS_OPTION = "settrack";
	private static String ERASE_MARKERS_OPTION = "erasemarkers";

	private boolean bEraseMarkers = false;
	
	/**
	 * A null value means no resolution change was asked for, and run then keeps the sequence
	 * exactly as it was read.
	 */
	private Integer newResolution = null;

	private String infilename = null;
	private String outfilename = null;

	/**
	 * Holds the values given after -settrack, meant for every track after the first; it stays null
	 * when the option is absent, which leaves the track names untouched.
	 */
	private String tracknames[] = null;

	public boolean hasToEraseMarkers() {
		return bEraseMarkers;
	}

	public void setEraseMarkers(boolean bEraseMarkers) {
		this.bEraseMarkers = bEraseMarkers;
	}

	public Integer getNewResolution() {
		return newResolution;
	}

	public void setNewResolution(Integer newResolution) {
		this.newResolution = newResolution;
	}

	public String[] getTracknames() {
		return tracknames;
	}

	public void setTracknames(String[] tracknames) {
		this.tracknames = tracknames;
	}

	public String getInfilename() {
		return infilename;
	}

	public void setInfilename(String infilename) {
		this.infilename = infilename;
	}

	public String getOutfilename() {
		return outfilename;
	}

	public void setOutfilename(String outfilename) {
		this.outfilename = outfilename;
	}

	public static void main(String[] args) throws Exception {
		NormalizeMidiFile process = new NormalizeMidiFile();
		Log.resetWarnings();
		process.parseArgs(args);
		process.run();
		Log.reminderWarnings();
	}

	/**
	 * Builds the option set, parses args with GnuParser and copies the results into the fields. A
	 * parse error, including a missing -infile or -outfile (both required), prints help and exits
	 * with status 1. -help exits with status 0 before any field is set. A non-numeric
	 * -newresolution value makes Integer.valueOf throw NumberFormatException out of this method.
	 */
	public void parseArgs(String[] args) throws Exception {
		AppVersion.printVersion();
		System.err.println(Messages
				.getString("NormalizeMidiFile.PARSING_COMMAND_LINE"));

		// OptionBuilder keeps its settings in static state, and each create call takes everything
		// set since the previous create and then clears it. Each group of with and has calls must
		// therefore come right before its own create.
		OptionBuilder.withDescription(Messages
				.getString("NormalizeMidiFile.PRINT_HELP_OPTION"));
		Option helpOption = OptionBuilder.create(HELP_OPTION);

		OptionBuilder.withDescription(Messages
				.getString("NormalizeMidiFile.DEBUG_MODE_OPTION"));
		Option debugOption = OptionBuilder.create(DEBUG_OPTION);

		OptionBuilder.withDescription(Messages
				.getString("NormalizeMidiFile.COLOR_MODE_OPTION"));
		Option colorOption = OptionBuilder.create(COLOR_OPTION);

		OptionBuilder.withArgName(INFILE_OPTION);
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages
				.getString("NormalizeMidiFile.INFILE_OPTION"));
		Option infileOption = OptionBuilder.create(INFILE_OPTION);

		OptionBuilder.withArgName(OUTFILE_OPTION);
		OptionBuilder.hasArg();
		OptionBuilder.isRequired();
		OptionBuilder.withDescription(Messages
				.getString("NormalizeMidiFile.OUTFILE_OPTION"));
		Option outfileOption = OptionBuilder.create(OUTFILE_OPTION);

		OptionBuilder.withArgName(NEW_RESOLUTION_OPTION);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages
				.getString("NormalizeMidiFile.NEW_RESOLUTION_OPTION"));
		Option newResolutionOption = OptionBuilder
				.create(NEW_RESOLUTION_OPTION);

		OptionBuilder.withArgName(SET_TRACKS_OPTION);
		// hasArgs accepts any number of values, so -settrack a b c yields the array {a, b, c}.
		OptionBuilder.hasArgs();
		OptionBuilder.withDescription(Messages
				.getString("NormalizeMidiFile.SET_TRACKS_OPTION"));
		Option setTrackOption = OptionBuilder.create(SET_TRACKS_OPTION);

		OptionBuilder.withArgName(ERASE_MARKERS_OPTION);
		OptionBuilder.withDescription(Messages
				.getString("NormalizeMidiFile.ERASE_MARKERS_OPTION"));
		Option eraseMarkersOption = OptionBuilder.create(ERASE_MARKERS_OPTION);

		Options options = new Options();
		options.addOption(infileOption);
		options.addOption(outfileOption);
		options.addOption(newResolutionOption);
		options.addOption(setTrackOption);
		options.addOption(debugOption);
		options.addOption(colorOption);
		options.addOption(helpOption);
		options.addOption(eraseMarkersOption);

		CommandLineParser parser = new GnuParser();
		CommandLine line = null;
		try {
			// parse the command line arguments
			line = parser.parse(options, args);
		} catch (ParseException exp) {
			System.err.println(Messages
					.getString("NormalizeMidiFile.PARSING_FAILED")
					+ exp.getMessage());
			printHelp(options);
			System.exit(1);
		}

		if (line.hasOption(HELP_OPTION)) {
			printHelp(options);
			System.exit(0);
		}

		// -debug selects debug level and its absence selects info level; in both cases the -color
		// flag is passed through and logs go to the console.
		if (line.hasOption(DEBUG_OPTION)) {
			Log.setDebug(Log.LogType.Console, line.hasOption(COLOR_OPTION));
		} else {
			Log.setInfo(Log.LogType.Console, line.hasOption(COLOR_OPTION));
		}

		setInfilename(line.getOptionValue(INFILE_OPTION));
		setOutfilename(line.getOptionValue(OUTFILE_OPTION));
		setNewResolution(line.hasOption(NEW_RESOLUTION_OPTION) ? Integer
				.valueOf(line.getOptionValue(NEW_RESOLUTION_OPTION)) : null);
		setTracknames(line.getOptionValues(SET_TRACKS_OPTION));
		setEraseMarkers(line.hasOption(ERASE_MARKERS_OPTION));

	}

	protected void printHelp(Options options) {
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp(this.getClass().getName(), options);
	}

	/**
	 * Works through the file in a fixed order: read it, call the event extraction, optionally
	 * change the resolution, optionally rename tracks, optionally erase markers, then write. Every
	 * step after the resolution change works on resultMidiSequence, which is the sequence as read
	 * when no new resolution is given.
	 */
	public void run() throws ZalnoVexException {

		logger.info(MessageFormat.format(Messages
				.getString("NormalizeMidiFile.INFO_READ_FILE"),
				getInfilename()));
		MidiSequence midiSequence = MidiSequence.readMidiFile(new File(
				getInfilename()));

		midiSequence.extractEventsExceptNoteOnAndNoteOffAndTempoAndTimeSignature(0L, 0L);

		MidiSequence resultMidiSequence = null;
		if (getNewResolution() != null) {
			logger.info(MessageFormat.format(Messages
					.getString("NormalizeMidiFile.INFO_CHANGE_RESOLUTION"),
					getNewResolution()));
			// The current tempo is passed along with the new resolution, and the returned sequence
			// takes the place of the original for all later steps.
			resultMidiSequence = midiSequence.changeResolution(
					getNewResolution(), midiSequence.getTempo());
		} else {
			resultMidiSequence = midiSequence;
		}

		if (getTracknames() != null) {
			logger.info(MessageFormat.format(Messages
					.getString("NormalizeMidiFile.INFO_SET_TRACKNAMES"), Arrays
					.asList(getTracknames())));
			// The sequence's name list holds one more entry than the user supplies, so a list of 4
			// entries needs exactly 3 names. Any other count logs the error and throws before the
			// sequence is changed.
			if (getTracknames().length != resultMidiSequence.getTracknames()
					.size() - 1) {
				String message = MessageFormat
						.format(
								Messages
										.getString("NormalizeMidiFile.ERROR_WRONG_TRACKNAMES_SIZE"),
								resultMidiSequence.getTracknames().size() - 1,
								resultMidiSequence.getTracknames());
				logger.severe(message);
				throw new ZalnoVexException(message);
			}

			// Slot 0 gets null so that the user's names land at indexes 1..n. For the names a b c
			// this builds [null, a, b, c].
			ArrayList<String> listTracknames = new ArrayList<String>();
			listTracknames.add(0, null);
			for (int i = 0; i < getTracknames().length; i++) {
				listTracknames.add(getTracknames()[i]);
			}

			// Meta type 3 is the MIDI track-name event. The old events are removed first, so the
			// events added from the new list do not sit next to the previous names.
			resultMidiSequence.deleteMetaMessageEvents(new int[] { 3 });
			resultMidiSequence.setTracknames(listTracknames);
			resultMidiSequence.addTrackNameEvents();
		}
		
		if (hasToEraseMarkers()) {
			logger.info(Messages.getString("NormalizeMidiFile.INFO_ERASE_MARKERS"));
			// Meta type 6 is the MIDI marker event. This runs after renaming, and because it
			// removes only type 6 events, the newly added track-name events stay in place.
			resultMidiSequence.deleteMetaMessageEvents(new int[] { 6 });
		}

		logger.info(MessageFormat.format(Messages
				.getString("NormalizeMidiFile.INFO_WRITE_FILE"),
				getOutfilename()));
		resultMidiSequence.writeMidiFile(new File(getOutfilename()));
	}

}
