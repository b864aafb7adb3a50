package cn.com.evteria.zft.businesshall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.evteria.zft.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.SettingsStore;

/**
 * 客户服务电话: the user's carrier's hotline; a tap dials it.
 */
public class CallNum extends Base implements AdapterView.OnItemClickListener {
	private static final String[][] hotlines = { { "CMCC", "中国移动客户服务", "10086" },
			{ "UNICOM", "中国联通客户服务热线", "10010" }, { "TELECOM", "中国电信客户服务中心", "10000" } };
	private List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oftenusenum);
		((TextView) findViewById(R.id.top_title)).setText("客户服务电话");
		String carrier = SettingsStore.getInstance().getString("Carrier");
		for (int i = 0; i < hotlines.length; i++) {
			if (hotlines[i][0].equals(carrier)) {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("title", hotlines[i][1]);
				row.put("province_city", hotlines[i][2]);
				rows.add(row);
			}
		}
		ListView listView = (ListView) findViewById(R.id.oftentype_list);
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_two_colum, new String[] { "title", "province_city" },
				new int[] { R.id.list_info_txt, R.id.list_info2_txt }));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + rows.get(position).get("province_city"))));
	}
}
