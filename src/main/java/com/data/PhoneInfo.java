/*
 * Fills its public fields with brand, city and province for a phone number by sending a JSON
 * request to a native call and parsing the reply text.
 */
package com.data;

import unnamed.JsonBuilder;
import unnamed.ParamParser;

class PhoneInfo {

	 public String brandName;
	 public String cityName;
	 public int  cityId;
	 public String provinceName;

	public void fetchPhoneInfo( String phoneNum){
		JsonBuilder json = new JsonBuilder();
		json.beginObject();
		json.writeMethod("get_phone_info");
		json.writeProperty("phone_number", phoneNum);
		json.writeArrayItem("brand_name");
		json.writeArrayItem("city_name");
		json.writeArrayItem("province_name");
		json.endObject();
		
		String result = ZftNative.callnative(json.getJson());
		
		if (result!=null){
			ParamParser pp = new ParamParser();
			pp.parse(result);
			
			brandName = pp.get("brand_name"); 
			
			cityName = pp.get("city_name");
			provinceName = pp.get("province_name");
				
			// cityid is not among the requested items; if it is missing or not numeric, the parse
			// exception is swallowed and cityId keeps its previous value, which is 0 on a new
			// object.
			try{
				String sCityId = pp.get("cityid");
				cityId = Integer.parseInt( sCityId );
				
			}catch( Exception e){ }
		}else{
			// On a null reply only brand and city get this placeholder, so provinceName and cityId
			// keep whatever they held before.
			brandName = "未知";
			cityName = "未知";
		}
	}
}
