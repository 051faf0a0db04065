package org.zalnovex.song.models.songchords;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * MusicalModeType的 Java类。
 * <p>
 * 以下模式片段指定包含在此类中的预期内容。
 * <p>
 * <pre>
 * &lt;simpleType name="MusicalModeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ionian"/>
 *     &lt;enumeration value="dorian"/>
 *     &lt;enumeration value="phrygian"/>
 *     &lt;enumeration value="lydian"/>
 *     &lt;enumeration value="mixolydian"/>
 *     &lt;enumeration value="aeolian"/>
 *     &lt;enumeration value="locrian"/>
 *     &lt;enumeration value="harmonic minor"/>
 *     &lt;enumeration value="locrian 6"/>
 *     &lt;enumeration value="ionian 5#"/>
 *     &lt;enumeration value="dorian 4#"/>
 *     &lt;enumeration value="super phrygian"/>
 *     &lt;enumeration value="lydian 2#"/>
 *     &lt;enumeration value="super locrian 7bb"/>
 *     &lt;enumeration value="melodic minor"/>
 *     &lt;enumeration value="dorian 2b"/>
 *     &lt;enumeration value="lydian 5#"/>
 *     &lt;enumeration value="lydian 7b"/>
 *     &lt;enumeration value="mixolydian 6b"/>
 *     &lt;enumeration value="locrian 2"/>
 *     &lt;enumeration value="super locrian"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "MusicalModeType")
@XmlEnum
public enum MusicalModeType {

    /**
     * Several XML strings contain spaces and "#", which the constant names drop. For example,
     * IONIAN_5 stands for "ionian 5#" and LYDIAN_2 for "lydian 2#". Convert through value() and
     * fromValue, never through name().
     */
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
     * Requires an exact match, including case and single spaces. "Harmonic Minor" or "harmonic
     * minor" with two spaces throws IllegalArgumentException, as does null.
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
