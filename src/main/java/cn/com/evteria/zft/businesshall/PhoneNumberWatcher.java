/*
 * Live lookup for the phone number box. Every change shows or hides the clear button. At exactly 3
 * digits it guesses the carrier from fixed prefix lists. At exactly 7 digits it pads the number to
 * 11 and asks DataManager for its carrier and area. Results go into the shared provinceItem,
 * cityItem and carrierItem maps inside resultItems, which are changed in place and shown by
 * building a new SimpleAdapter. Emptying the box removes the values again.
 */
package cn.com.evteria.zft.businesshall;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.SimpleAdapter;

import cn.com.evteria.zft.R;

import com.data.DataManager;
import com.data.PhoneRecord;

class PhoneNumberWatcher implements TextWatcher{
	final PhoneAttribution owner;
	
	PhoneNumberWatcher(PhoneAttribution o) {
		owner = o;
	}

	/**
	 * Only a fully emptied box clears the results; partly deleted text keeps whatever was shown
	 * before.
	 */
	public void afterTextChanged(Editable s) {
		if("".equals(owner.searchInput.getText().toString())){
			owner.provinceItem.remove("province_city");
			owner.cityItem.remove("province_city");
			owner.carrierItem.remove("province_city");
			// A new adapter is set so the list reads the maps again after they were changed in
			// place.
			owner.resultList.setAdapter(new SimpleAdapter(owner,   
			        owner.resultItems, 
			        R.layout.phoneattribution_list,   
			        new String[]{"title","province_city"},  
			        new int[]{R.id.list_title,R.id.phoneattribution_list_province}  
			        ));
		}
	}
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String Number = owner.searchInput.getText().toString();
		if(!"".equals(Number)){
			owner.clearButton.setVisibility(View.VISIBLE);
		}
		// Together with the check above, any text shows the clear button and an empty box hides
		// it.
		if (Number == null || "".equals(Number)) {
			owner.clearButton.setVisibility(View.GONE);
		}
		
		// Runs only when the length is exactly 3, so pasting a longer number skips the carrier
		// guess.
		if(owner.searchInput.getText().length()==3){
			// contains() is a substring test on the joined list, so "134" matches the first list.
			// The lists are tried in order, and a prefix found in none of them is labelled
			// unknown.
			if(("134、135、136、137、138、139、147、150、151、152、157、158、159、182、187、188")
					.contains(Number)){
				owner.carrierItem.put("province_city", "中国移动");
				owner.resultList.setAdapter(new SimpleAdapter(owner,   
				        owner.resultItems, 
				        R.layout.phoneattribution_list,   
				        new String[]{"title","province_city"},  
				        new int[]{R.id.list_title,R.id.phoneattribution_list_province}  
				        ));
			}else if(("130、131、132、145、155、156、186、185")
					.contains(Number)){
				owner.carrierItem.put("province_city", "中国联通");
				owner.resultList.setAdapter(new SimpleAdapter(owner,   
				        owner.resultItems, 
				        R.layout.phoneattribution_list,   
				        new String[]{"title","province_city"},  
				        new int[]{R.id.list_title,R.id.phoneattribution_list_province}  
				        ));
				
			}else if(("133、153、180、189")
					.contains(Number)){
				owner.carrierItem.put("province_city", "中国电信");
				owner.resultList.setAdapter(new SimpleAdapter(owner,   
				        owner.resultItems, 
				        R.layout.phoneattribution_list,   
				        new String[]{"title","province_city"},  
				        new int[]{R.id.list_title,R.id.phoneattribution_list_province}  
				        ));
			}else{
				owner.carrierItem.put("province_city", "未知运营商");
				owner.resultList.setAdapter(new SimpleAdapter(owner,   
				        owner.resultItems, 
				        R.layout.phoneattribution_list,   
				        new String[]{"title","province_city"},  
				        new int[]{R.id.list_title,R.id.phoneattribution_list_province}  
				        ));
			}
		}
		// At exactly 7 digits, "0000" is appended to make an 11-digit key; for example, 1380013
		// becomes 13800130000.
		if(owner.searchInput.getText().length()==7){
			Number = owner.searchInput.getText().toString()+"0000";
			DataManager querydata=new DataManager(owner);
			// A new DataManager is created for each lookup. The record's carrier goes to
			// provinceItem and its area to cityItem.
			PhoneRecord result = querydata.findRecord(Number);
			owner.provinceItem.put("province_city", result.carrier);
			owner.cityItem.put("province_city", result.area);
			owner.resultList.setAdapter(new SimpleAdapter(owner,   
			        owner.resultItems, 
			        R.layout.phoneattribution_list,   
			        new String[]{"title","province_city"},  
			        new int[]{R.id.list_title,R.id.phoneattribution_list_province}  
			        ));
		}
	}
}
