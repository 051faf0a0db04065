package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TemplateClassType")
@XmlEnum
public enum TemplateClassType {

    /**
     * Template is handled on whole with no variation on scale interval of its notes or its chord. Variation of notes only concern pitch.
     * 
     */
    @XmlEnumValue("normal")
    NORMAL("normal"),

    /**
     * Template is handled as a windows on a little part of the riff. It means that its notes are extracted from it in case it does not follow the chord. Variation of notes concern not only pitch-shift but also notes itself.
     * 
     */
    @XmlEnumValue("window")
    WINDOW("window");
    private final String value;

    TemplateClassType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the XML value exactly and case-sensitively against "normal" and "window". Any other
     * string, including null, raises IllegalArgumentException carrying the given value.
     */
    public static TemplateClassType fromValue(String v) {
        for (TemplateClassType c: TemplateClassType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
