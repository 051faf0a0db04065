/*
 * Parses a marker name of the form start or end, groove id, key note, optional /mode and an
 * optional window or alt suffix, once, in the constructor, and keeps the parts with the marker's
 * tick position. The three regexes are tried in a fixed order, and the first match sets the
 * pattern class, ids, key note, mode and, for random markers, the weight. The id getters add a
 * "p-" prefix to the stored ids. The measure lookups turn the start and end ticks into 1-based
 * measure numbers, and getGrooveClass sorts the groove id by keyword.
 */
package org.zalnovex.song.models.style;

import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.midi.MidiMeasure;
import org.zalnovex.song.models.Chord;
import org.zalnovex.song.models.MusicalMode;

/**
 * <p>
 * Used to get information from marker names, like position, length, chord.
 * </p>
 * 
 */
public class PatternKey {

	Logger logger = Logger.getLogger("main");

	// Ids
	public static final String GROOVE_PATTERN = "[a-zA-Z0-9_.]";

	public static final String KEYNOTE_PATTERN = "(" + Chord.KEY + "(" + Chord.TETRAD + "|" + Chord.TRIAD + "))";

	public static final String MODE_PATTERN = "(/" + MusicalMode.getModePattern() + ")?";

	/**
	 * NORMAL_SEQUENCE comes from the short form, LONG_SEQUENCE_WITH_WINDOW from the form ending in
	 * two slash-separated numbers, and RANDOM from the form with an altN suffix.
	 */
	public enum PatternClass {
		NORMAL_SEQUENCE, LONG_SEQUENCE_WITH_WINDOW, RANDOM
	}

	// start-id-keyNote[/mode]
	private Pattern shortSequence = Pattern.compile("^(start|end)-(" + GROOVE_PATTERN + "+)-" + KEYNOTE_PATTERN + MODE_PATTERN + "$");

	// start-id-keyNote[/mode]-#/#
	private Pattern longSequenceWithWindow = Pattern.compile("^(start|end)-(" + GROOVE_PATTERN + "+)-" + KEYNOTE_PATTERN + MODE_PATTERN
			+ "-([0-9]+/[0-9]+)$");

	// start-id-keyNote[/mode]-alt0#(-#)?
	private Pattern random = Pattern.compile("^(start|end)-(" + GROOVE_PATTERN + "+)-" + KEYNOTE_PATTERN + MODE_PATTERN + "-(alt[0-9]+)(-[0-9]+)?$");

	// Custom keywords
	private Pattern introRegex = Pattern.compile("intro", Pattern.CASE_INSENSITIVE);
	private Pattern endRegex = Pattern.compile("end", Pattern.CASE_INSENSITIVE);
	private Pattern verseRegex = Pattern.compile("verse", Pattern.CASE_INSENSITIVE);
	private Pattern bridgeRegex = Pattern.compile("bridge", Pattern.CASE_INSENSITIVE);
	private Pattern chorusRegex = Pattern.compile("chorus", Pattern.CASE_INSENSITIVE);

	private String markername; // full name

	// id of the pattern and id of the groove it belongs to
	private String id;
	private String parentId;

	private String keyNote; // group 3
	private String mode; // group 8 (optional)
	/**
	 * Only the windowed form sets this, and its getter returns null for any other class.
	 */
	private String windowTimeSignature; // group 9

	// relative to alt0#?
	private Short weight; // group 10 minus 1st char pos 1

	private PatternClass pclass;

	// is true if marker starts with "start" (group 1)
	private boolean start;

	private long startTickPosition;
	/**
	 * Null until setEndTickPosition is called, and getMeasureEnd calls longValue on it, so it must
	 * be set before that call.
	 */
	private Long endTickPosition;

	/**
	 * 
	 * @param markername
	 *            Marker name to parse
	 * @param startTickPosition
	 *            Tick position of the marker
	 */
	public PatternKey(String markername, long startTickPosition) {
		this.markername = markername;
		this.startTickPosition = startTickPosition;
		init();
	}

	private void init() {
		
		weight = null;
		mode = null;
		keyNote = null;
		endTickPosition = null;

		// start-id-keyNote[/mode]
		Matcher matcher = shortSequence.matcher(markername);

		if (matcher.find()) {

			if ("start".equals(matcher.group(1))) {
				start = true;
			} else {
				start = false;
			}

			// For a short marker the pattern id and the groove id are the same string, so
			// getParentId falls back to getId.
			id = normalizeNCName(matcher.group(2));
			parentId = id;
			keyNote = matcher.group(3);
			mode = matcher.group(8);
			pclass = PatternClass.NORMAL_SEQUENCE;

		} else {

			matcher = longSequenceWithWindow.matcher(markername);

			// Long sequence // start-id-keyNote-#/#
			if (matcher.find()) {

				if ("start".equals(matcher.group(1))) {
					start = true;
				} else {
					start = false;
				}

				id = normalizeNCName(matcher.group(2));
				parentId = id;
				keyNote = matcher.group(3);
				mode = matcher.group(8);
				windowTimeSignature = matcher.group(9);

				pclass = PatternClass.LONG_SEQUENCE_WITH_WINDOW;

			} else {

				// RandomPattern // start-id-keyNote-alt0#?-00#?
				matcher = random.matcher(markername);

				if (matcher.find()) {

					if ("start".equals(matcher.group(1))) {
						start = true;
					} else {
						start = false;
					}

					// id includes the alt suffix
					id = normalizeNCName(matcher.group(2) + matcher.group(9));
					// Example: groove part "verse" with suffix "alt2-3" gives id "versealt2", with
					// no dash, and parentId "verse", so getId returns "p-versealt2" and
					// getParentId returns "p-verse".
					parentId = normalizeNCName(matcher.group(2));
					keyNote = matcher.group(3);
					mode = matcher.group(8);
					// 00# optional number -> default value to 1
					String strWeight = matcher.group(10) != null ? matcher.group(10).substring(1) : null;
					// substring(1) drops the leading dash of the optional trailing number, and a
					// missing number gives weight 1. A number outside the short range makes
					// Short.valueOf throw NumberFormatException.
					weight = strWeight == null ? (short) 1 : Short.valueOf(strWeight);

					pclass = PatternClass.RANDOM;

				} else {
					String message = MessageFormat.format(Messages.getString("PatternKey.ERROR_UNRECOGNISED_MARKER"), markername);
					// Unmatched markers raise an unchecked IllegalArgumentException, not a
					// ZalnoVexException.
					throw new IllegalArgumentException(message);
				}
			}
		}
		
		// Consistency checks
		if (!Chord.check(keyNote) || (mode != null && !MusicalMode.check(mode))) {
			// Runs after whichever of the three forms matched, so every accepted marker has a key
			// note that Chord.check accepts and either no mode or one that MusicalMode.check
			// accepts.
			throw new IllegalStateException("Chord or mode not recognized !");
		}
	}

	/**
	 * The ampersand, hash and at-sign each become a dot, and a leading digit gets a "g" prefix,
	 * since an XML name cannot start with a digit: "8beat#2" becomes "g8beat.2". The regex groups
	 * passed here are never empty, so charAt(0) is in range.
	 */
	public String normalizeNCName(String id) {
		String ncname = id;
		ncname = ncname.replaceAll("[&#@]", ".");
		if (Character.isDigit(ncname.charAt(0))) {
			ncname = "g" + ncname;
		}
		return ncname;
	}

	public String getMarkerName() {
		return markername;
	}

	public String getId() {
		return "p-" + id;
	}

	public PatternClass getPClass() {
		return pclass;
	}

	public String getParentId() {
		if (pclass == PatternClass.RANDOM) {
			return "p-" + parentId;
		}
		return getId();
	}

	/**
	 * Unlike getParentId, this returns the groove id without the "p-" prefix.
	 */
	public String getGrooveId() {
		return parentId;
	}

	public String getWindowTimeSignature() {
		if (pclass == PatternClass.LONG_SEQUENCE_WITH_WINDOW) {
			return windowTimeSignature;
		}
		return null;
	}

	public String getKeyNote() {
		return keyNote;
	}

	public long getStartTickPosition() {
		return startTickPosition;
	}

	public Long getEndTickPosition() {
		return endTickPosition;
	}

	public void setEndTickPosition(Long endTickPosition) {
		this.endTickPosition = endTickPosition;
	}

	public Short getWeight() {
		return weight;
	}

	public boolean isStart() {
		return start;
	}

	public String getMode() {
		return mode;
	}

	/**
	 * Returns the 1-based index of the measure whose start tick equals this marker's tick. If none
	 * matches, it logs the total length and throws ZalnoVexException.
	 */
	public int getMeasureStart(List<MidiMeasure> measures) throws ZalnoVexException {

		int num = 1;
		for (MidiMeasure measure : measures) {

			if (measure.getStartTickPosition() == startTickPosition) {

				return num;
			}
			num++;
		}

		logger.fine("measures length: " + MidiMeasure.getLength(measures));

		String message = MessageFormat.format(Messages.getString("PatternKey.ERROR_WRONG_MARKER_POSITION"), markername, startTickPosition);
		throw new ZalnoVexException(message);
	}

	/**
	 * Same search as getMeasureStart, but it compares each measure's end tick with
	 * endTickPosition.
	 */
	public int getMeasureEnd(List<MidiMeasure> measures) throws ZalnoVexException {

		int num = 1;
		for (MidiMeasure measure : measures) {

			if (measure.getEndTickPosition() == endTickPosition.longValue()) {

				return num;
			}
			num++;
		}
		logger.fine("measures length: " + MidiMeasure.getLength(measures));

		String message = MessageFormat.format(Messages.getString("PatternKey.ERROR_WRONG_MARKER_POSITION"), markername, endTickPosition);
		throw new ZalnoVexException(message);
	}

	public GrooveClassType getGrooveClass() {

		// The first match wins, in the order intro, end, verse, chorus, bridge. The search covers
		// the groove id only, not the leading start or end word of the marker name.
		Matcher matcher = introRegex.matcher(parentId);
		// The search is case-insensitive and matches anywhere in the id, so "Intro2" gives INTRO
		// and "friendly" gives END because it contains "end".
		if (matcher.find()) {
			return GrooveClassType.INTRO;
		}

		matcher = endRegex.matcher(parentId);
		if (matcher.find()) {
			return GrooveClassType.END;
		}

		matcher = verseRegex.matcher(parentId);
		if (matcher.find()) {
			return GrooveClassType.VERSE;
		}

		matcher = chorusRegex.matcher(parentId);
		if (matcher.find()) {
			return GrooveClassType.CHORUS;
		}

		matcher = bridgeRegex.matcher(parentId);
		if (matcher.find()) {
			return GrooveClassType.BRIDGE;
		}

		return GrooveClassType.MAIN;
	}

}
