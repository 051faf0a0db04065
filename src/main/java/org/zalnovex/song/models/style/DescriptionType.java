package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A description text with an optional kind. The text is the element's content through XmlValue,
 * not a child element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DescriptionType", propOrder = { "value" })
public class DescriptionType {

	@XmlValue
	protected String value;
	// Null when the kind attribute is absent; only "short" and "long" unmarshal.
	@XmlAttribute(name = "kind")
	protected DescriptionKindType kind;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the value of the kind property.
	 * 
	 * @return possible object is {@link DescriptionKindType }
	 * 
	 */
	public DescriptionKindType getKind() {
		return kind;
	}

	/**
	 * Sets the value of the kind property.
	 * 
	 * @param value
	 *            allowed object is {@link DescriptionKindType }
	 * 
	 */
	public void setKind(DescriptionKindType value) {
		this.kind = value;
	}

}
