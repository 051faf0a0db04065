package org.zalnovex.lang;

import java.io.IOException;
import java.util.List;

public class ProcessUtils
{
        
    public static int exec(List<String> command) throws IOException
    {
        
        ProcessBuilder pb = new ProcessBuilder(command);
        // The child shares this JVM's standard input, output and error, so its output is not
        // captured.
        pb.inheritIO();
        Process proc = pb.start();
        
        try
        {
            // An interrupt is swallowed. exitValue then throws IllegalThreadStateException if the
            // process is still running.
            proc.waitFor();
        }
        catch (InterruptedException ex)
        {
        }
        
        
        return proc.exitValue();
        
    }
    
    public static int exec(String command) throws IOException
    {
        
        // The whole string is one program name and is not split into arguments.
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.inheritIO();
        Process proc = pb.start();
        
        try
        {
            proc.waitFor();
        }
        catch (InterruptedException ex)
        {
        }
        
        
        return proc.exitValue();
        
    }
}
