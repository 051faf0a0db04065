package org.zalnovex.song.models.songchords;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * InformationType complex type的 Java类。
 * <p>
 * 以下模式片段指定包含在此类中的预期内容。
 * <pre>
 * &lt;complexType>
 *   &lt;sequence>
 *     &lt;element name="author" type="{}AuthorType" maxOccurs="unbounded"/>
 *     &lt;element name="homepage" minOccurs="0">
 *     &lt;/element>
 *     &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="creation-date" type="{}DateType" minOccurs="0"/>
 *     &lt;element name="genre" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="description" type="{}DescriptionType" maxOccurs="unbounded" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InformationType", propOrder = { "author", "homepage", "name",
        "version", "creationDate", "genre", "description" })
public class InformationType {

    // The schema asks for at least one author, but this list may still be empty. Under field
    // access, elements without @XmlElement use the field name, and the propOrder on the class
    // lists these field names. Renaming a field therefore means updating propOrder too.
    protected List<AuthorType> author;
    protected HomePageType homepage;
    protected String name;
    protected String version;
    // The XML name "creation-date" differs from the field name, so it is given here. propOrder
    // still refers to the field as creationDate.
    @XmlElement(name = "creation-date")
    protected DateType creationDate;
    protected String genre;
    // This list is optional and may be empty. Its entries keep document order, and several of them
    // can share the same kind.
    protected List<DescriptionType> description;

    /**
     * 获取author属性（作者）的Java类型列表AuthorType。
     * <p>
     * 对该实例属性的任何修改都适用于author属性。活动值。
     * <p>
     * 例如，要将新项目添加到该属性中，请使用如下代码：
     * 
     * <pre>
     * getAuthor().add(newItem);
     * </pre>
     * <p>
     * 对于这一点，使用以下类来实现get方法。新属性已创建，并在{@link AuthorType }中介绍。
     * 
     * @return 返回的对象的实际属性,param value值分配list
     */
    public List<AuthorType> getAuthor() {
        // The list is created on first access and returned live. Content is changed through the
        // returned list because there is no setter.
        if (author == null) {
            author = new ArrayList<AuthorType>();
        }
        return this.author;
    }

    /**
     * 获取homepage（主页）属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link HomePageType }
     * 
     */
    public HomePageType getHomepage() {
        // homepage, name, version, creationDate and genre are optional. Their getters return null
        // when the element was absent.
        return homepage;
    }

    /**
     * 设置homepage（主页）属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link HomePageType }
     */
    public void setHomepage(HomePageType value) {
        this.homepage = value;
    }

    /**
     * 获取name（名字）属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * 设置name（名字）属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * 获取version（版本）属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link String }
     * 
     */
    public String getVersion() {
        return version;
    }

    /**
     * 设置version（版本）属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link String }
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * 获取creationDate（创造日期）属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link DateType }
     * 
     */
    public DateType getCreationDate() {
        return creationDate;
    }

    /**
     * 设置creationDate（创造日期）属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link DateType }
     */
    public void setCreationDate(DateType value) {
        this.creationDate = value;
    }

    /**
     * 获取genre（曲风）属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link String }
     * 
     */
    public String getGenre() {
        return genre;
    }

    /**
     * 设置genre（曲风）属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link String }
     */
    public void setGenre(String value) {
        this.genre = value;
    }

    /**
     * 获取description（描述）属性的Java类型列表DescriptionType。
     * <p>
     * 对该实例属性的任何修改都适用于description属性。活动值。
     * <p>
     * 例如，要将新项目添加到该属性中，请使用如下代码：
     * 
     * <pre>
     * getDescription().add(newItem);
     * </pre>
     * <p>
     * 对于这个，使用以下类来实现get方法。新属性已创建，并在{@link DescriptionType }中介绍。
     * 
     * @return 返回的对象的实际属性,param value值分配list
     */
    public List<DescriptionType> getDescription() {
        // The list is created on first access and returned live. An absent description element
        // gives an empty list, not null.
        if (description == null) {
            description = new ArrayList<DescriptionType>();
        }
        return this.description;
    }

}
