/*
 * Names the musical modes a style can declare, binding each constant to its XML string, which may
 * contain spaces, sharps and flats. Constant names drop the accidentals, so IONIAN_5 stands for
 * "ionian 5#" and LYDIAN_7_B for "lydian 7b".
 */
package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MusicalModeType")
@XmlEnum
public enum MusicalModeType {

	@XmlEnumValue("ionian")
	IONIAN("ionian"), @XmlEnumValue("dorian")
	DORIAN("dorian"), @XmlEnumValue("phrygian")
	PHRYGIAN("phrygian"), @XmlEnumValue("lydian")
	LYDIAN("lydian"), @XmlEnumValue("mixolydian")
	MIXOLYDIAN("mixolydian"), @XmlEnumValue("aeolian")
	AEOLIAN("aeolian"), @XmlEnumValue("locrian")
	LOCRIAN("locrian"), @XmlEnumValue("harmonic minor")
	HARMONIC_MINOR("harmonic minor"), @XmlEnumValue("locrian 6")
	LOCRIAN_6("locrian 6"), @XmlEnumValue("ionian 5#")
	IONIAN_5("ionian 5#"), @XmlEnumValue("dorian 4#")
	DORIAN_4("dorian 4#"), @XmlEnumValue("super phrygian")
	SUPER_PHRYGIAN("super phrygian"), @XmlEnumValue("lydian 2#")
	LYDIAN_2("lydian 2#"), @XmlEnumValue("super locrian 7bb")
	SUPER_LOCRIAN_7_BB("super locrian 7bb"), @XmlEnumValue("melodic minor")
	MELODIC_MINOR("melodic minor"), @XmlEnumValue("dorian 2b")
	DORIAN_2_B("dorian 2b"), @XmlEnumValue("lydian 5#")
	LYDIAN_5("lydian 5#"), @XmlEnumValue("lydian 7b")
	LYDIAN_7_B("lydian 7b"), @XmlEnumValue("mixolydian 6b")
	MIXOLYDIAN_6_B("mixolydian 6b"), @XmlEnumValue("locrian 2")
	LOCRIAN_2("locrian 2"), @XmlEnumValue("super locrian")
	SUPER_LOCRIAN("super locrian");
	private final String value;

	MusicalModeType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matches the full XML string exactly: "super locrian 7bb" gives SUPER_LOCRIAN_7_BB, but a
	 * constant name, or a string missing its sharp such as "ionian 5", throws
	 * IllegalArgumentException.
	 */
	public static MusicalModeType fromValue(String v) {
		for (MusicalModeType c : MusicalModeType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
