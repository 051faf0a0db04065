package org.zalnovex.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.zalnovex.exceptions.ZalnoVexException;

/**
 * Builds the URL of a file named by a document that was itself read from a URL.
 */
public class URLBuilder
{

    /**
     * Resolves a relative file path against the folder of the base URL.
     */
    public static URL buildRelativeURL(URL base, File relativeFile) throws ZalnoVexException
    {
        try
        {
            return new URL(base, relativeFile.getPath().replace(File.separatorChar, '/'));
        }
        catch (MalformedURLException ex)
        {
            throw new ZalnoVexException(ex);
        }
    }

    /**
     * Keeps the protocol, host and port of the base URL, with the path of the absolute file.
     */
    public static URL buildAbsoluteURL(URL base, File absoluteFile) throws ZalnoVexException
    {
        try
        {
            return new URL(base.getProtocol(), base.getHost(), base.getPort(),
                    absoluteFile.getPath().replace(File.separatorChar, '/'));
        }
        catch (MalformedURLException ex)
        {
            throw new ZalnoVexException(ex);
        }
    }
}
