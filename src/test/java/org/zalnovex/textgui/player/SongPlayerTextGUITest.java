/*
 * Drives the lanterna text player without a real terminal. It checks that the loop check box
 * switches the sequencer's looping, that a splash with an empty initialization closes on its own,
 * and that the help resource uses exactly the placeholders 0 to 14.
 */
package org.zalnovex.textgui.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.zalnovex.i18n.Messages;
import org.zalnovex.io.FileUtils;
import org.zalnovex.midi.MidiSequencer;

import com.googlecode.lanterna.gui.Component;
import com.googlecode.lanterna.gui.GUIScreen;
import com.googlecode.lanterna.gui.component.CheckBox;
import com.googlecode.lanterna.gui.component.Panel;
import com.googlecode.lanterna.screen.Screen;
import com.googlecode.lanterna.terminal.TerminalSize;
import com.googlecode.lanterna.terminal.text.FixedTerminalSizeProvider;
import com.googlecode.lanterna.terminal.text.UnixTerminal;

/** Uses the software synthesizer, with the sound device stand-in of stubs/. */
class SongPlayerTextGUITest {

	/**
	 * Walks the component tree depth first, adding check boxes in display order; only panels are
	 * descended into.
	 */
	private static void collect(Component component, List<CheckBox> boxes) {
		if (component instanceof CheckBox box) {
			boxes.add(box);
		} else if (component instanceof Panel panel) {
			for (int i = 0; i < panel.getComponentCount(); i++) {
				collect(panel.getComponentAt(i), boxes);
			}
		}
	}

	@Test
	void theLoopBoxSetsLooping() throws Exception {
		// The cast picks the constructor that takes a String. The sequencer is closed in finally,
		// even when an assertion fails.
		MidiSequencer sequencer = new MidiSequencer((String) null);
		try {
			SongPlayerTextGUI gui = new SongPlayerTextGUI(sequencer);
			gui.createContents();
			List<CheckBox> boxes = new ArrayList<>();
			for (int i = 0; i < gui.getComponentCount(); i++) {
				collect(gui.getComponentAt(i), boxes);
			}
			// The first check box in traversal order is taken to be the loop box.
			CheckBox loop = boxes.get(0);
			loop.select();
			assertTrue(sequencer.hasToLoop());
			// -1 is Java Sound's Sequencer.LOOP_CONTINUOUSLY, so the sequence repeats without end.
			assertEquals(-1, sequencer.getSequencer().getLoopCount());
			// A second select clears the box and must turn looping off again.
			loop.select();
			assertFalse(sequencer.hasToLoop());
			gui.close();
		} finally {
			sequencer.close();
		}
	}

	@Test
	void theSplashClosesAfterAQuickInitialization() {
		// The terminal reads an empty stream, writes to memory and has a fixed 80×24 size, so the
		// screen needs no console.
		GUIScreen screen = new GUIScreen(new Screen(new UnixTerminal(new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream(),
				StandardCharsets.UTF_8, new FixedTerminalSizeProvider(new TerminalSize(80, 24)))));
		SplashScreen splash = new SplashScreen("Loading") {
			@Override
			public void initialization() {
			}
		};
		splash.createContents();
		// showWindow blocks until the splash closes; the preemptive timeout runs it on another
		// thread and fails the test after five seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> screen.showWindow(splash, GUIScreen.Position.CENTER));
	}

	@Test
	void theHelpTextTakesItsFifteenLabels() throws Exception {
		String help = FileUtils.readStreamAsString(SongPlayerTextGUI.class.getResourceAsStream("songplayertextgui_help.txt"));
		// Each placeholder {i} is given the marker "<i>", so a missing marker shows a label the
		// text never uses.
		Object[] labels = new Object[15];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = "<" + i + ">";
		}
		String text = MessageFormat.format(Messages.normalize(help), labels);
		for (int i = 0; i < labels.length; i++) {
			assertTrue(text.contains("<" + i + ">"), "label " + i);
		}
		// MessageFormat leaves an index with no argument as literal {n}, so any {15} or higher
		// would remain and fail here.
		assertFalse(text.matches("(?s).*\\{\\d+\\}.*"), text);
	}
}
