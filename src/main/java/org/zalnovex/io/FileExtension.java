/*
 * Extension names and matching path regular expressions for style files, song files and MIDI
 * files.
 */
package org.zalnovex.io;

public class FileExtension
{
	public static String STYLE = "jcb-style";
	public static String STYLE_REGEXP = ".*\\.jcb-style";
	
	public static String SONG = "jcb-song";
	public static String SONG_REGEXP = ".*\\.jcb-song";
		
	public static String MID = "mid";
	public static String MID_REGEXP = ".*\\.mid";
}
