/*
 * Lets the user pick a file by browsing directories in a text window, and returns the choice
 * through getSelectedFile, which is null after Cancel. The constructor stores the starting
 * directory, file and filters, then builds every widget in createContent, so those fields must be
 * set before it runs. The widgets share the fields currentDirectory, selectedFile and
 * selectedFileFilter. The directory box, the Go To button and directory entries change
 * currentDirectory, the filter list changes selectedFileFilter, and each change calls refreshDir
 * to rebuild the file list. File entries and the OK button set selectedFile, then OK or Cancel
 * closes the window.
 */
package org.zalnovex.textgui;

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
import com.googlecode.lanterna.gui.component.TextBox;
import com.googlecode.lanterna.gui.dialog.MessageBox;
import com.googlecode.lanterna.gui.layout.LinearLayout;
import com.googlecode.lanterna.gui.listener.ComponentListener;
import com.googlecode.lanterna.gui.listener.WindowListener;
import com.googlecode.lanterna.input.Key;
import com.cedarsoftware.util.DeepEquals;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import org.zalnovex.i18n.Messages;
import org.zalnovex.io.DirectoryFilter;
import org.zalnovex.io.FileExtensionFilter;

/**
 * Dialog to help the user select a file on the computer's file system.
 *
 */
public class SelectFileDialog extends Window {

    /**
     * Shared "main" logger; the list actions only log an IOException from getCanonicalFile and
     * otherwise carry on.
     */
    private static Logger logger = Logger.getLogger("main");
    /**
     * Directory listed by refreshDir. It is canonical when set by the constructor or by a
     * directory entry, but the Go To button stores the typed path unchanged.
     */
    private File currentDirectory;
    /**
     * The dialog's result: set by a file entry or the OK button, cleared to null by Cancel.
     */
    private File selectedFile;
    private List<FileFilter> fileFilters;
    /**
     * Filter passed to listFiles; when it is null, createContent falls back to the first entry of
     * the filter list.
     */
    private FileFilter selectedFileFilter;

    /**
     * Builds the whole UI at once, so a null currentDirectory becomes the working directory and a
     * null filter becomes the first listed filter inside createContent.
     */
    public SelectFileDialog(String title, File selectedFile, File currentDirectory, FileFilter selectedFileFilter, List<FileFilter> fileFilters) throws LanternaException {
        super(title);
        try {
            // The directory is stored in canonical form; null is left for createContent. An
            // IOException is rethrown as a LanternaException.
            this.currentDirectory = currentDirectory == null ? null : currentDirectory.getAbsoluteFile().getCanonicalFile();
        } catch (IOException ex) {
            throw new LanternaException(ex);
        }
        this.selectedFile = selectedFile;
        this.selectedFileFilter = selectedFileFilter;
        this.fileFilters = fileFilters;
        createContent();
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    public FileFilter getSelectedFileFilter() {
        return selectedFileFilter;
    }

    public void setSelectedFile(File selectedFile) {
        this.selectedFile = selectedFile;
    }

    public List<FileFilter> getFileFilters() {
        return fileFilters;
    }

    /**
     * Only changes what getFileFilters returns; the filter list on screen was already built by
     * createContent from the previous value.
     */
    public void setFileFilters(List<FileFilter> fileFilters) {
        this.fileFilters = fileFilters;
    }

    /**
     * This method is responsible for showing the a "Select File Dialog" on the
     * screen.
     *
     * @param owner GUI screen where the dialog should be opened.
     * @return the dialog, after it has been closed.
     * @throws LanternaException
     */
    public static SelectFileDialog showDialog(GUIScreen owner, String title, File selectedFile, File currentDirectory, FileFilter selectedFileFilter, List<FileFilter> fileFilters) throws LanternaException {
        // The caller reads the outcome from the returned dialog, for example getSelectedFile() is
        // null when Cancel was chosen.
        final SelectFileDialog dialog = new SelectFileDialog(title, selectedFile, currentDirectory, selectedFileFilter, fileFilters);
        owner.showWindow(dialog, GUIScreen.Position.CENTER);
        return dialog;
    }

    /**
     * This method is responsible for the creation of the UI components of the
     * SelectFileDialog.
     */
    public void createContent() {

        final Panel filePanel = new Panel(new Border.Invisible(), Panel.Orientation.VERTICAL);
        final Panel dirPanel = new Panel(new Border.Invisible(), Panel.Orientation.HORISONTAL);
        // Directory path field; its Tab handling below completes the last path segment.
        final TextBox tbDirname = new TextBox("", 50) {

            @Override
            public Interactable.Result keyboardInteraction(Key key) {
                // Tab completes the directory name when there is a single match
                if (key.getKind() == Key.Kind.Tab) {
                    String dirname = getText();
                    dirname = dirname.trim();
                    String extra = null;
                    String path = null;
                    // Splits the trimmed text at the last separator: for "/home/us" the path is
                    // "/home" and extra is "us.*". Text ending in a separator leaves extra null,
                    // and text with no separator gives an empty path.
                    int lastIndex = dirname.lastIndexOf(File.separator);
                    if (lastIndex != -1) {
                        path = dirname.substring(0, lastIndex);
                        if (lastIndex + File.separator.length() < dirname.length()) {
                            extra = dirname.substring(lastIndex + File.separator.length()) + ".*";
                        }
                    } else {
                        path = "";
                        extra = dirname + ".*";
                    }
                    // The lookup runs only when a separator sits past the first character, so
                    // "us", "/us" and "" leave the text alone. Extra only gates the lookup, since
                    // the filter receives the whole typed text plus ".*".
                    if (!".*".equals(extra) && !"".equals(path)) {
                        File fDirname = new File(path);
                        File[] directories = fDirname.listFiles(new DirectoryFilter(dirname + ".*"));
                        // The text is replaced only on a single match; listFiles returns null when
                        // the path cannot be listed, which counts as no match.
                        if (directories != null && directories.length == 1) {
                            setText(directories[0].toString());
                        }
                    }
                    // Tab is consumed even when nothing is completed, so it never reaches the
                    // TextBox's own handling.
                    return Interactable.Result.EVENT_HANDLED;
                }
                return super.keyboardInteraction(key);
            }
        };

        // Checkbox list used as a single choice of filter; the listener below keeps at most one
        // item checked.
        final CheckBoxList lbFileFilters = new CheckBoxList();

        // The filter list is shown only when there is a choice, but always holds item 0 for the
        // default check below: with no filters, ALL is added.
        lbFileFilters.setVisible(fileFilters != null && fileFilters.size() > 1);


        if (fileFilters != null && fileFilters.size() > 0) {
            for (FileFilter fileFilter : fileFilters) {
                lbFileFilters.addItem(fileFilter);
            }
        } else if (fileFilters == null || fileFilters.size() == 0) {
            lbFileFilters.addItem(FileExtensionFilter.ALL);
        }

        // Entries list filled by refreshDir; every key goes on to ListBox, which pages by the last
        // painted height on PageUp and PageDown.
        final ListBox lbFiles = new ListBox() {

            @Override
            public Interactable.Result keyboardInteraction(Key key) {
                switch (key.getKind()) {
                    default:
                        return super.keyboardInteraction(key);
                }
            }
        };
        // Holds only a name; the OK button resolves it against currentDirectory.
        final TextBox tFile = new TextBox(selectedFile != null ? selectedFile.getName() : "", 50);
        // set the enter action for the file selection
        final Action fileAction = new Action() {

            @Override
            public void doAction() {
                // Reached through a file entry's doAction, so the selected item's value is the
                // File that refreshDir gave to addAction.
                ListBox.Item selectedItem = (ListBox.Item) lbFiles.getSelectedItem();
                try {
                    // On IOException, selectedFile and the name box keep their previous values.
                    selectedFile = ((File) selectedItem.getValue()).getCanonicalFile();
                    tFile.setText(selectedFile.getName());
                } catch (IOException ex) {
                    logger.severe(ex.toString());
                }
            }
        };

        // the action to be called to change into the selected directory
        final Action dirAction = new Action() {

            @Override
            public void doAction() {
                ListBox.Item selectedItem = (ListBox.Item) lbFiles.getSelectedItem();
                try {
                    // Canonicalizing resolves the "." and ".." entries, so "/home/user/.." becomes
                    // "/home". If it fails, currentDirectory is unchanged and the old listing is
                    // rebuilt.
                    currentDirectory = ((File) selectedItem.getValue()).getCanonicalFile();
                    tbDirname.setText(currentDirectory.toString());
                } catch (IOException ex) {
                    logger.severe(ex.toString());
                }
                // Passes itself so the directory entries of the new listing navigate the same way.
                refreshDir(lbFiles, this, fileAction);
            }
        };

        final Action loadDirAction = new Action() {

            @Override
            public void doAction() {
                // Blank text, a missing path or a plain file is ignored without a message; a valid
                // path is used as typed, not canonicalized.
                if (tbDirname.getText() != null && !"".equals(tbDirname.getText().trim())) {
                    File dir = new File(tbDirname.getText());
                    if (dir.exists() && dir.isDirectory()) {
                        currentDirectory = dir;
                        refreshDir(lbFiles, dirAction, fileAction);
                    }
                }
            }
        };

        Button btGotoDir = new Button(Messages.getString("SongPlayerTextGUI.BT_GOTO_DIR"), loadDirAction);

        lbFileFilters.addComponentListener(new ComponentListener() {

            @Override
            public void onComponentReceivedFocus(InteractableComponent interactableComponent) {
            }

            @Override
            public void onComponentLostFocus(InteractableComponent interactableComponent) {
            }

            @Override
            public void onComponentInvalidated(Component component) {
                // keep only the selected filter checked and reload the listing with it
                int selectedIndex = lbFileFilters.getSelectedIndex();
                // Runs whenever the list is invalidated. Acting only when the highlighted item is
                // checked makes it behave like radio buttons: checking item 2 unchecks item 0 and
                // reloads with filter 2. Unchecking the only checked item changes nothing, so
                // selectedFileFilter keeps the last filter.
                if (lbFileFilters.isChecked(selectedIndex)) {
                    for (int i = 0; i < lbFileFilters.getNrOfItems(); i++) {
                        lbFileFilters.setChecked(lbFileFilters.getItemAt(i), false);
                    }
                    lbFileFilters.setChecked(lbFileFilters.getItemAt(selectedIndex), true);
                    selectedFileFilter = (FileFilter) lbFileFilters.getSelectedItem();
                    refreshDir(lbFiles, dirAction, fileAction);
                }
            }
        });

        dirPanel.addComponent(tbDirname);
        dirPanel.addComponent(btGotoDir);
        filePanel.addComponent(dirPanel);
        filePanel.addComponent(lbFileFilters);
        filePanel.addComponent(lbFiles);
        filePanel.addComponent(tFile);

        // Unlike the constructor's path, this one is absolute but not canonical, so it ends in a
        // "." segment.
        if (currentDirectory == null) {
            currentDirectory = new File(".").getAbsoluteFile();
        }
        tbDirname.setText(currentDirectory.toString());

        // With no filter given, item 0 is both checked and used, which is why the list always gets
        // at least one item above. Otherwise the given filter object is checked as an item of the
        // list.
        if (selectedFileFilter == null) {
            lbFileFilters.setChecked(lbFileFilters.getItemAt(0), true);
            selectedFileFilter = (FileFilter) lbFileFilters.getItemAt(0);
        } else {
            lbFileFilters.setChecked(selectedFileFilter, true);
        }

        // Runs only after currentDirectory and selectedFileFilter are settled, since refreshDir
        // reads both.
        refreshDir(lbFiles, dirAction, fileAction);

        // Add the file selection panel
        this.addComponent(filePanel);

        // Add a spacer
        this.addComponent(new EmptySpace(1, 1));
        Panel okCancelPanel = new Panel(new Border.Invisible(), Panel.Orientation.HORISONTAL);

        // the OK action we need to deal wit "Select file"
        final Button okButton = new Button("OK", new Action() {

            @Override
            public void doAction() {
                // A blank name keeps the dialog open.
                if (tFile.getText() == null || "".equals(tFile.getText().trim())) {
                    return;
                }
                // A typed name that differs from the chosen file's name is resolved in
                // currentDirectory, e.g. "/music" and "a.mid" give "/music/a.mid"; an equal name
                // keeps the canonical File picked from the list.
                if (selectedFile == null || !DeepEquals.deepEquals(selectedFile.getName(), tFile.getText())) {
                    selectedFile = new File(currentDirectory.toString() + File.separator + tFile.getText());
                }
                // The message does not stop the close, so selectedFile then names a file that does
                // not exist.
                if (!selectedFile.exists()) {
                    MessageBox.showMessageBox(getOwner(), Messages.getString("SelectFileDialog.ERROR"), Messages.getString("SelectFileDialog.FILE_DOES_NOT_EXIST"));
                }
                close();
            }
        });
        okButton.setAlignment(Component.Alignment.RIGHT_CENTER);
        okCancelPanel.addComponent(okButton, LinearLayout.GROWS_HORIZONTALLY);

        // add the cancel action
        Action cancelAction = new Action() {

            @Override
            public void doAction() {
                // Null is how callers tell Cancel from OK.
                selectedFile = null;
                close();
            }
        };

        Button cancelButton = new Button("Cancel", cancelAction);
        this.addWindowListener(new WindowListener() {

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
            public void onUnhandledKeyboardInteraction(Window window, Key key) {
                // Ctrl+C ends the whole program with status 0, not only the dialog.
                if (key.isCtrlPressed() && key.getCharacter() == 'c') {
                    System.exit(0);
                }
                // Cancel runs only when the key is Escape and its character is a backslash.
                if (key.getKind() == Key.Kind.Escape && key.getCharacter() == '\\') {
                    cancelAction.doAction();
                }
            }

            @Override
            public void onFocusChanged(Window window, Interactable oldFocus, Interactable newFocus) {
            }
        });
        okCancelPanel.addComponent(cancelButton);
        addComponent(okCancelPanel, LinearLayout.GROWS_HORIZONTALLY);

    }

    /**
     * Rebuilds the entries list from currentDirectory and selectedFileFilter; directories get
     * dirAction and files get fileAction, so activating an entry either navigates or fills the
     * name box.
     */
    private void refreshDir(final ListBox lbFiles, Action dirAction, Action fileAction) {
        File dir = currentDirectory;
        File[] files = dir.listFiles(selectedFileFilter);
        // A directory that cannot be listed yields a list holding only the "." and ".." entries.
        if (files == null) {
            files = new File[0];
        }

        // directories first, then files, each sorted by name
        Arrays.sort(files, new Comparator<File>() {

            @Override
            public int compare(File a, File b) {
                // Names are compared as full paths ignoring case, which within one directory
                // orders by name, e.g. "a" before "B". An entry that is neither file nor directory
                // when compared, such as one removed after listing, reaches the exception below.
                if (a == null && b != null) {
                    return -1;
                } else if (a != null && b == null) {
                    return 1;
                } else if (a.isDirectory() && b.isFile()) {
                    return -1;
                } else if (a.isFile() && b.isDirectory()) {
                    return 1;
                } else if (a.isDirectory() && b.isDirectory()) {
                    return a.toString().compareToIgnoreCase(b.toString());
                } else if (a.isFile() && b.isFile()) {
                    return a.toString().compareToIgnoreCase(b.toString());
                } else {
                    throw new IllegalStateException("Should never be reached !");
                }
            }
        });

        // Clearing first means repeated refreshes never duplicate entries.
        lbFiles.clearItems();

        // "." and ".." always come first, above the sorted entries, titled by getName() as "." and
        // ".."; dirAction canonicalizes them into the current and parent directory.
        File currentDir = new File(currentDirectory.toString() + File.separator + ".");
        File parentDir = new File(currentDirectory.toString() + File.separator + "..");

        lbFiles.addAction(currentDir.getName(), currentDir, dirAction);
        lbFiles.addAction(parentDir.getName(), parentDir, dirAction);

        for (File file : files) {
            if (file.isDirectory()) {
                // Titles mark directories with a trailing separator and files with "*"; the File
                // itself is the item value that the actions read back.
                lbFiles.addAction(file.getName() + File.separator, file, dirAction);
            } else {
                lbFiles.addAction(file.getName() + "*", file, fileAction);
            }
        }
    }
}
