package org.zalnovex.song.models.style;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element "style". The information element must come before body, as fixed by propOrder, and
 * the schema requires both.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "information",
    "body"
})
@XmlRootElement(name = "style")
public class Style {

    @XmlElement(required = true)
    protected InformationType information;
    @XmlElement(required = true)
    protected Body body;

    /**
     * Recupere la valeur de la propriete information.
     * 
     * @return
     *     possible object is
     *     {@link InformationType }
     *     
     */
    public InformationType getInformation() {
        return information;
    }

    /**
     * Definit la valeur de la propriete information.
     * 
     * @param value
     *     allowed object is
     *     {@link InformationType }
     *     
     */
    public void setInformation(InformationType value) {
        this.information = value;
    }

    /**
     * Recupere la valeur de la propriete body.
     * 
     * @return
     *     possible object is
     *     {@link Body }
     *     
     */
    public Body getBody() {
        return body;
    }

    /**
     * Definit la valeur de la propriete body.
     * 
     * @param value
     *     allowed object is
     *     {@link Body }
     *     
     */
    public void setBody(Body value) {
        this.body = value;
    }


    // Body content in schema order: preferred tempo, template source, then the pattern and groove
    // lists.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "preferredTempo",
        "templateSource",
        "pattern",
        "groove"
    })
    public static class Body {

        // This is a primitive int, so a missing preferred-tempo element leaves the value at 0
        // rather than null.
        @XmlElement(name = "preferred-tempo")
        protected int preferredTempo;
        @XmlElement(name = "template-source", required = true)
        protected TemplateSourceType templateSource;
        @XmlElement(required = true)
        protected List<PatternType> pattern;
        @XmlElement(required = true)
        protected List<GrooveType> groove;

        /**
         * Recupere la valeur de la propriete preferredTempo.
         * 
         */
        public int getPreferredTempo() {
            return preferredTempo;
        }

        /**
         * Définit la valeur de la propriété preferredTempo.
         * 
         */
        public void setPreferredTempo(int value) {
            this.preferredTempo = value;
        }

        /**
         * Recupere la valeur de la propriete templateSource.
         * 
         * @return
         *     possible object is
         *     {@link TemplateSourceType }
         *     
         */
        public TemplateSourceType getTemplateSource() {
            return templateSource;
        }

        /**
         * Definit la valeur de la propriete templateSource.
         * 
         * @param value
         *     allowed object is
         *     {@link TemplateSourceType }
         *     
         */
        public void setTemplateSource(TemplateSourceType value) {
            this.templateSource = value;
        }

        /**
         * Gets the value of the pattern property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the pattern property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getPattern().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link PatternType }
         * 
         * 
         */
        public List<PatternType> getPattern() {
            // The list is created lazily, so callers never get null, even when the unmarshalled
            // XML had no pattern element. Items added to the returned list go straight into this
            // object.
            if (pattern == null) {
                pattern = new ArrayList<PatternType>();
            }
            return this.pattern;
        }

        /**
         * Gets the value of the groove property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the groove property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getGroove().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link GrooveType }
         * 
         * 
         */
        public List<GrooveType> getGroove() {
            // The groove list is created lazily in the same way as the pattern list, and the
            // returned list is the live one.
            if (groove == null) {
                groove = new ArrayList<GrooveType>();
            }
            return this.groove;
        }

    }

}
