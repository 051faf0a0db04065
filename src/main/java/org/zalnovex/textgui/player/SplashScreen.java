/*
 * Shows a spinner window while a subclass's initialization() runs on a worker thread, then closes
 * the window and tears down the screen. open chooses the terminal and calls createContents, which
 * adds the spinner and prepares two threads. A second thread ticks the spinner every 500 ms until
 * the worker ends.
 */
package org.zalnovex.textgui.player;

import com.googlecode.lanterna.TerminalFacade;
import com.googlecode.lanterna.gui.Component;
import com.googlecode.lanterna.gui.GUIScreen;
import com.googlecode.lanterna.gui.Window;
import com.googlecode.lanterna.gui.component.SpinningActivityIndicator;
import com.googlecode.lanterna.gui.listener.WindowAdapter;
import com.googlecode.lanterna.screen.Screen;
import com.googlecode.lanterna.terminal.swing.SwingTerminal;

import java.util.logging.Logger;

import org.zalnovex.exceptions.SongPlayerException;

public abstract class SplashScreen extends Window {

    /**
     * Shared "main" logger, used here only to record an initialization failure.
     */
    private static Logger logger = Logger.getLogger("main");

    public SplashScreen(String title) {
        super(title);
    }

    public void createContents() {
        final SpinningActivityIndicator activity = new SpinningActivityIndicator();
        activity.setAlignment(Component.Alignment.CENTER);
        addComponent(activity);

        // Initialization runs on its own thread because showWindow blocks until the window closes.
        final Thread initializationThread = new Thread(new Runnable() {
            public void run() {
                try {
                    initialization();
                } catch (Exception ex) {
                    close();
                    logger.severe(ex.toString());
                    System.exit(1);
                }
                close();
            }
        });

        final Thread activityThread = new Thread(new Runnable() {
            public void run() {
                // Polling isAlive stops the ticking once initialization ends. An interrupt only
                // cuts one wait short.
                while (initializationThread.isAlive()) {
                    activity.tick();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        });
        // Both threads start once the window is shown, so that close() at the end of the
        // initialization finds the window's owner, however quick the initialization is.
        addWindowListener(new WindowAdapter() {
            @Override
            public void onWindowShown(Window window) {
                initializationThread.start();
                activityThread.start();
            }
        });
    }

    /**
     * Work done behind the spinner. Returning normally closes the window.
     */
    public abstract void initialization() throws SongPlayerException;

    /**
     * With loadingJNLP a Swing terminal of 100 columns by 30 rows is used; otherwise
     * TerminalFacade supplies the default GUI screen.
     */
    public void open(boolean loadingJNLP) throws SongPlayerException {
        GUIScreen textGUI = null;
        if (!loadingJNLP) {
            textGUI = TerminalFacade.createGUIScreen();
            textGUI.getScreen().startScreen();
        } else {
            SwingTerminal swingTerminal = new SwingTerminal(100, 30);
            textGUI = new GUIScreen(new Screen(swingTerminal));
        }
        if (textGUI == null) {
            throw new SongPlayerException("Couldn't allocate a terminal!");
        }
        textGUI.getScreen().startScreen();
        // The worker threads start when the window is shown. The screen is stopped and cleared
        // after showWindow returns.
        createContents();
        textGUI.showWindow(this, GUIScreen.Position.CENTER);
        textGUI.getScreen().stopScreen();
        textGUI.getScreen().getTerminal().clearScreen();
    }

}
