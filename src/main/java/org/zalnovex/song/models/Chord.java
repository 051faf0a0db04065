/*
 * Parses chord symbols made of an optional octave sign, an optional note and a chord name, such as
 * '-Ebm7', and converts them to numbers and back. The numbers are a root pitch class from 0 to 11,
 * an octave shift in semitones and a four-slot array of semitone offsets. Regexes built from
 * TETRAD, TRIAD and KEY do the parsing. CHORDS, NOTES and NOTE_VALUES map names to numbers, and
 * getKeyNote runs them in reverse.
 */
package org.zalnovex.song.models;

import com.cedarsoftware.util.DeepEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model for Chord.
 */
public class Chord {

	/**
	 * The patterns below are built from these alternations, so a new chord name needs an entry
	 * both here and in CHORDS.
	 */
	public static String TETRAD = "m7|m7b5|m7#5|M6|m6|dim7|7|7b5|7#5|M7|M7b5|M7#5|m7M|7sus4|7sus2";
	public static String TRIAD = "Maj|min|aug|dim|sus4|sus2";
	public static String KEY = "(\\+|-)?(Cb|C|C#|Db|D|D#|Eb|E|E#|Fb|F|F#|Gb|G|G#|Ab|A|A#|Bb|B|B#)";
	
	/**
	 * Used with matches(), so the whole chord name must be one alternative: 'dim7' matches here,
	 * but the triad pattern's 'dim' does not match it.
	 */
	private static Pattern tetradPattern = Pattern.compile("(" + TETRAD + ")$");
	
	private static Pattern triadPattern = Pattern.compile("(" + TRIAD + ")$");

	/**
	 * Needs a note: group 1 is the sign, group 2 the note and group 3 the chord name. Backtracking
	 * picks the note split that lets the rest match, so 'C#m7' gives 'C#' and 'm7'.
	 */
	private static Pattern keyWithNotePattern = Pattern.compile(KEY + 
			"(" + TETRAD + "|" + TRIAD + ")");
	// group 1: optional key (octave + note), group 4: chord name
	private static Pattern keyWithOrWithoutNotePattern = Pattern.compile("(" + KEY + ")?" + 
			"(" + TETRAD + "|" + TRIAD + ")");

	
	/**
	 * Chords.
	 * Chords are defined with inertial interval based on chromatic scale 0.
	 */
	public static final Map<String, Integer[]> CHORDS = new HashMap<String, Integer[]>() {{
		//tetrad
		put("M7",		new Integer[] { 0, 4, 7, 11});
		// Four semitone offsets from the root per chord. Triads keep null in the fourth slot. No
		// two arrays are equal, so the reverse lookup in getChordName(Integer[]) finds one name
		// only.
		put("M7#5",		new Integer[] { 0, 4, 8, 11});
		put("M7b5",		new Integer[] { 0, 4, 6, 11});
		put("m7",		new Integer[] { 0, 3, 7, 10});
		put("m7#5",		new Integer[] { 0, 3, 8, 10});
		put("m7b5",		new Integer[] { 0, 3, 6, 10});
		put("m7M",		new Integer[] { 0, 3, 7, 11});
		put("7",		new Integer[] { 0, 4, 7, 10});
		put("7sus4",	new Integer[] { 0, 5, 7, 10});
		put("7sus2",	new Integer[] { 0, 2, 7, 10});
		put("7#5",		new Integer[] { 0, 4, 8, 10});
		put("7b5",		new Integer[] { 0, 4, 6, 10});
		put("dim7",		new Integer[] { 0, 3, 6, 9});
		put("M6",		new Integer[] { 0, 4, 7, 9});
		put("m6",		new Integer[] { 0, 3, 7, 9});
		//triad
		put("Maj",		new Integer[] { 0, 4, 7, null});
		put("min",		new Integer[] { 0, 3, 7, null});
		put("aug",		new Integer[] { 0, 4, 8, null});
		put("dim",		new Integer[] { 0, 3, 6, null});
		put("sus4",		new Integer[] { 0, 5, 7, null});
		put("sus2",		new Integer[] { 0, 2, 7, null});
	}};

	/**
	 * Notes.
	 */
	public static final Map<String, Integer> NOTES = new HashMap<String, Integer>() {{
		// Enharmonic spellings share a pitch class, and Cb and B# wrap around to 11 and 0.
		put("Cb",  11); put("C",  0);	put("C#",  1);
		put("Db",  1);	put("D",  2);	put("D#",  3);
		put("Eb",  3);	put("E",  4);	put("E#",  5);
		put("Fb",  4);	put("F",  5);	put("F#",  6);
		put("Gb",  6);	put("G",  7);	put("G#",  8);
		put("Ab",  8);	put("A",  9);	put("A#",  10);
		put("Bb",  10);	put("B",  11);put("B#",  0);
	}};

	/**
	 * Note values.
	 */
	public static final Map<Integer, String> NOTE_VALUES = new HashMap<Integer, String>() {{
		// One spelling per pitch class, with flats for black keys, so getKeyNote(1, ...) spells
		// 'Db' even for a chord parsed from 'C#'.
		put(0,	"C");	put(1,	"Db");	put(2,	"D");
		put(3,	"Eb");	put(4,	"E");	put(5,	"F");
		put(6,	"Gb");	put(7,	"G");	put(8,	"Ab");
		put(9,	"A");	put(10,	"Bb");	put(11,	"B");
	}};
	
	public enum Category {
		triad, tetrad;
	}

	/**
	 * A note is required: 'Cm7' and '-Gsus4' pass, but a bare 'm7' does not.
	 */
	public static boolean check(String keyNote) {

		Matcher matcher = keyWithNotePattern.matcher(keyNote);
		return matcher.matches();
	}

	public static String getCategory(String keyNote) {

		// 'Cdim7' yields 'dim7', a tetrad, and 'Cdim' yields 'dim', a triad. A symbol that the
		// combined pattern rejects already throws inside getChordName.
		Matcher matcher = tetradPattern.matcher(getChordName(keyNote));

		if (matcher.matches())
			return Category.tetrad.name();
		
		matcher = triadPattern.matcher(getChordName(keyNote));

		if (matcher.matches())
			return Category.triad.name();

		throw new IllegalArgumentException("Unrecognized Chord " + keyNote);
	}

	public static boolean isTriad(String keyNote) {
		
		return Category.triad.name().equals(getCategory(keyNote));
	}

	public static boolean isTetrad(String keyNote) {
		
		return Category.tetrad.name().equals(getCategory(keyNote));
	}

	public static int getRootNote(String keyNote) {
		
		String note = "";
		// 'Ebm7' gives group 2 'Eb', so the result is 3. With no note the pattern fails, the
		// lookup finds nothing, and the exception below is thrown.
		Matcher matcher = keyWithNotePattern.matcher(keyNote);
		if (matcher.matches()) {
			note = matcher.group(2);
		}
		Integer rootNote = NOTES.get(note);
		if (rootNote == null) {
			throw new IllegalArgumentException("Unrecognised note of the keyNote '" + 
					keyNote + "'.");
		}
		return rootNote;
	}

	public static int getOctaveModifier(String keyNote) {
		
		Matcher matcher = keyWithNotePattern.matcher(keyNote);
		if (matcher.matches()) {
			// The sign group holds at most one character, so the result is 0, 12 or -12: '+Cm7'
			// gives 12.
			String octave = matcher.group(1);
			if (octave == null) return 0;
			if (octave.indexOf('+') != -1) return octave.length() * 12;
			if (octave.indexOf('-') != -1) return -octave.length() * 12;
		}
		throw new IllegalArgumentException("Unrecognised octave specifier '" + 
				keyNote + "'.");
	}

	public static Integer[] getScaleInterval(String keyNote) {
		
		Integer[] scaleInterval = null;
		// Triad and tetrad names do not overlap, so at most one of the two matches applies. The
		// caller gets the array stored in CHORDS itself.
		Matcher matcher = triadPattern.matcher(getChordName(keyNote));
		if (matcher.matches()) {
			String chord = matcher.group(0);
			scaleInterval = Chord.CHORDS.get(chord);
		}
		matcher = tetradPattern.matcher(getChordName(keyNote));
		if (matcher.matches()) {
			String chord = matcher.group(0);
			scaleInterval = Chord.CHORDS.get(chord);
		}
		if (scaleInterval == null) {	
			throw new IllegalArgumentException("Unrecognised scaleInterval of the keyNote '" + 
					keyNote + "'.");
		}
		return scaleInterval;
	}

	public static Integer findDegree(Integer[] scaleInterval, int interval) {

		// Null slots are skipped: for Maj {0,4,7,null}, 7 gives 2 and 10 gives null.
		for (int degree = 0; degree < scaleInterval.length; degree++) {
			if (scaleInterval[degree] != null && scaleInterval[degree].intValue() == interval) {
				return degree;
			}
		}
		return null;
	}

	public static int findSeventhFromTriad(Integer[] scaleInterval) {
		
		// CHORDS is a HashMap, so order is unspecified: Maj {0,4,7} matches M7 and 7, and either
		// 11 or 10 may come back. The sixth chords M6 and m6 are skipped; dim7's 9 is a seventh.
		// Integer == compares references, which holds only for values from the Integer cache, as
		// autoboxed literals are.
		for (Map.Entry<String, Integer[]> chord : CHORDS.entrySet()) {
			Integer[] intervals = chord.getValue();
			if (intervals.length == 4 && !chord.getKey().endsWith("6") && 
					intervals[0] == scaleInterval[0] && 
					intervals[1] == scaleInterval[1] && 
					intervals[2] == scaleInterval[2] && 
					intervals[3] != null && intervals[3] >= 9 && intervals[3] <= 11) {
				return intervals[3];
			}
		}
		throw new IllegalStateException("Could not find a chord with seventh from given triad !");
	}


	/**
	 * Find a key note name from a root note value and scale intervals.
	 */
	public static String getKeyNote(int rootNote, Integer[] scaleInterval) {
		
		// For NOTE_VALUES to spell rootNote it must be 0 to 11: (3, {0,3,7,10}) gives 'Eb' plus
		// 'm7', which is 'Ebm7'.
		String result = "";
		result += NOTE_VALUES.get(rootNote);
		result += getChordName(scaleInterval);
		return result;
	}

	public static String getChordName(Integer[] scaleInterval) {

		for (String key : Chord.CHORDS.keySet()) {
			Integer[] intervals = Chord.CHORDS.get(key);
			// DeepEquals compares element by element, nulls included, so a triad array must carry
			// its null fourth slot to match.
			if (DeepEquals.deepEquals(intervals, scaleInterval)) {
				return key;
			}
		}
		throw new IllegalStateException("Could not find a chord name to the provided scale intervals ! You should record it in CHORDS Map.");
	}

	public static String getChordName(String keyNote) {

		// 'm7' and '+Cm7' both give 'm7'. A symbol the pattern rejects throws.
		Matcher m = keyWithOrWithoutNotePattern.matcher(keyNote);
		if (m.matches()) {
			return m.group(4); 
		} else {
			throw new IllegalArgumentException("Unknown chord name !");
		}
	}

	public static String getNoteName(String keyNote) {

		Matcher m = keyWithOrWithoutNotePattern.matcher(keyNote);
		if (m.matches()) {
			// Group 1 is the whole key including its sign, so '+CMaj' gives '+C'. A bare chord
			// name or a rejected symbol gives null.
			return m.group(1);
		}
		return null;
	}

}
