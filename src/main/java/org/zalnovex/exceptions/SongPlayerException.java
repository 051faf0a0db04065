/*
 * Checked exception for song player failures. getInitialCause follows getCause links to the
 * deepest throwable in the chain; if there is no cause it returns this exception. For example, A
 * caused by B caused by C gives C.
 */
package org.zalnovex.exceptions;

@SuppressWarnings("serial")
public class SongPlayerException extends Exception
{

    public SongPlayerException()
    {
        super();
    }

    public SongPlayerException(String message)
    {
        super(message);
    }

    public SongPlayerException(Throwable cause)
    {
        super(cause);
    }

    public SongPlayerException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public Throwable getInitialCause()
    {
        Throwable result = this;

        while (result.getCause() != null)
        {
            result = result.getCause();
        }

        return result;
    }
}
