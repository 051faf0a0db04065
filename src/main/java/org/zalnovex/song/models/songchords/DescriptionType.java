package org.zalnovex.song.models.songchords;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * DescriptionType complex type的 Java类。
 * <p>
 * 以下模式片段指定包含在此类中的预期内容。
 * <pre>
 * &lt;complexType>
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="kind" type="{}DescriptionKindType" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DescriptionType", propOrder = {
    "value"
})
public class DescriptionType {

    // Holds the element's text content. A description element has no child elements, only this
    // text and the kind attribute.
    @XmlValue
    protected String value;
    // kind is optional. It is null when the attribute is absent, and no default is applied for it,
    // unlike the variant default in ApplyGrooveType.
    @XmlAttribute(name = "kind")
    protected DescriptionKindType kind;

    /**
     * 获取value属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link String }
     * 
     */
    public String getValue() {
        return value;
    }

    /**
     * 设置value属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link String }
     *     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 获取kind属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link DescriptionKindType }
     * 
     */
    public DescriptionKindType getKind() {
        // May return null, so callers must handle a description with no kind.
        return kind;
    }

    /**
     * 设置kind属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link DescriptionKindType }
     *     */
    public void setKind(DescriptionKindType value) {
        this.kind = value;
    }

}
