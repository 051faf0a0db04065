/*
 * Maps the two kind attribute strings of a description element, short and long, to enum constants
 * and back.
 */
package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DescriptionKindType")
@XmlEnum
public enum DescriptionKindType {

	@XmlEnumValue("short")
	SHORT("short"), @XmlEnumValue("long")
	LONG("long");
	private final String value;

	DescriptionKindType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Looks the string up by exact, case-sensitive match on value; an unknown string, or null,
	 * throws IllegalArgumentException carrying it.
	 */
	public static DescriptionKindType fromValue(String v) {
		for (DescriptionKindType c : DescriptionKindType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
