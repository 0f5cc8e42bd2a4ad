/*
 * Keeps a Date and pulls its hour, minute and second text out of Date.toString. It splits that
 * text once, takes the fourth field, and splits that field again into three parts. formatTime
 * parses each part back to a number and rebuilds a zero-padded time, so the parts must be digits
 * or Integer.valueOf throws NumberFormatException.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

public final class TimeStamp
{
	private Date date;
	private String hours;
	private String minutes;
	private String seconds;
	
	private int getHours()
	{
		return Integer.valueOf(hours).intValue();
	}

	private int getMinutes()
	{
		return Integer.valueOf(minutes).intValue();
	}

	private int getSeconds()
	{
		return Integer.valueOf(seconds).intValue();
	}
	
	public String toString()
	{
		return date.toString();
	}
	
	public TimeStamp(long timestamp)
	{
		date = new Date(timestamp);
		final String[] first = split(date.toString(), 32);
		final String[] second = split(first[3], 58);
		
		hours = second[0];
		minutes = second[1];
		seconds = second[2];
	}
	
	public String formatTime()
	{
		final StringBuffer buffer = new StringBuffer();
		
		// Values below 10 get a leading zero, so 7 becomes "07".
		buffer.append((getHours() < 10) ? 
			("0" + getHours()) : Integer.toString(getHours())).append(":");
		
		buffer.append((getMinutes() < 10) ? 
			("0" + getMinutes()) : Integer.toString(getMinutes())).append(":");
		
		buffer.append((getSeconds() < 10) ? 
			("0" + getSeconds()) : Integer.toString(getSeconds()));
		
		return buffer.toString();
	}

	/**
	 * The input is trimmed, and empty input gives an empty array. Empty pieces between repeated
	 * delimiters are skipped, but the last piece is always added, so for a delimiter d, "a d d b"
	 * gives [a, b].
	 */
	private static String[] split(String in, int delim) 
	{
		in = in.trim();
		if(in.length() == 0)
			return new String[0];

		Vector vec = new Vector();
		int i0 = 0, i = 0;
		String add = null;

		while(true)
		{
			i = in.indexOf(delim, i0);
			if(i == -1)
				break;
			add = in.substring(i0, i);
			add.trim();

			if(add.length() >= 1)
				vec.addElement(add);	
			i0 = i + 1;
		}
		vec.addElement(in.substring(i0));

		String[] ret = new String[vec.size()];
		for(i = 0; i < ret.length; i++)
			ret[i] = (String) vec.elementAt(i);
		return ret;
	}
}
