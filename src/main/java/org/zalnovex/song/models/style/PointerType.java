package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PointerType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PointerType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="measure" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="beat" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * <p>
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PointerType")
public class PointerType {

	@XmlAttribute(name = "measure", required = true)
	protected int measure;
	/**
	 * Optional. It is null when absent, although the schema's unbounded xs:integer is narrowed to
	 * Integer here.
	 */
	@XmlAttribute(name = "beat")
	protected Integer beat;

	/**
	 * Gets the value of the measure property.
	 * 
	 */
	public int getMeasure() {
		return measure;
	}

	/**
	 * Sets the value of the measure property.
	 * 
	 */
	public void setMeasure(int value) {
		this.measure = value;
	}

	/**
	 * Gets the value of the beat property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *     
	 */
	public Integer getBeat() {
		return beat;
	}

	/**
	 * Sets the value of the beat property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
	public void setBeat(Integer value) {
		this.beat = value;
	}

}
