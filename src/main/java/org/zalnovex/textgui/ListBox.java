package org.zalnovex.textgui;

import com.googlecode.lanterna.gui.Action;
import com.googlecode.lanterna.gui.Interactable;
import com.googlecode.lanterna.gui.TextGraphics;
import com.googlecode.lanterna.gui.Theme;
import com.googlecode.lanterna.gui.component.AbstractListBox;
import com.googlecode.lanterna.input.Key;
import com.googlecode.lanterna.terminal.TerminalPosition;
import com.googlecode.lanterna.terminal.TerminalSize;

/**
 * Content pane showing a list of items to select from and triggers actions on
 * them.
 *
 */
public class ListBox extends AbstractListBox {

    /**
     * Row count of the last painted area. It stays null until the first repaint, and until then
     * PageUp and PageDown report the key as handled without moving.
     */
    private Integer height;

    public interface Item {

        Object getValue();

        String getTitle();

        void doAction();
    }

    /**
     * Default constructor, without a forced size.
     */
    public ListBox() {
        this(null);
    }

    /**
     * Creates a new listbox with a forced size.
     *
     * @param preferredSize preferred size for this list box
     */
    public ListBox(final TerminalSize preferredSize) {
        super(preferredSize);
    }

    /**
     * Adds an item for the given action to the end of the list. The string
     * representation of the action is used as the title.
     *
     * @param action action to run when the item is activated
     */
    public void addAction(final Action action) {
        addAction(action.toString(), null, action);
    }

    /**
     * The label is what the list shows. The value travels with the item so actions can read it
     * back, for example a File.
     */
    public void addAction(final String label, final Object value, final Action action) {
        super.addItem(new Item() {

            @Override
            public Object getValue() {
                return value;
            }

            @Override
            public String getTitle() {
                return label;
            }

            @Override
            public void doAction() {
                action.doAction();
            }
        });
    }

    protected Result unhandledKeyboardEvent(final Key key) {
        if (key.getKind() == Key.Kind.Enter) {
            // The cast expects every entry to have been added through addAction. An empty list
            // has no selected item and nothing to do.
            Item selected = (Item) getSelectedItem();
            if (selected != null) {
                selected.doAction();
            }
            return Result.EVENT_HANDLED;
        }
        return Result.EVENT_NOT_HANDLED;
    }

    /**
     * This callback is used to convert a list item to the string shown in the
     * list.
     *
     * @param index index of the item to create a string from
     * @return title of the item, to show in the list
     */
    protected String createItemString(final int index) {
        Item item = (Item) getItemAt(index);
        return item.getTitle();
    }

    public TerminalPosition getHotspot() {
        return null;
    }

    /**
     * Unselected rows use the dialog-area colours, and the selected row uses the focused text-box
     * colours.
     */
    protected Theme.Definition getListItemThemeDefinition(final Theme theme) {
        return theme.getDefinition(Theme.Category.DIALOG_AREA);
    }

    protected Theme.Definition getSelectedListItemThemeDefinition(final Theme theme) {
        return theme.getDefinition(Theme.Category.TEXTBOX_FOCUSED);
    }

    @Override
    public void repaint(TextGraphics graphics) {
        // The height is recorded before painting so that paging moves by exactly the number of
        // visible rows.
        this.height = graphics.getHeight();
        super.repaint(graphics);
    }

    @Override
    public Result keyboardInteraction(Key key) {
        try {
            int selectedIndex = 0;
            switch (key.getKind()) {
                case PageUp:
                    selectedIndex = getSelectedIndex();
                    if (height != null) {
                        // PageUp moves up one visible page and stops at the first item. For
                        // example, with a height of 10, index 25 goes to 15 and index 3 goes to 0.
                        if (selectedIndex - height < 0) {
                            setSelectedItem(0);
                        } else {
                            setSelectedItem(selectedIndex - height);
                        }
                    }
                    return Result.EVENT_HANDLED;
                case PageDown:
                    selectedIndex = getSelectedIndex();
                    if (height != null) {
                        // PageDown stops at the last item. For example, with 20 items and a height
                        // of 10, index 15 goes to 19.
                        if (selectedIndex + height >= getNrOfItems()) {
                            setSelectedItem(getNrOfItems() - 1);
                        } else {
                            setSelectedItem(selectedIndex + height);
                        }
                    }
                    return Result.EVENT_HANDLED;
                default:
                    return super.keyboardInteraction(key);
            }
        } finally {
            // This runs in finally, so every key asks for a redraw, including keys handed to the
            // superclass.
            invalidate();
        }
    }
}
