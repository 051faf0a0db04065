package org.zalnovex.song.models.style;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Classe Java pour TemplateRiffType complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="TemplateRiffType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="from" type="{}PointerType"/&gt;
 *         &lt;element name="to" type="{}PointerType"/&gt;
 *         &lt;element name="measures-time-signature" type="{http://www.w3.org/2001/XMLSchema}duration" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="key-note" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="set-mode" type="{}MusicalModeType" /&gt;
 *       &lt;attribute name="class" use="required" type="{}TemplateClassType" /&gt;
 *       &lt;attribute name="replace-rhythm-tracks" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" /&gt;
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}ID" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TemplateRiffType", propOrder = {
    "from",
    "to",
    "measuresTimeSignature"
})
public class TemplateRiffType {

    // Required only by the schema. Without schema validation during unmarshalling, a missing from
    // or to element leaves this field null.
    @XmlElement(required = true)
    protected PointerType from;
    @XmlElement(required = true)
    protected PointerType to;
    // With @XmlList, each measures-time-signature element holds several whitespace-separated
    // values, and they all become entries of this one list.
    @XmlList
    @XmlElement(name = "measures-time-signature")
    protected List<String> measuresTimeSignature;
    // Required only by the schema. Unmarshalling without validation can leave this null.
    @XmlAttribute(name = "key-note", required = true)
    protected String keyNote;
    // Optional. It stays null when the set-mode attribute is absent.
    @XmlAttribute(name = "set-mode")
    protected MusicalModeType setMode;
    // Named clazz because class is a Java keyword. The XML attribute name stays "class".
    @XmlAttribute(name = "class", required = true)
    protected TemplateClassType clazz;
    // Kept as a Boolean so that an absent attribute can be told apart from an explicit false.
    // isReplaceRhythmTracks applies the schema default.
    @XmlAttribute(name = "replace-rhythm-tracks")
    protected Boolean replaceRhythmTracks;
    // Whitespace in the attribute is collapsed before use as an @XmlID. It must be unique within
    // the document for ID references to resolve.
    @XmlAttribute(name = "id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    /**
     * Obtient la valeur de la propriété from.
     * 
     * @return
     *     possible object is
     *     {@link PointerType }
     *     
     */
    public PointerType getFrom() {
        return from;
    }

    /**
     * Définit la valeur de la propriété from.
     * 
     * @param value
     *     allowed object is
     *     {@link PointerType }
     *     
     */
    public void setFrom(PointerType value) {
        this.from = value;
    }

    /**
     * Obtient la valeur de la propriété to.
     * 
     * @return
     *     possible object is
     *     {@link PointerType }
     *     
     */
    public PointerType getTo() {
        return to;
    }

    /**
     * Définit la valeur de la propriété to.
     * 
     * @param value
     *     allowed object is
     *     {@link PointerType }
     *     
     */
    public void setTo(PointerType value) {
        this.to = value;
    }

    /**
     * Gets the value of the measuresTimeSignature property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the measuresTimeSignature property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMeasuresTimeSignature().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getMeasuresTimeSignature() {
        // Created on first access, so this getter never returns null. An absent element reads as
        // an empty list.
        if (measuresTimeSignature == null) {
            measuresTimeSignature = new ArrayList<String>();
        }
        return this.measuresTimeSignature;
    }

    /**
     * Obtient la valeur de la propriété keyNote.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKeyNote() {
        return keyNote;
    }

    /**
     * Définit la valeur de la propriété keyNote.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKeyNote(String value) {
        this.keyNote = value;
    }

    /**
     * Obtient la valeur de la propriété setMode.
     * 
     * @return
     *     possible object is
     *     {@link MusicalModeType }
     *     
     */
    public MusicalModeType getSetMode() {
        return setMode;
    }

    /**
     * Définit la valeur de la propriété setMode.
     * 
     * @param value
     *     allowed object is
     *     {@link MusicalModeType }
     *     
     */
    public void setSetMode(MusicalModeType value) {
        this.setMode = value;
    }

    /**
     * Obtient la valeur de la propriété clazz.
     * 
     * @return
     *     possible object is
     *     {@link TemplateClassType }
     *     
     */
    public TemplateClassType getClazz() {
        return clazz;
    }

    /**
     * Définit la valeur de la propriété clazz.
     * 
     * @param value
     *     allowed object is
     *     {@link TemplateClassType }
     *     
     */
    public void setClazz(TemplateClassType value) {
        this.clazz = value;
    }

    /**
     * Obtient la valeur de la propriété replaceRhythmTracks.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isReplaceRhythmTracks() {
        // Null means the attribute was absent, so the schema default of true applies. Calling
        // setReplaceRhythmTracks(null) restores that default.
        if (replaceRhythmTracks == null) {
            return true;
        } else {
            return replaceRhythmTracks;
        }
    }

    /**
     * Définit la valeur de la propriété replaceRhythmTracks.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setReplaceRhythmTracks(Boolean value) {
        this.replaceRhythmTracks = value;
    }

    /**
     * Obtient la valeur de la propriété id.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Définit la valeur de la propriété id.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

}
