/*
 * Filters the city list as the user types. Blank text restores the full zftarea list and returns.
 * Any other text scans every province and city in cityHelper, and each city whose spelling,
 * initials or name starts with the text adds one adapter row. It also adds one cityRecords entry
 * at the same index, in the form "province,provinceId,city,cityId".
 */
package cn.com.evteria.zft.businesshall;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.com.evteria.zft.R;

import java.util.Vector;

import unnamed.CityItem;

class CitySearchWatcher implements TextWatcher {
	final SelectCity owner;

	CitySearchWatcher(SelectCity o) {
		owner = o;
	}
	public void afterTextChanged(Editable s) {
		// Cleared first so each change rebuilds the list from scratch instead of appending to the
		// last result.
		owner.cityAdapter.clear();
		String search = s.toString();
		if (search == null || "".equals(search.trim())) {
			String[] array = owner.getResources().getStringArray(
					R.array.zftarea);
			for (int i = 0; i < array.length; ++i) {
				owner.cityAdapter.add(array[i]);
			}
			owner.cityListView.setAdapter(owner.cityAdapter);
			return;
		}
		  
		 // Shows the search button once there is text to search for.
		 if(!"".equals(search)){
				owner.searchButton.setVisibility(View.VISIBLE);
			}

		int count = owner.cityHelper.size();
		String[] provinceNames = new String[count];
		int[] provinceCodes = new int[count];
		// A new vector for every non-blank search. Matches are appended in province order, then
		// city order within each province.
		owner.cityRecords = new Vector<String>();
		for (int i = 0; i < count; ++i) {
			provinceNames[i] = owner.cityHelper.getEntry(i).name;
			provinceCodes[i] = owner.cityHelper.getEntry(i).id;

			Vector<CityItem> cities = owner.cityHelper.getEntry(i).cities;
			int cityCount = cities.size();
			for (int j = 0; j < cityCount; ++j) {
				String cityName = cities.elementAt(j).name;
				int areaCode = cities.elementAt(j).id;
				// The three tests run in order and stop at the first hit, so a city is added at
				// most once even if several fields match. Each test is a case-sensitive prefix
				// match.
				if (cities.elementAt(j).spelling.startsWith(search)) {
					owner.cityAdapter.add(cityName);
					owner.cityRecords.add(provinceNames[i] + ","
							+ provinceCodes[i] + "," + cityName + ","
							+ areaCode);
				} else if (cities.elementAt(j).initials.startsWith(search)) {
					owner.cityAdapter.add(cityName);
					owner.cityRecords.add(provinceNames[i] + ","
							+ provinceCodes[i] + "," + cityName + ","
							+ areaCode);
				} else if (cityName.startsWith(search)) {
					owner.cityAdapter.add(cityName);
					owner.cityRecords.add(provinceNames[i] + ","
							+ provinceCodes[i] + "," + cityName + ","
							+ areaCode);
				}
			}
		}

		// When nothing matches, the adapter gets a single notice row while cityRecords stays
		// empty.
		if (owner.cityRecords.size() == 0) {
			owner.cityAdapter.add("对不起未找到该城市");
		}

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
