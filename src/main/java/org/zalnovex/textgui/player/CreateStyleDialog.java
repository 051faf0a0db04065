/*
 * Builds a form that turns a MIDI file into a style file. The user picks a MIDI file, may enter a
 * marker, a chord block length and an output name, and may tick whether chords are added. The
 * select action checks the chosen file by reading it before accepting it. The block length box
 * parses its text into the shared blocklength field whenever it changes. The OK action copies
 * every input into a CreateStyleFromMidiFile process, then generates and writes the style and
 * records the written file in styleFile before closing. Callers use showDialog and then
 * getStyleFile, which stays null unless OK succeeded.
 */
package org.zalnovex.textgui.player;

import com.googlecode.lanterna.LanternaException;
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
import com.googlecode.lanterna.gui.dialog.MessageBox;
import com.googlecode.lanterna.gui.layout.LinearLayout;
import com.googlecode.lanterna.gui.listener.ComponentListener;
import com.googlecode.lanterna.gui.listener.WindowListener;
import com.googlecode.lanterna.input.Key;

import java.io.File;
import java.io.FileFilter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.io.FileExtension;
import org.zalnovex.io.FileExtensionFilter;
import org.zalnovex.lang.Splitter;
import org.zalnovex.midi.MidiSequence;
import org.zalnovex.process.CreateStyleFromMidiFile;
import org.zalnovex.song.models.style.Style;
import org.zalnovex.textgui.SelectFileDialog;
import org.zalnovex.util.FileResource;

public class CreateStyleDialog extends Window {

    /**
     * Help text is loaded as a UTF-8 resource beside this class and is shown both by the Help
     * button and by the H key.
     */
    private static FileResource FILE_RESOURCE = FileResource.get(CreateStyleDialog.class,
            "createstyledialog_help.txt", StandardCharsets.UTF_8);

    /**
     * Set only after the chosen file was read as MIDI without error; the OK action takes the path
     * from the text box instead of from this field.
     */
    private File midiFile;

    private File styleFile = null;

    private File currentDirectory;

    /**
     * Chord block length parsed from its text box and handed to the process as is; it is null when
     * the box is blank, and a failed parse leaves the previous value in place.
     */
    private Long blocklength;

    public CreateStyleDialog(String title, File currentDirectory) {
        super(title);
        midiFile = null;
        this.currentDirectory = currentDirectory;
        createContent();
    }

    /**
     * Null until OK writes a style, and set back to null by cancel.
     */
    public File getStyleFile() {
        return styleFile;
    }

    /**
     * showWindow blocks until the window closes, so the returned dialog is already closed and
     * getStyleFile tells whether a style was written.
     */
    public static CreateStyleDialog showDialog(GUIScreen owner, String title,
            File currentDirectory) throws LanternaException {

        CreateStyleDialog dialog = new CreateStyleDialog(title, currentDirectory);
        owner.showWindow(dialog, GUIScreen.Position.CENTER);
        return dialog;
    }

    /**
     * Each form row is a label or button in leftPanel paired with its input in rightPanel; the
     * rows line up only while both columns receive their components in the same order, one per
     * field.
     */
    public void createContent() {
        Panel globalPanel = new Panel(new Border.Standard(), Panel.Orientation.HORISONTAL);
        Panel leftPanel = new Panel(new Border.Invisible(), Panel.Orientation.VERTICAL);
        Panel rightPanel = new Panel(new Border.Invisible(), Panel.Orientation.VERTICAL);

        final TextBox tbMidiFile = new TextBox("", 50);
        Action selectMidiFileAction = new Action() {
            public void doAction() {
                // The MID filter is both the initial filter and the first choice in the list, with
                // the all-files filter offered as the alternative.
                List<FileFilter> filters = new ArrayList<FileFilter>();
                FileFilter midFilter = new FileExtensionFilter(FileExtension.MID);
                filters.add(midFilter);
                filters.add(FileExtensionFilter.ALL);
                SelectFileDialog selectFileDialog = SelectFileDialog.showDialog(getOwner(),
                        Messages.getString("CreateStyleDialog.SELECT_MIDIFILE"), null,
                        currentDirectory, midFilter, filters);
                if (selectFileDialog.getSelectedFile() != null) {
                    try {
                        File selectedFile = selectFileDialog.getSelectedFile();
                        // The read serves only as a check: if it throws, midiFile and the text box
                        // keep their old values and the underlying cause is shown instead.
                        MidiSequence.readMidiFile(selectedFile);
                        midiFile = selectedFile;
                        tbMidiFile.setText(midiFile.toString());
                    } catch (ZalnoVexException ex) {
                        MessageBox.showMessageBox(getOwner(), Messages
                                .getString("CreateStyleDialog.ERROR"),
                                new Splitter(ex.getInitialCause().toString()).split(80));
                    }
                }
            }
        };
        Button btSelectMidiFile = new Button(Messages
                .getString("CreateStyleDialog.SELECT_MIDIFILE"), selectMidiFileAction);
        leftPanel.addComponent(btSelectMidiFile);
        rightPanel.addComponent(tbMidiFile);

        Label lCreateMarker = new Label(Messages.getString("CreateStyleDialog.CREATE_MARKER"));
        leftPanel.addComponent(lCreateMarker);
        final TextBox tbCreateMarker = new TextBox("");
        rightPanel.addComponent(tbCreateMarker);

        Label lBlockLength = new Label(Messages.getString("CreateStyleDialog.BLOCK_LENGTH"));
        leftPanel.addComponent(lBlockLength);
        final TextBox tbBlockLength = new TextBox("", 10);
        tbBlockLength.addComponentListener(new ComponentListener() {

            public void onComponentReceivedFocus(InteractableComponent interactableComponent) {
            }

            public void onComponentLostFocus(InteractableComponent interactableComponent) {
            }

            // Runs whenever the box is invalidated, so blocklength tracks the current text. For
            // "480" it becomes 480. For "48x" an error box appears and 480 stays. The blank test
            // trims the text but the parse does not, so " 480" also fails.
            public void onComponentInvalidated(Component component) {
                String value = tbBlockLength.getText();
                if ((value != null) && (!"".equals(value.trim()))) {
                    try {
                        blocklength = Long.parseLong(value);
                    } catch (NumberFormatException ex) {
                        MessageBox.showMessageBox(getOwner(), Messages
                                .getString("CreateStyleDialog.ERROR"), new Splitter(ex.toString())
                                .split(80));
                    }
                } else {
                    blocklength = null;
                }
            }
        });
        rightPanel.addComponent(tbBlockLength);

        Label lStyleFilename = new Label(Messages.getString("CreateStyleDialog.STYLE_FILENAME"));
        leftPanel.addComponent(lStyleFilename);
        final TextBox tbStyleFilename = new TextBox("", 50);
        rightPanel.addComponent(tbStyleFilename);

        Label lAddChords = new Label(Messages.getString("CreateStyleDialog.CB_ADD_CHORDS"));
        leftPanel.addComponent(lAddChords);
        final CheckBox cbAddChords = new CheckBox("", false);
        rightPanel.addComponent(cbAddChords);

        globalPanel.addComponent(leftPanel);
        globalPanel.addComponent(rightPanel);
        addComponent(globalPanel);
        // One-cell spacer that separates the form from the button row.
        addComponent(new EmptySpace(1, 1));

        Panel okCancelHelpPanel = new Panel(new Border.Invisible(), Panel.Orientation.HORISONTAL);

        Action helpAction = new Action() {
            public void doAction() {
                String content = FILE_RESOURCE.getContent();
                MessageBox.showMessageBox(getOwner(), Messages
                        .getString("CreateStyleDialog.HELP"), content);
            }
        };
        Button helpButton = new Button(Messages.getString("CreateStyleDialog.HELP"), helpAction);
        helpButton.setAlignment(Component.Alignment.LEFT_CENTER);
        okCancelHelpPanel.addComponent(helpButton);

        Button okButton = new Button(Messages.getString("CreateStyleDialog.OK"), new Action() {
            public void doAction() {
                // Only the MIDI path is required. A blank style name or marker is turned into
                // null, so the process never receives empty or whitespace-only text for them. The
                // MIDI text is not trimmed, so a box holding only spaces passes this test.
                if ((tbMidiFile.getText() != null) && (!"".equals(tbMidiFile.getText()))) {
                    String styleFilename = (tbStyleFilename.getText() == null)
                            || ("".equals(tbStyleFilename.getText().trim())) ? null
                            : tbStyleFilename.getText();
                    CreateStyleFromMidiFile process = new CreateStyleFromMidiFile();
                    process.setOutStyleFilename(styleFilename);
                    process.setInMidiFilename(tbMidiFile.getText());
                    String createMarker = (tbCreateMarker.getText() == null)
                            || ("".equals(tbCreateMarker.getText().trim())) ? null
                            : tbCreateMarker.getText();
                    process.setCreateMarker(createMarker);
                    process.setAddingChords(cbAddChords.isSelected());
                    // May be null when the block length box was left blank.
                    process.setChordsBlockLength(blocklength);
                    try {
                        Style style = process.generateStyleFromMidi();
                        process.writeStyle(style);
                        // The file name is read back from the process after writing, because the
                        // name passed in may have been null.
                        styleFile = new File(process.getOutStyleFilename());
                        close();
                    } catch (ZalnoVexException ex) {
                        MessageBox.showMessageBox(getOwner(), Messages
                                .getString("CreateStyleDialog.ERROR"),
                                new Splitter(ex.getInitialCause().toString()).split(80));
                    } catch (RuntimeException ex) {
                        MessageBox.showMessageBox(getOwner(), Messages
                                .getString("CreateStyleDialog.ERROR"), new Splitter(ex.toString())
                                .split(80));
                    }
                } else {
                    MessageBox.showMessageBox(getOwner(), Messages
                            .getString("CreateStyleDialog.INFO"), Messages
                            .getString("CreateStyleDialog.INPUT_MIDIFILE_FIRST"));
                }
            }
        });
        okButton.setAlignment(Component.Alignment.RIGHT_CENTER);
        // The growing OK button takes the spare width and its right alignment puts it next to
        // Cancel, while Help stays at the left edge.
        okCancelHelpPanel.addComponent(okButton, LinearLayout.GROWS_HORIZONTALLY);

        final Action cancelAction = new Action() {
            public void doAction() {
                styleFile = null;
                close();
            }
        };
        Button cancelButton = new Button(Messages.getString("CreateStyleDialog.CANCEL"),
                cancelAction);
        okCancelHelpPanel.addComponent(cancelButton);

        addWindowListener(new WindowListener() {

            public void onWindowShown(Window window) {
            }

            public void onWindowInvalidated(Window window) {
            }

            public void onWindowClosed(Window window) {
            }

            // Only keys that no component handled arrive here. Ctrl+C ends the whole program with
            // status 0, the Escape check runs the cancel action, and h or H opens the help.
            public void onUnhandledKeyboardInteraction(Window window, Key key) {
                if (key.isCtrlPressed() && (key.getCharacter() == 'c')) {
                    System.exit(0);
                }
                if ((key.getKind() == Key.Kind.Escape) && (key.getCharacter() == '\\')) {
                    cancelAction.doAction();
                }
                if ((key.getKind() == Key.Kind.NormalKey)
                        && ((key.getCharacter() == 'h') || (key.getCharacter() == 'H'))) {
                    helpAction.doAction();
                }
            }

            public void onFocusChanged(Window window, Interactable oldFocus, Interactable newFocus) {
            }
        });
        addComponent(okCancelHelpPanel, LinearLayout.GROWS_HORIZONTALLY);
    }

}
