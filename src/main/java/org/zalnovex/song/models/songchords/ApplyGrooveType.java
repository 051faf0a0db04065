package org.zalnovex.song.models.songchords;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * anonymous complex type的 Java 类。
 * <p>
 * 以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="groove-refid">
 *         &lt;simpleType>
 *           &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>ID">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="class" type="{}GrooveClassType" />
 *       &lt;attribute name="variant">
 *         &lt;simpleType>
 *           &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>integer">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplyGrooveType", propOrder = { "value" })
public class ApplyGrooveType {

    // With @XmlValue on a List, the element text is read as a whitespace-separated list, one entry
    // per token. On output the entries are joined with spaces, so an entry holding a space would
    // come back as two.
    @XmlValue
    protected List<String> value;
    // The schema types groove-refid as xs:ID, so each value must be unique across the whole
    // document. Here it is only a String, and nothing in this class checks it.
    @XmlAttribute(name = "groove-refid")
    protected String grooveRefid;
    // The field is named clazz because "class" cannot be a Java identifier. The XML attribute name
    // stays "class".
    @XmlAttribute(name = "class")
    protected GrooveClassType clazz;
    // This is kept as a nullable Integer so an absent attribute can be told apart from one that
    // was set.
    @XmlAttribute(name = "variant")
    protected Integer variant;

    /**
     * 获取value属性的Java类型List<String>。
     * <p>
     * 对该实例属性的任何修改都为此,value 该属性返回活动值。
     * <p>
     * 例如，要将新项目添加到该属性中，请使用如下代码：
     * 
     * <pre>
     * getValue().add(newItem);
     * </pre>
     * <p>
     * 对于该属性，使用以下类来实现 get 方法,新的实例属性已被创建，在
     * {@link String }
     * 
     * @return 返回的对象的实际属性,param value值分配list
     */
    public List<String> getValue() {
        // The list is created on first access and returned live, with no setter. Callers change
        // the content by adding to or removing from the returned list.
        if (value == null) {
            value = new ArrayList<>();
        }
        return this.value;
    }

    /**
     * 获取grooveRefid属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link String }
     * 
     */
    public String getGrooveRefid() {
        return grooveRefid;
    }

    /**
     * 设置grooveRefid属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link String }
     *     */
    public void setGrooveRefid(String value) {
        this.grooveRefid = value;
    }

    /**
     * 获取clazz属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link GrooveClassType }
     * 
     */
    public GrooveClassType getClazz() {
        return clazz;
    }

    /**
     * 设置clazz属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link GrooveClassType }
     *     */
    public void setClazz(GrooveClassType value) {
        this.clazz = value;
    }

    /**
     * 获取variant属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link Integer }
     * 
     */
    public int getVariant() {
        // A missing variant reads as 1. The field itself stays null, so the attribute is still
        // left out when this object is written back.
        if (variant == null) {
            return 1;
        } else {
            return variant;
        }
    }

    /**
     * 设置variant属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link Integer }
     *     */
    public void setVariant(Integer value) {
        // Passing null restores the default of 1 from getVariant.
        this.variant = value;
    }

}
