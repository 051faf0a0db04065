package org.zalnovex.song.models.songchords;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * HomePageType平台的 Java类。
 * <p>
 * 以下模式片段指定包含在此类中的预期内容。
 * <p>
 * <pre>
 * &lt;complexType name="HomePageType">
 *   &lt;simpleContent>
 *     &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>anyType">
 *       &lt;attribute name="href" use="required" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *     &lt;/restriction>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HomePageType")
public class HomePageType {

    /**
     * The schema marks href as a required xs:anyURI, but it is stored as a plain String. The field
     * stays null until something sets it, and setHref performs no URI check.
     */
    @XmlAttribute(name = "href", required = true)
    protected String href;

    /**
     * 获取href属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link String }
     * 
     */
    public String getHref() {
        // May return null on an instance that was created and never filled.
        return href;
    }

    /**
     * 设置href属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link String }
     *     */
    public void setHref(String value) {
        this.href = value;
    }

}
