/*
 * Looks up localized strings in the org.zalnovex.i18n.messages bundle, which is loaded once when
 * the class initializes. A string holding a {0}, {1} or {2} placeholder gets its apostrophes
 * doubled before it is returned.
 */
package org.zalnovex.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

public class Messages
{
    private static final String BUNDLE_NAME = "org.zalnovex.i18n.messages"; //$NON-NLS-1$
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, new UTF8Control());

    private Messages()
    {
    }

    public static String getString(String key)
    {
        try
        {
            return normalize(RESOURCE_BUNDLE.getString(key));
        }
        catch (MissingResourceException e)
        {
            // A missing key yields the key between exclamation marks, such as !VERSION!, instead
            // of throwing.
            return '!' + key + '!';
        }
    }

    public static String normalize(String message)
    {
        if (message.contains("{0}") || message.contains("{1}") || message.contains("{2}"))
        {
            // MessageFormat treats a single quote as a quoting mark, so "l'{0}" becomes "l''{0}"
            // and formats as "l'x".
            return message.replaceAll("'", "''");
        }
        return message;
    } 

    public static Set<String> keySet()
    {
        return RESOURCE_BUNDLE.keySet();
    }
}
