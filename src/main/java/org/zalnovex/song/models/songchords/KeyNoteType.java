package org.zalnovex.song.models.songchords;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * KeyNoteType的 Java类。
 * <p>
 * 以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType name="KeyNoteType">
 *   &lt;simpleContent>
 *     &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>anyType">
 *       &lt;attribute name="chord" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="set-mode" type="{}MusicalModeType" />
 *     &lt;/restriction>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyNoteType")
public class KeyNoteType {

    /**
     * chord is a required attribute holding free text. This class does no parsing or validation of
     * the chord name.
     */
    @XmlAttribute(name = "chord", required = true)
    protected String chord;
    /**
     * set-mode is optional and holds one of the MusicalModeType XML strings. It is null when the
     * attribute is absent.
     */
    @XmlAttribute(name = "set-mode")
    protected MusicalModeType setMode;

    /**
     * 获取chord属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link String }
     * 
     */
    public String getChord() {
        // May return null on an instance that was built and never set.
        return chord;
    }

    /**
     * 设置chord属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link String }
     *     */
    public void setChord(String value) {
        this.chord = value;
    }

    /**
     * 获取setMode属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。返回的对象的实际属性,param value值assingment
     * 到该属性。
     * <p>
     * 对于该属性，使用以下类来实现 get 方法
     * 
     * @return 可以是: {@link MusicalModeType }
     * 
     */
    public MusicalModeType getSetMode() {
        // Callers must treat null as "no mode given". No mode is assumed here.
        return setMode;
    }

    /**
     * 设置setMode属性。
     * <p>
     * 允许该对象中的该属性的 Object 是此类的一个实例。
     * 
     * @param value
     *            允许的对象是 {@link MusicalModeType }
     *     */
    public void setSetMode(MusicalModeType value) {
        this.setMode = value;
    }

}
