package cn.com.evteria.zft.businesshall;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.businesshall.data.AllInfo;
import cn.com.evteria.zft.core.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.GoodsList;
import unnamed.RecordList;

/**
 * 话费余额 (category 1), 套餐及余量 (2), 呼叫转移等个人业务 (5) and 积分查询及换礼品 (6): lists the
 * category's SMS commands (allcmd groups 0, 1, 2) or points goods (jifeninfo), and sends the
 * tapped one's SMS once the user confirms.
 */
public class Hfye extends Base implements AdapterView.OnItemClickListener, ConfirmDialog.DialogCallback {
	private List<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
	String smsContent, smsNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tariffbl);
		TextView titleView = (TextView) findViewById(R.id.messager_title);
		int category = getIntent().getIntExtra("category", 1);
		if (category == 6) {
			titleView.setText("积分查询及换礼品");
			// jifeninfo's goods as GoodsList reads them; those exchanged by SMS
			ArrayList<GoodsList.GoodsItem> goods = new GoodsList(this).getGoods();
			for (int i = 0; goods != null && i < goods.size(); i++) {
				if ("sms".equalsIgnoreCase(goods.get(i).exchangeType)) {
					addItem(goods.get(i).name + " " + goods.get(i).point + "分", goods.get(i).smsCmd, goods.get(i).smsPort);
				}
			}
		} else {
			ArrayList<RecordList.Entry> entries;
			if (category == 2) {
				titleView.setText("套餐及余量");
				entries = AllInfo.getSecondInfo(this);
			} else if (category == 5) {
				titleView.setText("呼叫转移等个人业务");
				entries = AllInfo.getFifInfo(this);
			} else {
				titleView.setText("话费余额");
				entries = AllInfo.getFirstInfo(this);
			}
			for (int i = 0; entries != null && i < entries.size(); i++) {
				addItem(entries.get(i).getDisplayName(), entries.get(i).getName(), entries.get(i).getNumber());
			}
		}
		if (itemList.isEmpty()) {
			Toast.makeText(this, "暂无该地区数据", Toast.LENGTH_SHORT).show();
		}
		ListView listView = (ListView) findViewById(R.id.tariff_list_listview);
		listView.setAdapter(new SimpleAdapter(this, itemList, R.layout.item_type1,
				new String[] { "title", "nextpage" }, new int[] { R.id.title, R.id.imageview }));
		listView.setOnItemClickListener(this);
	}

	private void addItem(String title, String content, String number) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("title", title);
		item.put("content", content);
		item.put("num", number);
		item.put("nextpage", R.drawable.next);
		itemList.add(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> item = itemList.get(position);
		smsContent = (String) item.get("content");
		smsNumber = (String) item.get("num");
		new ConfirmDialog(this, (String) item.get("title"), "发送短信" + smsContent + "到" + smsNumber + "?", null, "发送", "取消", this);
	}

	@Override
	public void onPositive() {
		SmsManager.getDefault().sendTextMessage(smsNumber, null, smsContent, null, null);
		Toast.makeText(this, "已发送" + smsContent + "到" + smsNumber + ",请等待回复", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNegative() {
	}
}
