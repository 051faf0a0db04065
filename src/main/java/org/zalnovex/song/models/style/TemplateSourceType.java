package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour TemplateSourceType complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="TemplateSourceType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="tracks-def" type="{}TracksDefType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="file" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TemplateSourceType", propOrder = {
    "tracksDef"
})
public class TemplateSourceType {

    // Optional element. It stays null when tracks-def is absent.
    @XmlElement(name = "tracks-def")
    protected TracksDefType tracksDef;
    // Required by the schema. It is read as a file path or as a URL, depending on the song
    // context's protocol setting.
    @XmlAttribute(name = "file", required = true)
    protected String file;

    /**
     * Obtient la valeur de la propriété tracksDef.
     * 
     * @return
     *     possible object is
     *     {@link TracksDefType }
     *     
     */
    public TracksDefType getTracksDef() {
        return tracksDef;
    }

    /**
     * Définit la valeur de la propriété tracksDef.
     * 
     * @param value
     *     allowed object is
     *     {@link TracksDefType }
     *     
     */
    public void setTracksDef(TracksDefType value) {
        this.tracksDef = value;
    }

    /**
     * Obtient la valeur de la propriété file.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFile() {
        return file;
    }

    /**
     * Définit la valeur de la propriété file.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFile(String value) {
        this.file = value;
    }

}
