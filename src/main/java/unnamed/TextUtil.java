/*
 * Static helpers that format distances, bearings and durations as display text. They also match
 * byte-array patterns against text, compare byte arrays and search text for a word.
 */
package unnamed;

public final class TextUtil
{
	/**
	 * Takes distance in meters and converts it to kilometers or miles. Below 0.1 unit, and only
	 * when units are shown, it prints meters or feet. For example, 3000 imperial with cutoff 10
	 * gives 1.864 and prints "1.8 mi".
	 */
	public static String formatDistance(double distance, boolean includeUnits, double lowDecimalCutoff, boolean roundLow, boolean metric, boolean shortFormat)
	{
        StringBuffer buffer = new StringBuffer();
        boolean small = false;
        double units = metric?distance/1000:distance/1609;
        
        if(units < 0.1 && includeUnits)
        {
        	//Show it in feet or meters
        	small = true;
        	double feet = metric?distance:(distance*3.2808);
			if(roundLow)
			{
				// Rounds to the nearest 10 m or 50 ft. For example, 47 m becomes (int)(52/10)*10 =
				// 50.
				feet = metric?(10*(int)((feet + 5)/10)):(50*(int)((feet + 25)/50));
			}
			buffer.append((int)feet);
		}
		else if (units < lowDecimalCutoff)
		{
            //One decimal
            buffer.append(truncateDecimals(units, 1));
        }
        else
        {
            //Floor the value
            int intVal = (int)units;
            buffer.append(intVal);
        }

        if (includeUnits)
        {
            //Append the unit name
			if(shortFormat)
			{
				buffer.append(metric?(small?" m":" km"):(small?" ft":" mi"));
			}
			else
			{
				String distMetric = (small?" meters":" kilometers");
				buffer.append(metric?distMetric:(small?" feet":" miles"));
			}

        }
        return buffer.toString();
    }

    /**
     * Cuts the decimals rather than rounding, so 1.8645 with 1 decimal gives "1.8". With 0
     * decimals the dot is dropped too.
     */
    public static String truncateDecimals(double val, int maxDecNum)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(val);
        for(int i = 0; i < buffer.length(); ++i)
        {
            if(buffer.charAt(i) == '.')
            {
                if((buffer.length() - i - 1) > maxDecNum)
                {
                    //We need to truncate the string, keeping maxDecNum of decimals.
                    buffer.setLength(i + maxDecNum + 1 - ((maxDecNum == 0)?1:0));
                }
                break;
            }
        }
        return buffer.toString();
    }

    /**
     * Uses 45° sectors centered on each point, so 100 gives "E". Values of 337.5 and above wrap to
     * "N", and so do negative values.
     */
    public static String getCompassPoint(double bearing)
    {
        final String[] compassRose =
        {
			"N", "NE", "E", "SE", "S", "SW", "W", "NW"
        };

        final double[] compassPos = 
        {
			22.5, 67.5, 112.5, 157.5, 202.5, 247.5, 292.5, 337.5
        };

        for(int i = 0; i < compassPos.length; ++i)
        {
            if(bearing < compassPos[i])
            {
                return compassRose[i];
            }
        }
        return compassRose[0];
    }

    public static String formatBearing(double bearing)
    {
        StringBuffer buffer = new StringBuffer(getCompassPoint(bearing));
        buffer.append(" (").append((int)bearing).append((char)176).append(")");
        return buffer.toString();
    }

    /**
     * Takes duration in seconds. For example, 3599 gives 59 minutes, and the 59 leftover seconds
     * round it up to "1 hrs, 0 min". Rounding is skipped when the minute part is 0, so 3645 also
     * prints "1 hrs, 0 min".
     */
    public static String formatDuration(long duration, boolean includeSeconds)
    {
        StringBuffer buffer = new StringBuffer();
        long hours = 0, minutes = 0, seconds = 0;

        if(duration < 3600)
        {
            hours = 0;
            minutes = duration/60;
            seconds = duration;
        }
        else
        {
            hours = duration/3600;
            minutes = (duration/60) - (hours*60);
            seconds = duration;
        }

        //Round the minutes.
        long roundedMinutes = minutes;
        seconds = duration%60;
        if(seconds > 30 && roundedMinutes > 0)
        {
            roundedMinutes++;
            if(roundedMinutes == 60)
            {
                hours++;
                roundedMinutes = 0;
            }
        }

        if(duration < 60)
        {
        	if(includeSeconds)
			{
				buffer.append(duration).append(" sec");
			}
			else
			{
				buffer.append("< 1 min");
			}
        }
        else
        {
            if(hours == 0)
            {
                buffer.append(roundedMinutes).append(" min");
            }
            else
            {
                buffer.append(hours).append(" hrs, ").append(roundedMinutes).append(" min");
            }
        }
        return buffer.toString();
    }

    public static String nullToEmpty(String str)
    {
        return (str == null) ? "" : str;
    }


	/**
	 * Returns 3, the same value matchAt returns for an exact match.
	 */
	static public int getDefaultCode()
	{
		return 3;
	}


	/**
	 * A null array is passed on with length 0.
	 */
	public static int match(byte[] text, byte[] pattern)
	{
		return matchAt(text, 0, (text == null) ? 0 : text.length, pattern, 0, (pattern == null) ? 0 : pattern.length);
	}


	// Matches text, which may hold a '*' wildcard, a leading '!' or '|'-separated alternatives,
	// against pattern; 0 means no match.
	 private static int matchAt(byte[] text, int textBegin, int textEnd, byte[]  pattern, int patternBegin, int patternEnd)
	{

		// Results: 0 means no match, 1 means the text is a lone "*" or both sides are empty, 2
		// means a negated or later-alternative match, and 3 means an exact match. textEnd is a
		// length, not an end index.
		if (text == null)
		{
			if (pattern == null || patternEnd == 0)
			{
				return 3;
			}


			return 0;
		}


		if (textEnd == 1 && regionMatches(text, textBegin, "*".getBytes(), 0, 1))
		{
			return 1;
		}




		int subPatternStart = TextUtil.indexOfByte(text, '|', textBegin);
		if (subPatternStart != -1 && subPatternStart < textBegin + textEnd)
		{


		}
		else
		{
			subPatternStart = -1;
		}

		if (regionMatches(text, textBegin, "!".getBytes(), 0, 1))
		{
			if (textEnd > 0)
			{
				if (matchAt(text, textBegin + 1, textEnd - 1, pattern, patternBegin, patternEnd) == 0)
				{
					return 2;
				}


				return 0;
			}


			return 0;
		}


		if (subPatternStart != -1)
		{


			// Tries the first alternative, then the rest. For example, with text "a|b" and pattern
			// "b", the first alternative gives 0 and the rest gives 3, so the result is 2.
			int result = matchAt(text, textBegin, subPatternStart - textBegin, pattern, patternBegin, patternEnd);

			if (result == 0)
			{
				if (matchAt(text, subPatternStart + 1, textEnd - (subPatternStart - textBegin) - 1, pattern, patternBegin, patternEnd) > 0)
				{
					result = 2;
				}
			}

			return result;
		}
		else
		{


			if (textEnd == 0 && (pattern == null || patternEnd == 0))
			{
				return 1;
			}


			if (pattern == null)
			{
				return 0;
			}



			if (textEnd == patternEnd)
			{
				if (regionMatches(pattern, patternBegin, text, textBegin, textEnd))
				{
					return 3;
				}


				return 0;
			}


			if (textEnd + textBegin > patternEnd + patternBegin && text[patternEnd + patternBegin] == '|')
			{
				if (regionMatches(pattern, patternBegin, text, textBegin, textEnd))
				{
					return 2;
				}

				else
				{
					return 0;
				}
			}
			else
				return 0;
 


		}
	}


	private static boolean regionMatches(byte[] data, int x, byte[] subData, int y, int length)
	{
		int xbegin = x, ybegin = y;

		// Out-of-range offsets return false instead of throwing.
		if (y < 0 || x < 0 || x > data.length - length || y > subData.length - length)
			return false;



		while (length-- > 0)
			if (data[xbegin++] != subData[ybegin++])
			{
				return false;
			}

		return true;
	}

	private static int indexOfByte(byte[] array, char ch, int start)
	{
		// Compares only the low byte of ch.
		byte b = (byte) ch;
		for (int i = start; i < array.length; i++)
			if (array[i] == b)
				return i;

		return -1;
	}

	 /**
	  * Null sorts before non-null. Bytes compare as signed, so values 0x80 and up sort before
	  * 0x00. A proper prefix sorts first: {1,2} comes before {1,2,0}.
	  */
	 public static int compareBytes(byte[] l, byte[] r)
	{
		if (l == r)
		{
			return 0;
		}


		if (l == null)
		{
			return -1;
		}

		if (r == null)
		{
			return 1;
		}





		int length = l.length < r.length ? l.length : r.length;

		for (int i = 0; i < length; i++)
		{
			if (l[i] < r[i])
			{
				return -1;
			}

			if (l[i] > r[i])
			{
				return 1;
			}

		}

		if (l.length == r.length)
		{
			return 0;
		}

		if (l.length < r.length)
		{
			return -1;
		}

		return 1;
	}


	/**
	 * If sub contains a space, the check is whole-string equality ignoring case. Otherwise it is a
	 * case-insensitive match at the start of a word, with no check at the word's end. For example,
	 * "main" is found in "Old Main Street", and so is "car" in "carpet", but "ain" is not.
	 */
	public static boolean containsWord(String sub, String str)
	{
		if (sub.indexOf(" ") != -1)
		{
			return sub.equalsIgnoreCase(str);
		}



		sub = sub.toUpperCase();
		str = str.toUpperCase();

		int idx = str.indexOf(sub);
		while (idx > 0 && str.charAt(idx - 1) != ' ')
		{
			idx = str.indexOf(sub, idx + 1);
		}
		if ((idx >= 0 && idx < str.length()) && (idx == 0 || str.charAt(idx - 1) == ' '))
		{
			return true;
		}

		return false;
	}
	
	
}
