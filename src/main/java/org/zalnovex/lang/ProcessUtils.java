/*
 * Runs an external command with the child's standard streams joined to this JVM's. It blocks until
 * the command ends and returns its exit code.
 */
package org.zalnovex.lang;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;

public class ProcessUtils
{
        
    public static int exec(List<String> command) throws IOException
    {
        
        ProcessBuilder pb = new ProcessBuilder(command);
        // inheritIO sends the child's output straight to this console, so no pipe has to be
        // drained while waiting.
        pb.inheritIO();
        Process proc = pb.start();
        
        try
        {
            // An interrupt keeps the thread's flag and ends the wait as an I/O error, since the
            // process may still be running.
            proc.waitFor();
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(ex.toString());
        }
        
        
        return proc.exitValue();
        
    }
    
    public static int exec(String command) throws IOException
    {
        
        // A single string is taken as the program name alone, with no splitting, so "ls -l" would
        // be looked up as one program.
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.inheritIO();
        Process proc = pb.start();
        
        try
        {
            proc.waitFor();
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(ex.toString());
        }
        
        
        return proc.exitValue();
        
    }
}
