/*
 * FileFilter that passes directories, and files whose text after the last dot equals the
 * configured extension, ignoring case. ALL passes everything and shows as "*".
 */
package org.zalnovex.io;

import java.io.File;
import java.io.FileFilter;

public class FileExtensionFilter implements FileFilter
{
	public static FileFilter ALL =  new FileFilter() {
        @Override
        public boolean accept(File pathname)
        {
            return true;
        }

        @Override
        public String toString()
        {
            return "*";
        }
    };
    
	private String extension;
	
	public FileExtensionFilter(final String extension) throws IllegalArgumentException
	{
		if(extension == null || "".equals(extension.trim()))
		{
			throw new IllegalArgumentException("File extension cannot not be null, empty or filled with space");
		}
		this.extension = extension;
	}
	
	@Override
	public boolean accept(File pathname)
	{
		if(pathname.isDirectory())
		{
			return true;
		}
		String name = pathname.toString();
		// The last dot of the whole path is used, so "a.tar.gz" is compared as "gz" and a path
		// without any dot is rejected.
		int index =  name.lastIndexOf(".");
		if(index == -1)
		{
			return false;
		}
		else
		{

			if(extension.equalsIgnoreCase(name.substring(index + 1)))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	@Override
	public String toString()
	{
	    // Lists both cases, for example "*.mid *.MID" for mid.
	    return "*."+extension+" *."+extension.toUpperCase();
	}
}
