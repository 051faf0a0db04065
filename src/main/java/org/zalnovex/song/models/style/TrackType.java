package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour TrackType complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="TrackType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="trackname" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="tracknum" use="required" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TrackType")
@XmlSeeAlso({
    // Lets JAXB know the concrete track subclasses, so each track element unmarshals to its own
    // type rather than the base class.
    RhythmTrackType.class,
    DefaultTrackType.class,
    ChordsTrackType.class
})
public class TrackType {

    // Optional. It stays null when the trackname attribute is absent.
    @XmlAttribute(name = "trackname")
    protected String trackname;
    // A primitive int, so an absent attribute reads as 0. A value of -1 marks a chords track that
    // does not exist in the template source.
    @XmlAttribute(name = "tracknum", required = true)
    protected int tracknum;

    /**
     * Obtient la valeur de la propriété trackname.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTrackname() {
        return trackname;
    }

    /**
     * Définit la valeur de la propriété trackname.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTrackname(String value) {
        this.trackname = value;
    }

    /**
     * Obtient la valeur de la propriété tracknum.
     * 
     */
    public int getTracknum() {
        return tracknum;
    }

    /**
     * Définit la valeur de la propriété tracknum.
     * 
     */
    public void setTracknum(int value) {
        this.tracknum = value;
    }

}
