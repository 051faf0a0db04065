package org.zalnovex.song.models.style;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for PatternType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PatternType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}template-riff" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}random" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * <p>
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PatternType", propOrder = {
		"templateRiff",
		"random"
})
public class PatternType {

	// An absent template-riff element leaves this field null until getTemplateRiff() creates an
	// empty list.
	@XmlElement(name = "template-riff")
	protected List<TemplateRiffType> templateRiff;
	// Optional. A null value marks a plain pattern, and PatternContext.isRandom() returns false
	// for it.
	protected RandomType random;
	// As an xs:ID this must be unique in the document, and CollapsedStringAdapter collapses its
	// whitespace on unmarshal. PatternContext registers the pattern in the song context under this
	// value.
	@XmlAttribute(name = "id", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlID
	@XmlSchemaType(name = "ID")
	protected String id;

	/**
	 * Gets the value of the templateRiff property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the templateRiff property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getTemplateRiff().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TemplateRiffType }
	 * 
	 * 
	 */
	public List<TemplateRiffType> getTemplateRiff() {
		if (templateRiff == null) {
			templateRiff = new ArrayList<TemplateRiffType>();
		}
		return this.templateRiff;
	}

	/**
	 * Gets the value of the random property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link RandomType }
	 *     
	 */
	public RandomType getRandom() {
		return random;
	}

	/**
	 * Sets the value of the random property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link RandomType }
	 *     
	 */
	public void setRandom(RandomType value) {
		this.random = value;
	}

	/**
	 * Gets the value of the id property.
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
	 * Sets the value of the id property.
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
