/*
 * Checked exception with the four standard constructors. getInitialCause follows getCause links to
 * the deepest throwable in the chain; if there is no cause it returns this exception. For example,
 * A caused by B caused by C gives C.
 */
package org.zalnovex.exceptions;

@SuppressWarnings("serial")
public class ZalnoVexException extends Exception
{

    public ZalnoVexException()
    {
        super();
    }

    public ZalnoVexException(String message)
    {
        super(message);
    }

    public ZalnoVexException(Throwable cause)
    {
        super(cause);
    }

    public ZalnoVexException(String message, Throwable cause)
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
