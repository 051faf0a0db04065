package org.zalnovex.textgui.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.zalnovex.i18n.Messages;
import org.zalnovex.io.FileUtils;
import org.zalnovex.midi.MidiSequencer;

import com.googlecode.lanterna.gui.Component;
import com.googlecode.lanterna.gui.component.CheckBox;
import com.googlecode.lanterna.gui.component.Panel;

/** Uses the software synthesizer, with the sound device stand-in of stubs/. */
class SongPlayerTextGUITest {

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
		MidiSequencer sequencer = new MidiSequencer((String) null);
		try {
			SongPlayerTextGUI gui = new SongPlayerTextGUI(sequencer);
			gui.createContents();
			List<CheckBox> boxes = new ArrayList<>();
			for (int i = 0; i < gui.getComponentCount(); i++) {
				collect(gui.getComponentAt(i), boxes);
			}
			CheckBox loop = boxes.get(0);
			loop.select();
			assertTrue(sequencer.hasToLoop());
			assertEquals(-1, sequencer.getSequencer().getLoopCount());
			loop.select();
			assertFalse(sequencer.hasToLoop());
			gui.close();
		} finally {
			sequencer.close();
		}
	}

	@Test
	void theHelpTextTakesItsFifteenLabels() throws Exception {
		String help = FileUtils.readStreamAsString(SongPlayerTextGUI.class.getResourceAsStream("songplayertextgui_help.txt"));
		Object[] labels = new Object[15];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = "<" + i + ">";
		}
		String text = MessageFormat.format(Messages.normalize(help), labels);
		for (int i = 0; i < labels.length; i++) {
			assertTrue(text.contains("<" + i + ">"), "label " + i);
		}
		assertFalse(text.matches("(?s).*\\{\\d+\\}.*"), text);
	}
}
