/*
 * Maps the schema strings short and long to enum constants and back: value() gives a constant's
 * XML text, and fromValue resolves text to its constant.
 */
package org.zalnovex.song.models.songchords;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * DescriptionKindType的 Java类。
 * <p>
 * 以下模式片段指定包含在此类中的预期内容。
 * <p>
 * <pre>
 * &lt;simpleType name="DescriptionKindType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="short"/>
 *     &lt;enumeration value="long"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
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
     * The scan uses case-sensitive equals, so "Short" or null matches nothing and ends in an
     * IllegalArgumentException carrying the input.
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
