package org.zalnovex.song.models.songchords;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A date, of which the year is written in the copyright of a generated song.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateType", propOrder = { "year" })
public class DateType {

    @XmlElement(required = true)
    protected Integer year;

    public Integer getYear() {
        return year;
    }

}
