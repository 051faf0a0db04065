package org.zalnovex.song.models.songchords;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * GrooveClassType的 Java类。
 * <p>
 * 以下模式片段指定包含在此类中的预期内容。
 * <p>
 * <pre>
 * &lt;simpleType name="GrooveClassType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="main"/>
 *     &lt;enumeration value="verse"/>
 *     &lt;enumeration value="chorus"/>
 *     &lt;enumeration value="bridge"/>
 *     &lt;enumeration value="intro"/>
 *     &lt;enumeration value="end"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "GrooveClassType")
@XmlEnum
public enum GrooveClassType {

    /**
     * The XML strings are the lower-case forms, while the constant names are upper case. Use
     * value() or fromValue, not name() or valueOf, when converting.
     */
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
     * Requires an exact, case-sensitive match. An unknown value or null throws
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
