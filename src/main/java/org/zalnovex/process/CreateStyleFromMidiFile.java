package org.zalnovex.process;

import java.io.File;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.zalnovex.io.FileExtension;
import org.zalnovex.logging.Log;
import org.zalnovex.managers.StyleManager;
import org.zalnovex.managers.XMLManager;
import org.zalnovex.song.models.style.Style;

/**
 * Create a jcb style file from a midi file.<br>
 *
 */
public class CreateStyleFromMidiFile {
	/**
	 * Export style file option
	 */
	private static String OUTSTYLEFILE_OPTION =	"outstylefile";

	/**
	 * Input midi file option
	 */
	private static String INMIDIFILE_OPTION =	"inmidifile";

	/**
	 * Author option
	 */
	private static String AUTHOR_OPTION =	"author";

	/**
	 * Name option
	 */
	private static String NAME_OPTION =		"name";

	/**
	 * Version option
	 */
	private static String VERSION_OPTION =	"version";

	/**
	 * Print help option
	 */
	private static String HELP_OPTION =		"help";

	/**
	 * Force color mode option
	 */
	private static String COLOR_OPTION =	"color";

	/**
	 * Debug mode option
	 */
	private static String DEBUG_OPTION = 	"debug";

	/**
	 * Print xml option (output in System.out)
	 */
	private static String PRINTXML_OPTION = "printxml";

	/**
	 * Create marker option
	 */
	private static String CREATEMARKER_OPTION = "createmarker";

	/**
	 * Chords bloc length option
	 */
	private static String CHORDSBLOCKLENGTH_OPTION = "blocklength";

	/**
	 * Add chords option
	 */
	private static String ADDCHORDS_OPTION = "addchords";


	/**
	 * default logger
	 */
	Logger logger = Logger.getLogger("main");

	/**
	 * Output style filename
	 */
	private String outStyleFilename = null;

	/**
	 * Input midi filename
	 */
	private String inMidiFilename = null;

	/**
	 * Style author
	 */
	private String author = null;

	/**
	 * Style name
	 */
	private String name = null;

	/**
	 * Style version
	 */
	private String version = null;

	/**
	 * Print xml in System.out
	 */
	private boolean printXml = false;

	/**
	 * Add chords to the markers
	 */
	private boolean addingChords = false;

	/**
	 * Type of marker to create.
     * 		-createMarker -> default is CM7
	 */
	private String createMarker = null;
	
	/**
	 * Minimum length of a chords blocks to be recognized as chord block.
	 */
	private Long chordsBlockLength;

	/**
	 * @return the createMarker
	 */
	public String getCreateMarker() {
		return createMarker;
	}

	/**
	 * @param createMarker the createMarker to set
	 */
	public void setCreateMarker(String createMarker) {
		this.createMarker = createMarker;
	}

	/**
	 * @return the outStyleFilename
	 */
	public String getOutStyleFilename() {
		return outStyleFilename;
	}

	/**
	 * @param outStyleFilename the outStyleFilename to set
	 */
	public void setOutStyleFilename(String outStyleFilename) {
		this.outStyleFilename = outStyleFilename;
	}

	/**
	 * @return the chordsBlockLength
	 */
	public Long getChordsBlockLength() {
		return chordsBlockLength;
	}

	/**
	 * @param chordsBlockLength the chordsBlockLength to set
	 */
	public void setChordsBlockLength(Long chordsBlockLength) {
		this.chordsBlockLength = chordsBlockLength;
	}

	/**
	 * @return the addingChords flag
	 */
	public boolean isAddingChords() {
		return addingChords;
	}

	/**
	 * @param addingChords the addingChords to set
	 */
	public void setAddingChords(boolean addingChords) {
		this.addingChords = addingChords;
	}

	/**
	 * @return the inMidiFilename
	 */
	public String getInMidiFilename() {
		return inMidiFilename;
	}

	/**
	 * @param inMidiFilename the inMidiFilename to set
	 */
	public void setInMidiFilename(String inMidiFilename) {
		this.inMidiFilename = inMidiFilename;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the printXml
	 */
	public boolean hasToPrintXml() {
		return printXml;
	}

	/**
	 * @param printXml the printXml to set
	 */
	public void setPrintXml(boolean printXml) {
		this.printXml = printXml;
	}

	/**
	 * Parse parameters
	 * @param args
	 * @throws ZalnoVexException 
	 */
	@SuppressWarnings("static-access")
	public void parseArgs(String[] args) throws ZalnoVexException {
		// The version and the parsing notice go out before any option is checked, so they show
		// even when parsing fails.
		AppVersion.printVersion();
		System.err.println(Messages.getString("CreateStyleFromMidiFile.PARSING_COMMAND_LINE")); //$NON-NLS-1$

		// print help
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMidiFile.PRINT_HELP_OPTION")); //$NON-NLS-1$
		// OptionBuilder is static and create() resets it. Each option's configuring calls must
		// stay grouped right before its own create().
		Option helpOption =  OptionBuilder.create(HELP_OPTION);

		// song author
		OptionBuilder.hasArgs();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMidiFile.AUTHOR_OPTION")); //$NON-NLS-1$
		// hasArgs() accepts several values, but only the first is kept through getOptionValue().
		Option authorOption =  OptionBuilder.create(AUTHOR_OPTION);

		// song name
		OptionBuilder.hasArgs();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMidiFile.NAME_OPTION")); //$NON-NLS-1$
		Option nameOption =  OptionBuilder.create(NAME_OPTION);

		// song version
		OptionBuilder.hasArgs();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMidiFile.VERSION_OPTION")); //$NON-NLS-1$
		Option versionOption =  OptionBuilder.create(VERSION_OPTION);

		// color mode
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMidiFile.COLOR_MODE_OPTION")); //$NON-NLS-1$
		Option colorOption =  OptionBuilder.create(COLOR_OPTION);

		// debug mode
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMidiFile.DEBUG_MODE_OPTION")); //$NON-NLS-1$
		Option debugOption =  OptionBuilder.create(DEBUG_OPTION);

		// source midi file
		OptionBuilder.withArgName(INMIDIFILE_OPTION);
		// Without -inmidifile, parse() throws and the program prints help and exits.
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMidiFile.INMIDIFILE_OPTION")); //$NON-NLS-1$
		Option inMidiFileOption =  OptionBuilder.create(INMIDIFILE_OPTION);

		// destination style file
		OptionBuilder.withArgName(OUTSTYLEFILE_OPTION);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMidiFile.OUTSTYLEFILE_OPTION")); //$NON-NLS-1$
		Option outStyleFileOption =  OptionBuilder.create(OUTSTYLEFILE_OPTION);

		// print xml option
		OptionBuilder.withArgName(PRINTXML_OPTION);
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMidiFile.PRINTXML_OPTION")); //$NON-NLS-1$
		Option printxmlOption =  OptionBuilder.create(PRINTXML_OPTION);

		// create marker option (optional value)
		OptionBuilder.withArgName(CREATEMARKER_OPTION);
		// The option may appear with or without a value. A missing value is replaced by "CM7"
		// further down.
		OptionBuilder.hasOptionalArg();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMidiFile.CREATEMARKER_OPTION")); //$NON-NLS-1$
		Option createMarkerOption =  OptionBuilder.create(CREATEMARKER_OPTION);

		// add chords to markers option
		OptionBuilder.withArgName(ADDCHORDS_OPTION);
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMidiFile.ADDCHORDS_OPTION")); //$NON-NLS-1$
		Option addChordsOption =  OptionBuilder.create(ADDCHORDS_OPTION);

		// chords block length
		OptionBuilder.withArgName(CHORDSBLOCKLENGTH_OPTION);
		// The value is parsed as a Long below. Text that is not a number ends like a parse failure.
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMidiFile.CHORDSBLOCKLENGTH_OPTION")); //$NON-NLS-1$
		Option chordsBlockLengthOption =  OptionBuilder.create(CHORDSBLOCKLENGTH_OPTION);

		Options options = new Options();
		options.addOption(helpOption);
		options.addOption(colorOption);
		options.addOption(debugOption);
		options.addOption(authorOption);
		options.addOption(nameOption);
		options.addOption(versionOption);
		options.addOption(inMidiFileOption);
		options.addOption(outStyleFileOption);
		options.addOption(printxmlOption);
		options.addOption(createMarkerOption);
		options.addOption(chordsBlockLengthOption);
		options.addOption(addChordsOption);

		CommandLineParser parser = new GnuParser();
		CommandLine line = null;

		try {
			line = parser.parse(options, args);
		}
		catch(ParseException exp) {
			System.err.println(Messages.getString("CreateStyleFromMidiFile.PARSING_FAILED") + exp.getMessage()); //$NON-NLS-1$
			printHelp(options);
			// System.exit does not return, so line is non-null from here on.
			System.exit(1);
		}

		if (line.hasOption(HELP_OPTION)) {
			printHelp(options);
			System.exit(0);
		}

		// set debug mode
		// set color mode
		if (line.hasOption(DEBUG_OPTION)) {
			Log.setDebug(Log.LogType.Console, line.hasOption(COLOR_OPTION));
		} else {
			Log.setInfo(Log.LogType.Console, line.hasOption(COLOR_OPTION));
		}

		// add chords to markers
		setAddingChords(line.hasOption(ADDCHORDS_OPTION));

		// print xml style content in System.out
		setPrintXml(line.hasOption(PRINTXML_OPTION));

		setAuthor(line.getOptionValue(AUTHOR_OPTION));
		setName(line.getOptionValue(NAME_OPTION));
		setVersion(line.getOptionValue(VERSION_OPTION));
		setInMidiFilename(line.getOptionValue(INMIDIFILE_OPTION));
		setOutStyleFilename(line.getOptionValue(OUTSTYLEFILE_OPTION));
		// Without -createmarker, createMarker stays null. "-createmarker" alone gives "CM7", and
		// "-createmarker X" gives "X".
		if (line.hasOption(CREATEMARKER_OPTION)) {
			setCreateMarker(line.getOptionValue(CREATEMARKER_OPTION) == null ? "CM7" : line.getOptionValue(CREATEMARKER_OPTION));// default marker
		}
		// When the option is absent, chordsBlockLength stays null and is passed to StyleManager as
		// null.
		if (line.hasOption(CHORDSBLOCKLENGTH_OPTION)) {
			try {
				setChordsBlockLength(Long.valueOf(line.getOptionValue(CHORDSBLOCKLENGTH_OPTION)));
			} catch (NumberFormatException exp) {
				System.err.println(Messages.getString("CreateStyleFromMidiFile.PARSING_FAILED") + exp.getMessage()); //$NON-NLS-1$
				printHelp(options);
				System.exit(1);
			}
		}
	}

	/**
	 * Print help on command line options
	 * @param options
	 */
	protected void printHelp(Options options) {
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp(getClass().getName(), options);
	}

	/**
	 * Main method<br>
	 * Parse command arguments, generate and write the style
	 * @param args arguments
	 * @throws ZalnoVexException 
	 */
	public static void main(String[] args) throws ZalnoVexException {
		CreateStyleFromMidiFile csfm = new CreateStyleFromMidiFile();
		Log.resetWarnings();
		csfm.parseArgs(args);
		// writeStyle needs the style that generateStyleFromMidi returns, so the two calls keep
		// this order.
		Style style = csfm.generateStyleFromMidi();
		csfm.writeStyle(style);
		Log.reminderWarnings();
	}

	/**
	 * Generate a style from a midi file
	 * @return the generated style
	 */
	public Style generateStyleFromMidi() throws ZalnoVexException {
		// All fields are passed as they are. Any option that was not given reaches StyleManager as
		// null or false.
		return StyleManager.instance().generateStyleFromMidiFile(name, author, version, chordsBlockLength, createMarker, addingChords, inMidiFilename);
	}

	/**
	 * Deduce the style filename from a midi filename.
	 * If filename has a midi extension, replace it with the style extension, append the style extension otherwise
	 * @param midiFilename midi filename
	 * @return the style filename
	 */
	public String getStyleFilename(String midiFilename) {
		// search extension .mid
		Pattern p = Pattern.compile(FileExtension.MID_REGEXP, Pattern.CASE_INSENSITIVE);
		// matches() needs the whole filename to fit MID_REGEXP, and the match ignores case.
		Matcher m = p.matcher(midiFilename);
		if (m.matches()) {
			// For a matching name the text after the last dot is replaced. Example: "song.MID"
			// becomes "song." plus FileExtension.STYLE.
			return midiFilename.substring(0, midiFilename.lastIndexOf(".")) + "." + FileExtension.STYLE;
		}
		else {
			// A name that does not match keeps its own extension. Example: "song.txt" becomes
			// "song.txt." plus FileExtension.STYLE.
			return midiFilename + "." + FileExtension.STYLE;
		}
	}

	/**
	 * Write a style
	 * - if printXML, then print xml on System.out
	 * - if outStyleFilename set, write style, use jcb style filename from input midi filename otherwise
	 * @param style
	 * @throws ZalnoVexException 
	 */
	public void writeStyle(Style style) throws ZalnoVexException {
		// option to print xml on System.out only
		if (printXml) {
			// Printing the XML does not skip writing the file below.
			XMLManager.instance().printStyle(style, System.out);
		}

		// define jcb style destination filename if not set by user value
		if (outStyleFilename == null) {
			// The field itself is updated, so later calls reuse the derived name. If
			// inMidiFilename is null, Pattern.matcher throws NullPointerException.
			outStyleFilename = getStyleFilename(inMidiFilename);
		}

		// write style
		StyleManager.instance().writeStyleFile(style, outStyleFilename);

		// reload out style
		XMLManager.instance().parseStyle(new File(outStyleFilename));
	}
}
