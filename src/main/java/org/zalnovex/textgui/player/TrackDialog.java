/*
 * Shows a window listing a MIDI sequence's tracks as checkboxes and, depending on the type chosen
 * at construction, mirrors each box to the sequencer's mute or solo flag for that track. The list
 * is filled from the sequencer's current flags when the window is built. After that, a component
 * listener pushes the selected row's checked state back to the sequencer each time the list is
 * invalidated, so changes take effect at once. The OK button and the Escape key only close the
 * window, and Ctrl+C ends the whole program.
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
import com.googlecode.lanterna.gui.layout.LinearLayout;
import com.googlecode.lanterna.gui.listener.ComponentListener;
import com.googlecode.lanterna.gui.listener.WindowListener;
import com.googlecode.lanterna.input.Key;

import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

import org.zalnovex.midi.MidiSequencer;

/**
 * Context Dialog to toggle track mute or solo.
 */
public class TrackDialog extends Window {

  /**
   * Chooses whether the checkboxes read and write the mute flags or the solo flags; the listener
   * treats every value other than TrackMute as solo.
   */
  public enum Type {
    TrackMute, TrackSolo
  }

  private Type type;

  private MidiSequencer midiSequencer;

  /**
   * Both fields must be set before createContent runs, because refreshTracks reads midiSequencer
   * and type while it fills the list.
   */
  public TrackDialog(String title, MidiSequencer midiSequencer, Type type) {
    super(title);

    this.midiSequencer = midiSequencer;
    this.type = type;

    createContent();
  }

  /**
   * This and showDialogTrackMute differ only in the Type they pass; each creates a fresh dialog
   * centred on the owner screen.
   */
  public static void showDialogTrackSolo(GUIScreen owner, String title, MidiSequencer midiSequencer)
      throws LanternaException {
    TrackDialog dialog = new TrackDialog(title, midiSequencer, Type.TrackSolo);
    owner.showWindow(dialog, GUIScreen.Position.CENTER);
  }

  public static void showDialogTrackMute(GUIScreen owner, String title, MidiSequencer midiSequencer)
      throws LanternaException {
    TrackDialog dialog = new TrackDialog(title, midiSequencer, Type.TrackMute);
    owner.showWindow(dialog, GUIScreen.Position.CENTER);
  }

  public void createContent() {
    Panel trackPanel = new Panel(new Border.Standard(), Panel.Orientation.VERTICAL);

    // Declared final so the anonymous listener below can reach it.
    final CheckBoxList clbTracks = new CheckBoxList();

    trackPanel.addComponent(clbTracks);

    // The initial checked states are set before the listener is attached, so filling the list
    // cannot write anything back to the sequencer.
    refreshTracks(clbTracks);

    clbTracks.addComponentListener(new ComponentListener() {

      @Override
      public void onComponentReceivedFocus(InteractableComponent component) {}

      @Override
      public void onComponentLostFocus(InteractableComponent component) {}

      @Override
      public void onComponentInvalidated(Component component) {
        // Only the currently selected row is applied. Its real track number comes from its
        // TrackIndex, because list positions are shifted by one when track 0 is hidden; with four
        // tracks, row 0 is track 1.
        Sequence sequence = midiSequencer.getMidiSequenceToPlay().getSequence();
        int tracksize = sequence.getTracks().length;
        int selectedIndex = clbTracks.getSelectedIndex();
        // With no tracks or no selected row, nothing is changed.
        if (tracksize > 0 && selectedIndex != -1) {
          TrackIndex trackIndex = (TrackIndex) clbTracks.getItemAt(selectedIndex);
          if (type == Type.TrackMute) {
            midiSequencer.getSequencer().setTrackMute(trackIndex.getIndex(),
                clbTracks.isChecked(selectedIndex));
          } else {
            midiSequencer.getSequencer().setTrackSolo(trackIndex.getIndex(),
                clbTracks.isChecked(selectedIndex));
          }
        }
      }

    });

    addComponent(trackPanel);
    addComponent(new EmptySpace(1, 1));


    Panel okPanel = new Panel(new Border.Invisible(), Panel.Orientation.HORISONTAL);
    // Closing needs no commit step, since each toggle is applied to the sequencer as it happens.
    Button okButton = new Button("OK", new Action() {
      public void doAction() {
        close();
      }
    });
    // Receives keys that no component in the window consumed.
    addWindowListener(new WindowListener() {

      @Override
      public void onUnhandledKeyboardInteraction(Window window, Key key) {
        // for ctrl+c exit program
        if (key.isCtrlPressed() && key.getCharacter() == 'c') {
          System.exit(0);
        }
        // on ESC close the dialog
        if (key.getKind() == Key.Kind.Escape && key.getCharacter() == '\\') {
          close();
        }
      }

      @Override
      public void onWindowShown(Window window) {}

      @Override
      public void onWindowInvalidated(Window window) {}

      @Override
      public void onWindowClosed(Window window) {}

      @Override
      public void onFocusChanged(Window window, Interactable oldFocus, Interactable newFocus) {}

    });
    okButton.setAlignment(Component.Alignment.RIGHT_CENTER);
    okPanel.addComponent(okButton, LinearLayout.GROWS_HORIZONTALLY);

    addComponent(okPanel, LinearLayout.GROWS_HORIZONTALLY);

  }

  private void refreshTracks(CheckBoxList clbTracks) {
    clbTracks.clearItems();
    Sequence sequence = midiSequencer.getMidiSequenceToPlay().getSequence();
    int tracksize = sequence.getTracks().length;
    Sequencer sequencer = midiSequencer.getSequencer();
    // add all entries; track 0 is only listed when it is the only track
    for (int i = tracksize == 1 ? 0 : 1; i < tracksize; i++) {
      clbTracks.addItem(new TrackIndex(i, "" + i + ": " + midiSequencer.getTrackname(i)));
    }
    // mark checked
    int index = 0;
    for (int i = tracksize == 1 ? 0 : 1; i < tracksize; i++) {
      TrackIndex trackIndex = (TrackIndex) clbTracks.getItemAt(index);
      clbTracks.setChecked(trackIndex,
          type == Type.TrackMute ? sequencer.getTrackMute(i) : sequencer.getTrackSolo(i));
      index++;
    }
  }

  /**
   * Pairs the sequencer track number with the label; the list shows toString, so the label is what
   * appears on screen.
   */
  private static class TrackIndex {
    private int index;
    private String label;

    public TrackIndex(int index, String label) {
      this.index = index;
      this.label = label;
    }

    public int getIndex() {
      return index;
    }

    @Override
    public String toString() {
      return label;
    }
  }

}
