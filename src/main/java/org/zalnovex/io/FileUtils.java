package org.zalnovex.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FileUtils
{

    public static String readStreamAsString(InputStream inStream) throws IOException
    {
        return readStreamAsString(inStream, null);
    }

    /**
     * Reads the whole stream as text and closes it. A null charset reads UTF-8.
     */
    public static String readStreamAsString(InputStream inStream, Charset charset) throws IOException
    {
        try (InputStream in = inStream)
        {
            return new String(in.readAllBytes(), charset == null ? StandardCharsets.UTF_8 : charset);
        }
    }
}
