/*
 * Prints the application version to standard error, formatted through the localized VERSION
 * message.
 */
package org.zalnovex;

import java.text.MessageFormat;
import java.util.logging.Logger;

import org.zalnovex.i18n.Messages;

public class AppVersion
{
    /**
     * Manifest Implementation-Version, or DEV when the package has none, as with unpackaged
     * classes.
     */
    private static String Version = AppVersion.class.getPackage().getImplementationVersion()==null?"DEV":AppVersion.class.getPackage().getImplementationVersion();
    
    private static Logger logger = Logger.getLogger("global");
    
    public static void printVersion() {
    	System.err.println(MessageFormat.format(Messages.getString("VERSION"),Version));
	}
}
