/*
 * Holds seven-note modes as semitone offsets from the tonic, keyed by MusicalModeType string
 * values, and a default mode for each chord name. Class loading runs check(), so a MusicalModeType
 * without scale data stops the class from initialising. getMode turns a chord symbol into a mode
 * name. It first scans the song's key-note declarations in SongContext, then falls back to
 * CHORDS_TO_MODE. findDegree places a semitone offset on a mode's degrees.
 */
package org.zalnovex.song.models;

import java.util.HashMap;
import java.util.Map;

import org.zalnovex.song.models.songchords.KeyNoteType;
import org.zalnovex.song.models.style.MusicalModeType;

/**
 * Model for musical mode.
 */
public class MusicalMode {
	
	/**
	 * The degree is an index from 0 to 6, and modifierInSemiTons is how far the interval lies
	 * above it; 0 means the interval is in the mode.
	 */
	public static class Degree {
		public int degree;
		public int modifierInSemiTons;
		
		public Degree(int degree, int modifierInSemiTons) {
			this.degree = degree;
			this.modifierInSemiTons = modifierInSemiTons;
		}
	}
	
	public static String IONIAN = MusicalModeType.IONIAN.value();
	public static String DORIAN = MusicalModeType.DORIAN.value();
	public static String PHRYGIAN = MusicalModeType.PHRYGIAN.value();
	public static String LYDIAN = MusicalModeType.LYDIAN.value();
	public static String MIXOLYDIAN = MusicalModeType.MIXOLYDIAN.value();
	public static String AEOLIAN = MusicalModeType.AEOLIAN.value();
	public static String LOCRIAN = MusicalModeType.LOCRIAN.value();
	public static String HARMONIC_MINOR = MusicalModeType.HARMONIC_MINOR.value();
	public static String LOCRIAN_6 = MusicalModeType.LOCRIAN_6.value();
	public static String IONIAN_5s = MusicalModeType.IONIAN_5.value();
	public static String DORIAN_4s = MusicalModeType.DORIAN_4.value();
	public static String SUPER_PHRYGIAN = MusicalModeType.SUPER_PHRYGIAN.value();
	public static String LYDIAN_2s = MusicalModeType.LYDIAN_2.value();
	public static String SUPER_LOCRIAN_bb7 = MusicalModeType.SUPER_LOCRIAN_7_BB.value();
	public static String MELODIC_MINOR = MusicalModeType.MELODIC_MINOR.value();
	public static String DORIAN_2b = MusicalModeType.DORIAN_2_B.value();
	public static String LYDIAN_5s = MusicalModeType.LYDIAN_5.value();
	public static String LYDIAN_7b = MusicalModeType.LYDIAN_7_B.value();
	public static String MIXOLYDIAN_6b = MusicalModeType.MIXOLYDIAN_6_B.value();
	public static String LOCRIAN_2 = MusicalModeType.LOCRIAN_2.value();
	public static String SUPER_LOCRIAN = MusicalModeType.SUPER_LOCRIAN.value();

	public static final Map<String, Integer[]> MODES = new HashMap<String, Integer[]>() {{
		// Each scale rises and starts at 0, which findDegree relies on.
		put(IONIAN,				new Integer[] { 0, 2, 4, 5, 7, 9, 11});
		put(DORIAN,				new Integer[] { 0, 2, 3, 5, 7, 9, 10});
		put(PHRYGIAN,			new Integer[] { 0, 1, 3, 5, 7, 8, 10});
		put(LYDIAN,				new Integer[] { 0, 2, 4, 6, 7, 9, 11});
		put(MIXOLYDIAN,			new Integer[] { 0, 2, 4, 5, 7, 9, 10});
		put(AEOLIAN,			new Integer[] { 0, 2, 3, 5, 7, 8, 10});
		put(LOCRIAN,			new Integer[] { 0, 1, 3, 5, 6, 8, 10});
		put(HARMONIC_MINOR,		new Integer[] { 0, 2, 3, 5, 7, 8, 11});
		put(LOCRIAN_6,			new Integer[] { 0, 1, 3, 5, 6, 9, 10});
		put(IONIAN_5s,			new Integer[] { 0, 2, 4, 5, 8, 9, 11});
		put(DORIAN_4s,			new Integer[] { 0, 2, 3, 6, 7, 9, 10});
		put(SUPER_PHRYGIAN,		new Integer[] { 0, 1, 4, 5, 7, 8, 10});
		put(LYDIAN_2s,			new Integer[] { 0, 3, 4, 6, 7, 9, 11});
		put(SUPER_LOCRIAN_bb7,	new Integer[] { 0, 1, 3, 4, 6, 8, 9});
		put(MELODIC_MINOR,		new Integer[] { 0, 2, 3, 5, 7, 9, 11});
		put(DORIAN_2b,			new Integer[] { 0, 1, 3, 5, 7, 9, 10});
		put(LYDIAN_5s,			new Integer[] { 0, 2, 4, 6, 8, 9, 11});
		put(LYDIAN_7b,			new Integer[] { 0, 2, 4, 6, 7, 9, 10});
		put(MIXOLYDIAN_6b,		new Integer[] { 0, 2, 4, 5, 7, 8, 10});
		put(LOCRIAN_2,			new Integer[] { 0, 2, 3, 5, 6, 8, 10});
		put(SUPER_LOCRIAN,		new Integer[] { 0, 1, 3, 4, 6, 8, 10});
	}};	

	/**
	 * Chord's name to MusicalMode names equivalences.
	 */
	public static final Map<String, String[]> CHORDS_TO_MODE = new HashMap<String, String[]>() {{
		// Keyed like Chord.CHORDS, and getMode reads only the first element of each array.
		put("M7",	new String[] { IONIAN });
		put("M7#5",	new String[] { IONIAN_5s });
		put("M7b5",	new String[] { LYDIAN_2s });
		put("m7",	new String[] { AEOLIAN });
		put("m7#5",	new String[] { AEOLIAN });
		put("m7b5",	new String[] { LOCRIAN });
		put("m7M",	new String[] { HARMONIC_MINOR });
		put("7",		new String[] { MIXOLYDIAN });
		put("7sus4",	new String[] { MIXOLYDIAN });
		put("7sus2",	new String[] { MIXOLYDIAN });
		put("7#5",	new String[] { SUPER_LOCRIAN });
		put("7b5",	new String[] { LYDIAN_7b });
		put("dim7",	new String[] { SUPER_LOCRIAN_bb7 });
		put("M6",	new String[] { IONIAN });
		put("m6",	new String[] { DORIAN });
		put("Maj",	new String[] { IONIAN });
		put("min",	new String[] { AEOLIAN });
		put("aug",	new String[] { IONIAN_5s });
		put("dim",	new String[] { LOCRIAN });
		put("sus4",	new String[] { MIXOLYDIAN });
		put("sus2",	new String[] { MIXOLYDIAN });
	}};
	
	static {
		// Static initialisers run in textual order, so this call must stay after MODES; placed
		// earlier, it would find MODES still null.
		check();
	}
	
	public static void check() {

		// If any MusicalModeType value has no MODES entry, this throws IllegalStateException and
		// the class fails to load.
		for (MusicalModeType key : MusicalModeType.values()) {
			if (MODES.get(key.value()) == null) {
				throw new IllegalStateException("All modes are not defined !");
			}
		}
		
	}

	public static boolean check(String mode) {
		// A known mode gives true. For an unknown mode, get throws IllegalArgumentException
		// instead.
		return get(mode) != null;
	}

	public static String getModePattern() {
		
		String result = "";
		// Joins every MODES key with '|' inside one group for use as a regex alternation. The
		// order follows HashMap iteration and is unspecified.
		for (String key : MODES.keySet()) {
			if ("".equals(result)) {
				result += key;
				continue;
			}
			result += "|" + key;
		}
		return "(" + result + ")";
	}

	public static Integer[] get(String musicalMode) {
		
		Integer[] result = MODES.get(musicalMode);
		if (result == null) {
			throw new IllegalArgumentException("unknown musical mode");
		}
		return result;
	}
	
	public static Degree findDegree(String mode, int interval) {
		
		Integer[] scaleInterval = MODES.get(mode);
		int degree = 0;
		// Expects a MODES key and an interval of at least 0, since every mode starts at 0.
		while (degree < scaleInterval.length && interval >= scaleInterval[degree]) {
			if (scaleInterval[degree] != null && scaleInterval[degree].intValue() == interval) {
				return new Degree(degree, 0);
			}
			degree++;
		}
		// not in the mode: take the lower degree and the remaining semitones
		degree--;
		return new Degree(degree, interval - scaleInterval[degree]);
	}
	
	public static String getMode(String destKeyNote, SongContext songContext) {
		
		String chordNameToSearch = Chord.getChordName(destKeyNote);
		// Note names keep their sign, so '+Dm7' and 'Dm7' count as different notes.
		String noteToSearch = Chord.getNoteName(destKeyNote);
		if (songContext.getKeyNotesDecl() != null) {
			for (KeyNoteType keyNoteType : songContext.getKeyNotesDecl()) {
				String chordName = Chord.getChordName(keyNoteType.getChord());
				String noteName = Chord.getNoteName(keyNoteType.getChord());
				// The first declaration in list order with the same chord name wins if it names no
				// note or the same note. A declaration naming another note is skipped.
				if (chordNameToSearch.equals(chordName)) {
					if (noteName != null) {
						if (noteName.equals(noteToSearch)) {
							return keyNoteType.getSetMode().value();
						}
					} else {
						return keyNoteType.getSetMode().value();
					}
				}
			}
		}
		// 'Dm7' with no matching declaration gives AEOLIAN.
		return MusicalMode.CHORDS_TO_MODE.get(chordNameToSearch)[0];
	}

	
}
