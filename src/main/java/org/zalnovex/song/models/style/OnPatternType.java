package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OnPatternType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OnPatternType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="pattern-refid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="weight" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedByte" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OnPatternType")
public class OnPatternType {

	/**
	 * Must name the id of another pattern. PatternContext.init throws ZalnoVexException if that
	 * id is not yet in the song context's pattern map.
	 */
	@XmlAttribute(name = "pattern-refid", required = true)
	protected String patternRefid;
	/**
	 * The schema's unsignedByte (0..255) does not fit a signed Java byte, so the value is held in
	 * a short. setWeight accepts any short.
	 */
	@XmlAttribute(name = "weight", required = true)
	@XmlSchemaType(name = "unsignedByte")
	protected short weight;

	/**
	 * Gets the value of the patternRefid property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getPatternRefid() {
		return patternRefid;
	}

	/**
	 * Sets the value of the patternRefid property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setPatternRefid(String value) {
		this.patternRefid = value;
	}

	/**
	 * Gets the value of the weight property.
	 * 
	 */
	public short getWeight() {
		return weight;
	}

	/**
	 * Sets the value of the weight property.
	 * 
	 */
	public void setWeight(short value) {
		this.weight = value;
	}

}
