/*
 * Parses style marker names of the form start or end, groove, chord, optional suffix into a
 * PatternKey. A trailing time signature makes a window pattern; an -altN suffix makes a random
 * alternative whose id joins pattern and alternative, whose parent is the plain pattern, and whose
 * weight is the number after it, defaulting to 1.
 */
package org.zalnovex.song.models.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.zalnovex.song.models.style.PatternKey.PatternClass;

class PatternKeyTest {

	@Test
	void normalMarker() {
		PatternKey key = new PatternKey("start-verse-CM7", 0);
		assertEquals(PatternClass.NORMAL_SEQUENCE, key.getPClass());
		assertEquals("p-verse", key.getId());
		assertEquals("CM7", key.getKeyNote());
		assertNull(key.getWindowTimeSignature());
		assertEquals(GrooveClassType.VERSE, new PatternKey("end-verse-CM7", 0).getGrooveClass());
	}

	@Test
	void windowMarker() {
		PatternKey key = new PatternKey("end-4beat-Dm7-3/4", 0);
		assertEquals(PatternClass.LONG_SEQUENCE_WITH_WINDOW, key.getPClass());
		assertFalse(key.isStart());
		// The groove id is the groove name with a "g" prefix.
		assertEquals("g4beat", key.getGrooveId());
		assertEquals("3/4", key.getWindowTimeSignature());
	}

	@Test
	void randomMarker() {
		PatternKey key = new PatternKey("start-main-CM7-alt2-3", 0);
		assertEquals(PatternClass.RANDOM, key.getPClass());
		assertEquals("p-mainalt2", key.getId());
		assertEquals("p-main", key.getParentId());
		assertEquals((short) 3, key.getWeight());
		assertEquals((short) 1, new PatternKey("start-main-CM7-alt1", 0).getWeight());
	}

	@Test
	void malformedMarker() {
		// Only start and end are accepted as the first part. An unknown chord such as CM9 is
		// rejected too, with the same exception type.
		IllegalArgumentException ex = assertThrows(IllegalArgumentException.class, () -> new PatternKey("begin-verse", 0));
		assertEquals("Unrecognised marker begin-verse", ex.getMessage());
		assertThrows(IllegalArgumentException.class, () -> new PatternKey("start-verse-CM9", 0));
	}
}
