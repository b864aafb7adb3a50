/*
 * Shows SMS messages flagged as possible charges in a list under a scan label, with a hint row
 * below it. buildLayout creates the scan label, divider, list box and hint row once. refresh
 * rebuilds the list on every call. It queries SmsQuery.getSmsDubList and maps each record to a row
 * map with keys one, two and three (sender, body, date). It then installs a new ZListView that
 * takes long clicks through DubSmsLongClickListener. If nothing is found, it shows empty text
 * instead. releaseData reports a page record to StatsReporter.
 */
package cn.com.evteria.zft.act;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.core.ZLineView;
import cn.com.evteria.zft.core.ZListBox;
import cn.com.evteria.zft.core.ZListView;
import cn.com.evteria.zft.core.ZScanLable;
import cn.com.evteria.zft.core.ZTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.SettingsStore;
import unnamed.SmsQuery;
import unnamed.StatsReporter;

public class ZActDubSMS extends ZActBase {
	private ZListBox listBox;
	private ZScanLable scanLable;
	int index;
	private final int limit = 1000;
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Scratch reference only; each loop pass assigns a fresh HashMap, so rows in list never share
	 * one map.
	 */
	HashMap<String, Object> map = null;
	ArrayList<SmsQuery.SmsDubRecord> spamList = null;
	private void buildLayout()
	{
		scanLable = new ZScanLable(this);
		contentLayout.addView(scanLable);
		ZLineView lineView = new ZLineView(this, R.drawable.ad_line);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				2);
		// These margins are raw pixels, unlike the dpToPx margins used for the hint row.
		params.setMargins(0, 10, 0, 20);
		contentLayout.addView(lineView, params);
		scanLable.requestFocus();
		scanLable.setFocusableInTouchMode(true);
		listBox = new ZListBox(this);
		// Placeholder height until refresh sets one from the result count.
		listBox.setContentHeight(10);
		contentLayout.addView(listBox);
		
		LinearLayout extButtonLayout = new LinearLayout(this);
		extButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.two);
		layoutParam.setMargins(0, dpToPx(3), dpToPx(3), 0);
		extButtonLayout.addView(imageView, layoutParam);
		
		TextView textView = new TextView(this);
		textView.setTextSize(14);
		textView.setText(getResources().getString(R.string.infobrown));
		textView.setTextColor(Color.BLACK);
		extButtonLayout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
		contentLayout.addView(extButtonLayout, params1);
	}
	
	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar titbar = new ZTitleBar(this);
		titbar.setTitleHtml("<font color=#000000><big><big><b>可疑扣费短信扫描</b></big></big> Spam scanner</font>");
		topLayout.addView(titbar);
		buildLayout();
	}

	@Override
	protected void releaseData() {
		// Uses the shared SettingsStore instance and a fixed page code of 17.
		StatsReporter.recordPage(SettingsStore.getInstance(), 17);
	}

	@Override
	public void refresh() {
		// Both the views and the backing list are cleared before the query, so calling refresh
		// again does not duplicate rows.
		listBox.removeAllViews();
		list.clear();
		spamList = SmsQuery.getSmsDubList(this);
		listBox.setTitle("可疑扣费短信扫描结果");
		if(spamList != null && spamList.size() > 0)
		{
			int count = spamList.size();
			// 54 per list row
			listBox.setContentHeight(count * 54);
			for(int i = 0; i < count; i++)
			{
				map = new HashMap<String, Object>();
				// The keys one, two and three are the row fields handed to setLongClickList; only
				// the sender text gets a label prefix.
				map.put("one", (Object)("来自：" + spamList.get(i).company));
				map.put("two", (Object)spamList.get(i).body);
				map.put("three", (Object)spamList.get(i).date);
				list.add(map);
			}
			
			// A new list view is built on every refresh, and it is attached only when there are
			// results.
			ZListView listView = new ZListView(this,null, null, null);
			listView.setLongClickList(list);
			listView.setOnItemLongClickListener(longClickListener);
			listBox.setListView(listView);
		}
		else
		{
			// When there are no records, or the query returns null, the list box gets a fixed 170
			// height and the empty message.
			listBox.setContentHeight(170);
			listBox.showEmptyText("无可疑扣费短信");
		}
	}

	/**
	 * This field is initialized when the object is constructed, so it is already set when refresh
	 * attaches it.
	 */
	AdapterView.OnItemLongClickListener longClickListener = new DubSmsLongClickListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
}
