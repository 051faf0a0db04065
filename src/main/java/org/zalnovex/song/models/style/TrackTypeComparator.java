/*
 * Orders tracks by ascending tracknum, for sorting track definitions by index.
 */
package org.zalnovex.song.models.style;

import java.util.Comparator;

public class TrackTypeComparator implements Comparator<TrackType> {

	@Override
	public int compare(TrackType o1, TrackType o2) {
		return Integer.compare(o1.getTracknum(), o2.getTracknum());
	}

}
