package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the org.zalnovex.song.models.style package.
 * <p>An ObjectFactory allows you to programatically construct new instances of
 * the Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding of schema
 * type definitions, element declarations and model groups. Factory methods for each
 * of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: org.zalnovex.song.models.style
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Style }
	 * 
	 */
	public Style createStyle() {
		// Returns a bare Style. No content is filled in here, so callers populate it through its
		// setters and getters.
		return new Style();
	}

	/**
	 * Create an instance of {@link InformationType }
	 * 
	 */
	public InformationType createInformationType() {
		return new InformationType();
	}

	/**
	 * Create an instance of {@link Style.Body }
	 * 
	 */
	public Style.Body createStyleBody() {
		return new Style.Body();
	}

	/**
	 * Create an instance of {@link RandomType }
	 * 
	 */
	public RandomType createRandomType() {
		// The on-pattern list starts unset and getOnPattern() creates it empty. PatternContext
		// draws a number below the summed weights, so a random pattern needs at least one entry
		// with a positive weight.
		return new RandomType();
	}

	/**
	 * Create an instance of {@link OnPatternType }
	 * 
	 */
	public OnPatternType createOnPatternType() {
		// patternRefid starts null and weight starts at 0. PatternContext.findRandomPattern never
		// picks an entry whose weight is 0.
		return new OnPatternType();
	}

	/**
	 * Create an instance of {@link TemplateSourceType }
	 * 
	 */
	public TemplateSourceType createTemplateSourceType() {
		return new TemplateSourceType();
	}

	/**
	 * Create an instance of {@link GrooveType }
	 * 
	 */
	public GrooveType createGrooveType() {
		return new GrooveType();
	}

	/**
	 * Create an instance of {@link TracksDefType }
	 * 
	 */
	public TracksDefType createTracksDefType() {
		return new TracksDefType();
	}

	/**
	 * Create an instance of {@link TrackType }
	 * 
	 */
	public TrackType createTrackType() {
		return new TrackType();
	}

	/**
	 * Create an instance of {@link PointerType }
	 * 
	 */
	public PointerType createPointerType() {
		// measure reads 0 until set, because it is a primitive int. beat stays null, because it is
		// an Integer.
		return new PointerType();
	}

	/**
	 * Create an instance of {@link DescriptionType }
	 * 
	 */
	public DescriptionType createDescriptionType() {
		return new DescriptionType();
	}

	/**
	 * Create an instance of {@link PatternType }
	 * 
	 */
	public PatternType createPatternType() {
		// A new PatternType has no id and no random element. getTemplateRiff() creates an empty
		// list on its first call.
		return new PatternType();
	}

	/**
	 * Create an instance of {@link AuthorType }
	 * 
	 */
	public AuthorType createAuthorType() {
		return new AuthorType();
	}

	/**
	 * Create an instance of {@link RhythmTrackType }
	 * 
	 */
	public RhythmTrackType createRhythmTrackType() {
		return new RhythmTrackType();
	}

	/**
	 * Create an instance of {@link DefaultTrackType }
	 * 
	 */
	public DefaultTrackType createDefaultTrackType() {
		return new DefaultTrackType();
	}

	/**
	 * Create an instance of {@link ChordsTrackType }
	 * 
	 */
	public ChordsTrackType createChordsTrackType() {
		return new ChordsTrackType();
	}

	/**
	 * Create an instance of {@link MainPatternType }
	 * 
	 */
	public MainPatternType createMainPatternType() {
		return new MainPatternType();
	}

	/**
	 * Create an instance of {@link HomePageType }
	 * 
	 */
	public HomePageType createHomePageType() {
		return new HomePageType();
	}

	/**
	 * Create an instance of {@link DateType }
	 * 
	 */
	public DateType createDateType() {
		return new DateType();
	}

	/**
	 * Create an instance of {@link TemplateRiffType }
	 * 
	 */
	public TemplateRiffType createTemplateRiffType() {
		return new TemplateRiffType();
	}

}
