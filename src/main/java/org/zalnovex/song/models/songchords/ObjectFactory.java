package org.zalnovex.song.models.songchords;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * 此对象包含工厂方法，用于针对 Java 表示法程序内容树生成实例。
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * 创建一个ObjectFactory的新实例。
     *
     */
    public ObjectFactory() {
    }

    /**
     * 创建 {@link SongChords }的新实例
     *
     */
    public SongChords createSongChords() {
        // Each factory method returns a fresh empty instance. Its lists are created only when
        // their getter is first called.
        return new SongChords();
    }

    /**
     * 创建 {@link InformationType }的新实例
     *
     */
    public InformationType createInformationType() {
        return new InformationType();
    }

    /**
     * 创建 {@link SongChords.Body }的新实例
     *
     */
    public SongChords.Body createSongChordsBody() {
        // Body is a static nested class, so it can be built without a SongChords and attached
        // later with setBody.
        return new SongChords.Body();
    }

    /**
     * 创建 {@link DescriptionType }的新实例
     *
     */
    public DescriptionType createDescriptionType() {
        return new DescriptionType();
    }

    /**
     * 创建 {@link KeyNoteType }的新实例
     *
     */
    public KeyNoteType createKeyNoteType() {
        return new KeyNoteType();
    }

    /**
     * 创建 {@link AuthorType }的新实例
     *
     */
    public AuthorType createAuthorType() {
        return new AuthorType();
    }

    /**
     * 创建 {@link HomePageType }的新实例
     *
     */
    public HomePageType createHomePageType() {
        return new HomePageType();
    }

    /**
     * 创建 {@link ApplyGrooveType }的新实例
     *
     */
    public ApplyGrooveType createApplyGrooveType() {
        return new ApplyGrooveType();
    }

    /**
     * 创建 {@link DateType }的新实例
     *
     */
    public DateType createDateType() {
        return new DateType();
    }

    /**
     * 创建 {@link SectionType }的新实例
     *
     */
    public SectionType createSectionType() {
        return new SectionType();
    }

}
