/*
 * Tests Messages in two ways. First, normalize doubles apostrophes only where the text has
 * MessageFormat placeholders. Second, every key literal passed to getString in the main sources
 * must resolve in the bundle.
 */
package org.zalnovex.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class MessagesTest {

	@Test
	void quotesAreDoubledOnlyBesidePlaceholders() {
		assertEquals("it's x", MessageFormat.format(Messages.normalize("it's {0}"), "x"));
		assertEquals("it's done", Messages.normalize("it's done"));
		assertEquals("'a' 'b'", MessageFormat.format(Messages.normalize("'{0}' '{1}'"), "a", "b"));
	}

	@Test
	void everyKeyTheCodeUsesIsInTheBundle() throws IOException {
		// Only string-literal keys are found; keys built at run time are not checked.
		Pattern call = Pattern.compile("getString\\(\\s*\"([^\"]+)\"");
		Set<String> missing = new TreeSet<>();
		try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher m = call.matcher(Files.readString(file));
				while (m.find()) {
					// A key absent from the bundle comes back wrapped in "!", as the last
					// assertion shows, so that prefix marks it missing.
					if (Messages.getString(m.group(1)).startsWith("!")) {
						missing.add(m.group(1));
					}
				}
			}
		}
		assertTrue(missing.isEmpty(), "missing keys: " + missing);
		assertEquals("!NO.SUCH.KEY!", Messages.getString("NO.SUCH.KEY"));
	}
}
