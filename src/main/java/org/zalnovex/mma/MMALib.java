package org.zalnovex.mma;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zalnovex.exceptions.ZalnoVexException;

/**
 * An MMA (Musical MIDI Accompaniment) groove library, as read by the mma program.
 */
public class MMALib {

	/**
	 * Writes an MMA song that plays, once each, every groove the library defines with
	 * "DefGroove NAME [description]": one full pattern of the groove (its SeqSize bars) on the
	 * chord CM7, between a start and an end marker in the window form of PatternKey, with the
	 * library's beats per bar as the time signature. The MIDI file mma makes from it can then be
	 * cut into a style.
	 */
	public void generateMMASongFromMMALib(String mmaLibFilename, String mmaSongFilename) throws ZalnoVexException {
		File lib = new File(mmaLibFilename).getAbsoluteFile();
		StringBuilder song = new StringBuilder();
		// mma runs in the working folder of the JVM, so the library is used by its absolute path.
		song.append("Use ").append(lib.getPath()).append('\n');
		Set<String> ids = new HashSet<String>();
		for (Map.Entry<String, Integer> groove : readGrooves(lib).entrySet()) {
			// Marker ids keep PatternKey's id characters only, and are made unique.
			String id = groove.getKey().replaceAll("[^a-zA-Z0-9_.]", "");
			String uniqueId = id;
			for (int i = 2; !ids.add(uniqueId.toLowerCase()); i++) {
				uniqueId = id + "_" + i;
			}
			String marker = uniqueId + "-CM7-" + groove.getValue() + "/4";
			song.append("Groove ").append(groove.getKey()).append('\n');
			song.append("TimeSig ").append(groove.getValue()).append(" 4\n");
			song.append("MidiMark start-").append(marker).append('\n');
			song.append("Repeat\nCM7\nRepeatEnd $_SeqSize\n");
			song.append("MidiMark end-").append(marker).append('\n');
		}
		try {
			Files.write(new File(mmaSongFilename).toPath(), song.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException ex) {
			throw new ZalnoVexException(ex);
		}
	}

	/**
	 * The grooves of the library in their order, each with the beats per bar ("Time") in force
	 * where it is defined. "//" starts a comment, a line ending with "\" goes on with the next
	 * one, a line inside "Begin X" ... "End" is read as X followed by that line, and commands and
	 * groove names are not case sensitive. A time signature as "Time" is read as mma reads it: the
	 * quarters of its bar, but 6/8 as 6 like 12/8.
	 */
	private Map<String, Integer> readGrooves(File lib) throws ZalnoVexException {
		List<String> lines;
		try {
			lines = Files.readAllLines(lib.toPath(), StandardCharsets.ISO_8859_1);
		} catch (IOException ex) {
			throw new ZalnoVexException(ex);
		}
		Map<String, Integer> grooves = new LinkedHashMap<String, Integer>();
		Map<String, Integer> timeByGroove = new LinkedHashMap<String, Integer>();
		int time = 4;
		Deque<String> begins = new ArrayDeque<String>(List.of(""));
		StringBuilder line = new StringBuilder();
		for (String physicalLine : lines) {
			int comment = physicalLine.indexOf("//");
			String text = (comment == -1 ? physicalLine : physicalLine.substring(0, comment)).trim();
			if (text.endsWith("\\")) {
				line.append(text, 0, text.length() - 1).append(' ');
				continue;
			}
			String logicalLine = line.append(text).toString().trim();
			line.setLength(0);
			if (logicalLine.toLowerCase().matches("begin\\s.*")) {
				begins.push(begins.peek() + logicalLine.substring(5).trim() + " ");
				continue;
			} else if ("end".equalsIgnoreCase(logicalLine) && begins.size() > 1) {
				begins.pop();
				continue;
			}
			String[] words = (begins.peek() + logicalLine).split("\\s+");
			if (words.length < 2) {
				continue;
			}
			String command = words[0].toLowerCase();
			String name = words[1].toLowerCase();
			if ("time".equals(command)) {
				String[] signature = words[1].split("/");
				time = signature.length == 1 ? (int) Double.parseDouble(words[1])
						: "6/8".equals(words[1]) ? 6 : Integer.parseInt(signature[0]) * 4 / Integer.parseInt(signature[1]);
			} else if ("groove".equals(command) && timeByGroove.containsKey(name)) {
				time = timeByGroove.get(name);
			} else if ("defgroove".equals(command) && !timeByGroove.containsKey(name)) {
				timeByGroove.put(name, time);
				grooves.put(words[1], time);
			}
		}
		return grooves;
	}
}
