package org.zalnovex.process;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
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
import org.zalnovex.lang.ProcessUtils;
import org.zalnovex.logging.Log;
import org.zalnovex.mma.MMALib;
import org.zalnovex.song.models.style.Style;

/**
 * Create a jcb style file from a MMALib file.<br> 
 * Internally, the MMALib file is transformed into .mid and .mma files.<br>
 * The .mid is then used to create a jcb style.<br>
 *
 */
public class CreateStyleFromMMALib {
	/**
	 * Export style file option
	 */
	private static String OUTSTYLEFILE_OPTION =	"outstylefile";

	/**
	 * Input MMALib file option
	 */
	private static String INMMAFILE_OPTION =	"inmmafile";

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
	 * Mma path option
	 */
	private static String MMAPATH_OPTION = "mmapath";

	/**
	 * default logger
	 */
	Logger logger = Logger.getLogger("main");

	/**
	 * Output style filename
	 */
	private String outStyleFilename = null;

	/**
	 * Input MMALib filename
	 */
	private String inMMALibFilename = null;

	/**
	 * Path to MMA
	 */
	private String mmaPath = null;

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
	 * @return the MMA path
	 */
	public String getMmaPath() {
		return mmaPath;
	}

	/**
	 * @param mmaPath MMA path
	 */
	public void setMmaPath(String mmaPath) {
		this.mmaPath = mmaPath;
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
	 * @return the inMMAFilename
	 */
	public String getInMMALibFilename() {
		return inMMALibFilename;
	}

	/**
	 * @param inMMALibFilename the inMMAFilename to set
	 */
	public void setInMMALibFilename(String inMMALibFilename) {
		this.inMMALibFilename = inMMALibFilename;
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
	 * List of temporary files.
	 */
	List<File> tempFiles = new ArrayList<File>();

	/**
	 * Parse parameters
	 * @param args application parameters
	 * @throws ZalnoVexException 
	 */
	@SuppressWarnings("static-access")
	public void parseArgs(String[] args) throws ZalnoVexException {
		logger.info(Messages.getString("CreateStyleFromMMALib.PARSING_COMMAND_LINE")); //$NON-NLS-1$

		// print help
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMMALib.PRINT_HELP_OPTION")); //$NON-NLS-1$
		// OptionBuilder keeps its settings in static state until create() is called, and create()
		// then clears them. So every withDescription/hasArg/isRequired call must come just before
		// the create() of the option it belongs to.
		Option help =  OptionBuilder.create(HELP_OPTION);

		// song author
		OptionBuilder.hasArgs();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMMALib.AUTHOR_OPTION")); //$NON-NLS-1$
		// hasArgs() lets the option take several values, but getOptionValue() below returns only
		// the first one.
		Option author =  OptionBuilder.create(AUTHOR_OPTION);

		// song name
		OptionBuilder.hasArgs();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMMALib.NAME_OPTION")); //$NON-NLS-1$
		Option name =  OptionBuilder.create(NAME_OPTION);

		// song version
		OptionBuilder.hasArgs();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMMALib.VERSION_OPTION")); //$NON-NLS-1$
		Option version =  OptionBuilder.create(VERSION_OPTION);

		// color mode
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMMALib.COLOR_MODE_OPTION")); //$NON-NLS-1$
		Option color =  OptionBuilder.create(COLOR_OPTION);

		// debug mode
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMMALib.DEBUG_MODE_OPTION")); //$NON-NLS-1$
		Option debug =  OptionBuilder.create(DEBUG_OPTION);

		// source MMALib file
		OptionBuilder.withArgName(INMMAFILE_OPTION);
		// When -inmmafile is missing, parse() throws a ParseException, which leads to the
		// help-and-exit path below.
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMMALib.INMIDIFILE_OPTION")); //$NON-NLS-1$
		Option inMMAFile =  OptionBuilder.create(INMMAFILE_OPTION);

		// destination style file
		OptionBuilder.withArgName(OUTSTYLEFILE_OPTION);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMMALib.OUTSTYLEFILE_OPTION")); //$NON-NLS-1$
		Option outStyleFile =  OptionBuilder.create(OUTSTYLEFILE_OPTION);

		// path to mma
		OptionBuilder.withArgName(MMAPATH_OPTION);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMMALib.MMAPATH_OPTION")); //$NON-NLS-1$
		Option mmaPathOption =  OptionBuilder.create(MMAPATH_OPTION);

		// print xml option
		OptionBuilder.withArgName(PRINTXML_OPTION);
		OptionBuilder.withDescription(Messages.getString("CreateStyleFromMMALib.PRINTXML_OPTION")); //$NON-NLS-1$
		Option xmlout =  OptionBuilder.create(PRINTXML_OPTION);

		Options options = new Options();
		options.addOption(help);
		options.addOption(color);
		options.addOption(debug);
		options.addOption(author);
		options.addOption(name);
		options.addOption(version);
		options.addOption(inMMAFile);
		options.addOption(outStyleFile);
		options.addOption(xmlout);
		options.addOption(mmaPathOption);

		// The version is printed before parsing, so it also shows when parsing fails.
		AppVersion.printVersion();

		CommandLineParser parser = new GnuParser();
		CommandLine line = null;

		try {
			line = parser.parse(options, args);
		}
		catch(ParseException exp) {
			System.err.println(Messages.getString("CreateStyleFromMMALib.PARSING_FAILED") + exp.getMessage()); //$NON-NLS-1$
			printHelp(options);
			// System.exit does not return, so line is non-null after this catch.
			System.exit(1);
		}

		if (line.hasOption(HELP_OPTION)) {
			printHelp(options);
			System.exit(0);
		}

		// set debug mode
		// set color mode
		if (line.hasOption(DEBUG_OPTION)) {
			// The color flag only matters here. It is applied together with the console log level,
			// whether debug or info.
			Log.setDebug(Log.LogType.Console, line.hasOption(COLOR_OPTION));
		} else {
			Log.setInfo(Log.LogType.Console, line.hasOption(COLOR_OPTION));
		}

		// print xml style content in System.out
		setPrintXml(line.hasOption(PRINTXML_OPTION));

		// Options that are absent leave these fields null.
		setAuthor(line.getOptionValue(AUTHOR_OPTION));
		setName(line.getOptionValue(NAME_OPTION));
		setVersion(line.getOptionValue(VERSION_OPTION));
		setInMMALibFilename(line.getOptionValue(INMMAFILE_OPTION));
		setOutStyleFilename(line.getOptionValue(OUTSTYLEFILE_OPTION));
		setMmaPath(line.getOptionValue(MMAPATH_OPTION));
	}

	/**
	 * Print help on command line options
	 * @param options command line options
	 */
	protected void printHelp(Options options) {
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp(getClass().getName(), options);
	}

	/**
	 * Main method<br>
	 * Parse command arguments and generate the style
	 * @param args arguments
	 * @throws ZalnoVexException 
	 */
	public static void main(String[] args) throws ZalnoVexException {
		CreateStyleFromMMALib csfm = new CreateStyleFromMMALib();
		Log.resetWarnings();
		csfm.parseArgs(args);
		csfm.generateStyleFromMMALib();
		Log.reminderWarnings();
	}

	/**
	 * Generate a style file from a MMA file
	 * @throws ZalnoVexException 
	 */
	public void generateStyleFromMMALib() throws ZalnoVexException {
		// The list is cleared so that files registered by an earlier call on this instance are not
		// deleted again.
		tempFiles.clear();

		// convert mmalib to mma song
		MMALib mmaLib = new MMALib();
		// The steps must run in this order. Each one reads the file written by the one before:
		// MMALib file, then .jcb.mma song, then .mid, then style.
		mmaLib.generateMMASongFromMMALib(getInMMALibFilename(), getMMASongFilename());

		// convert mma song to midi file
		execMMA(getMMASongFilename(), getMIDISongFilename());

		// convert midi file to style
		CreateStyleFromMidiFile createStyle = new CreateStyleFromMidiFile();
		createStyle.setName(getName());
		// Without -author, the style says it was imported from MMA.
		createStyle.setAuthor(getAuthor() == null ? "imported from MMA" : getAuthor());
		createStyle.setVersion(getVersion());
		createStyle.setInMidiFilename(getMIDISongFilename());
		createStyle.setPrintXml(hasToPrintXml());
		createStyle.setOutStyleFilename(getOutStyleFilename());
		// null means the same as running the midi tool without -createmarker.
		createStyle.setCreateMarker(null);

		// generate style do not have to generate filename
		Style style = createStyle.generateStyleFromMidi();

		createStyle.writeStyle(style);

		// removing temporary files
		if (Log.isDebugMode() == false) {
			// Only files added by getMMACommand are listed, so the .mid file is always kept. In
			// debug mode the .jcb.mma file stays too. A failed delete is ignored, and if an
			// earlier step throws, nothing is removed.
			for (File tempFile : tempFiles) {
				tempFile.delete();
			}
		}
	}

	/**
	 * @return mma song filename 
	 */
	private String getMMASongFilename() {
		// Example: "styles/swing.mma" gives "styles/swing.jcb.mma". The last dot may sit in a
		// directory name ("a.b/lib" gives "a.jcb.mma"). A name with no dot makes substring(0, -1)
		// throw StringIndexOutOfBoundsException.
		return getInMMALibFilename().substring(0, getInMMALibFilename().lastIndexOf('.')) + ".jcb.mma"; 
	}

	/**
	 * @return midi song filename  
	 */
	private String getMIDISongFilename() {
		// Same base as getMMASongFilename. Example: "styles/swing.mma" gives "styles/swing.mid".
		return getInMMALibFilename().substring(0, getInMMALibFilename().lastIndexOf('.')) + ".mid"; 
	}

	/**
	 * Run MMA to convert a MMA song into a midi file
	 * @param inMmaSongFilename MMA filename
	 * @param outMidFilename midi out filename
	 * @throws ZalnoVexException
	 */
	private void execMMA(String inMmaSongFilename, String outMidFilename) throws ZalnoVexException {
		try {
			List<String> command = getMMACommand(inMmaSongFilename, outMidFilename);

			// Any exit value other than 0 counts as failure. The message shows the whole command
			// list, e.g. "[mma, x.jcb.mma, -f, x.mid]".
			int exitValue = ProcessUtils.exec(command);

			if (exitValue != 0) {
				String message = MessageFormat.format(Messages.getString("CreateStyleFromMMALib.ERROR_EXEC_MMA"), command); //$NON-NLS-1$
				throw new ZalnoVexException(message);
			}

		} catch (IOException e) {
			throw new ZalnoVexException(e);
		}
	}

	/**
	 * Build the MMA command line.
	 * @param inMmaSongfilename MMA song
	 * @param outMidiFilename midi song
	 * @return MMA command line
	 */
	private List<String> getMMACommand(String inMmaSongfilename, String outMidiFilename) {
        List<String> command = new ArrayList<String>();
        
        // set mma command (path can be set on command line)
        command.add(getMmaPath() == null ? "mma" : getMmaPath());

		// The input song is registered for deletion while the command is being built, so it is
		// registered even if MMA later fails.
		tempFiles.add(new File(inMmaSongfilename));
        command.add(inMmaSongfilename);

        // -f gives MMA the output midi filename.
        command.add("-f");
        command.add(outMidiFilename);
		
        return command;
	}
}
