/*
 * Loads a text resource next to a given class into a string. It tries the default locale's
 * language-and-country suffix first, then the language-only suffix, then the bare name. Any lookup
 * or read failure ends as an unchecked MissingResourceException.
 */
package org.zalnovex.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.MissingResourceException;

import org.zalnovex.io.FileUtils;
import org.zalnovex.textgui.player.CreateStyleDialog;

/**
 * Load a String from a resource file. Support for localized content.
 */
public class FileResource {

  public String content;

  public FileResource(String content) {
    this.content = content;
  }

  public String getContent() {
    return content;
  }

  /**
   * Passes a null charset on to FileUtils.readStreamAsString.
   */
  public static FileResource get(Class clazz, String filename) throws MissingResourceException {
    return get(clazz, filename, null);
  }

  public static FileResource get(Class clazz, String filename, Charset charset)
      throws MissingResourceException {
    Locale locale = Locale.getDefault();
    // For locale de_DE and "help.txt", the names tried are "help.txt.de_DE", "help.txt.de", then
    // "help.txt".
    String filenameToTest = filename + "." + locale.getLanguage() + "_" + locale.getCountry();
    InputStream inStream = clazz.getResourceAsStream(filenameToTest);
    if (inStream == null) {
      filenameToTest = filename + "." + locale.getLanguage();
      inStream = clazz.getResourceAsStream(filenameToTest);
      if (inStream == null) {
        filenameToTest = filename;
        inStream = clazz.getResourceAsStream(filenameToTest);
      }
    }
    // Reached only when all three lookups return null.
    if (inStream == null) {
      throw new MissingResourceException("Did not find resource for locale " + locale.toString(),
          clazz.getName(), filename);
    }
    try {
      return new FileResource(FileUtils.readStreamAsString(inStream, charset));
    } catch (IOException ex) {
      throw new MissingResourceException("Error retrieving resource for locale "
          + locale.toString() + "\ncause:" + ex.toString(), clazz.getName(), filename);
    }
  }

  /**
   * Prints CreateStyleDialog's help text, resolved for the default locale.
   */
  public static void main(String[] args) {
    FileResource fr = get(CreateStyleDialog.class, "createstyledialog_help.txt");
    System.out.println(fr.getContent());
  }

}
