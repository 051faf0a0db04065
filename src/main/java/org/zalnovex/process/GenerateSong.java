/*
 * Command-line driver that turns options into its own fields and then, in run(), reads a song XML
 * and a style XML, checks them and generates a MIDI song. The sources come either from files or
 * from URLs, chosen by one flag. main calls parseArgs and then run; other callers can fill the
 * same fields through the setters instead. run reads the song first, because computeJcbStyle may
 * take the style location from the song's own style reference when none was given. The read
 * helpers also write back the resolved song and style locations into the fields, and those fields
 * are later used for the output MIDI name.
 */
package org.zalnovex.process;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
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
import org.zalnovex.managers.SongManager;
import org.zalnovex.managers.XMLManager;
import org.zalnovex.midi.MidiSequence;
import org.zalnovex.net.URLBuilder;
import org.zalnovex.song.models.SongContext;
import org.zalnovex.song.models.Tempo;
import org.zalnovex.song.models.songchords.SongChords;
import org.zalnovex.song.models.style.Style;

public class GenerateSong {

  /**
   * A single static logger named "main" is shared by every instance and used for all progress
   * messages in run and the read helpers.
   */
  private static Logger logger = Logger.getLogger("main");

  /**
   * Holds the context returned by generateMIDISong; run assigns it only for the GenerateSong
   * action, so it stays null after validation or a consistency check.
   */
  private SongContext result;

  public Integer getPitchModifier() {
    return pitchModifier;
  }

  public void setPitchModifier(Integer pitchModifier) {
    this.pitchModifier = pitchModifier;
  }

  /**
   * Selects how far run goes: ValidXml stops after parsing both XML sources, CheckConsistency also
   * runs the consistency check, and GenerateSong additionally produces and writes MIDI.
   */
  public static enum Action {
    ValidXml, CheckConsistency, GenerateSong
  }

  /**
   * run switches on this value, so it must be set before run is called; parseArgs always leaves it
   * non-null.
   */
  private Action action = null;

  private boolean hasToPrintOutXml = false;

  private boolean hasToGenerateChunk = false;

  private boolean hasToAddMarkerWithKeyNote = false;

  public SongContext getResult() {
    return result;
  }

  /**
   * parseArgs sets this back to true on every call, so only a caller using the setters directly
   * can turn off writing the MIDI file.
   */
  private boolean hasToGenerateMIDIFile = true;

  /**
   * Decides which pair of fields run uses: the URL fields when true, the File fields when false;
   * the other pair is left null by parseArgs.
   */
  private boolean hasToUseURLInsteadOfFile = false;

  /**
   * A null value means the tempo stored in the song is kept; otherwise run writes this value into
   * the song body.
   */
  private Integer tempo = null;

  private File fileXmlJcbSong = null;

  private File fileXmlJcbStyle = null;

  private URL urlXmlJcbSong = null;

  private URL urlXmlJcbStyle = null;

  private File fileOutMidi = null;

  /**
   * When null the generated sequence is written unchanged; otherwise run passes this value to
   * changePitch before writing.
   */
  private Integer pitchModifier = null;
  
  /**
   * @return the urlXmlJcbSong
   */
  public URL getUrlXmlJcbSong() {
    return urlXmlJcbSong;
  }

  /**
   * @param urlXmlJcbSong
   *        the urlXmlJcbSong to set
   */
  public void setUrlXmlJcbSong(URL urlXmlJcbSong) {
    this.urlXmlJcbSong = urlXmlJcbSong;
  }

  /**
   * @return the urlXmlJcbStyle
   */
  public URL getUrlXmlJcbStyle() {
    return urlXmlJcbStyle;
  }

  /**
   * @param urlXmlJcbStyle
   *        the urlXmlJcbStyle to set
   */
  public void setUrlXmlJcbStyle(URL urlXmlJcbStyle) {
    this.urlXmlJcbStyle = urlXmlJcbStyle;
  }

  /**
   * 
   * @return the hasToUseURLInsteadOfFile
   */
  public boolean hasToUseURLInsteadOfFileProtocol() {
    return hasToUseURLInsteadOfFile;
  }

  /**
   * @param hasToUseURLInsteadOfFile
   *        the hasToUseURLInsteadOfFile to set
   */
  public void setHasToUseURLInsteadOfFileProtocol(boolean hasToUseURLInsteadOfFile) {
    this.hasToUseURLInsteadOfFile = hasToUseURLInsteadOfFile;
  }

  private static String HELP_OPTION = "help";

  private static String XMLOUT_OPTION = "xmlout";

  private static String CHECK_CONSISTENCY_OPTION = "check";

  private static String DEBUG_OPTION = "debug";

  private static String STYLEFILE_OPTION = "stylefile";

  private static String SONGFILE_OPTION = "songfile";

  private static String USEURL_OPTION = "useurl";

  private static String CHUNK_OPTION = "chunk";

  private static String VALID_OPTION = "valid";

  private static String TEMPO_OPTION = "tempo";

  private static String COLOR_OPTION = "color";

  private static String OUTFILE_OPTION = "outfile";

  private static String KEYNOTE_OPTION = "keynote";

  private static String PITCH_OPTION = "pitch";

  /**
   * 
   * @return hasToGenerateMIDIFile
   */
  public boolean hasToGenerateMIDIFile() {
    return hasToGenerateMIDIFile;
  }

  public void setHasToGenerateMIDIFile(boolean hasToGenerateMIDIFile) {
    this.hasToGenerateMIDIFile = hasToGenerateMIDIFile;
  }
  
  /**
   * @return the hasToPrintOutXml
   */
  public boolean hasToPrintOutXml() {
    return hasToPrintOutXml;
  }

  /**
   * @param hasToPrintOutXml
   *        the hasToPrintOutXml to set
   */
  public void setHasToPrintOutXml(boolean hasToPrintOutXml) {
    this.hasToPrintOutXml = hasToPrintOutXml;
  }

  public boolean hasToAddMarkerWithKeyNote() {
    return hasToAddMarkerWithKeyNote;
  }

  public void setHasToAddMarkerWithKeyNote(boolean hasToAddMarkerWithKeyNote) {
    this.hasToAddMarkerWithKeyNote = hasToAddMarkerWithKeyNote;
  }

  /**
   * 
   * @return true if has to generate chunk
   */
  public boolean hasToGenerateChunk() {
    return hasToGenerateChunk;
  }

  public void setHasToGenerateChunk(boolean hasToGenerateChunk) {
    this.hasToGenerateChunk = hasToGenerateChunk;
  }

  /**
   * @return the action
   */
  public Action getAction() {
    return action;
  }

  public void setAction(Action action) {
    this.action = action;
  }

  /**
   * 
   * @return fileXmlJcbStyle
   */
  public File getFileXmlJcbStyle() {
    return fileXmlJcbStyle;
  }

  public void setFileXmlJcbStyle(File fileXmlJcbStyle) {
    this.fileXmlJcbStyle = fileXmlJcbStyle;
  }

  /**
   * 
   * @return fileXmlJcbSong
   */
  public File getFileXmlJcbSong() {
    return fileXmlJcbSong;
  }

  public void setFileXmlJcbSong(File fileXmlJcbSong) {
    this.fileXmlJcbSong = fileXmlJcbSong;
  }

  /**
   * 
   * @return tempo
   */
  public Integer getTempo() {
    return tempo;
  }

  /**
   * set tempo (not checked here)
   * 
   * @param tempo
   */
  public void setTempo(Integer tempo) {
    this.tempo = tempo;
  }

  /**
   * Warnings are reset before parsing and reminded only after run returns normally; an exception
   * from parseArgs or run skips the reminder.
   */
  public static void main(String[] args) throws Exception {
    GenerateSong process = new GenerateSong();

    Log.resetWarnings();

    process.parseArgs(args);
    process.run();

    Log.reminderWarnings();
  }

  /**
   * Declares every option, parses args with a GNU-style parser and copies the results into the
   * fields. A parse failure or a help request ends the JVM from here. Malformed URLs and
   * non-numeric tempo or pitch values throw out of this method.
   */
  public void parseArgs(String[] args) throws Exception {

    System.err.println(Messages.getString("GenerateSong.PARSING_COMMAND_LINE")); //$NON-NLS-1$

    // create the Options
    Option helpOption = OptionBuilder.withDescription(Messages.getString("GenerateSong.PRINT_HELP_OPTION")) //$NON-NLS-1$
        .create(GenerateSong.HELP_OPTION);

    Option validateXmlOption = OptionBuilder.withDescription(Messages.getString("GenerateSong.VALIDATE_XML_OPTION")) //$NON-NLS-1$
        .create(GenerateSong.VALID_OPTION);

    Option checkConsistencyOption = OptionBuilder.withDescription(Messages.getString("GenerateSong.CHECK_CONSISTENCY_OPTION")) //$NON-NLS-1$
        .create(GenerateSong.CHECK_CONSISTENCY_OPTION);

    Option xmloutOption = OptionBuilder.withDescription(Messages.getString("GenerateSong.XMLOUT_OPTION")) //$NON-NLS-1$
        .create(GenerateSong.XMLOUT_OPTION);

    Option keynoteOption = OptionBuilder.withDescription(Messages.getString("GenerateSong.KEYNOTE_OPTION")) //$NON-NLS-1$
        .create(GenerateSong.KEYNOTE_OPTION);

    Option generateChunkOption = OptionBuilder.withDescription(Messages.getString("GenerateSong.GENERATE_CHUNK_OPTION")) //$NON-NLS-1$
        .create(GenerateSong.CHUNK_OPTION);

    Option debugOption = OptionBuilder.withDescription(Messages.getString("GenerateSong.DEBUG_MODE_OPTION")) //$NON-NLS-1$
        .create(GenerateSong.DEBUG_OPTION);

    Option colorOption = OptionBuilder.withDescription(Messages.getString("GenerateSong.COLOR_MODE_OPTION")) //$NON-NLS-1$
        .create(GenerateSong.COLOR_OPTION);

    // This is one of the options that take a value; its help text shows the allowed range by
    // formatting Tempo.MIN and Tempo.MAX into the message.
    Option tempoOption = OptionBuilder.withArgName(GenerateSong.TEMPO_OPTION).hasArg()
        .withDescription(MessageFormat.format(Messages.getString("GenerateSong.TEMPO_OPTION"), //$NON-NLS-1$
            Tempo.MIN, Tempo.MAX))
        .create(GenerateSong.TEMPO_OPTION);

    // Because songfile is marked required, parsing fails without it, which prints usage and exits
    // with status 1.
    Option songfileOption = OptionBuilder.withArgName(GenerateSong.SONGFILE_OPTION).hasArg().isRequired()
        .withDescription(Messages.getString("GenerateSong.SONGFILE_OPTION")) //$NON-NLS-1$
        .create(GenerateSong.SONGFILE_OPTION);

    // No hasArg call here, so useurl is a plain flag; its presence switches songfile and stylefile
    // to be read as URLs.
    Option useUrlOption = OptionBuilder.withArgName(GenerateSong.USEURL_OPTION)
        .withDescription(Messages.getString("GenerateSong.USEURL_OPTION")) //$NON-NLS-1$
        .create(GenerateSong.USEURL_OPTION);

    Option outfileOption = OptionBuilder.withArgName(GenerateSong.OUTFILE_OPTION).hasArg()
        .withDescription(Messages.getString("GenerateSong.OUTFILE_OPTION")) //$NON-NLS-1$
        .create(GenerateSong.OUTFILE_OPTION);

    Option stylefileOption = OptionBuilder.withArgName(GenerateSong.STYLEFILE_OPTION).hasArg()
        .withDescription(Messages.getString("GenerateSong.STYLE_OPTION")) //$NON-NLS-1$
        .create(GenerateSong.STYLEFILE_OPTION);

    Option pitchOption = OptionBuilder.withArgName(GenerateSong.PITCH_OPTION).hasArg()
        .withDescription(MessageFormat.format(Messages.getString("GenerateSong.PITCH_OPTION"), //$NON-NLS-1$
            Tempo.MIN, Tempo.MAX))
        .create(GenerateSong.PITCH_OPTION);

    Options options = new Options();
    options.addOption(helpOption);
    options.addOption(songfileOption);
    options.addOption(stylefileOption);
    options.addOption(useUrlOption);

    options.addOption(validateXmlOption);
    options.addOption(checkConsistencyOption);
    options.addOption(debugOption);
    options.addOption(tempoOption);
    options.addOption(xmloutOption);
    options.addOption(generateChunkOption);
    options.addOption(colorOption);
    options.addOption(outfileOption);
    options.addOption(keynoteOption);
    options.addOption(pitchOption);

    // create the parser
    CommandLineParser parser = new GnuParser();
    // Stays null only when parsing throws, and that path exits before line is used.
    CommandLine line = null;
    try {
      // parse the command line arguments
      line = parser.parse(options, args);
    } catch (ParseException exp) {
      // oops, something went wrong
      System.err.println(Messages.getString("GenerateSong.PARSING_FAILED") + exp.getMessage()); //$NON-NLS-1$
      printHelp(options);
      // A parse failure ends the JVM with status 1 after printing usage, a help request with 0.
      System.exit(1);
    }

    if (line.hasOption(GenerateSong.HELP_OPTION)) {
      printHelp(options);
      System.exit(0);
    }

    // The color flag applies to both log levels; debug only changes the level passed to the
    // console logger.
    if (line.hasOption(GenerateSong.DEBUG_OPTION)) {
      Log.setDebug(Log.LogType.Console, line.hasOption(GenerateSong.COLOR_OPTION));
    } else {
      Log.setInfo(Log.LogType.Console, line.hasOption(GenerateSong.COLOR_OPTION));
    }

    AppVersion.printVersion();

    setHasToUseURLInsteadOfFileProtocol(line.hasOption(GenerateSong.USEURL_OPTION));

    // The same songfile and stylefile strings become URLs or Files depending on the flag. new URL
    // throws on a malformed string, and that exception leaves parseArgs. A missing stylefile stays
    // null, so computeJcbStyle can fill it in later.
    if (line.hasOption(GenerateSong.USEURL_OPTION)) {
      setUrlXmlJcbSong(line.getOptionValue(GenerateSong.SONGFILE_OPTION) == null ? null : new URL(line
          .getOptionValue(GenerateSong.SONGFILE_OPTION)));
      setUrlXmlJcbStyle(line.getOptionValue(GenerateSong.STYLEFILE_OPTION) == null ? null : new URL(line
          .getOptionValue(GenerateSong.STYLEFILE_OPTION)));

    } else {
      setFileXmlJcbSong(line.getOptionValue(GenerateSong.SONGFILE_OPTION) == null ? null : new File(line
          .getOptionValue(GenerateSong.SONGFILE_OPTION)));
      setFileXmlJcbStyle(line.getOptionValue(GenerateSong.STYLEFILE_OPTION) == null ? null : new File(line
          .getOptionValue(GenerateSong.STYLEFILE_OPTION)));
    }

    setFileOutMidi(line.getOptionValue(GenerateSong.OUTFILE_OPTION) == null ? null : new File(line
        .getOptionValue(GenerateSong.OUTFILE_OPTION)));

    // Later settings win. For example, with both -valid and -check the action ends up
    // CheckConsistency; with neither it is null here and is then defaulted to GenerateSong.
    setAction(line.hasOption(GenerateSong.VALID_OPTION) ? GenerateSong.Action.ValidXml : null);
    setAction(line.hasOption(GenerateSong.CHECK_CONSISTENCY_OPTION) ? GenerateSong.Action.CheckConsistency : getAction());
    if (getAction() == null) {
      setAction(GenerateSong.Action.GenerateSong);
    }

    setHasToPrintOutXml(line.hasOption(GenerateSong.XMLOUT_OPTION));

    setHasToGenerateChunk(line.hasOption(GenerateSong.CHUNK_OPTION));

    setHasToAddMarkerWithKeyNote(line.hasOption(GenerateSong.KEYNOTE_OPTION));

    setHasToGenerateMIDIFile(true);

    // Integer.valueOf throws NumberFormatException for a non-numeric value. The tempo is stored
    // only when Tempo.checkOrThrowException returns true.
    if (line.hasOption(GenerateSong.TEMPO_OPTION)) {
      String strTempo = line.getOptionValue(GenerateSong.TEMPO_OPTION);
      Integer iTempo = Integer.valueOf(strTempo);

      if (Tempo.checkOrThrowException(iTempo)) {
        setTempo(iTempo);
      }
    }

    // Unlike tempo, the pitch value gets no range check here before it is stored.
    if (line.hasOption(GenerateSong.PITCH_OPTION)) {
      String strPitch = line.getOptionValue(GenerateSong.PITCH_OPTION);
      Integer iPitch = Integer.valueOf(strPitch);

      setPitchModifier(iPitch);
    }

  }

  /**
   * Print application usage
   * 
   * @param options
   */
  protected void printHelp(Options options) {
    HelpFormatter formatter = new HelpFormatter();
    formatter.printHelp(getClass().getName(), options);
  }

  /**
   * Builds a fresh SongContext from the fields, reads both XML sources, then runs the steps chosen
   * by the action. Each step can throw, and any exception ends run before the success message and
   * XML printout.
   */
  public void run() throws ZalnoVexException {

    SongContext songContext = new SongContext();

    // Called before any setter so that the context starts clean before this run's parameters are
    // applied.
    songContext.newContext();

    // set song context parameters
    songContext.setHasToGenerateChunk(hasToGenerateChunk());
    songContext.setHasToAddMarkerWithKeyNote(hasToAddMarkerWithKeyNote());

    songContext.setTempo(getTempo());

    // set song context readers
    songContext.setHasToUseURLInsteadOfFileProtocol(hasToUseURLInsteadOfFileProtocol());

    songContext.setFileJcbSong(getFileXmlJcbSong());
    songContext.setUrlJcbSong(getUrlXmlJcbSong());

    // Both helpers fill the context with parsed song chords and style, and they also fix the style
    // location fields that are used just below.
    if (hasToUseURLInsteadOfFileProtocol()) {
      readURLSongAndStyle(songContext);
    } else {
      readFileSongAndStyle(songContext);
    }

    SongChords songChords = songContext.getSongChords();
    Style style = songContext.getStyle();

    // Runs for both CheckConsistency and GenerateSong, so generation always follows a consistency
    // check, while ValidXml skips it.
    if ((getAction() == GenerateSong.Action.CheckConsistency) || (getAction() == GenerateSong.Action.GenerateSong)) {
      logger.info(Messages.getString("GenerateSong.CHECKING_CONSISTENCY")); //$NON-NLS-1$

      // if provided in command line
      // override song file tempo
      if (getTempo() != null) {
        // A tempo given on the command line overrides the one read from the song body.
        songChords.getBody().setTempo(getTempo());
      }

      // Stores the resolved style location back into the song chords so it names the style that
      // was actually parsed. By this point computeJcbStyle has filled in any missing style
      // location.
      if (hasToUseURLInsteadOfFileProtocol()) {
        songChords.setUseStyle(getUrlXmlJcbStyle().toString());
      } else {
        songChords.setUseStyle(getFileXmlJcbStyle().toString());
      }

      SongManager.instance().checkAndInitSongContext(songContext);

      logger.info(Messages.getString("GenerateSong.END_CONSISTENCY_CHECK")); //$NON-NLS-1$
    }

    if (getAction() == GenerateSong.Action.GenerateSong) {

      // Sets the same value already set before reading, so the context holds the command-line
      // chunk flag at generation time.
      songContext.setHasToGenerateChunk(hasToGenerateChunk);

      result = SongManager.instance().generateMIDISong(songContext);

      if (hasToGenerateMIDIFile()) {

        // An explicit outfile wins. Otherwise the name is derived from the song's last path
        // segment, which is a bare relative name.
        File songGeneratedFilename = getFileOutMidi();

        if (songGeneratedFilename == null) {
          if (hasToUseURLInsteadOfFileProtocol()) {
            songGeneratedFilename = getMIDISongFilename(getUrlXmlJcbSong());
          } else {
            songGeneratedFilename = getMIDISongFilename(getFileXmlJcbSong());
          }
        }

        MidiSequence midiSequence = result.getResultMidiSequence();

        if (getPitchModifier() != null) {
          // changePitch returns a sequence, and that sequence replaces the local reference so the
          // shifted one is the one written.
          midiSequence = midiSequence.changePitch(pitchModifier);
        }

        logger.info(MessageFormat.format(Messages.getString("GenerateSong.WRITING_GENERATED_MIDI_FILE"), //$NON-NLS-1$
            songGeneratedFilename));

        midiSequence.writeMidiFile(songGeneratedFilename);
      }
    }

    // Logs the success message for the action; reaching here means every earlier step finished
    // without an exception.
    switch (getAction()) {

      case ValidXml:
        logger.info(Messages.getString("GenerateSong.VALIDATE_XML_SUCCESFULLY")); //$NON-NLS-1$
      break;

      case CheckConsistency:
        logger.info(Messages.getString("GenerateSong.CHECK_CONSISTENCY_SUCCESSFULLY")); //$NON-NLS-1$
      break;

      case GenerateSong:
        logger.info(Messages.getString("GenerateSong.GENERATE_SONG_SUCCESSFULLY")); //$NON-NLS-1$
      break;

      default:
        throw new IllegalStateException("unknown action state !!!");
    }

    // Printed last, after any MIDI file is written, so both documents reflect any tempo and style
    // changes made above.
    if (hasToPrintOutXml()) {
      XMLManager.instance().printSongChords(songChords, System.out);
      XMLManager.instance().printStyle(style, System.out);
    }
  }

  /**
   * 
   * @return midi filename
   */
  public File getMIDISongFilename(File jcbSongFilename) {

    String strjcbSongFilename = jcbSongFilename.getPath();

    strjcbSongFilename = strjcbSongFilename.substring(strjcbSongFilename.lastIndexOf(File.separator)
        + File.separator.length());

    Pattern p = Pattern.compile(FileExtension.SONG_REGEXP, Pattern.CASE_INSENSITIVE);
    Matcher m = p.matcher(strjcbSongFilename);
    if (m.matches()) {
      return new File(strjcbSongFilename.substring(0, strjcbSongFilename.lastIndexOf("."))
          + "." + FileExtension.MID);
    } else {
      return new File(strjcbSongFilename + "." + FileExtension.MID);
    }
  }

  /**
   * 
   * @return midi filename
   */
  public File getMIDISongFilename(URL jcbSongFilename) {

    String strjcbSongFilename = jcbSongFilename.getPath();

    // URL paths always use '/' as separator
    strjcbSongFilename = strjcbSongFilename.substring(strjcbSongFilename.lastIndexOf('/') + 1);

    Pattern p = Pattern.compile(FileExtension.SONG_REGEXP, Pattern.CASE_INSENSITIVE);
    Matcher m = p.matcher(strjcbSongFilename);
    if (m.matches()) {
      return new File(strjcbSongFilename.substring(0, strjcbSongFilename.lastIndexOf("."))
          + "." + FileExtension.MID);
    } else {
      return new File(strjcbSongFilename + "." + FileExtension.MID);
    }
  }

  /**
   * @return the fileOutMidi
   */
  public File getFileOutMidi() {
    return fileOutMidi;
  }

  /**
   * @param fileOutMidi
   *        the fileOutMidi to set
   */
  public void setFileOutMidi(File fileOutMidi) {
    this.fileOutMidi = fileOutMidi;
  }

  /**
   * Fills in the style location only when none was given, using the useStyle reference from the
   * already parsed song chords. In the URL case that reference is resolved against the song URL,
   * with separate relative and absolute builders. In the File case a relative reference is joined
   * to the song's parent directory: with song /music/songs/a.xml and useStyle "styles/b.xml" the
   * style becomes /music/songs/styles/b.xml.
   */
  protected void computeJcbStyle(SongChords songChords) throws ZalnoVexException {

    if (hasToUseURLInsteadOfFileProtocol()) { // has to use URL ?
      if (getUrlXmlJcbStyle() == null) { // style filename wasn't provided ?
        // take it from the style referenced by the song
        String strStyleFile = songChords.getUseStyle();
        File styleFile = new File(strStyleFile);

        if (!styleFile.isAbsolute()) {
          setUrlXmlJcbStyle(URLBuilder.buildRelativeURL(getUrlXmlJcbSong(), styleFile));
        } else {
          setUrlXmlJcbStyle(URLBuilder.buildAbsoluteURL(getUrlXmlJcbSong(), styleFile));
        }
      }
    } else {
      if (getFileXmlJcbStyle() == null) { // style filename wasn't provided ?
        // take it from the style referenced by the song
        String strStyleFile = songChords.getUseStyle();
        File styleFile = new File(strStyleFile);

        if (!styleFile.isAbsolute()) { // prepend songFile parent path
          File songFile = getFileXmlJcbSong();
          // getParentFile is non-null here because readFileSongAndStyle made the song path
          // absolute before calling this method.
          strStyleFile = songFile.getParentFile().getAbsolutePath() + File.separator + styleFile.getPath();
        }

        setFileXmlJcbStyle(new File(strStyleFile));
      } else { // style filename was provided
        // resolve it against the working directory
        setFileXmlJcbStyle(getFileXmlJcbStyle().getAbsoluteFile());
      }
    }
  }

  /**
   * The order is fixed: the song must be parsed before computeJcbStyle, because the style URL may
   * come from the song's reference, and the style is parsed only after that.
   */
  protected void readURLSongAndStyle(SongContext songContext) throws ZalnoVexException {
    logger.info(MessageFormat.format(Messages.getString("GenerateSong.PARSING_SONG_FILE"), //$NON-NLS-1$
        getUrlXmlJcbSong().toString()));

    songContext.setSongChords(XMLManager.instance().parseSongChords(getUrlXmlJcbSong()));

    computeJcbStyle(songContext.getSongChords());

    logger.info(MessageFormat.format(Messages.getString("GenerateSong.PARSING_STYLE_FILE"), //$NON-NLS-1$
        getUrlXmlJcbStyle().toString()));

    songContext.setStyle(XMLManager.instance().parseStyle(getUrlXmlJcbStyle()));

  }

  protected void readFileSongAndStyle(SongContext songContext) throws ZalnoVexException {
    // read song
    logger.info(MessageFormat.format(Messages.getString("GenerateSong.PARSING_SONG_FILE"), //$NON-NLS-1$
        getFileXmlJcbSong()));

    // Making the song path absolute first keeps a bare file name from giving a null parent when
    // computeJcbStyle derives a relative style path.
    setFileXmlJcbSong(getFileXmlJcbSong() == null ? null : getFileXmlJcbSong().getAbsoluteFile());

    logger.fine(MessageFormat.format(Messages.getString("GenerateSong.RESOLVE_TO"), //$NON-NLS-1$
        getFileXmlJcbSong()));

    songContext.setSongChords(XMLManager.instance().parseSongChords(getFileXmlJcbSong()));

    computeJcbStyle(songContext.getSongChords());

    logger.info(MessageFormat.format(Messages.getString("GenerateSong.PARSING_STYLE_FILE"), //$NON-NLS-1$
        getFileXmlJcbStyle()));

    logger.fine(MessageFormat.format(Messages.getString("GenerateSong.RESOLVE_TO"), //$NON-NLS-1$
        getFileXmlJcbStyle()));

    songContext.setStyle(XMLManager.instance().parseStyle(getFileXmlJcbStyle()));

  }

}
