package org.zalnovex.song.models.style;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RandomType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RandomType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}on-pattern" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * <p>
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RandomType", propOrder = {
		"onPattern"
})
public class RandomType {

	// The schema requires at least one on-pattern. List order matters because PatternContext adds
	// up the weights in this order and compares the first and last entries.
	@XmlElement(name = "on-pattern", required = true)
	protected List<OnPatternType> onPattern;

	/**
	 * Gets the value of the onPattern property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the onPattern property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getOnPattern().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link OnPatternType }
	 * 
	 * 
	 */
	public List<OnPatternType> getOnPattern() {
		// A random element with no on-pattern yields an empty list, so the total weight would be 0
		// and the random draw would throw.
		if (onPattern == null) {
			onPattern = new ArrayList<OnPatternType>();
		}
		return this.onPattern;
	}

}
