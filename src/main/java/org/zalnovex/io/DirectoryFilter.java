/*
 * FileFilter that accepts only directories whose full path string matches the regular expression
 * given at construction.
 */
package org.zalnovex.io;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DirectoryFilter implements FileFilter
{
	private String regexp;
	public DirectoryFilter(String regexp)
	{
		this.regexp = regexp;
	}
	
	@Override
	public boolean accept(File pathname)
	{
		if(pathname.isDirectory())
		{
			Pattern p = Pattern.compile(regexp);
			Matcher m = p.matcher(pathname.toString());
			// matches() requires the whole path to match, not only its last name.
			return m.matches();
		}
		return false;
	}
}
