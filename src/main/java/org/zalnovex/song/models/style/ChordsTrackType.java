package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes the role of a chord track in a pattern. Chords tracks contain an
 * extra midi sequence file which defines the chord voicing (how chords will be
 * rendered fully with multiple notes). The implicit role of the track is to
 * determine which chords have to be played with which voicing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChordsTrackType")
public class ChordsTrackType extends TrackType {

	/**
	 * the initial length of the initial block
	 */
	@XmlAttribute(name = "start-block-length")
	protected Long startBlockLength;
	/**
	 * the final length of the final block
	 */
	@XmlAttribute(name = "end-block-length")
	protected Long endBlockLength;
	/**
	 * midi file with chords description
	 */
	@XmlAttribute(name = "sequence-file")
	protected String sequenceFile;
	/**
	 * the keynote of the chords description file.
	 */
	@XmlAttribute(name = "sequence-keynote")
	protected String sequenceKeynote;

	/**
	 * Gets the value of the startBlockLength property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getStartBlockLength() {
		// Null when start-block-length is absent from the style; ChordsTrackContext.init then
		// fails. For a tracknum of -1 the value is in ticks of the voicing file until init
		// rescales it.
		return startBlockLength;
	}

	/**
	 * Sets the value of the startBlockLength property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setStartBlockLength(Long value) {
		this.startBlockLength = value;
	}

	/**
	 * Gets the value of the endBlockLength property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getEndBlockLength() {
		// Same rules as the start block length: it is required by init and rescaled with it.
		return endBlockLength;
	}

	/**
	 * Sets the value of the endBlockLength property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setEndBlockLength(Long value) {
		this.endBlockLength = value;
	}

	/**
	 * Gets the value of the sequenceFile property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSequenceFile() {
		// A relative path resolves against the style file's directory. Null selects the bundled
		// chords.mid.
		return sequenceFile;
	}

	/**
	 * Sets the value of the sequenceFile property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSequenceFile(String value) {
		this.sequenceFile = value;
	}

	/**
	 * Gets the value of the sequenceKeynote property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSequenceKeynote() {
		// Null is replaced by CM7 when ChordsTrackContext.init builds the template.
		return sequenceKeynote;
	}

	/**
	 * Sets the value of the sequenceKeynote property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSequenceKeynote(String value) {
		this.sequenceKeynote = value;
	}

}
