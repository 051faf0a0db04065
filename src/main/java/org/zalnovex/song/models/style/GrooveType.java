package org.zalnovex.song.models.style;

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
 * A groove of a given class and variant that points to its main pattern by id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GrooveType", propOrder = { "description", "mainPattern" })
public class GrooveType {

	protected String description;
	@XmlElement(name = "main-pattern", required = true)
	protected MainPatternType mainPattern;
	// As an XmlID, the id must be unique in the document. CollapsedStringAdapter trims and
	// collapses whitespace before the value is stored.
	@XmlAttribute(name = "id", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlID
	@XmlSchemaType(name = "ID")
	protected String id;
	// Only the GrooveClassType XML values are accepted.
	@XmlAttribute(name = "class", required = true)
	protected GrooveClassType clazz;
	// Primitive int, so an object built in code reads 0 when no variant is set, never null.
	@XmlAttribute(name = "variant", required = true)
	protected int variant;

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the mainPattern property.
	 * 
	 * @return possible object is {@link MainPatternType }
	 * 
	 */
	public MainPatternType getMainPattern() {
		return mainPattern;
	}

	/**
	 * Sets the value of the mainPattern property.
	 * 
	 * @param value
	 *            allowed object is {@link MainPatternType }
	 * 
	 */
	public void setMainPattern(MainPatternType value) {
		this.mainPattern = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the clazz property.
	 * 
	 * @return possible object is {@link GrooveClassType }
	 * 
	 */
	public GrooveClassType getClazz() {
		return clazz;
	}

	/**
	 * Sets the value of the clazz property.
	 * 
	 * @param value
	 *            allowed object is {@link GrooveClassType }
	 * 
	 */
	public void setClazz(GrooveClassType value) {
		this.clazz = value;
	}

	// Returns 0 unless a variant was set or unmarshalled.
	public int getVariant() {
		return variant;
	}

	public void setVariant(int value) {
		this.variant = value;
	}

}
