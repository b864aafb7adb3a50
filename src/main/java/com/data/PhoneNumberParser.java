/*
 * Classifies a dialed number and splits it into parts in one pass, which the constructor runs. The
 * pass strips an IP dialing prefix, then handles international forms, then a leading 0 area code,
 * and finally decides between mobile and fixed line. Results are read only through the three
 * getters, while the static tables and checks can be used without an instance.
 */
package com.data;

class PhoneNumberParser {

	// 0 = unresolved, 1 = mobile, 2 = fixed line, 3 = international, 4 = international "000" form
	private int numberType;
	private String  normalizedNumber;
	private String countryCode;
	private String  carrierCode;
	private String head;
	private String middle;
	private String tail;
	private String rawNumber;

	private String areaPrefix;
	
	public static final String[] ipDialPrefixes  = {
		"17951","17911", "12593", "10193" , "193" , "179" , "11808", "118321", "19"
	};
	
	public static final String[] serviceNumbers = {
		"110","112","119","120","122","13800138000",
		"10086", "4000", "10010", "10011", "10000", "10001",
		"11888",  "11838042",
		"18918910000", 
		"10016", 
		"10018", "10019",
		"96032", "96831",
		"101096",
		"101901",
		"1013089",
		"10109696","10109797","10109898",
		"101561210",
		"101561710",
		"101561714",
		"101561715"
	};
			
	public static final String[] mobilePrefixes = {
		"13", "15", "18"
	};	
	
	public PhoneNumberParser( String phoneNum){
		parse(phoneNum);
	}

	/**
	 * Needs at least five characters, so a bare "193" or "179" is not matched even though it
	 * equals a table entry; entries are tried in table order.
	 */
	public static boolean startsWithIpPrefix( String phoneNum){
		if(phoneNum.length() >= 5){
			for(int i=0; i < ipDialPrefixes.length; i++){
				int len = ipDialPrefixes[i].length();
				if(len <= phoneNum.length() && ipDialPrefixes[i].equals( phoneNum.substring(0, len) ) ){
					return true; 
				}
			}
		}
		return false;
	}
	
	/**
	 * Exact match only, so "1008" or "100861" return false.
	 */
	public static boolean isServiceNumber( String phoneNum ) {
		boolean bFound= false;
		for(int i=0; i <serviceNumbers.length; i++ ){
			if(phoneNum.equals(serviceNumbers[i]))
				return true;
		}
		return bFound;
	}
	private void parse(String phoneNumber) {

		numberType = 0;	

		// Numbers under three characters stay at type 0, with the input kept as the normalized
		// number.
		if (phoneNumber.length() < 3) {
			this.rawNumber = phoneNumber;
			this.normalizedNumber = phoneNumber;
			return;
		}

		this.rawNumber = phoneNumber;
		this.normalizedNumber = phoneNumber;
		int privPrefix = 0;
		// strip a leading IP dialing prefix, padded to at least five digits
		for( privPrefix = 0; privPrefix < ipDialPrefixes.length; privPrefix++){
			if((phoneNumber.length() >= ipDialPrefixes[privPrefix].length())
					&& phoneNumber.substring(0, ipDialPrefixes[privPrefix].length()).equals(ipDialPrefixes[privPrefix])){
				// Because "19" is the last entry, longer entries such as "193" get the first
				// chance; any number still starting with "19" here ends parsing at type 0.
				if("19".equals(ipDialPrefixes[privPrefix])){
					if(phoneNumber.length() > 2)
						return;
				}else{
					int len = ipDialPrefixes[privPrefix].length();
					// Example: for "1791234567890" the entry "179" is padded to 5, so "17912"
					// becomes areaPrefix and "34567890" goes on. If the number is no longer than
					// len, the loop moves on to later entries.
					len = (len>=5) ? ipDialPrefixes[privPrefix].length() : 5;
					if(phoneNumber.length() > len){
						this.areaPrefix = phoneNumber.substring(0, len);
						phoneNumber = phoneNumber.substring(len);
						break;
					}					
				}
			}
		}
		
		// After "00" or "+", only country code "86" falls through to the domestic rules (with
		// countryCode set); every other case returns here with type 3, 4 or 0.
		if(phoneNumber.startsWith("00") || phoneNumber.startsWith("+")){
			
			if( phoneNumber.startsWith("00")){
				phoneNumber = phoneNumber.substring(2);
			}else if( phoneNumber.startsWith("+")){
				phoneNumber = phoneNumber.substring(1);
			}
			 
			if (phoneNumber.startsWith("86")) {
				countryCode = phoneNumber.substring(0, 2);
				phoneNumber = phoneNumber.substring(2);
				if (phoneNumber.length() == 0) {
					return;
				}
			}
			else if( phoneNumber.startsWith("000")){
				String  tmp ;
				// Example: "000123456789" skips six characters to give "456789", so countryCode is
				// "456" and carrierCode is "9". Inputs of 8 characters or fewer return with type
				// 0.
				if( phoneNumber.length() > 8 ){

					tmp = phoneNumber.substring(6);
					countryCode = tmp.substring(0, tmp.length() - 3);

					tmp = tmp.substring(tmp.length() - 3);
					carrierCode = tmp.substring(2);
					numberType = 4;
				}
				return;
				
			}else {
				// countryCode takes four characters only when more than four remain; either way
				// the type is 3 and normalizedNumber stays the raw input.
				if( phoneNumber != null && phoneNumber.length() > 4){
					countryCode = phoneNumber.substring(0, 4);
				}
				numberType = 3;
				return;				
			}
		} 

		boolean bHasLocalCode = false;
		if( phoneNumber.charAt(0) == '0' ){
			bHasLocalCode = true;
			phoneNumber = phoneNumber.substring(1);
		}
		
		// A "+86" or "0086" number counts as having an area code even without a leading 0.
		if( bHasLocalCode ||
			(countryCode != null && countryCode.length() > 0 )){
			bHasLocalCode = true;
		}

		boolean bMobile = false;
		// Mobile needs at least 11 digits after stripping, a 13, 15 or 18 start, and no
		// "13800138000" inside. For example, "13912345678" splits into "139", "1234" and "5678".
		if(phoneNumber.length() >= 11){
			for(int i = 0; i < mobilePrefixes.length; i++){
				if(phoneNumber.length() >= mobilePrefixes[i].length() && phoneNumber.startsWith(mobilePrefixes[i])
					&& phoneNumber.indexOf("13800138000") == -1 ){
					bMobile = true;
					numberType = 1;
					break;
				}
			}
		}
		if(bMobile == true){
			numberType = 1;
			this.head = phoneNumber.substring(0, 3);
			this.middle = phoneNumber.substring(3, 7);
			this.tail = phoneNumber.substring(7);
			
			this.normalizedNumber = phoneNumber; 
			
		}
		else {
			numberType = 2;
			if(bHasLocalCode && phoneNumber.indexOf("13800138000") == -1) {
						
				// Area codes starting below '3' take two digits and others take three. For
				// example, "02187654321" becomes "2187654321", giving carrierCode "21" and tail
				// "87654321". Numbers that are too short return as type 2 with the raw input still
				// as the normalized number.
				if( phoneNumber.charAt(0) < '3' ){
					if(phoneNumber.length() < 5)
						return;
					
					carrierCode = phoneNumber.substring(0, 2);
					tail = phoneNumber.substring(2);
				}
				else {
					if(phoneNumber.length() < 6)
						return;
					
					carrierCode = phoneNumber.substring(0, 3);
					tail = phoneNumber.substring(3);
				}
				
				this.normalizedNumber = tail;
			}else {
				// Without an area code, everything left after stripping becomes the normalized
				// number.
				if(phoneNumber.length() < 3){
					return;
				}					
				tail = phoneNumber;
				this.normalizedNumber = tail;
			}			

		}
	}

	public String getCarrierCode() {
		return carrierCode;
	}

	public String getNormalizedNumber(){
		return normalizedNumber;
	}

	public int getNumberType(){
		return numberType;
	}
}
