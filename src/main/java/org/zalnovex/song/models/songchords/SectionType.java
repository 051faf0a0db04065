package org.zalnovex.song.models.songchords;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * SectionType complex type的 Java类。
 * <p>
 * 以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;sequence>
 *     &lt;element name="key-note" type="{}KeyNoteType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="apply-groove" type="{}ApplyGrooveType" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 *   &lt;attribute name="label">
 *     &lt;simpleType>
 *       &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>ID">
 *       &lt;/restriction>
 *     &lt;/simpleType>
 *   &lt;/attribute>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SectionType", propOrder = { "keyNote", "applyGroove" })
public class SectionType {

    // key-note may occur zero or more times. With no key-note elements, getKeyNote returns an
    // empty list.
    @XmlElement(name = "key-note")
    protected List<KeyNoteType> keyNote;
    // The schema requires at least one apply-groove, but required = true does not fill the list. A
    // new SectionType starts with none.
    @XmlElement(name = "apply-groove", required = true)
    protected List<ApplyGrooveType> applyGroove;
    // label is an xs:ID, and the entries of SongChords.Body.musicalForm are meant to name these
    // labels. Both sides are plain Strings, so nothing here resolves or checks the link.
    @XmlAttribute(name = "label")
    protected String label;

    /**
     * 获取keyNote属性的Java类型列表KeyNoteType。
     * <p>
     * 对该实例属性的任何修改都适用于keyNote属性的值。。
     * <p>
     * 例如，要将新项目添加到该属性中，请使用如下代码：
     * 
     * <pre>
     * getKeyNote().add(newItem);
     * </pre>
     * <p>
     * 对于这个，使用以下类来实现get方法。新属性已创建，并在{@link KeyNoteType }中介绍。
     * 
     * @return 返回的对象的实际属性,param value值分配list
     */
    public List<KeyNoteType> getKeyNote() {
        // The list is created on first access and returned live. Add to or remove from it
        // directly, because there is no setter.
        if (keyNote == null) {
            keyNote = new ArrayList<KeyNoteType>();
        }
        return this.keyNote;
    }

    /**
     * 获取applyGroove属性的Java类型列表。
     * <p>
     * 对该实例属性的任何修改都适用于applyGroove属性。活动值。
     * <p>
     * 例如，要将新项目添加到该属性中，请使用如下代码：
     * 
     * <pre>
     * getApplyGroove().add(newItem);
     * </pre>
     * <p>
     * 对于这个，使用以下类来实现get方法。
     * 新属性已创建，并在{@link ApplyGrooveType }中介绍。
     * 
     * @return 返回的对象的实际属性,param value值分配list
     */
    public List<ApplyGrooveType> getApplyGroove() {
        // The list is created on first access and returned live. Order follows the document order
        // of the apply-groove elements.
        if (applyGroove == null) {
            applyGroove = new ArrayList<ApplyGrooveType>();
        }
        return this.applyGroove;
    }

    /**
     * 获取label属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link String }
     * 
     */
    public String getLabel() {
        return label;
    }

    /**
     * 设置label属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link String }
     *     */
    public void setLabel(String value) {
        this.label = value;
    }

}
