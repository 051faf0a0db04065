/*
 * Models one bar of a MIDI sequence by its time signature, its tick resolution (ticks per quarter
 * note, as the denominator-4 case shows), a tempo and a start tick, and offers static helpers over
 * lists of bars. convert parses a space-separated signature string such as "4/4 3/4" into bars
 * laid end to end. normalize, extract and union rebuild that layout by renumbering start ticks
 * from 0 in list order. Bar sizes come from getEndTickOffset, which getLength, getEndTickPosition
 * and both list-length helpers rely on, so a denominator other than 1, 2, 4, 8, 16 or 32 makes
 * them throw.
 */
package org.zalnovex.midi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;

public class MidiMeasure
{

	private String timeSignature;

	private int resolution;

	private float divisionType;

	private int numerator;

	private int denominator;

	/**
	 * Tick where the bar begins within its list; convert, normalize and clone set it, and a new
	 * bar starts at 0.
	 */
	private long startTickPosition;

	/**
	 * May be null; it is only stored, copied and passed on to bars built from this one.
	 */
	private Integer tempo;

	public MidiMeasure(int resolution, float divisionType, int numerator, int denominator, Integer tempo)
	{
		this.resolution = resolution;
		this.divisionType = divisionType;
		this.numerator = numerator;
		this.denominator = denominator;
		this.timeSignature = numerator + "/" + denominator;
		this.startTickPosition = 0;
		this.tempo = tempo;
	}

	/**
	 * Parses "n/d" by splitting on the slash, so text without a slash or with non-numeric parts
	 * throws; the denominator is not checked here.
	 */
	public MidiMeasure(int resolution, float divisionType, String timeSignature, Integer tempo)
	{
		this.resolution = resolution;
		this.divisionType = divisionType;
		this.timeSignature = timeSignature;
		String[] ts = timeSignature.split("/");
		this.numerator = Integer.valueOf(ts[0]);
		this.denominator = Integer.valueOf(ts[1]);
		this.tempo = tempo;
	}

	/**
	 * Calcul les mesures avec le tempo de la mesure courante
	 */
	public List<MidiMeasure> computeMeasures(long length)
	{
		// Rebuilds the bar so it spans length ticks in this bar's beat unit: with resolution 480
		// in 4/4, a length of 2400 gives 5 beats and one 5/4 bar at tick 0.
		int numerator = this.getBeatCount(length);
		return MidiMeasure.convert(this.getResolution(), this.getDivisionType(), numerator + "/" + this.getDenominator(), this.getTempo());
	}

	public static List<String> toListOfString(List<MidiMeasure> measures)
	{
		// Splits the joined signatures back into strings; an empty or null list yields a list
		// holding one empty string.
		return Arrays.asList(MidiMeasure.strTimeSignatures(measures).trim().split(" "));
	}

	public static List<MidiMeasure> extract(int startMeasure, int endMeasure, List<MidiMeasure> measures)
	{
		List<MidiMeasure> extractedMeasures = new ArrayList<>();

		// Measure numbers are 1-based and endMeasure is inclusive: extract(2, 3, ...) copies list
		// indexes 1 and 2, then renumbers the copies so the first starts at tick 0, leaving the
		// input list unchanged.
		for (int i = startMeasure - 1; i < endMeasure; i++)
		{
			extractedMeasures.add((MidiMeasure) measures.get(i).clone());
		}
		MidiMeasure.normalize(extractedMeasures);

		return extractedMeasures;
	}

	/**
	 * Tick offset from the bar start to the start of the given 1-based beat, where null, 0 and 1
	 * all mean the bar start; with resolution 480 in 6/8, beat 3 gives 2 * 480 / 2 = 480.
	 */
	long getStartTickOffset(Integer beat)
	{
		if (beat == null || beat == 0 || beat == 1)
			return 0;
		if (beat > this.numerator)
			throw new IllegalArgumentException("The beat is out of bound !");

		// Only the beats before the requested one are counted, hence the decrement.
		beat--;
		switch (this.denominator)
		{
		case 1:
			return (((long) beat * this.resolution) * 4);
		case 2:
			return (((long) beat * this.resolution) * 2);
		case 4:
			return ((long) beat * this.resolution);
		case 8:
			return ((long) beat * this.resolution) / 2;
		case 16:
			return ((long) beat * this.resolution) / 4;
		case 32:
			return ((long) beat * this.resolution) / 8;
		default:
			throw new IllegalStateException("Unrecognised time signature: " + this.timeSignature);
		}
	}

	/**
	 * Tick offset to the end of the given beat, null meaning the last beat, which makes it the bar
	 * length; in 6/8 at resolution 480 the last beat ends at 6 * 480 / 2 = 1440.
	 */
	long getEndTickOffset(Integer beat)
	{
		if (beat == null)
			beat = this.numerator;

		if (beat > this.numerator)
			throw new IllegalArgumentException("The beat is out of bound !");

		switch (this.denominator)
		{
		case 1:
			return (((long) beat * this.resolution) * 4);
		case 2:
			return (((long) beat * this.resolution) * 2);
		case 4:
			return ((long) beat * this.resolution);
		case 8:
			return ((long) beat * this.resolution) / 2;
		case 16:
			return ((long) beat * this.resolution) / 4;
		case 32:
			return ((long) beat * this.resolution) / 8;
		default:
			throw new IllegalStateException("Unrecognised time signature: " + this.timeSignature);
		}
	}

	/**
	 * Counts whole beats of the denominator's note value in length ticks, rounding down: at
	 * resolution 480 with denominator 8 a beat is 240 ticks, so 1500 ticks give 6.
	 */
	public int getBeatCount(long length)
	{
		switch (this.denominator)
		{
		case 1:
			return (int) (length / (this.resolution * 4));
		case 2:
			return (int) (length / (this.resolution * 2));
		case 4:
			return (int) (length / this.resolution);
		case 8:
			return (int) (length / (this.resolution / 2));
		case 16:
			return (int) (length / (this.resolution / 4));
		case 32:
			return (int) (length / (this.resolution / 8));
		default:
			throw new IllegalStateException("Unrecognised time signature: " + this.timeSignature);
		}
	}

	public String getTimeSignature()
	{
		return timeSignature;
	}

	public int getResolution()
	{
		return resolution;
	}

	public float getDivisionType()
	{
		return divisionType;
	}

	public int getNumerator()
	{
		return numerator;
	}

	public int getDenominator()
	{
		return denominator;
	}

	/**
	 * Number of 32nd notes in one beat, that is 32 divided by the denominator.
	 */
	public int get32thNoteCount()
	{
		switch (this.denominator)
		{
		case 1:
			return 32;
		case 2:
			return 16;
		case 4:
			return 8;
		case 8:
			return 4;
		case 16:
			return 2;
		case 32:
			return 1;
		default:
			throw new IllegalArgumentException("Unhandled x/" + this.denominator + " measures !");
		}
	}

	public long getLength()
	{
		return getEndTickOffset(this.numerator);
	}

	public long getStartTickPosition()
	{
		return startTickPosition;
	}

	public void setStartTickPosition(long startTickPosition)
	{
		this.startTickPosition = startTickPosition;
	}

	public static List<MidiMeasure> convert(int resolution, float divisionType, String strMeasuresTimeSignature, Integer tempo)
	{
		// A blank string yields an empty list instead of one bar parsed from an empty token.
		if (!strMeasuresTimeSignature.trim().equals(""))
		{
			List<String> measuresTimeSignature = new ArrayList<String>(Arrays.asList(strMeasuresTimeSignature.trim().split(" ")));
			return MidiMeasure.convert(resolution, divisionType, measuresTimeSignature, tempo);
		}
		return new ArrayList<MidiMeasure>();
	}

	public static List<MidiMeasure> convert(int resolution, float divisionType, List<String> measuresTimeSignature, Integer tempo)
	{
		List<MidiMeasure> measures = new ArrayList<MidiMeasure>();

		// Running tick total, so each bar starts where the previous one ends: with resolution 480,
		// "4/4 3/4" places the bars at ticks 0 and 1920.
		long tickPosition = 0;
		if (measuresTimeSignature != null)
			for (String str : measuresTimeSignature)
			{
				MidiMeasure measure = new MidiMeasure(resolution, divisionType, str, tempo);
				measure.setStartTickPosition(tickPosition);
				measures.add(measure);
				tickPosition += measure.getLength();
			}

		return measures;
	}

	/**
	 * Mutates the bars in place, giving each one the sum of the lengths before it; a null list is
	 * ignored.
	 */
	public static void normalize(List<MidiMeasure> resultMeasures)
	{
		if (resultMeasures != null)
		{
			long tickPosition = 0;
			for (MidiMeasure measure : resultMeasures)
			{
				measure.setStartTickPosition(tickPosition);
				tickPosition += measure.getLength();
			}
		}
	}

	public static long getLength(List<MidiMeasure> measures)
	{
		long length = 0;
		if (measures != null)
			for (MidiMeasure measure : measures)
				length += measure.getLength();
		return length;
	}

	public static long getLength(int startMeasure, Integer startBeat, int endMeasure, Integer endBeat, List<MidiMeasure> measures) throws ZalnoVexException
	{
		// A measure number above the list size raises the localized out-of-bound error; numbers
		// are 1-based as in extract.
		if (!(startMeasure <= measures.size() && endMeasure <= measures.size()))
		{
			String message = Messages.getString("MidiMeasure.ERROR_MEASURE_OUT_OF_BOUND");
			throw new ZalnoVexException(message);
		}

		// Runs from the start of startBeat in startMeasure to the end of endBeat in endMeasure:
		// with 4/4 bars at resolution 480, measure 1 beat 2 to measure 2 beat 1 gives (1920 + 480)
		// - 480 = 1920.
		long startTickPosition = measures.get(startMeasure - 1).getStartTickPosition() + measures.get(startMeasure - 1).getStartTickOffset(startBeat);
		long endTickPosition = measures.get(endMeasure - 1).getStartTickPosition() + measures.get(endMeasure - 1).getEndTickOffset(endBeat);

		return endTickPosition - startTickPosition;

	}

	@Override
	public String toString()
	{
		return "{" + this.getNumerator() + "/" + this.getDenominator() + " @length:" + this.getLength() + " @resolution:" + this.getResolution() + " @tempo:" + this.getTempo()
				+ " @tick:" + this.getStartTickPosition() + "}";
	}

	/**
	 * Joins signatures as "n/d" separated by single spaces, the format convert reads back.
	 */
	public static String strTimeSignatures(List<MidiMeasure> measures)
	{
		StringBuffer sb = new StringBuffer();

		if (measures != null)
			for (MidiMeasure measure : measures)
			{
				sb.append(measure.getNumerator());
				sb.append("/");
				sb.append(measure.getDenominator());
				sb.append(" ");
			}

		return sb.toString().trim();
	}

	public static String toString(List<MidiMeasure> measures)
	{
		StringBuffer sb = new StringBuffer();

		if (measures != null)
			for (MidiMeasure measure : measures)
			{
				sb.append(measure.toString());
				sb.append(" ");
			}

		return sb.toString().trim();
	}

	/**
	 * Base-2 logarithm of the denominator, the form a MIDI time-signature meta event stores, found
	 * by shifting right until zero: 8 passes through 4, 2, 1 and returns 3, and 1 returns 0.
	 */
	public int getDenominatorIndex()
	{
		int index = 0;
		int value = this.denominator;

		while ((value >>= 1) > 0)
			index++;

		return index;
	}

	public Integer getTempo()
	{
		return tempo;
	}

	public void setTempo(Integer tempo)
	{
		this.tempo = tempo;
	}

	/**
	 * Copies the numbers, tempo and start tick into a new bar; the signature text is rebuilt from
	 * numerator and denominator.
	 */
	@Override
	public Object clone()
	{
		MidiMeasure clone = new MidiMeasure(this.getResolution(), this.getDivisionType(), this.getNumerator(), this.getDenominator(), this.getTempo());
		clone.setStartTickPosition(this.getStartTickPosition());

		return clone;
	}

	public static List<MidiMeasure> clone(List<MidiMeasure> measuresToClone)
	{
		if (measuresToClone == null)
			return null;

		ArrayList<MidiMeasure> destMeasures = new ArrayList<MidiMeasure>();
		for (MidiMeasure measure : measuresToClone)
		{
			destMeasures.add((MidiMeasure) measure.clone());
		}

		return destMeasures;
	}

	/**
	 * Clones both lists, appends b after a and renumbers the copies from tick 0; the inputs keep
	 * their own start ticks.
	 */
	public static List<MidiMeasure> union(List<MidiMeasure> a, List<MidiMeasure> b)
	{
		List<MidiMeasure> result = new ArrayList<MidiMeasure>();

		if (a != null)
			result.addAll(clone(a));

		if (b != null)
			result.addAll(clone(b));

		normalize(result);

		return result;
	}

	/**
	 * Tick just past the bar's last beat, which after normalize is where the next bar starts.
	 */
	public long getEndTickPosition()
	{
		return this.startTickPosition + this.getLength();
	}
}
