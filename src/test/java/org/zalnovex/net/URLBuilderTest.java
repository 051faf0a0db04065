/*
 * Checks that a relative file resolves against the base URL's folder, while an absolute file keeps
 * only the base URL's protocol, host and port.
 */
package org.zalnovex.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URL;

import org.junit.jupiter.api.Test;

class URLBuilderTest {

	@Test
	void relativePathResolvesAgainstTheBaseFolder() throws Exception {
		assertEquals("http://h:8080/songs/st/x.jcb-style",
				URLBuilder.buildRelativeURL(new URL("http://h:8080/songs/a.jcb-song"), new File("st/x.jcb-style")).toString());
		// "../" climbs from /songs/ to the host root, so the base file name and its folder both
		// drop out.
		assertEquals("http://h/x.mid", URLBuilder.buildRelativeURL(new URL("http://h/songs/a.jcb-song"), new File("../x.mid")).toString());
	}

	@Test
	void absolutePathKeepsProtocolHostAndPort() throws Exception {
		// A file URL has no host or port, so only "file:" is kept before the path.
		assertEquals("file:/opt/x.mid", URLBuilder.buildAbsoluteURL(new URL("file:/home/u/a.jcb-song"), new File("/opt/x.mid")).toString());
		assertEquals("http://h:8080/opt/x.mid",
				URLBuilder.buildAbsoluteURL(new URL("http://h:8080/songs/a.jcb-song"), new File("/opt/x.mid")).toString());
	}
}
