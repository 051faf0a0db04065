/*
 * Tallies how many times each groove class has been counted, keyed by the constant's name in a
 * HashMap; the counts last until clear.
 */
package org.zalnovex.song.models.style;

import java.util.HashMap;
import java.util.Map;

public class GrooveClassCounter {

	Map<String, Integer> grooveClassTypes = new HashMap<String, Integer>();

	public GrooveClassCounter() {
	}

	/**
	 * The first call for a class stores 1 and later calls add one; a null argument throws
	 * NullPointerException.
	 */
	public void inc(GrooveClassType grooveClassType) {
		Integer count = grooveClassTypes.get(grooveClassType.name());
		if (count == null)
			grooveClassTypes.put(grooveClassType.name(), 1);
		else
			grooveClassTypes.put(grooveClassType.name(), ++count);
	}

	/**
	 * A class not counted since creation or the last clear reports 0.
	 */
	public int getCount(GrooveClassType grooveClassType) {
		Integer count = grooveClassTypes.get(grooveClassType.name());
		return count == null ? 0 : count;
	}

	public void clear() {
		grooveClassTypes.clear();
	}
}
