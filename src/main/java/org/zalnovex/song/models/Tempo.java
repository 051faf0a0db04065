/*
 * Validates a tempo against the inclusive range 40 to 260.
 */
package org.zalnovex.song.models;

import java.text.MessageFormat;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;

public class Tempo {

	public static int MIN = 40;
	public static int MAX = 260;
	
	/**
	 * Out of range, this throws with a localised message filled in with both bounds.
	 */
	public static boolean checkOrThrowException(int tempo) throws ZalnoVexException {
		if (tempo >= MIN && tempo <= MAX){
			return true;
		} else {
			throw new ZalnoVexException(MessageFormat.format(
					Messages.getString("Tempo.TEMPO_OUT_OF_BOUND"), 
					Tempo.MIN, Tempo.MAX));
		}
	}

}
