package com.cylebex.bridge;

import java.io.File;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
	compare files by the number captured in the first group of the pattern from their paths, so as 2 can go before 10
*/ 
final class ImageMagickCall implements Comparator
{	
	private Pattern pattern;

	ImageMagickCall(ConversionBridge parent,Pattern p) { pattern = p;  }
	
	private int compareByNumber(File a,File b)
	{
		Matcher aMatcher = pattern.matcher(a.getAbsolutePath());
		Matcher bMatcher = pattern.matcher(b.getAbsolutePath());
		if (aMatcher.find() && bMatcher.find())
		{
			String aIndex = aMatcher.group(1);
			String bIndex = bMatcher.group(1);
			try
			{
				// Subtraction cannot overflow here, since Integer.valueOf only yields int values
				// and two non-negative captures stay in range; a leading minus in a capture could
				// still overflow.
				return Integer.valueOf(aIndex) -  Integer.valueOf(bIndex);
			}
			catch(NumberFormatException ex)
			{
				// captured text is not a number, treat as equal
				return 0;
			}
		}
		// Paths that do not match the pattern compare as equal to everything, so their order comes
		// from the sort's stability.
		return 0;
	}
	
	@Override
	public final int compare(Object a,Object b)
	{
		return compareByNumber((File)a, (File)b);
	}
	
}
