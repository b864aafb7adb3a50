/*
 * Sets up the number-lookup screen: a search box watched by PhoneNumberWatcher, a clear button
 * that starts hidden, and a three-row result list for province, city and carrier. The row maps
 * stay in fields, so their contents can be changed after the adapter is attached.
 */
package cn.com.evteria.zft.businesshall;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.evteria.zft.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.StatsReporter;
import unnamed.SettingsStore;

public class PhoneAttribution extends Base{
	EditText searchInput;
	ListView resultList;
	HashMap<String, Object> provinceItem;
	HashMap<String, Object> cityItem;
	HashMap<String, Object> carrierItem;
	ImageButton clearButton;
	List<HashMap<String, Object>> resultItems;
	
	private TextWatcher textWatcher = new PhoneNumberWatcher(this);
	
	@Override
	protected void reportVisit() {
        // Records a visit to this page with the shared settings instance.
        StatsReporter.recordPage(
                SettingsStore.getInstance(),
                30);
	}
	
	/**
	 * Sets the title and binds the three rows in the fixed order province, city, carrier. The
	 * adapter shows only the "title" key of each map in R.id.list_title.
	 */
	public void initList(){
		TextView labelTitle = (TextView) findViewById(R.id.labelTitle);
		labelTitle.setText("号码归属地查询");
		resultList = (ListView) findViewById(R.id.phone_search_list);
		resultItems = new ArrayList<HashMap<String, Object>>();
		
		provinceItem = new HashMap<String, Object>();
		provinceItem.put("title", "省份:");
		resultItems.add(provinceItem);
		cityItem = new HashMap<String, Object>();
		cityItem.put("title", "城市:");
		resultItems.add(cityItem);
		carrierItem = new HashMap<String, Object>();
		carrierItem.put("title", "运营商:");
		resultItems.add(carrierItem);
		SimpleAdapter rsAdapter = new SimpleAdapter(this, resultItems,
				R.layout.phone_attribution_item, new String[] { "title" }, new int[] {
						R.id.list_title });
		resultList.setAdapter(rsAdapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_attribution);
		searchInput = (EditText) findViewById(R.id.phone_search_input);
		// The watcher is created at field initialisation with this activity and starts receiving
		// edits once added here.
		searchInput.addTextChangedListener(textWatcher);
		clearButton = (ImageButton) findViewById(R.id.clearSearchInput);
		// The clear button starts hidden; ClearSearchListener gets this activity to act on when it
		// is pressed.
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(new ClearSearchListener(this));
		initList();
	}
	
}
