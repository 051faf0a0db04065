/*
 * JAXB object factory that replaces the generated style types with their Context subclasses. A
 * style read through this registry therefore yields PatternContext, ChordsTrackContext,
 * TemplateSourceContext, TemplateRiffContext and TracksDefContext objects, whose runtime methods
 * such as init can then be called.
 */
package org.zalnovex.song.models.style;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectContextFactory extends ObjectFactory {

	@Override
	public PatternType createPatternType() {
		return new PatternContext();
	}

	@Override
	public ChordsTrackType createChordsTrackType() {
		return new ChordsTrackContext();
	}

	@Override
	public TemplateSourceType createTemplateSourceType() {
		return new TemplateSourceContext();
	}

	@Override
	public TemplateRiffType createTemplateRiffType() {
		return new TemplateRiffContext();
	}

	@Override
	public TracksDefType createTracksDefType() {
		return new TracksDefContext();
	}

}
