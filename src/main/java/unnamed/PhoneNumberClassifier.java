/*
 * Sorts a dialed number into a PhoneNumberType by stripping prefixes in a fixed order and testing
 * what remains. classifyNumber drives the pass: user-group patterns, a caller-supplied user IP
 * prefix list, system IP prefixes, country codes, operator service lists, short and special codes,
 * the own trunk prefix and a binary search of mobile segments. The constructor fixes the state
 * every step reads: the trunk prefix, the operator's service list, the segment boundaries and the
 * user-group list handed to the callback. The number left after stripping is written into the
 * caller's ValueHolder.
 */
package unnamed;

import java.util.ArrayList;

import unnamed.PhoneCallTypes.PhoneNumberType;

/**
 * 
 * Classifies phone numbers by their prefixes.
 *
 */
public class PhoneNumberClassifier
{
	/**
	 * Each list is matched as number prefixes. The constructor picks one by operatorType, and
	 * containsServiceNumber joins the other two.
	 */
	static final String[] mainlandServiceNumbers = { "110", "112", "119", "120", "122", "13800138000", "10086" };
	static final String[] unicomServiceNumbers = { "110", "112", "119", "120", "122", "4000", "10010", "10011","10016", "10018", "10019", "96032", "96831", "101096", "101901", "1013089", "10109696", "10109797", "10109898","101561210", "101561710", "101561714", "101561715", };
	static final String[] telecomServiceNumbers = { "110", "112", "119", "120", "122", "10000", "10001", "11888","11838042", "18918910000", };
	static final String[] shortCodeNumbers = { "114", "123", "400", "800", "955", "12580" };
	static final String[] specialCodeNumbers = { "12590" };
	/**
	 * A number of 11 or more characters that starts with one of these is checked against
	 * segmentBoundaries.
	 */
	static final String[] mobilePrefixes = { "13", "15", "18" };
	static final String[] mainlandCountryCodes = { "+86", "0086" };
	static final String[] hkTwCountryCodes = { "+852", "00852", "+853", "00853", "+886", "00886" };

	/**
	 * Out-parameter of stripPrefix. isMatched is set for any system prefix, and prefixIndex gives
	 * its place in the caller's list, or -1 for a built-in IP prefix. isLocalPrefix is set when
	 * keepPrefix starts with that prefix.
	 */
	class PrefixMatch
	{
		boolean isMatched;
		int prefixIndex;
		boolean isLocalPrefix;
	}

	ListCallback callback;

	/**
	 * Starts with the one prefix built in the constructor; parseLocalNumber strips the first entry
	 * the number starts with.
	 */
	ArrayList<String> trunkPrefixes = new ArrayList<String>(5);
	/**
	 * Entries are comma-separated patterns with '*' wildcards, and an entry's index picks the
	 * user-group type.
	 */
	ArrayList<String> userGroupPrefixes = new ArrayList<String>(5);

	private String[] serviceNumbers;
	int operatorType;
	/**
	 * Expected in ascending order and read in pairs: an even index and the odd index after it
	 * bound one range.
	 */
	int[] segmentBoundaries;

    public PhoneNumberClassifier(ListCallback callback, IntArrayProvider intArrayProvider, String operator, String areaCode)
    {
        this.callback = callback;
        // The trunk prefix is "0" plus the area code, so "21" gives "021". "283" and "282" map to
        // "028", and "7315" and "7312" map to "0731".
        String trunkPrefix = "0" + areaCode;
        if ("283".equals(areaCode) || "282".equals(areaCode))
        {
            trunkPrefix = "028";
        }
        else if ("7315".equals(areaCode) || "7312".equals(areaCode))
        {
            trunkPrefix = "0731";
        }
        trunkPrefixes.add(trunkPrefix);
        // operator must be numeric or parseInt throws; any value other than 1 or 2 uses the
        // mainland list.
        operatorType = Integer.parseInt(operator);
        switch (operatorType)
        {
            case 0:
                serviceNumbers = mainlandServiceNumbers;
                break;
            case 1:
                serviceNumbers = unicomServiceNumbers;
                break;
            case 2:
                serviceNumbers = telecomServiceNumbers;
                break;
            default:
                serviceNumbers = mainlandServiceNumbers;
                break;
        }
        segmentBoundaries = intArrayProvider.getIntArray();
        loadUserGroups();
    }

	private String[] concat(String[] a, String[] b)
	{
		// a's entries come first, then b's; for example, 7 and 10 entries give 17.
		String[] resultStr=new String[a.length+b.length];
		for(int i=0;i<a.length+b.length;i++){
			if(i<a.length){
				resultStr[i]=a[i];
			}else{
				resultStr[i]=b[i-a.length];
			}
		}
		return resultStr;
	}
	
	private boolean matchesPattern(String first, String second)
	{
		// Lengths must match exactly, and '*' on either side accepts any character. For example,
		// "13800001234" matches "138****1234" but not "138*".
		if (first.length() != second.length())
		{
			return false;
		}
		for (int i = 0; i < first.length(); i++)
		{
			if ((first.charAt(i) != second.charAt(i)) && (first.charAt(i) != '*') && (second.charAt(i) != '*'))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses the combined lists of the operators other than the configured one; the number must start
	 * with an entry. An operatorType outside 0..2 leaves the list null, so the result is then always
	 * false.
	 */
	private boolean containsServiceNumber(String number)
	{
		String[] serviceNumbers = null;

		switch (operatorType)
		{
		case 0:
			serviceNumbers = concat(unicomServiceNumbers, telecomServiceNumbers);
			break;
		case 1:
			serviceNumbers = concat(mainlandServiceNumbers, telecomServiceNumbers);
			break;
		case 2:
			serviceNumbers = concat(mainlandServiceNumbers, unicomServiceNumbers);
			break;
		}

		if (serviceNumbers != null)
		{
			for (String currentNumber : serviceNumbers)
			{
				// Codes such as "110" are in every list, but in classifyNumber matchServicePrefix
				// sees them first.
				if (number.indexOf(currentNumber) == 0)
				{
					return true;
				}
			}
		}
		return false;
	}

	private int findUserGroup(String number)
	{
		// Returns the index of the first entry whose patterns match, or -1; null entries and a
		// null number never match.
		if (number != null)
		{
			for (int i = 0; i < userGroupPrefixes.size(); i++)
			{
				if (userGroupPrefixes.get(i) != null)
				{
					if (matchesAnyPattern(number, userGroupPrefixes.get(i)))
					{
						return i;
					}
				}
			}
		}
		return -1;
	}

	public int loadUserGroups()
	{
		// The list is handed to the callback, which is the only thing that fills
		// userGroupPrefixes; the return value is always 0.
		callback.onListLoaded(userGroupPrefixes);
		return 0;
	}

	public PhoneNumberType classifyNumber(String originalNumber,
			boolean lte457,
			ArrayList<String> po0Prefixes,
			ArrayList<String> po1Prefixes,
			String keepPrefix,
			ValueHolder<String> out)
	{
		PhoneNumberType type;

		// out starts as the raw number, so a user-group result leaves it unchanged.
		out.setValue(originalNumber);

		// With lte457 set, the raw number is first tested against the user-group patterns. Index 1
		// and index 2 get their own types; every other index gets the plain user-group type.
		if (lte457)
		{
			int userGroup = findUserGroup(originalNumber);
			if (userGroup >= 0)
			{
				switch (userGroup)
				{
				case 1:
					return PhoneNumberType.EPhoneNumberUserGroup1;
				case 2:
					return PhoneNumberType.EPhoneNumberUserGroup2;
				default:
					return PhoneNumberType.EPhoneNumberUserGroup;
				}
			}  
		}

		// A matched po0 prefix is removed here, so stripPrefix starts from the remaining number.
		Pair<String, Integer> prefixMatchResult = matchPrefixIndex(originalNumber, po0Prefixes);
		int po0Index = prefixMatchResult.second;
		boolean po0Found = prefixMatchResult.second > -1;
		PrefixMatch match = new PrefixMatch();
		match.isMatched = po0Found;
		match.prefixIndex = -1;
		// stripPrefix resets the match fields itself. A prefix from the built-in IP list sets
		// isMatched but leaves prefixIndex at -1.
		String numberAfterSysPo = stripPrefix(prefixMatchResult.first, po1Prefixes, keepPrefix, match);
		boolean hasSysPrefix = match.isMatched;
		int sysPoIndex = match.prefixIndex;
		boolean containsLongDistance = match.isLocalPrefix;

		Pair<String, Boolean> numberResult = stripCountryCode(numberAfterSysPo);
		boolean isDomestic = numberResult.second;
		String local = numberResult.first;
		// From here on, out holds the number with IP and mainland country prefixes removed.
		out.setValue(local);

		if (isDomestic == false)
		{
			// A number still starting with "+" or "00" is foreign. An HK/TW code selects the HKTW
			// types, and any IP prefix matched earlier selects the IP variant. Example:
			// "0085212345678" with no IP prefix gives EPhoneNumberHKTW, and out keeps the code.
			ValueHolder<String> hmtw = new ValueHolder<String>(local);
			boolean hmtwResult = stripHkTwPrefix(hmtw);
			if (hmtwResult == true)
			{
				local = hmtw.getValue();
			}

			if ((hasSysPrefix == false) && (po0Index < 0))
			{
				type = (hmtwResult == true) ? PhoneNumberType.EPhoneNumberHKTW : PhoneNumberType.EPhoneNumberInternational;
			}
			else
			{
				type = (hmtwResult == true) ? PhoneNumberType.EPhoneNumberHKTWIP : PhoneNumberType.EPhoneNumberInternationalIP;
			}
			return type;
		}

		// Second user-group test, on the stripped number, made only when no IP prefix of either
		// kind matched.
		if ((hasSysPrefix == false) && (po0Index < 0) && lte457 == true)
		{
			int userGroup = findUserGroup(local);
			if (userGroup >= 0)
			{
				switch (userGroup)
				{
				case 1:
					return PhoneNumberType.EPhoneNumberUserGroup1;
				case 2:
					return PhoneNumberType.EPhoneNumberUserGroup2;
				default:
					return PhoneNumberType.EPhoneNumberUserGroup;
				}
			}
		}

		// A match in the configured operator's own list gives Free; a match in another operator's
		// list gives Local. Example with operatorType 0: "10086" is Free and "10010" is Local.
		boolean serviceNumber = matchServicePrefix(local).second;
		String next;
		if (serviceNumber)
		{
			return PhoneNumberType.EPhoneNumberFree;
		}
		else
		{
			boolean contains = containsServiceNumber(local);
			if (contains)
			{
				return PhoneNumberType.EPhoneNumberLocal;
			}
			else
			{
				// Strips the own trunk prefix; a false flag sends the number to the long-distance
				// types.
				numberResult = parseLocalNumber(local);
				boolean isMobile = numberResult.second;
				next = numberResult.first;
				out.setValue(next);
				if (isMobile == false)
				{
					if (po0Index == 0)
					{
						return PhoneNumberType.EPhoneNumberUserIp0Long;
					}
					else if (po0Index == 1)
					{
						return PhoneNumberType.EPhoneNumberUserIp1Long;
					}
					else if (hasSysPrefix == true)
					{
						// Indexes 0 to 2 of the system list have their own types. Any other index,
						// including -1 from a built-in IP prefix, gives
						// EPhoneNumberLongDistanceIP.
						switch (sysPoIndex)
						{
						case 0:
							type = PhoneNumberType.EPhoneNumberSysIp0Long;
							return type;
						case 1:
							type = PhoneNumberType.EPhoneNumberSysIp1Long;
							return type;
						case 2:
							type = PhoneNumberType.EPhoneNumberSysIp2Long;
							return type;
						default:
							type = PhoneNumberType.EPhoneNumberLongDistanceIP;
							return type;
						}
					}
					else
					{
						return PhoneNumberType.EPhoneNumberLongDistance;
					}
				}
				else
				{
					// Third user-group test, now on the trunk-stripped number, again made only
					// when no IP prefix matched.
					if ((po0Index != 0) && (po0Index != 1) && (hasSysPrefix == false) && lte457 == true)
					{
						int userGroup = findUserGroup(next);
						if (userGroup >= 0)
						{
							switch (userGroup)
							{
							case 1:
								return PhoneNumberType.EPhoneNumberUserGroup1;
							case 2:
								return PhoneNumberType.EPhoneNumberUserGroup2;
							default:
								return PhoneNumberType.EPhoneNumberUserGroup;
							}
						}
					}
					// Order settles overlaps: the operator list is tried before the short codes,
					// and the short codes before specialCodeNumbers.
					serviceNumber = matchServicePrefix(next).second;
					if(serviceNumber)
					{
						return PhoneNumberType.EPhoneNumberFree;
					}
					else if (isShortCode(next))
					{
						return PhoneNumberType.EPhoneNumberSpecial;
					}
					else if (isSpecialNumber(next))
					{
						return PhoneNumberType.EPhoneNumberIVR;
					}
					else
					{
						if (po0Index == 0)
						{
							return PhoneNumberType.EPhoneNumberUserIp0Local;
						}
						else if (po0Index == 1)
						{
							return PhoneNumberType.EPhoneNumberUserIp1Local;
						}
						else if ((hasSysPrefix == true) && (containsLongDistance == true))
						{
							return PhoneNumberType.EPhoneNumberLocalIP;
						}
						else
						{
							return PhoneNumberType.EPhoneNumberLocal;
						}
					}
				}
			}
		}
	}
	
	Pair<String, Boolean> matchServicePrefix(String number)
	{
		// Prefix test against the list the constructor chose; the number is returned unchanged,
		// and only second carries the result.
		Pair<String, Boolean> result = new Pair<String, Boolean>(number, false);
		for (int i = 0; i < serviceNumbers.length; i++)
		{
			if (number.indexOf(serviceNumbers[i]) == 0)
			{
				result.second = true;
				break;
			}
		}
		return result;
	}

	Pair<String, Integer> matchPrefixIndex(String number, ArrayList<String> prefixes)
	{
		Pair<String, Integer> result = new Pair<String, Integer>(number, -1);
		result.second = -1;
		if (prefixes.size() > 0)
		{
			// The first prefix in list order wins, so a shorter prefix listed earlier hides a
			// longer one that starts with it. With ["12", "123"], the number "12345" matches index
			// 0 and leaves "345".
			for (int i = 0; i < prefixes.size(); i++)
			{
				String currentNumber = prefixes.get(i);
				if (number.length() < currentNumber.length())
				{
					continue;
				}
				if (number.indexOf(currentNumber) == 0)
				{
					result.second = i;
					result.first = number.substring(currentNumber.length());
					return result;
				}
			}
		}
		return result;
	}

	String stripPrefix(String number, ArrayList<String> prefixes, String correctionNumber, PrefixMatch match)
	{
		match.isMatched = false;
		match.prefixIndex = -1;
		// The caller's list is searched before com.data.AppException.ipDialPrefixes, and a number
		// equal to a prefix returns "". Example: prefixes ["123"], keepPrefix "123" and number
		// "12302112345678" give "02112345678", index 0 and isLocalPrefix true.
		for (int prefixIndex = 0; prefixIndex < prefixes.size(); prefixIndex++)
		{
			String currentPrefix = prefixes.get(prefixIndex);
			if (number.length() < currentPrefix.length())
			{
				continue;
			}
			if (number.indexOf(currentPrefix) == 0)
			{
				match.isMatched = true;
				match.prefixIndex = prefixIndex;
				if ((correctionNumber != null) && (correctionNumber.indexOf(currentPrefix) == 0))
				{
					match.isLocalPrefix = true;
				}
				if (number.length() > currentPrefix.length())
				{
					return number.substring(currentPrefix.length());
				}
				else
				{
					return "";
				}
			}
		}
		for (int i = 0; i < com.data.AppException.ipDialPrefixes.length; i++)
		{
			String currentPrefix = com.data.AppException.ipDialPrefixes[i];
			if (number.length() < currentPrefix.length())
				continue;

			if (number.indexOf(currentPrefix) == 0)
			{
				match.isMatched = true;
				if ((correctionNumber != null) && (correctionNumber.indexOf(currentPrefix) == 0))
				{
					match.isLocalPrefix = true;
				}
				if (number.length() > currentPrefix.length())
				{
					return number.substring(currentPrefix.length());
				}
				else
				{
					return "";
				}
			}
		}
		return number;
	}

	boolean stripHkTwPrefix(ValueHolder<String> numberHolder)
	{
		boolean result = false;
		String local = numberHolder.getValue();
		for (int i = 0; i < hkTwCountryCodes.length; i++)
		{
			// A match returns true even when the number is only the code; the holder then keeps
			// the number unchanged.
			if (local.indexOf(hkTwCountryCodes[i]) != 0)
				continue;

			int prefixLength = hkTwCountryCodes[i].length();
			if (local.length() > prefixLength)
			{
				local = local.substring(prefixLength);
				numberHolder.setValue(local);
			}
			return true;
		}

		return result;
	}

	boolean matchesAnyPattern(String source, String pattern)
	{
		boolean result = false;
		// Any one comma-separated alternative matching is enough.
		String[] patterns = pattern.split(",");
		for (int i = 0; i < patterns.length; i++)
		{
			if (matchesPattern(source, patterns[i]))
				return true;
		}

		return result;
	}

	boolean isSpecialNumber(String number)
	{
		boolean result = false;

		for (int i = 0; i < specialCodeNumbers.length; i++)
		{
			String currentNumber = specialCodeNumbers[i];
			if (number.indexOf(currentNumber) == 0)
			{
				result = true;
				break;
			}
		}

		return result;
	}

	boolean isShortCode(String number)
	{
		for (int i = 0; i < shortCodeNumbers.length; i++)
		{
			String currentNumber = shortCodeNumbers[i];
			if (number.indexOf(currentNumber) == 0)
				return true;
		}
		return false;
	}

	Pair<String, Boolean> stripCountryCode(String number)
	{
		Pair<String, Boolean> result = new Pair<String, Boolean>(number, false);

		// "+86" and "0086" are removed and mark the number domestic, so "+8613812345678" gives
		// "13812345678". "+852" and "00852" differ from them at the third and fourth character, so
		// they fall through to the foreign checks below.
		for (int i = 0; i < mainlandCountryCodes.length; i++)
		{
			String currentPrefix = mainlandCountryCodes[i];
			if (number.length() < currentPrefix.length()) continue;
			if (number.indexOf(currentPrefix) == 0)
			{
				result.first = number.substring(currentPrefix.length());
				result.second = true;
				return result;
			}
		}

		if (number.length() >= 1 && number.charAt(0) == '+')
		{
			result = new Pair<String, Boolean>(number, false);
			return result;
		}

		if(number.length() >= 2 && "00".equals(number.substring(0, 2)))
		{
		    result = new Pair<String, Boolean>(number, false);
		    return result;
		}
		
		result = new Pair<String, Boolean>(number, true);

		return result;
	}

	Pair<String, Boolean> parseLocalNumber(String number)
	{
		// Only a trunk match changes the returned text; a lone leading 0 is dropped just for the
		// tests below. With trunk "021": "02112345678" gives "12345678" and true, "01012345678"
		// keeps its text and gives false, and "013812345678" is decided by its mobile segment.
		String local = new String(number);
		Pair<String, Boolean> result = new Pair<String, Boolean>(local, true);

		if (local.length() < 1)
		{
			return result;
		}

		if (local.charAt(0) == '0')
		{
			for(int i = 0; i < trunkPrefixes.size(); i++)
			{
				String trunkPrefix = trunkPrefixes.get(i);
				if(local.length() >= trunkPrefix.length() && local.indexOf(trunkPrefix) == 0)
				{
					result.second = true;
					if (local.length() > trunkPrefix.length())
					{
						result.first = local.substring(trunkPrefix.length());
					}
					return result;
				}
			}
			// A bare "0" counts as local.
			if (local.length() <= 1)
			{
				result.second = true;
				return result;
			}
			else
			{
				local = local.substring(1);
			}
		}

		// A mobile-shaped number is local only when its segment falls in a range. Any other number
		// is long distance when the original starts with 0.
		if(isMobileNumber(local))
		{
			result.second = isMobileSegment(local);
		}
		else if (number.length()>= 1)
		{
			if (number.charAt(0) == '0')
			{
				result.second = false;
			}
			else
			{
				result.second = true;
			}
		}

		return result;
	}

	boolean isMobileNumber(String number)
	{
		if (number.length() < 11)
			return false;
		for(int i = 0; i < mobilePrefixes.length; i++)
		{
			if(number.length() >= mobilePrefixes[i].length() && number.indexOf(mobilePrefixes[i]) == 0)
			{
				return true;
			}
		}

		return false;
	}

	boolean isMobileSegment(String number)
	{
		boolean result = false;
		int phoneSegment = -1;

		if (number.length() < 11)
			return false;

		if (segmentBoundaries == null || segmentBoundaries.length < 2)
			return result;

		try
		{
			// The seven digits after the first form the segment, so "13812345678" gives 3812345; a
			// parse failure returns false.
			phoneSegment = Integer.parseInt(number.substring(1, 8));
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			phoneSegment = -1;
		}
		catch( NullPointerException e)
		{
			e.printStackTrace();
			phoneSegment = -1;
		}

		if (-1 == phoneSegment)
		{
			return result;
		}

		// binary search over the boundaries; an odd upper index means the segment lies inside a range
		int left = 0;
		int right = segmentBoundaries.length - 1;
		int index = segmentBoundaries.length >> 1;
		while (true)
		{
			// With boundaries [100, 200, 300, 400], segment 150 narrows to left 0, right 1 and
			// returns true. Segment 250 narrows to left 1, right 2 and returns false, because it
			// lies between two ranges. A segment equal to any boundary returns true at once.
			int temp = segmentBoundaries[index] - phoneSegment;
			if (temp == 0)
			{
				return true;
			}
			else if (temp > 0) // seg[index] > segment
			{
				if (index > 0)
				{
					right = index;
				}
				else
				{
					return false;
				}
			}
			else if (temp < 0) // seg[index] < segment
			{
				if (index < segmentBoundaries.length - 1)
				{
					left = index;
				}
				else
				{
					return false;
				}
			}
			index = (left + right) / 2;
			int temp1 = segmentBoundaries[left] - phoneSegment;
			int temp2 = segmentBoundaries[right] - phoneSegment;
			if ((right - left) <= 1)
			{
				if (temp1 <= 0 && temp2 >= 0)
				{
					return (((right % 2) == 1) ? true : false);
				}
				else
				{
					// Past the last boundary the search stops here with false; below the first
					// boundary it stops when index reaches 0.
					if ((temp2 < 0) && (right == segmentBoundaries.length - 1))
					{
						return false;
					}
				}
			}
		}
	}
}
