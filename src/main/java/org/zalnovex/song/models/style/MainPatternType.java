package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MainPatternType")
public class MainPatternType {

	/**
	 * Refers by id to a pattern. It is stored as a plain string, so resolving it to a pattern is
	 * left to the caller.
	 */
	@XmlAttribute(name = "pattern-refid", required = true)
	protected String patternRefid;

	/**
	 * Gets the value of the patternRefid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPatternRefid() {
		return patternRefid;
	}

	/**
	 * Sets the value of the patternRefid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPatternRefid(String value) {
		this.patternRefid = value;
	}

}
