/*
 * Command-line entry for a MIDI song player. It either lists the output devices, or it creates a
 * sequencer, loads a song and an optional style, and then hands control to a text GUI or plays
 * without one. main resets the warning counter, calls parseArgs to fill the fields from the
 * arguments, calls run, then reminds the user of warnings logged along the way. run depends on the
 * flags that parseArgs sets. initSequencer fills midiSequencer, which run, the GUI and a shutdown
 * hook all share; with the GUI, the sequencer is built through a splash screen rather than
 * directly.
 */
package org.zalnovex.process;

import java.io.File;
import java.text.MessageFormat;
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
import org.zalnovex.exceptions.SongPlayerException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.logging.Log;
import org.zalnovex.managers.SequencerManager;
import org.zalnovex.midi.MidiSequencer;
import org.zalnovex.textgui.player.SongPlayerTextGUI;
import org.zalnovex.textgui.player.SplashScreen;

public class SongPlayer {

	private static Logger logger = Logger.getLogger("main");

	private static String HELP_OPTION = "help";
	private static String COLOR_OPTION = "color";
	private static String FILE_OPTION = "file";
	private static String STYLEFILE_OPTION = "stylefile";
	private static String PORT_OPTION = "port";
	private static String LISTPORT_OPTION = "listport";
	private static String DEBUG_OPTION = "debug";
	private static String PLAY_OPTION = "play";
	private static String LOOP_OPTION = "loop";
	private static String NOGUI_OPTION = "nogui";
	private static String LOADSF2_OPTION = "loadsf2";

	private static String JNLP_OPTION = "jnlp";

	private String filename;
	private String styleFilename;
	/**
	 * When set, run only prints the output devices and returns, and parseArgs also turns the GUI
	 * off.
	 */
	private boolean listOutputDevices;
	private String outputPort;
	private boolean hasToPlay;
	private boolean hasToLoop;
	/**
	 * True unless -nogui is given; it also chooses file logging over console logging.
	 */
	private boolean hasToLoadGUI;

	/**
	 * Shared by run, initSequencer and the shutdown hook; it stays null until initSequencer runs.
	 */
	private MidiSequencer midiSequencer;
	/**
	 * When set, initSequencer builds the sequencer from this SoundFont file and ignores the output
	 * port.
	 */
	private String sf2FilenameToLoad;

	/**
	 * Set by the -jnlp flag and passed to the open calls of both the splash screen and the GUI.
	 */
	private boolean loadingJNLP;

	public boolean isLoadingJNLP() {
		return loadingJNLP;
	}

	public void setLoadingJNLP(boolean loadingJNLP) {
		this.loadingJNLP = loadingJNLP;
	}

	public static void main(String[] args) throws Exception {
		SongPlayer process = new SongPlayer();
		Log.resetWarnings();
		process.parseArgs(args);
		process.run();
		Log.reminderWarnings();
	}

	public String getSf2FilenameToLoad() {
		return sf2FilenameToLoad;
	}

	public void setSf2FilenameToLoad(String sf2FilenameToLoad) {
		this.sf2FilenameToLoad = sf2FilenameToLoad;
	}

	public boolean hasToLoadGUI() {
		return hasToLoadGUI;
	}

	public void setHasToLoadGUI(boolean hasToLoadGUI) {
		this.hasToLoadGUI = hasToLoadGUI;
	}

	public boolean hasToLoop() {
		return hasToLoop;
	}

	public void setHasToLoop(boolean hasToLoop) {
		this.hasToLoop = hasToLoop;
	}

	public boolean hasToPlay() {
		return hasToPlay;
	}

	public void setHasToPlay(boolean hasToPlay) {
		this.hasToPlay = hasToPlay;
	}

	public String getOutputPort() {
		return outputPort;
	}

	public void setOutputPort(String outputPort) {
		this.outputPort = outputPort;
	}

	public boolean hasToListOutputDevices() {
		return listOutputDevices;
	}

	public void setHasToListOutputDevices(boolean listOutputDevices) {
		this.listOutputDevices = listOutputDevices;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getStyleFilename() {
		return styleFilename;
	}

	public void setStyleFilename(String styleFilename) {
		this.styleFilename = styleFilename;
	}

	/**
	 * Builds the options, parses them with GnuParser and stores the results. No option is
	 * required. A parse error, such as an unknown option or a missing value, prints help and exits
	 * with status 1. -help exits with status 0 before any field is set. Options that are absent
	 * leave the string fields null.
	 */
	public void parseArgs(String[] args) throws Exception {
		AppVersion.printVersion();
		System.err.println(Messages
				.getString("SongPlayer.INFO_PARSING_COMMAND_LINE"));

		OptionBuilder.withDescription(Messages
				.getString("SongPlayer.PRINT_HELP_OPTION"));
		Option helpOption = OptionBuilder.create(HELP_OPTION);

		OptionBuilder.withDescription(Messages
				.getString("SongPlayer.DEBUG_MODE_OPTION"));
		Option debugOption = OptionBuilder.create(DEBUG_OPTION);

		// OptionBuilder settings are static and are cleared by each create, so this hasArg applies
		// only to the port option.
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages
				.getString("SongPlayer.PORT_MODE_OPTION"));
		Option portOption = OptionBuilder.create(PORT_OPTION);

		OptionBuilder.withDescription(Messages
				.getString("SongPlayer.LISTPORT_MODE_OPTION"));
		Option listportOption = OptionBuilder.create(LISTPORT_OPTION);

		OptionBuilder.withDescription(Messages
				.getString("SongPlayer.PLAY_OPTION"));
		Option playOption = OptionBuilder.create(PLAY_OPTION);

		OptionBuilder.withDescription(Messages
				.getString("SongPlayer.LOOP_OPTION"));
		Option loopOption = OptionBuilder.create(LOOP_OPTION);

		OptionBuilder.withArgName(FILE_OPTION);
		OptionBuilder.hasArg();
		OptionBuilder
				.withDescription(Messages.getString("SongPlayer.FILE_OPTION"));
		Option fileOption = OptionBuilder.create(FILE_OPTION);

		OptionBuilder.withArgName(STYLEFILE_OPTION);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages
				.getString("SongPlayer.STYLEFILE_OPTION"));
		Option stylefileOption = OptionBuilder.create(STYLEFILE_OPTION);

		OptionBuilder.withArgName(NOGUI_OPTION);
		OptionBuilder.withDescription(Messages
				.getString("SongPlayer.NOGUI_OPTION"));
		Option noguiOption = OptionBuilder.create(NOGUI_OPTION);

		OptionBuilder.withArgName(COLOR_OPTION);
		OptionBuilder.withDescription(Messages
				.getString("SongPlayer.COLOR_MODE_OPTION"));
		Option colorOption = OptionBuilder.create(COLOR_OPTION);

		OptionBuilder.withArgName(LOADSF2_OPTION);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(Messages
				.getString("SongPlayer.LOADSF2_OPTION"));
		Option loadSf2Option = OptionBuilder.create(LOADSF2_OPTION);

		OptionBuilder.withArgName(JNLP_OPTION);
		OptionBuilder.withDescription(Messages
				.getString("SongPlayer.NOT_DOCUMENTED_OPTION"));
		Option jnlpOption = OptionBuilder.create(JNLP_OPTION);

		Options options = new Options();
		options.addOption(fileOption);
		options.addOption(stylefileOption);
		options.addOption(debugOption);
		options.addOption(helpOption);
		options.addOption(portOption);
		options.addOption(listportOption);
		options.addOption(playOption);
		options.addOption(loopOption);
		options.addOption(noguiOption);
		options.addOption(colorOption);
		options.addOption(loadSf2Option);
		options.addOption(jnlpOption);

		CommandLineParser parser = new GnuParser();
		CommandLine line = null;
		try {
			// parse the command line arguments
			line = parser.parse(options, args);
		} catch (ParseException exp) {
			System.err.println(Messages
					.getString("SongPlayer.ERROR_PARSING_FAILED")
					+ exp.getMessage());
			printHelp(options);
			System.exit(1);
		}

		if (line.hasOption(HELP_OPTION)) {
			printHelp(options);
			System.exit(0);
		}

		setLoadingJNLP(line.hasOption(JNLP_OPTION));
		setHasToListOutputDevices(line.hasOption(LISTPORT_OPTION));
		setFilename(line.getOptionValue(FILE_OPTION));
		setStyleFilename(line.getOptionValue(STYLEFILE_OPTION));
		setSf2FilenameToLoad(line.getOptionValue(LOADSF2_OPTION));
		setOutputPort(line.getOptionValue(PORT_OPTION));
		setHasToPlay(line.hasOption(PLAY_OPTION));
		setHasToLoop(line.hasOption(LOOP_OPTION));
		// The GUI is on by default. -listport forces it off below even when -nogui is absent,
		// because run returns right after listing the devices.
		setHasToLoadGUI(!line.hasOption(NOGUI_OPTION));
		if (hasToListOutputDevices()) {
			// forget GUI
			setHasToLoadGUI(false);
		}

		// With the GUI, logs go to a file; without it, they go to the console. This must follow
		// the GUI decision above, which is why -listport always logs to the console.
		Log.LogType logType = hasToLoadGUI() ? Log.LogType.File : Log.LogType.Console;
		if (line.hasOption(DEBUG_OPTION)) {
			Log.setDebug(logType, line.hasOption(COLOR_OPTION));
		} else {
			Log.setInfo(logType, line.hasOption(COLOR_OPTION));
		}
		// Both checks only log a warning and count it for the reminder in main; they never stop
		// the run. They are skipped when -listport is given or the GUI is on.
		if (!hasToListOutputDevices() && !hasToLoadGUI() && getFilename() == null) {
			String message = Messages.getString("SongPlayer.INFO_FILE_NOT_SET");
			logger.warning(message);
			Log.incWarnings();
		}

		if (!hasToListOutputDevices() && !hasToLoadGUI() && !hasToPlay()) {
			String message = Messages.getString("SongPlayer.INFO_PLAY_NOT_SET");
			logger.warning(message);
			Log.incWarnings();
		}
	}

	protected void printHelp(Options options) {
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp(this.getClass().getName(), options);
	}

	/**
	 * Either lists the devices and returns, or builds the sequencer, loads the song and style,
	 * sets looping, can start playback and can open the GUI. Any SongPlayerException from these
	 * steps is logged as severe and is not rethrown, so main still goes on to the warning
	 * reminder.
	 */
	public void run() {
		if (hasToListOutputDevices()) {
			System.out.println(Messages
					.getString("SongPlayer.INFO_ALL_OUTPUT_DEVICE"));
			System.out.println(SequencerManager.instance().getAllOutputDevice());
			return;
		}

		try {
			logger
					.info(Messages.getString("SongPlayer.INFO_INITIALIZE_SEQUENCER"));
			midiSequencer = null;

			// The hook is registered before the sequencer exists and reads midiSequencer only at
			// JVM shutdown, so it closes whichever sequencer was created by then. The null check
			// covers a shutdown that happens before initSequencer ran, and a failure to close is
			// only logged.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					try {
						if (midiSequencer != null) {
							midiSequencer.close();
						}
					} catch (SongPlayerException ex) {
						logger.severe(ex.toString());
					}
				}
			});

			// In GUI mode, initSequencer is reached through the splash screen's initialization
			// override rather than called directly. The steps after open expect midiSequencer to
			// be set by the time open returns.
			if (hasToLoadGUI()) {
				// lazy initialization, will be done into splashscreen
				SplashScreen splashScreen = new SplashScreen(Messages
						.getString("SongPlayer.LOADING")) {
					@Override
					public void initialization() throws SongPlayerException {
						initSequencer();
					}
				};

				splashScreen.open(isLoadingJNLP());
			} else {
				initSequencer();
			}

			if (getFilename() != null) {
				logger.info(MessageFormat.format(Messages
						.getString("SongPlayer.INFO_READ_FILE"), getFilename()));
			}

			// readFile receives null when no -file was given.
			midiSequencer.readFile(getFilename() == null ? null : new File(
					getFilename()));

			if (getStyleFilename() != null) {
				midiSequencer.chooseStyle(new File(getStyleFilename()));
			}

			// Looping is set before any play call. Playback starts only when both -play and a file
			// are given, so -play without a file does nothing here.
			midiSequencer.setHasToLoop(hasToLoop());
			if (hasToPlay() && getFilename() != null) {
				logger.info(Messages.getString("SongPlayer.INFO_PLAY"));
				midiSequencer.play();
			}

			// The GUI receives the same sequencer instance. Without the GUI, run logs the message
			// on how to stop the program and returns.
			if (hasToLoadGUI()) {
				SongPlayerTextGUI window = new SongPlayerTextGUI(midiSequencer);
				window.open(isLoadingJNLP());
			} else {
				logger.info(Messages.getString("SongPlayer.PRESS_CTRL_BREAK"));
			}
		} catch (SongPlayerException ex) {
			logger.severe(ex.toString());
		}
	}

	/**
	 * A SoundFont file given with -loadsf2 takes precedence. Otherwise the sequencer is opened on
	 * the -port value, which is null when no port was given. Either way, any sequencer already
	 * stored in the field is replaced.
	 */
	public void initSequencer() throws SongPlayerException {
		if (getSf2FilenameToLoad() != null) {
			midiSequencer = new MidiSequencer(new File(getSf2FilenameToLoad()));
		} else {
			midiSequencer = new MidiSequencer(getOutputPort());
		}
	}

}
