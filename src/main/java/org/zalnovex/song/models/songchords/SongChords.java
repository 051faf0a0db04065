package org.zalnovex.song.models.songchords;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * anonymous complex type的 Java类。
 * <p>
 * 以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;sequence>
 *     &lt;element name="information" type="{}InformationType"/>
 *     &lt;element name="use-style" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="body">
 *       &lt;complexType>
 *         &lt;complexContent>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *             &lt;sequence>
 *               &lt;element name="tempo" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *               &lt;element name="section" type="{}SectionType" maxOccurs="unbounded"/>
 *               &lt;element name="musical-form" maxOccurs="unbounded">
 *                 &lt;simpleType>
 *                   &lt;list itemType="{http://www.w3.org/2001/XMLSchema}IDREF" />
 *                 &lt;/simpleType>
 *               &lt;/element>
 *             &lt;/sequence>
 *           &lt;/restriction>
 *         &lt;/complexContent>
 *       &lt;/complexType>
 *     &lt;/element>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "information", "useStyle", "body" })
@XmlRootElement(name = "song-chords")
public class SongChords {

    // information and body are required by the schema, but their getters still return null until
    // they are set or read from XML.
    @XmlElement(required = true)
    protected InformationType information;
    // use-style is optional. The getter returns null when the element is absent.
    @XmlElement(name = "use-style")
    protected String useStyle;
    // Body is the nested static class below, not a separate file.
    @XmlElement(required = true)
    protected SongChords.Body body;

    /**
     * 获取information属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link InformationType }
     * 
     */
    public InformationType getInformation() {
        return information;
    }

    /**
     * 设置information属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link InformationType }
     *     */
    public void setInformation(InformationType value) {
        this.information = value;
    }

    /**
     * 获取useStyle属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link String }
     * 
     */
    public String getUseStyle() {
        return useStyle;
    }

    /**
     * 设置useStyle属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link String }
     *     */
    public void setUseStyle(String value) {
        this.useStyle = value;
    }

    /**
     * 获取body属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link SongChords.Body }
     * 
     */
    public SongChords.Body getBody() {
        return body;
    }

    /**
     * 设置body属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link SongChords.Body }
     *     */
    public void setBody(SongChords.Body value) {
        this.body = value;
    }

    /**
     * <p>
     * anonymous complex type的 Java类。
     * <p>
     * 以下模式片段指定包含在此类中的预期内容。
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="tempo" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
     *         &lt;element name="section" type="{}SectionType" maxOccurs="unbounded"/>
     *         &lt;element name="musical-form" maxOccurs="unbounded">
     *           &lt;simpleType>
     *             &lt;list itemType="{http://www.w3.org/2001/XMLSchema}IDREF" />
     *           &lt;/simpleType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "tempo", "section", "musicalForm" })
    public static class Body {

        // tempo is optional, and null means no tempo element was present. It is an Integer, so
        // callers must check for null before unboxing.
        protected Integer tempo;
        // The schema requires at least one section. The list keeps the document order.
        @XmlElement(required = true)
        protected List<SectionType> section;
        // With @XmlList, one musical-form element holds all entries as space-separated text.
        // "<musical-form>intro verse chorus</musical-form>" gives three entries, so no single
        // entry can contain a space.
        @XmlList
        @XmlElement(name = "musical-form", required = true)
        protected List<String> musicalForm;

        /**
         * 获取tempo属性。
         * <p>
         * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
         * 到该属性。
         * <p>
         * 对于该属性，使用以下类来实现 get 方法
         * 
         * @return 可以是: {@link Integer }
         * 
         */
        public Integer getTempo() {
            return tempo;
        }

        /**
         * 设置tempo属性。
         * <p>
         * 允许该对象中的该属性的 Object 是此类的一个实例。
         * 
         * @param value
         *            允许的对象是 {@link Integer }
         *     */
        public void setTempo(Integer value) {
            this.tempo = value;
        }

        /**
         * 获取section属性。
         * <p>
         * 对该实例属性的任何修改都适用于section属性的。活动值。
         * <p>
         * 例如，要将新项目添加到该属性中，请使用如下代码：
         * 
         * <pre>
         * getSection().add(newItem);
         * </pre>
         * <p>
         * 对于这个，使用以下类来实现get方法。新属性已创建，并在{@link SectionType }中介绍。
         * 
         * @return 返回的对象的实际属性,param value值分配list
         */
        public List<SectionType> getSection() {
            // The list is created on first access and returned live. A new Body has no sections
            // until they are added here.
            if (section == null) {
                section = new ArrayList<SectionType>();
            }
            return this.section;
        }

        /**
         * 获取musicalForm属性。
         * <p>
         * 对该实例属性的任何修改都适用于musicalForm属性。活动值。
         * <p>
         * 例如，要将新项目添加到该属性中，请使用如下代码：
         * 
         * <pre>
         * getMusicalForm().add(newItem);
         * </pre>
         * <p>
         * 对于这个，使用以下类来实现get方法。
         * 新属性已创建，并在关键字列表中进行了描述。
         * 
         * @return 返回的对象的实际属性,param value值分配list
         */
        public List<String> getMusicalForm() {
            // The list is created on first access and returned live. Entries are plain strings
            // meant to match SectionType labels, and they are not checked against them.
            if (musicalForm == null) {
                musicalForm = new ArrayList<String>();
            }
            return this.musicalForm;
        }

    }

}
