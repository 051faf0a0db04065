/*
 * Runs a text-mode Lanterna window that controls a MidiSequencer: it loads songs and styles,
 * plays, pauses, stops, rewinds and forwards, changes tempo, mutes or solos tracks, and shows the
 * transport position. The open method picks a terminal, calls createContents, then blocks in
 * showWindow until the window closes. createContents builds the panels and one Action per button;
 * the window listener also maps keyboard shortcuts to those Actions, and each Action calls the
 * sequencer and then refreshes the labels that show its state. An UpdateTransport thread polls the
 * sequencer every 100 ms while it is running and rewrites the transport labels through the
 * synchronized updatePosition, which the Actions also call directly when that thread is not alive.
 * The Actions share the sequencer, the thread field and the last-used directories and file
 * filters.
 */
package org.zalnovex.textgui.player;

import com.googlecode.lanterna.TerminalFacade;
import com.googlecode.lanterna.gui.Action;
import com.googlecode.lanterna.gui.Border;
import com.googlecode.lanterna.gui.Component;
import com.googlecode.lanterna.gui.GUIScreen;
import com.googlecode.lanterna.gui.Interactable;
import com.googlecode.lanterna.gui.Window;
import com.googlecode.lanterna.gui.component.Button;
import com.googlecode.lanterna.gui.component.CheckBox;
import com.googlecode.lanterna.gui.component.EmptySpace;
import com.googlecode.lanterna.gui.component.InteractableComponent;
import com.googlecode.lanterna.gui.component.Label;
import com.googlecode.lanterna.gui.component.Panel;
import com.googlecode.lanterna.gui.component.TextBox;
import com.googlecode.lanterna.gui.dialog.DialogButtons;
import com.googlecode.lanterna.gui.dialog.DialogResult;
import com.googlecode.lanterna.gui.dialog.MessageBox;
import com.googlecode.lanterna.gui.layout.HorisontalLayout;
import com.googlecode.lanterna.gui.layout.VerticalLayout;
import com.googlecode.lanterna.gui.listener.ComponentListener;
import com.googlecode.lanterna.gui.listener.WindowListener;
import com.googlecode.lanterna.input.Key;
import com.googlecode.lanterna.screen.Screen;
import com.googlecode.lanterna.terminal.swing.SwingTerminal;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.exceptions.SongPlayerException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.io.FileExtension;
import org.zalnovex.io.FileExtensionFilter;
import org.zalnovex.io.FileType;
import org.zalnovex.io.FileUtils;
import org.zalnovex.lang.Splitter;
import org.zalnovex.midi.MidiSequence;
import org.zalnovex.midi.MidiSequencer;
import org.zalnovex.song.models.Tempo;
import org.zalnovex.textgui.SelectFileDialog;

/**
 * Creates a SongPlayer gui in Text/Console mode
 */
public class SongPlayerTextGUI extends Window {

	/**
	 * Logger found by the name "main"; sequencer failures are logged at severe, and interrupted
	 * joins at info.
	 */
	private static Logger logger = Logger.getLogger("main");

	/**
	 * Set once by the constructor; every Action and every label refresh reads this sequencer.
	 */
	private MidiSequencer midiSequencer;

	/**
	 * Polling thread; created at the end of createContents and replaced by play once it has ended,
	 * so the pause, stop and load Actions, which join it directly, depend on createContents having
	 * run first.
	 */
	private Thread updateTransport;

	/**
	 * Directory the load dialog opens in; starts as the working directory "." and changes only
	 * after a file has been read without error.
	 */
	private String dirname = ".";
	/**
	 * Filter chosen in the last load dialog, passed back as its preselected filter; null until a
	 * file has been loaded.
	 */
	private FileFilter selectedFileFilter;
	/**
	 * Directory the style chooser opens in; set after a style is chosen and again by every
	 * style-label refresh that finds a style file.
	 */
	private String styleDirname = ".";
	/**
	 * Filter chosen in the last style dialog, remembered only after chooseStyle succeeds.
	 */
	private FileFilter styleSelectedFileFilter;

	/**
	 * Kept as fields because updatePosition writes them from the polling thread as well as from
	 * the Actions; all are created in createContents before its first updatePosition call.
	 */
	private Label lTransport;
	private Label lbFollowingKeyNotes;
	private Label lTempo;
	private Label lBarProgress;

	/**
	 * Milliseconds between two polls; the pause, stop and load Actions wait up to twice this, 200
	 * ms, for the thread to notice the sequencer has stopped and finish.
	 */
	private static long UPDATE_TRANSPORT_WAIT = 100;
	/**
	 * Updates the transport every UPDATE_TRANSPORT_WAIT ms while the sequencer is running
	 */
	public class UpdateTransport implements Runnable {
		/**
		 * isRunning is checked once per pass, so after the sequencer stops the loop ends after the
		 * sleep already under way and one more check; if the sequencer is not running when the
		 * thread starts, it ends without updating anything.
		 */
		@Override
		public void run() {
			while (SongPlayerTextGUI.this.midiSequencer.isRunning()) {
				updatePosition();

				// wait then update again
				try {
					// An interrupt only cuts this sleep short; the loop goes on while the
					// sequencer still runs.
					Thread.sleep(UPDATE_TRANSPORT_WAIT);
				} catch (InterruptedException e) {
					// Ignore
				}
			}
		}
	}

	/**
	 * Creates the GUI with a MidiSequencer
	 *
	 * @param midiSequencer
	 *            the MidiSequencer to use
	 */
	public SongPlayerTextGUI(MidiSequencer midiSequencer) {
		// Only the title is set here; no component exists until open calls createContents.
		super("SongPlayer");
		this.midiSequencer = midiSequencer;
	}

	/**
	 * Builds the whole window and wires the Actions to buttons and keys. Order matters: every
	 * label updatePosition writes is created before its first call near the end, and the polling
	 * thread starts only after that, so the thread never meets a label that has not been created.
	 */
	protected void createContents() {
		Panel verticalPanel = new Panel(new Border.Invisible(), Panel.Orientation.VERTICAL);
		Panel filePanel = new Panel(new Border.Standard(), Panel.Orientation.VERTICAL);
		Panel loadPanel = new Panel(new Border.Invisible(), Panel.Orientation.HORISONTAL);
		Panel portAndTempoAndTransportPanel = new Panel(new Border.Invisible(), Panel.Orientation.HORISONTAL);
		Panel playerButtonPanel = new Panel(new Border.Standard(), Panel.Orientation.HORISONTAL);
		Panel trackPanel = new Panel(new Border.Standard(), Panel.Orientation.HORISONTAL);
		Panel portAndTempoPanel = new Panel(new Border.Invisible(), Panel.Orientation.VERTICAL);
		Panel outputPortPanel = new Panel(new Border.Standard(), Panel.Orientation.VERTICAL);
		Panel tempoPanel = new Panel(new Border.Standard(), Panel.Orientation.HORISONTAL);
		Panel transportPanel = new Panel(new Border.Standard(), Panel.Orientation.VERTICAL);
		Panel transport1Panel = new Panel(new Border.Invisible(), Panel.Orientation.HORISONTAL);
		Panel transport2Panel = new Panel(new Border.Invisible(), Panel.Orientation.HORISONTAL);
		Panel transport3Panel = new Panel(new Border.Invisible(), Panel.Orientation.HORISONTAL);
		Panel keyNotesPanel = new Panel(new Border.Invisible(), Panel.Orientation.VERTICAL);
		Panel stylePanel = new Panel(new Border.Standard(), Panel.Orientation.VERTICAL);
		Panel buttonStylePanel = new Panel(new Border.Invisible(), Panel.Orientation.HORISONTAL);
		Panel quitPanel = new Panel(new Border.Invisible(), Panel.Orientation.HORISONTAL);

		// Starts empty when no port is set; updateOutputPort replaces the text just below with the
		// default-synthesizer message in that case.
		final Label lOutputPortName = new Label(midiSequencer.getOutputMidiPort() != null ? midiSequencer
				.getOutputMidiPort() : "");
		Action outputPortSelectAction = new Action() {
			@Override
			public void doAction() {
				// The dialog receives the sequencer itself to change the port, so the label is
				// reread from the sequencer once the dialog returns.
				SelectOutputPortDialog.showDialog(getOwner(),
						Messages.getString("SongPlayerTextGUI.SELECT_OUTPUT_PORT"),
						midiSequencer);
				updateOutputPort(lOutputPortName);
			}
		};
		Button btOutputPortSelect = new Button(Messages.getString("SongPlayerTextGUI.BT_SELECT_OUTPUT_PORT"),
				outputPortSelectAction);
		outputPortPanel.addComponent(lOutputPortName);
		outputPortPanel.addComponent(btOutputPortSelect);
		updateOutputPort(lOutputPortName);

		// styles
		final List<FileFilter> styleFilters = new ArrayList<FileFilter>();
		styleFilters.add(new FileExtensionFilter(FileExtension.STYLE));
		styleFilters.add(FileExtensionFilter.ALL);

		final Label lbStyleName = new Label();
		final Label lbStyleFile = new Label();
		final Label lbStyleDir = new Label();
		// declare a control that we'll use to refresh label now
		final Action refreshStyleInfoAction = new Action() {
			@Override
			public void doAction() {
				// With no style file all three labels show NOT_AVAILABLE; otherwise styleDirname
				// is reset to the style file's directory so the next chooser opens there, and a
				// style whose information has no name shows NO_NAME.
				if (midiSequencer.getStyleFilename() == null) {
					String notAvailable = Messages.getString("SongPlayerTextGUI.NOT_AVAILABLE");
					lbStyleName.setText(MessageFormat.format(
							Messages.getString("SongPlayerTextGUI.STYLE_NAME"), notAvailable));
					lbStyleFile.setText(MessageFormat.format(
							Messages.getString("SongPlayerTextGUI.STYLE_FILE"), notAvailable));
					lbStyleDir.setText(MessageFormat.format(
							Messages.getString("SongPlayerTextGUI.STYLE_DIR"), notAvailable));
				}
				else {
					File styleFile = midiSequencer.getStyleFilename();
					styleDirname = styleFile.getParent();
					String name = midiSequencer.getStyle().getInformation().getName() == null ? Messages
							.getString("SongPlayerTextGUI.NO_NAME") : midiSequencer.getStyle()
							.getInformation().getName();

					lbStyleName.setText(MessageFormat.format(
							Messages.getString("SongPlayerTextGUI.STYLE_NAME"), name));
					lbStyleFile.setText(MessageFormat.format(
							Messages.getString("SongPlayerTextGUI.STYLE_FILE"), styleFile.getName()));
					lbStyleDir.setText(MessageFormat.format(
							Messages.getString("SongPlayerTextGUI.STYLE_DIR"), styleDirname));
				}
			}
		};
		// Run once so the style labels have text before the window is shown; load, reload, choose
		// and create run it again after changing the sequencer.
		refreshStyleInfoAction.doAction();

		final Label lFile = new Label();
		// Sets the loaded-file text now; load and reload set it again after each read.
		updateFilename(lFile);

		Action chooseStyleAction = new Action() {
			@Override
			public void doAction() {
				// Styles can be chosen only while the sequencer holds a JCBSONG file; for any
				// other file type, or none, an info message explains that such a song must be
				// loaded first.
				if (FileType.JCBSONG.equals(midiSequencer.getFileType())) {
					SelectFileDialog dialog = SelectFileDialog.showDialog(
							SongPlayerTextGUI.this.getOwner(), "Choose style", null,
							new File(styleDirname), styleSelectedFileFilter, styleFilters);

					File styleFile = dialog.getSelectedFile();
					try {
						// A cancelled dialog gives null and changes nothing; directory and filter
						// are stored only after chooseStyle returns, so a failed choice keeps the
						// previous ones.
						if (styleFile != null) {
							midiSequencer.chooseStyle(styleFile);
							styleDirname = styleFile.getParent();
							styleSelectedFileFilter = dialog.getSelectedFileFilter();

							refreshStyleInfoAction.doAction();
						}
					} catch (SongPlayerException ex) {
						// The message names the chosen file and the initial cause of the
						// exception, not the wrapping exception.
						String message = MessageFormat.format(
								Messages.getString("SongPlayerTextGUI.ERROR_OPENING_MIDI_FILE"),
								styleFile.toString(), ex.getInitialCause().toString());
						MessageBox.showMessageBox(getOwner(),
								Messages.getString("SongPlayerTextGUI.ERROR"),
								new Splitter(message).split(80));
						logger.severe(ex.toString());
					}
				}
				else {
					MessageBox.showMessageBox(
							getOwner(),
							Messages.getString("SongPlayerTextGUI.INFO"),
							new Splitter(Messages.getString("SongPlayerTextGUI.MUST_LOAD_JCBSONG_FIRST"))
									.split(80));
				}
			}
		};
		Button btChooseStyle = new Button(Messages.getString("SongPlayerTextGUI.BT_CHOOSE_STYLE"),
				chooseStyleAction);

		Action createStyleAction = new Action() {
			@Override
			public void doAction() {
				String title = Messages.getString("SongPlayerTextGUI.CREATE_STYLE_DIALOG");

				// This dialog opens in the working directory "." rather than in styleDirname;
				// refreshStyleInfoAction later moves styleDirname to the new style's directory.
				CreateStyleDialog dialog = CreateStyleDialog.showDialog(getOwner(), title,
						new File("."));

				// A null style file means nothing was created, and the current style is left in
				// place.
				if (dialog.getStyleFile() != null) {
					try {
						midiSequencer.chooseStyle(dialog.getStyleFile());
						refreshStyleInfoAction.doAction();
					} catch (SongPlayerException ex) {
						String message = ex.getInitialCause().toString();
						MessageBox.showMessageBox(getOwner(),
								Messages.getString("SongPlayerTextGUI.ERROR"),
								new Splitter(message).split(80));
					}
				}
			}
		};
		Button btCreateStyle = new Button(Messages.getString("SongPlayerTextGUI.BT_CREATE_STYLE"),
				createStyleAction);

		buttonStylePanel.addComponent(btChooseStyle);
		buttonStylePanel.addComponent(btCreateStyle);
		stylePanel.addComponent(lbStyleName);
		stylePanel.addComponent(lbStyleFile);
		stylePanel.addComponent(lbStyleDir);
		stylePanel.addComponent(buttonStylePanel);

		// key notes panel
		Label lbKeyNotes = new Label(Messages.getString("SongPlayerTextGUI.FOLLOWING_KEY_NOTES"));
		lbFollowingKeyNotes = new Label();
		keyNotesPanel.addComponent(lbKeyNotes);
		keyNotesPanel.addComponent(lbFollowingKeyNotes);

		// track panel
		// mute
		Action trackMuteAction = new Action() {
			@Override
			public void doAction() {
				// The mute dialog opens only when the sequence to play has at least one track;
				// with zero tracks an info message is shown instead.
				if (midiSequencer.getMidiSequenceToPlay().getSequence().getTracks().length > 0) {
					TrackDialog.showDialogTrackMute(getOwner(),
							Messages.getString("SongPlayerTextGUI.TRACK_MUTE"), midiSequencer);
				} else {
					String title = Messages.getString("SongPlayerTextGUI.INFO");
					String message = Messages.getString("SongPlayerTextGUI.NO_TRACK_AVAILABLE");
					MessageBox.showMessageBox(getOwner(), title, message);
				}
			}
		};
		Button btTrackMute = new Button(Messages.getString("SongPlayerTextGUI.BT_TRACK_MUTE"),
				trackMuteAction);

		// solo
		Action trackSoloAction = new Action() {
			@Override
			public void doAction() {
				// Same zero-track guard as the mute Action, leading to the solo dialog.
				if (midiSequencer.getMidiSequenceToPlay().getSequence().getTracks().length > 0) {
					TrackDialog.showDialogTrackSolo(getOwner(),
							Messages.getString("SongPlayerTextGUI.TRACK_SOLO"), midiSequencer);
				} else {
					String title = Messages.getString("SongPlayerTextGUI.INFO");
					String message = Messages.getString("SongPlayerTextGUI.NO_TRACK_AVAILABLE");
					MessageBox.showMessageBox(getOwner(), title, message);
				}
			}
		};
		Button btTrackSolo = new Button(Messages.getString("SongPlayerTextGUI.BT_TRACK_SOLO"),
				trackSoloAction);

		trackPanel.addComponent(btTrackMute);
		trackPanel.addComponent(btTrackSolo);

		// file filters for the load dialog
		final List<FileFilter> filters = new ArrayList<FileFilter>();
		// Filters in the order the load dialog lists them: MID, SONG, then all files.
		filters.add(new FileExtensionFilter(FileExtension.MID));
		filters.add(new FileExtensionFilter(FileExtension.SONG));
		filters.add(FileExtensionFilter.ALL);

		filePanel.addComponent(lFile);

		// The "0" is only placeholder text; updateMeasures sets the real count at once.
		Label lBars = new Label("0");
		updateMeasures(lBars);

		Action loadAction = new Action() {
			@Override
			public void doAction() {
				// The dialog opens in the last successful load directory with the last chosen
				// filter preselected.
				SelectFileDialog dialog = SelectFileDialog.showDialog(getOwner(), "Select a file",
						null, new File(dirname), selectedFileFilter, filters);

				File file = dialog.getSelectedFile();
				if (file != null) {
					try {
						// The sequencer is stopped before a new file is read into it, and the
						// transport thread given the time to end, as with stop.
						midiSequencer.stop();
						try {
							updateTransport.join(2 * UPDATE_TRANSPORT_WAIT);
						} catch (InterruptedException ex) {
							logger.info(ex.toString());
						}
						// dirname and the filter are saved only when readFile returns, so after a
						// failed read they, and every label, keep their earlier values even though
						// the sequencer has already been stopped.
						midiSequencer.readFile(file);
						dirname = file.getParent();
						selectedFileFilter = dialog.getSelectedFileFilter();

						updateFilename(lFile);
						updateMeasures(lBars);

						// The position is redrawn here only when no thread is polling; a live
						// thread redraws it on its next pass.
						if (updateTransport == null || !updateTransport.isAlive())
							updatePosition();

						refreshStyleInfoAction.doAction();
					} catch (SongPlayerException ex) {
						String message = MessageFormat.format(
								Messages.getString("SongPlayerTextGUI.ERROR_OPENING_MIDI_FILE"),
								file.toString(), ex.getInitialCause().toString());

						MessageBox.showMessageBox(getOwner(),
								Messages.getString("SongPlayerTextGUI.ERROR"),
								new Splitter(message).split(80));
						logger.severe(ex.toString());
					}
				}
			}
		};

		Action reloadAction = new Action() {
			@Override
			public void doAction() {
				// Does nothing when no file has been loaded; otherwise it rereads the sequencer's
				// own current file and refreshes the file, measure and style labels.
				if (midiSequencer.getFilename() != null) {
					try {
						midiSequencer.stop();
						midiSequencer.readFile(midiSequencer.getFilename());

						updateFilename(lFile);
						updateMeasures(lBars);

						refreshStyleInfoAction.doAction();
					} catch (SongPlayerException ex) {
						String message = MessageFormat.format(
								Messages.getString("SongPlayerTextGUI.ERROR_OPENING_MIDI_FILE"),
								midiSequencer.getFilename(), ex.getInitialCause().toString());

						MessageBox.showMessageBox(getOwner(),
								Messages.getString("SongPlayerTextGUI.ERROR"),
								new Splitter(message).split(80));
						logger.severe(ex.toString());
					}
				}
			}
		};

		Button btLoad = new Button(Messages.getString("SongPlayerTextGUI.BT_LOAD"), loadAction);
		Button btReload = new Button(Messages.getString("SongPlayerTextGUI.BT_RELOAD"), reloadAction);

		loadPanel.addComponent(btLoad);
		loadPanel.addComponent(btReload);

		// player buttons
		Action playAction = new Action() {
			@Override
			public void doAction() {
				try {
					// When looping is off and the end has been reached, stop is called before
					// play; with looping on, or before the end, play is called directly.
					if (!midiSequencer.hasToLoop() && midiSequencer.hasReachTheEnd()) {
						midiSequencer.stop();
					}

					midiSequencer.play();

					// A new polling thread starts only when the previous one has ended, so
					// pressing play again while playing does not add a second thread.
					if (updateTransport == null || !updateTransport.isAlive()) {
						updateTransport = new Thread(new UpdateTransport());
						updateTransport.start();
					}
				} catch (SongPlayerException ex) {
					logger.severe(ex.toString());
				}
			}
		};
		Button btPlay = new Button(Messages.getString("SongPlayerTextGUI.BT_PLAY"), playAction);

		Action pauseAction = new Action() {
			@Override
			public void doAction() {
				try {
					// Pauses, gives the polling thread up to 200 ms to see that the sequencer is
					// no longer running, then draws the position where playback halted.
					midiSequencer.pause();
					try {
						updateTransport.join(2 * UPDATE_TRANSPORT_WAIT);
					} catch (InterruptedException ex) {
						logger.info(ex.toString());
					}

					updatePosition();
				} catch (SongPlayerException ex) {
					logger.severe(ex.toString());
				}
			}
		};
		Button btPause = new Button(Messages.getString("SongPlayerTextGUI.BT_PAUSE"), pauseAction);

		Action stopAction = new Action() {
			@Override
			public void doAction() {
				try {
					// Same sequence as pause: stop, wait up to 200 ms for the thread, then show
					// the final position.
					midiSequencer.stop();
					try {
						updateTransport.join(2 * UPDATE_TRANSPORT_WAIT);
					} catch (InterruptedException ex) {
						logger.info(ex.toString());
					}

					updatePosition();
				} catch (SongPlayerException ex) {
					logger.severe(ex.toString());
				}
			}
		};
		Button btStop = new Button(Messages.getString("SongPlayerTextGUI.BT_STOP"), stopAction);

		Action rewindAction = new Action() {
			@Override
			public void doAction() {
				try {
					// When the thread is alive it shows the new position on its next pass, so only
					// the stopped case redraws here.
					midiSequencer.rewind();
					// while stopped
					if (updateTransport == null || !updateTransport.isAlive()) {
						updatePosition();
					}
				} catch (SongPlayerException ex) {
					logger.severe(ex.toString());
				}
			}
		};
		Button btRewind = new Button(Messages.getString("SongPlayerTextGUI.BT_REWIND"), rewindAction);

		Action forwardAction = new Action() {
			@Override
			public void doAction() {
				try {
					// Same rule as rewind: redraw only while no thread is polling.
					midiSequencer.forward();
					// while stopped
					if (updateTransport == null || !updateTransport.isAlive())
						updatePosition();
				} catch (SongPlayerException ex) {
					logger.severe(ex.toString());
				}
			}
		};
		Button btForward = new Button(Messages.getString("SongPlayerTextGUI.BT_FORWARD"), forwardAction);

		playerButtonPanel.addComponent(btPlay);
		playerButtonPanel.addComponent(btPause);
		playerButtonPanel.addComponent(btStop);
		playerButtonPanel.addComponent(btRewind);
		playerButtonPanel.addComponent(btForward);

		// loop checkbox
		CheckBox cbLoop = new CheckBox(Messages.getString("SongPlayerTextGUI.CB_LOOP"), midiSequencer.hasToLoop()) {
			@Override
			public void select() {
				super.select();
				// The O shortcut toggles the box by select(), which, unlike a key on the box,
				// does not invalidate it: invalidate it so the listener below copies the flag.
				invalidate();
			}
		};
		// Every invalidation of the box, whether by a key on the box or by the O shortcut through
		// select, copies its checked state into the sequencer's loop flag, which play reads.
		cbLoop.addComponentListener(new ComponentListener() {
			
			@Override
			public void onComponentReceivedFocus(InteractableComponent interactableComponent) {
			}

			@Override
			public void onComponentLostFocus(InteractableComponent interactableComponent) {
			}

			@Override
			public void onComponentInvalidated(Component component) {
				midiSequencer.setHasToLoop(((CheckBox) component).isSelected());
			}
		});

		// transport part
		// bar progress
		lBarProgress = new Label();
		// Placeholder until updatePosition writes the " | 000%" form.
		lBarProgress.setText("  0%");

		// tempo
		lTempo = new Label();

		// tempo field
		final TextBox tbTempo = new TextBox("", 6);
		Action tempoAction = new Action() {
			@Override
			public void doAction() {
				// Empty or whitespace-only input is ignored with no message.
				if (tbTempo.getText() != null && !"".equals(tbTempo.getText().trim())) {
					try {
						// parseInt does not trim, so " 120" with a leading space fails with
						// NumberFormatException and is reported like any other error below.
						int tempo = Integer.parseInt(tbTempo.getText());
						// The value is checked before any dialog is shown or anything is changed.
						Tempo.checkOrThrowException(tempo);

						// Asks for confirmation, showing the difference getDeltaTempo computes
						// between the typed tempo and the sequence's tempo.
						DialogResult result = MessageBox.showMessageBox(
								getOwner(),
								Messages.getString("SongPlayerTextGUI.INFO"),
								MessageFormat.format(
										Messages.getString("SongPlayerTextGUI.CHANGE_TEMPO"),
										midiSequencer.getMidiSequenceToPlay().getDeltaTempo(tempo)),
								DialogButtons.OK_CANCEL);

						if (result == DialogResult.OK) {
							// adjust the tempo
							MidiSequence midiSequence = (MidiSequence) midiSequencer
									.getMidiSequenceToPlay().clone();
							midiSequence.changeTempo(tempo);
							midiSequencer.update(midiSequence, midiSequencer.getFilename(),
									midiSequencer.getFileType(), midiSequencer.getStyleFilename(),
									midiSequencer.getStyle());

							// update transport
							if (updateTransport == null || !updateTransport.isAlive())
								updatePosition();
							// The field is cleared only after OK; after Cancel the typed value
							// stays for another try.
							tbTempo.setText("");
						}
					} catch (ZalnoVexException | SongPlayerException | NumberFormatException ex) {
						logger.info(ex.toString());
						MessageBox.showMessageBox(getOwner(),
								Messages.getString("SongPlayerTextGUI.ERROR"),
								new Splitter(ex.toString()).split(80));
					}
				}
			}
		};
		Button btChangeTempo = new Button(Messages.getString("SongPlayerTextGUI.BT_CHANGE_TEMPO"),
				tempoAction);

		// position
		lTransport = new Label("| 000 | 000 |");

		// quit part
		quitPanel.setAlignment(Component.Alignment.RIGHT_CENTER);

		// First redraw of position, key notes, tempo and progress; every label it writes exists by
		// this point.
		updatePosition();

		Action exitAction = new Action() {
			@Override
			public void doAction() {
				try {
					// The window is closed even when closing the sequencer fails; closing it makes
					// showWindow in open return.
					midiSequencer.close();
				} catch (SongPlayerException ex) {
					logger.severe(ex.toString());
				}

				close();
			}
		};

		Action helpAction = new Action() {
			@Override
			public void doAction() {
				String content = null;
				try {
					// The help text is loaded as a resource relative to this class's package; if
					// reading fails, the exception text is shown in place of the help.
					content = FileUtils.readStreamAsString(SongPlayerTextGUI.this.getClass().getResourceAsStream(
							"songplayertextgui_help.txt"));
				} catch (IOException ex) {
					content = ex.toString();
				}

				// Fifteen labels fill placeholders {0} to {14} in this order, for example {0} gets
				// the load button text and {14} the refresh-screen text, so the help file's
				// placeholders must follow the same order.
				content = MessageFormat.format(Messages.normalize(content),
						Messages.getString("SongPlayerTextGUI.BT_LOAD"),
						Messages.getString("SongPlayerTextGUI.BT_RELOAD"),
						Messages.getString("SongPlayerTextGUI.BT_PLAY"),
						Messages.getString("SongPlayerTextGUI.BT_PAUSE"),
						Messages.getString("SongPlayerTextGUI.BT_REWIND"),
						Messages.getString("SongPlayerTextGUI.BT_FORWARD"),
						Messages.getString("SongPlayerTextGUI.BT_STOP"),
						Messages.getString("SongPlayerTextGUI.BT_CHANGE_TEMPO"),
						Messages.getString("SongPlayerTextGUI.CB_LOOP"),
						Messages.getString("SongPlayerTextGUI.BT_TRACK_MUTE"),
						Messages.getString("SongPlayerTextGUI.BT_TRACK_SOLO"),
						Messages.getString("SongPlayerTextGUI.BT_CHOOSE_STYLE"),
						Messages.getString("SongPlayerTextGUI.BT_HELP"),
						Messages.getString("SongPlayerTextGUI.BT_EXIT"),
						Messages.getString("SongPlayerTextGUI.REFRESH_SCREEN"));

				MessageBox.showMessageBox(getOwner(),
						Messages.getString("SongPlayerTextGUI.HELP"), content);
			}
		};

		playerButtonPanel.addComponent(cbLoop);
		tempoPanel.addComponent(tbTempo);
		tempoPanel.addComponent(btChangeTempo);
		transport1Panel.addComponent(lBars);
		transport1Panel.addComponent(lBarProgress);
		transport1Panel.addComponent(lTempo);
		transport2Panel.addComponent(lTransport);
		Button btHelp = new Button(Messages.getString("SongPlayerTextGUI.BT_HELP"), helpAction);
		btHelp.setAlignment(Component.Alignment.LEFT_CENTER);
		quitPanel.addComponent(btHelp);
		Button btExit = new Button(Messages.getString("SongPlayerTextGUI.BT_EXIT"), exitAction);
		btExit.setAlignment(Component.Alignment.RIGHT_CENTER);
		quitPanel.addComponent(btExit);

		// keyListener
		addWindowListener(new WindowListener() {
			@Override
			public void onWindowShown(Window window) {
			}

			@Override
			public void onWindowInvalidated(Window window) {
			}

			@Override
			public void onWindowClosed(Window window) {
			}

			@Override
			public void onFocusChanged(Window window, Interactable fromComponent, Interactable toComponent) {
			}

			// Keys the focused component does not consume arrive here. Letters match in either
			// case, and each shortcut moves focus to its button before running that button's
			// Action, so the screen shows which control acted.
			@Override
			public void onUnhandledKeyboardInteraction(Window window, Key key) {
				switch (key.getKind()) {
				// Escape asks first and exits only after a YES answer.
				case Escape:
					DialogResult result = MessageBox.showMessageBox(getOwner(),
							Messages.getString("SongPlayerTextGUI.QUESTION"),
							Messages.getString("SongPlayerTextGUI.WANT_TO_QUIT"),
							DialogButtons.YES_NO);

					if (result == DialogResult.YES) {
						exitAction.doAction();
					}
					break;

				case NormalKey:
					switch (key.getCharacter()) {
					// Space pauses without a modifier.
					case ' ':
						setFocus(btPause);
						pauseAction.doAction();
						break;

					case 'L':
					case 'l':
						// Alt+L loads and Ctrl+L redraws the whole screen; a plain L does nothing,
						// and with both modifiers held both happen.
						if (key.isAltPressed()) {
							setFocus(btLoad);
							loadAction.doAction();
						}
						if (key.isCtrlPressed()) {
							// redraw
							getOwner().getScreen().completeRefresh();
						}
						break;

					case 'D':
					case 'd':
						// Reload needs Alt; a plain D is ignored.
						if (key.isAltPressed()) {
							setFocus(btReload);
							reloadAction.doAction();
						}
						break;

					case 'P':
					case 'p':
						setFocus(btPlay);
						playAction.doAction();
						break;

					case 'R':
					case 'r':
						setFocus(btRewind);
						rewindAction.doAction();
						break;

					case 'F':
					case 'f':
						setFocus(btForward);
						forwardAction.doAction();
						break;

					case 'S':
					case 's':
						setFocus(btStop);
						stopAction.doAction();
						break;

					case 'E':
					case 'e':
						setFocus(btChangeTempo);
						tempoAction.doAction();
						break;

					case 'O':
					case 'o':
						// select toggles the box, and the overridden select invalidates it, so the
						// loop flag follows.
						setFocus(cbLoop);
						cbLoop.select();
						break;

					case 'C':
					case 'c':
						// Ctrl+C exits, while a plain C opens the style chooser.
						if (key.isCtrlPressed()) {
							setFocus(btExit);
							exitAction.doAction();
						}
						else {
							setFocus(btChooseStyle);
							chooseStyleAction.doAction();
						}
						break;

					case 'H':
					case 'h':
						setFocus(btHelp);
						helpAction.doAction();
						break;

					case 'X':
					case 'x':
						// Alt+X is a second exit shortcut; a plain X is ignored.
						if (key.isAltPressed()) {
							setFocus(btExit);
							exitAction.doAction();
						}
						break;

					case 'M':
					case 'm':
						setFocus(btTrackMute);
						trackMuteAction.doAction();
						break;

					case 'T':
					case 't':
						setFocus(btTrackSolo);
						trackSoloAction.doAction();
						break;
					}
					break;
				}
			}
		});

		// launch update thread updateTransport
		if (updateTransport == null || !updateTransport.isAlive()) {
			updateTransport = new Thread(new UpdateTransport());
			updateTransport.start();
		}

		// Vertical order of sections: file, player buttons, port and tempo beside transport,
		// style, tracks, then help and exit.
		filePanel.setTitle(Messages.getString("SongPlayerTextGUI.FILE_PANEL"));
		filePanel.addComponent(loadPanel);
		verticalPanel.addComponent(filePanel, HorisontalLayout.MAXIMIZES_HORIZONTALLY);

		playerButtonPanel.setTitle(Messages.getString("SongPlayerTextGUI.PLAYER_PANEL"));
		verticalPanel.addComponent(playerButtonPanel, HorisontalLayout.MAXIMIZES_HORIZONTALLY);

		outputPortPanel.setTitle(Messages.getString("SongPlayerTextGUI.OUTPUT_PORT_PANEL"));
		tempoPanel.setTitle(Messages.getString("SongPlayerTextGUI.TEMPO_PANEL"));
		portAndTempoPanel.addComponent(outputPortPanel, HorisontalLayout.MAXIMIZES_HORIZONTALLY);
		portAndTempoPanel.addComponent(tempoPanel, HorisontalLayout.MAXIMIZES_HORIZONTALLY);

		transportPanel.setTitle(Messages.getString("SongPlayerTextGUI.TRANSPORT_PANEL"));
		// Transport rows: an empty panel, then measures, progress and tempo, then position, a
		// blank line, then the key-notes caption and text.
		transportPanel.addComponent(transport3Panel);
		transportPanel.addComponent(transport1Panel);
		transportPanel.addComponent(transport2Panel);
		transportPanel.addComponent(new EmptySpace(1, 1));
		transportPanel.addComponent(keyNotesPanel);

		portAndTempoAndTransportPanel.addComponent(portAndTempoPanel,
				HorisontalLayout.MAXIMIZES_HORIZONTALLY);
		portAndTempoAndTransportPanel.addComponent(transportPanel,
				HorisontalLayout.MAXIMIZES_HORIZONTALLY);

		verticalPanel.addComponent(portAndTempoAndTransportPanel,
				HorisontalLayout.MAXIMIZES_HORIZONTALLY);

		stylePanel.setTitle(Messages.getString("SongPlayerTextGUI.STYLE_PANEL"));
		verticalPanel.addComponent(stylePanel, HorisontalLayout.MAXIMIZES_HORIZONTALLY);
		trackPanel.setTitle(Messages.getString("SongPlayerTextGUI.TRACK_PANEL"));
		verticalPanel.addComponent(trackPanel, HorisontalLayout.MAXIMIZES_HORIZONTALLY);
		verticalPanel.addComponent(quitPanel, HorisontalLayout.MAXIMIZES_HORIZONTALLY);

		// The outer panel fills the window in both directions.
		addComponent(verticalPanel, VerticalLayout.MAXIMIZES_HORIZONTALLY,
				VerticalLayout.MAXIMIZES_VERTICALLY);
	}

	/**
	 * Updates position and tempo
	 */
	private synchronized void updatePosition() {
		// Synchronized on this window because the polling thread and the Actions both call it. The
		// format pads the percentage to three digits: getPositionPercent 0.256 gives round(25.6) =
		// 26, shown as " | 026%", and 1.0 gives " | 100%".
		DecimalFormat percentFmt = new DecimalFormat("000");

		// One position snapshot feeds the position, key-notes and tempo labels, so those three
		// agree with each other.
		MidiSequencer.Position position = midiSequencer.getPosition();

		lTransport.setText(position.toString());
		lbFollowingKeyNotes.setText(position.followingKeyNotes);

		// display tempo
		lTempo.setText(MessageFormat.format(Messages.getString("SongPlayerTextGUI.TEMPO"),
				MidiSequencer.NUMBER_FORMAT.format(position.tempo)));

		// display percent bar progress
		try {
			// If the percentage cannot be computed, the failure is logged and the progress label
			// keeps its previous text while the other labels are already updated.
			double percent = midiSequencer.getPositionPercent();
			lBarProgress.setText(" | " + percentFmt.format(Math.round(100 * percent)) + "%");
		} catch (SongPlayerException ex) {
			logger.severe(ex.toString());
		}
	}

	/**
	 * Updates the output port label
	 */
	private void updateOutputPort(Label lOutputPort) {
		// set the output port
		lOutputPort.setText(midiSequencer.getOutputMidiPort() == null ? Messages
				.getString("SongPlayerTextGUI.DEFAULT_SYNTHESIZER") : midiSequencer
				.getOutputMidiPort());
	}

	/**
	 * Updates the measures label
	 */
	private void updateMeasures(Label lBars) {
		// Shows 0 when no sequence is loaded, otherwise the size of the measure list; for 32
		// measures the MEASURES pattern receives 32.
		lBars.setText(MessageFormat.format(Messages.getString("SongPlayerTextGUI.MEASURES"),
				midiSequencer.getMidiSequenceToPlay() == null ? 0 : midiSequencer
						.getMidiSequenceToPlay().getMeasures().size()));
	}

	/**
	 * Updates the filename
	 */
	private void updateFilename(Label lFile) {
		// Fills the LOADED_FILE pattern with file type, file name and the canonical parent
		// directory.
		if (midiSequencer.getFilename() != null) {
			File file = midiSequencer.getFilename();
			try {
				lFile.setText(MessageFormat.format(
						Messages.getString("SongPlayerTextGUI.LOADED_FILE"),
						midiSequencer.getFileType(), file.getName(), file.getCanonicalFile()
								.getParent()));
			} catch (IOException ex) {
				// When getCanonicalFile fails, the label keeps its previous text.
				logger.severe(ex.toString());
			}
		} else {
			// With no file loaded, all three placeholders receive the same NO_FILE_LOADED text.
			String empty = Messages.getString("SongPlayerTextGUI.NO_FILE_LOADED");
			lFile.setText(MessageFormat.format(Messages.getString("SongPlayerTextGUI.LOADED_FILE"),
					empty, empty, empty));
		}
	}

	/**
	 * Main users mostly shouldn't use this - use the SongPlayerTextGUI class externally that way:
	 * <p>
	 * <b>SongPlayerTextGUI songPlayer = new SongPlayerTextGUI(new MidiSequencer());</b><br>
	 * <b>songPlayer.open(false);</b>
	 *
	 * @param args
	 *            passed arguments
	 */
	public static void main(String[] args) {
		// Creates a terminal screen without any sequencer or player window.
		GUIScreen textGUI = TerminalFacade.createGUIScreen();
		if (textGUI == null) {
			System.err.println("Couldn't allocate a terminal!");
			return;
		}

		// Logged at fine level, so it appears only when the "main" logger lets fine messages
		// through.
		logger.fine("Terminal size: " + textGUI.getScreen().getTerminalSize());

		// Enter GUI mode
		textGUI.getScreen().startScreen();

		// A throwaway window used only to enter and leave GUI mode; no player is created here.
		Window test = new Window("Test");
		// showWindow blocks until the window is closed, so the window closes itself once shown.
		test.addWindowListener(new com.googlecode.lanterna.gui.listener.WindowAdapter() {
			@Override
			public void onWindowShown(Window window) {
				window.close();
			}
		});
		// Returns once the listener above has closed the window.
		textGUI.showWindow(test, GUIScreen.Position.CENTER);

		// Leaves GUI mode and clears the screen before main returns.
		textGUI.getScreen().stopScreen();
		textGUI.getScreen().clear();
	}

	/**
	 * Starts the gui - this is a blocking method: it won't exit until the exit button is pressed
	 *
	 * @param loadingJNLP
	 *            set to true if the program is loaded with Java Webstart, otherwise set to false if the application is
	 *            loaded with the jar archive
	 *
	 * @throws SongPlayerException
	 *             if the gui can't be created
	 */
	public void open(boolean loadingJNLP) throws SongPlayerException {
		// Chooses the terminal, builds the contents, shows the window until it closes, then leaves
		// GUI mode.
		GUIScreen textGUI = null;
		// Without JNLP a terminal comes from TerminalFacade; with JNLP a Swing terminal is always
		// used.
		if (!loadingJNLP) {
			textGUI = TerminalFacade.createGUIScreen();
			textGUI.getScreen().startScreen();
		} else {
			// Swing terminal of 100 columns by 30 rows.
			SwingTerminal swingTerminal = new SwingTerminal(100, 30);
			textGUI = new GUIScreen(new Screen(swingTerminal));
		}

		// A null screen is reported as a SongPlayerException to the caller.
		if (textGUI == null) {
			throw new SongPlayerException("Couldn't allocate a terminal!");
		}

		// enter GUI mode
		textGUI.getScreen().startScreen();

		// create window contents
		createContents();

		// Only a Swing terminal has a frame: closing that frame closes this window and ends the
		// JVM with status 0.
		if (textGUI.getScreen().getTerminal() instanceof SwingTerminal) {
			SwingTerminal swingTerminal = (SwingTerminal) textGUI.getScreen().getTerminal();
			swingTerminal.getJFrame().addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					SongPlayerTextGUI.this.close();
					System.exit(0);
				}
			});
		}

		// shows the window - blocking
		textGUI.showWindow(this, GUIScreen.Position.CENTER);

		// exit GUI mode
		textGUI.getScreen().stopScreen();
		// Clears the terminal once the window has closed and the screen has stopped.
		textGUI.getScreen().getTerminal().clearScreen();
	}
}
