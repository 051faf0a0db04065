package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes the role of a default track type in a pattern. default tracks
 * contain all the remaining tracks: they contain any melody and or chords
 * rhythmic patterns. They are supposed to contain chords.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultTrackType")
public class DefaultTrackType extends TrackType {

}
