package org.zalnovex.song.models.style;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order when marshalling; the creation date is written as
 * creation-date.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InformationType", propOrder = { "author", "homepage", "name",
		"version", "creationDate", "genre", "description" })
public class InformationType {

	protected List<AuthorType> author;
	protected HomePageType homepage;
	protected String name;
	protected String version;
	@XmlElement(name = "creation-date")
	protected DateType creationDate;
	protected String genre;
	protected List<DescriptionType> description;

	/**
	 * Gets the value of the author property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the author property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAuthor().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AuthorType }
	 * 
	 * 
	 */
	public List<AuthorType> getAuthor() {
		// The list is created on first access, so callers never see null, even when the document
		// had no author elements. The same list object is returned each time.
		if (author == null) {
			author = new ArrayList<AuthorType>();
		}
		return this.author;
	}

	/**
	 * Gets the value of the homepage property.
	 * 
	 * @return possible object is {@link HomePageType }
	 * 
	 */
	public HomePageType getHomepage() {
		// Null when the document has no homepage element; the same holds for name, version,
		// creation date and genre.
		return homepage;
	}

	/**
	 * Sets the value of the homepage property.
	 * 
	 * @param value
	 *            allowed object is {@link HomePageType }
	 * 
	 */
	public void setHomepage(HomePageType value) {
		this.homepage = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Gets the value of the creationDate property.
	 * 
	 * @return possible object is {@link DateType }
	 * 
	 */
	public DateType getCreationDate() {
		return creationDate;
	}

	/**
	 * Sets the value of the creationDate property.
	 * 
	 * @param value
	 *            allowed object is {@link DateType }
	 * 
	 */
	public void setCreationDate(DateType value) {
		this.creationDate = value;
	}

	/**
	 * Gets the value of the genre property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGenre() {
		return genre;
	}

	/**
	 * Sets the value of the genre property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGenre(String value) {
		this.genre = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the description property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDescription().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DescriptionType }
	 * 
	 * 
	 */
	public List<DescriptionType> getDescription() {
		// Like getAuthor, the list is created on first access and returned live. Several
		// descriptions can coexist, for instance one short and one long.
		if (description == null) {
			description = new ArrayList<DescriptionType>();
		}
		return this.description;
	}

}
