/*
 * Lists the six groove classes a groove can declare in its class attribute, each bound to the
 * lower-case XML string in value.
 */
package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "GrooveClassType")
@XmlEnum
public enum GrooveClassType {

	@XmlEnumValue("main")
	MAIN("main"), @XmlEnumValue("verse")
	VERSE("verse"), @XmlEnumValue("chorus")
	CHORUS("chorus"), @XmlEnumValue("bridge")
	BRIDGE("bridge"), @XmlEnumValue("intro")
	INTRO("intro"), @XmlEnumValue("end")
	END("end");
	private final String value;

	GrooveClassType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matches the XML string exactly: fromValue("verse") gives VERSE, while "Verse" or null throws
	 * IllegalArgumentException.
	 */
	public static GrooveClassType fromValue(String v) {
		for (GrooveClassType c : GrooveClassType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
