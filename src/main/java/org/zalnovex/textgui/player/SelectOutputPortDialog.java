/*
 * Lists every output device known to SequencerManager as a check list and pre-checks the
 * sequencer's current port. On OK it passes the first checked port, or null when none is checked,
 * to the MidiSequencer given to the constructor. A listener on the list unchecks every other port
 * as soon as one is checked. Cancel and the Escape key close the window without touching the
 * sequencer.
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
import com.googlecode.lanterna.gui.component.CheckBoxList;
import com.googlecode.lanterna.gui.component.EmptySpace;
import com.googlecode.lanterna.gui.component.InteractableComponent;
import com.googlecode.lanterna.gui.component.Panel;
import com.googlecode.lanterna.gui.dialog.MessageBox;
import com.googlecode.lanterna.gui.layout.LinearLayout;
import com.googlecode.lanterna.gui.listener.ComponentListener;
import com.googlecode.lanterna.gui.listener.WindowListener;
import com.googlecode.lanterna.input.Key;

import java.text.MessageFormat;
import java.util.Set;

import org.zalnovex.exceptions.SongPlayerException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.lang.Splitter;
import org.zalnovex.managers.SequencerManager;
import org.zalnovex.midi.MidiSequencer;

public class SelectOutputPortDialog extends Window {

    /**
     * Sequencer whose output port is read when the list is filled and is changed by OK.
     */
    private MidiSequencer midiSequencer;

    public SelectOutputPortDialog(String title, MidiSequencer midiSequencer) {
        super(title);
        this.midiSequencer = midiSequencer;
        createContent();
    }

    /**
     * Nothing is returned, because the choice is applied to the sequencer itself before showWindow
     * returns.
     */
    public static void showDialog(GUIScreen owner, String title, MidiSequencer midiSequencer)
            throws LanternaException {
        SelectOutputPortDialog dialog = new SelectOutputPortDialog(title, midiSequencer);
        owner.showWindow(dialog, GUIScreen.Position.CENTER);
    }

    public void createContent() {

        Panel portPanel = new Panel(new Border.Standard(), Panel.Orientation.VERTICAL);
        final CheckBoxList clbPorts = new CheckBoxList();
        portPanel.addComponent(clbPorts);
        // The list is filled before the listener is attached, so pre-checking the current port
        // does not pass through the single-choice handler.
        refreshPorts(clbPorts);
        clbPorts.addComponentListener(new ComponentListener() {
            public void onComponentReceivedFocus(InteractableComponent interactableComponent) {
            }

            public void onComponentLostFocus(InteractableComponent interactableComponent) {
            }

            // Keeps a single choice. With ports A, B and C and A checked, checking C at index 2
            // first unchecks all three items and then checks C again, leaving only C.
            public void onComponentInvalidated(Component component) {
                int selectedIndex = clbPorts.getSelectedIndex();
                // An index of -1 means nothing is highlighted. Unchecking the highlighted item
                // changes nothing else, so zero checked ports is possible, and OK then clears the
                // port.
                if (selectedIndex != -1 && clbPorts.isChecked(selectedIndex)) {
                    String portSelected = (String) clbPorts.getItemAt(selectedIndex);
                    for (int i = 0; i < clbPorts.getSize(); i++) {
                        clbPorts.setChecked(clbPorts.getItemAt(i), false);
                    }
                    clbPorts.setChecked(portSelected, true);
                }
            }
        });
        addComponent(portPanel);
        addComponent(new EmptySpace(1, 1));

        Panel okCancelPanel = new Panel(new Border.Invisible(), Panel.Orientation.HORISONTAL);

        Button okButton = new Button(Messages.getString("SelectOutputPortDialog.OK"), new Action() {
            public void doAction() {
                try {
                    // select only one port :
                    boolean found = false;
                    // Items are scanned in list order and the first checked one wins.
                    for (int i = 0; i < clbPorts.getSize(); i++) {
                        if (clbPorts.isChecked(i)) {
                            midiSequencer.setOutputMidiPort((String) clbPorts.getItemAt(i));
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        midiSequencer.setOutputMidiPort(null);
                    }
                } catch (SongPlayerException ex) {
                    String message = MessageFormat.format(Messages
                            .getString("SelectOutputPortDialog.SELECT_PORT_ERROR"), ex
                            .getInitialCause().toString());
                    MessageBox.showMessageBox(getOwner(), Messages
                            .getString("SelectOutputPortDialog.ERROR"), new Splitter(message)
                            .split(80));
                }
                close();
            }
        });
        okButton.setAlignment(Component.Alignment.RIGHT_CENTER);
        okCancelPanel.addComponent(okButton, LinearLayout.GROWS_HORIZONTALLY);

        final Action cancelAction = new Action() {
            public void doAction() {
                close();
            }
        };
        Button cancelButton = new Button(Messages.getString("SelectOutputPortDialog.CANCEL"),
                cancelAction);
        okCancelPanel.addComponent(cancelButton);

        addWindowListener(new WindowListener() {

            public void onWindowShown(Window window) {
            }

            public void onWindowInvalidated(Window window) {
            }

            public void onWindowClosed(Window window) {
            }

            // Ctrl+C ends the whole program with status 0, and the Escape check runs the cancel
            // action, which only closes the window.
            public void onUnhandledKeyboardInteraction(Window window, Key key) {
                if (key.isCtrlPressed() && (key.getCharacter() == 'c')) {
                    System.exit(0);
                }
                if ((key.getKind() == Key.Kind.Escape) && (key.getCharacter() == '\\')) {
                    cancelAction.doAction();
                }
            }

            public void onFocusChanged(Window window, Interactable oldFocus, Interactable newFocus) {
            }
        });
        addComponent(okCancelPanel, LinearLayout.GROWS_HORIZONTALLY);
    }

    /**
     * Rebuilds the list from scratch in the iteration order of the device set. The current port is
     * checked only when at least one device exists.
     */
    private void refreshPorts(CheckBoxList clbPorts) {
        clbPorts.clearItems();
        String portSelected = midiSequencer.getOutputMidiPort();
        Set<String> allPorts = SequencerManager.instance().getAllOutputDevice();
        for (String port : allPorts) {
            clbPorts.addItem(port);
        }
        if (clbPorts.getSize() > 0) {
            clbPorts.setChecked(portSelected, true);
        }
    }
}
