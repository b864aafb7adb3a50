/*
 * Builds the call page: a summary box with the call figure passed in the intent plus the real-time
 * fee or balance, a hint row, and a table of at most ten call log rows. refresh rebuilds all of it
 * on each resume from the intent extras, ZftDataHelper and CallLogDao. It keeps the rows in
 * detailItems for the click listeners, which are constructed with this activity. addToGroup
 * appends a number to a stored comma-separated group and reports through the handler with message
 * 1001 or 1002. Message 1000 is posted shortly after the window gains focus.
 */
package cn.com.evteria.zft.act;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.core.ZListBox;
import cn.com.evteria.zft.core.ZListView;
import cn.com.evteria.zft.core.ZTitleBar;
import cn.com.evteria.zft.core.ZWithTwoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ByteFormatter;
import unnamed.CallLogDao;
import unnamed.SettingsStore;
import unnamed.StatsReporter;

import com.data.ConfigStore;
import com.data.SettingKey;

public class ZActCall extends ZActBase {
	private ZWithTwoItem summaryView;
	private ZListBox listBox;
	private ArrayList<Object> records = null;
	/**
	 * Table rows keyed "one" to "four" plus "_id" and "number"; cleared and refilled by refresh.
	 */
	List<HashMap<String, Object>> detailItems = new ArrayList<HashMap<String, Object>>();
	private String currentType = null;
	ZListView detailListView;
	int selectedPosition;
	private Handler handler = new CallHandler(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new CallLogLongClickListener(
			this);

	/**
	 * Maps the log type code to a label: 0 local incoming, 1 local outgoing, 2 long distance, 6 to
	 * 9 roaming, anything else unknown.
	 */
	private String getCallTypeName(int type) {
		String name = "";
		if (type == 0) {
			name = "本地被叫";
		} else if (type == 1) {
			name = "本地主叫";
		} else if (type == 2) {
			name = "长 途";
		} else if (type == 6 || type == 7 || type == 8 || type == 9) {
			name = "漫 游";
		} else {
			name = "未 知";
		}
		return name;
	}

	private AdapterView.OnItemClickListener itemClickListener = new CallDialItemListener(
			this);

	private void initCallViews() {
		summaryView = new ZWithTwoItem(this);
		// 130 dp at first; refresh resets it from the number of summary rows.
		summaryView.setItemHeight((int) (130f * density));
		contentLayout.addView(summaryView);

		LinearLayout hint = new LinearLayout(this);
		hint.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView image = new ImageView(this);
		image.setBackgroundResource(R.drawable.gfx_hint);
		params0.setMargins(0, ZActCall.dpToPx(3), ZActCall.dpToPx(3), 0);
		hint.addView(image, params0);
		TextView tv = new TextView(this);
		tv.setTextSize(14);
		tv.setText("小提示：以上数据若不准确请先设置套餐,然后尝试手工对账");
		tv.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		hint.addView(tv, params1);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(ZActCall.dpToPx(10), ZActCall.dpToPx(10),
				ZActCall.dpToPx(10), ZActCall.dpToPx(10));
		contentLayout.addView(hint, params2);

		listBox = new ZListBox(this);
		contentLayout.addView(listBox);
	}
	
	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar title = new ZTitleBar(this);
		title.setTitleHtml("<font color=#000000>" + "<big><big><b>通话</b></big></big>" + " Call</font>");
		topLayout.addView(title);
		initCallViews();
	}

	/**
	 * The stored group is a comma-separated list of numbers. A missing or empty list becomes just
	 * the number; otherwise the number is appended unless an exact match exists. For example,
	 * "a,b" plus "c" gives "a,b,c", while adding "b" only sends 1001 and saves nothing.
	 */
	public void addToGroup(String number) {
		String path = Zft_Application.getInstance().getDataPath()
				+ "ucf.tc";
		ConfigStore sharePref = Zft_Application.getInstance()
				.getAppHelper().getConfigStore();
		String phoneNumGroup1 = sharePref
				.getString(SettingKey.ESettingPhoneNumGroup1);
		if (phoneNumGroup1 == null || "".equals(phoneNumGroup1)) {
			phoneNumGroup1 = number;
		} else {
			String[] numbers = phoneNumGroup1.split(",");
			boolean isExist = false;
			for (int i = 0; i < numbers.length; i++) {
				if (numbers[i].equals(number)) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				handler.sendEmptyMessage(1001);
				return;
			} else {
				phoneNumGroup1 = phoneNumGroup1 + "," + number;
			}
		}
		sharePref.putString(SettingKey.ESettingPhoneNumGroup1,
				phoneNumGroup1);
		// Saving also switches the group on and resets its outgoing and incoming counts to 0.
		sharePref.putBoolean(SettingKey.ESettingPhoneNumGroupOnOff, true);
		sharePref.putInt(SettingKey.ESettingPhoneNumGroup1CallOut, 0);
		sharePref.putInt(SettingKey.ESettingPhoneNumGroup1CallIn, 0);
		sharePref.save();
		handler.sendEmptyMessage(1002);
	}

	@Override
	protected void releaseData() {
		StatsReporter.recordPage(SettingsStore.getInstance(), 13);
	}

	@Override
	public void refresh() {
		
		// refresh runs on every resume, so the previous content is cleared before it is added
		// again.
		summaryView.removeAllViews();
		listBox.removeAllViews();
		detailItems.clear();
		
		summaryView.requestFocus();
		summaryView.setFocusableInTouchMode(true);

		String info = this.getIntent().getStringExtra("info") + " ";
		String value = this.getIntent().getStringExtra("value");

		summaryView.addTextItem("通话概要");
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("one", "通话" + info);
		// The literal "unkown", spelled this way, marks a missing minute figure.
		if ("unkown".equals(value)) {
			item.put("two",
                    " " + "<font color=#8EC543>"
                            + "<b><big><big>未知</big></big></b></font>");

		} else {
			item.put("two",
                    " " + "<font color=#8EC543>" + "<b><big><big>" + value
                            + "</big></big></b></font>" + "<font>分钟</font>");
		}

		item.put("three", "设置主套餐");
		items.add(item);

		String showText = "";
		int sh = ZftDataHelper.getBasicSshfValue(this);
		int ye = ZftDataHelper.getBasicSsyeValue(this);
		String msg1 = "实时话费: ";
		String msg2 = "unkown";
		// Unlike the balance page, this month's fee is preferred here and the balance is the
		// fallback; with neither, the second summary row is left out.
		if (sh != -1) {
			msg1 = "实时话费: ";
			msg2 = String.format("%.2f", ((float) (sh / 1000f)));
		} else if (ye != -10000) {
			msg1 = "实时余额: ";
			msg2 = String.format("%.2f", ((float) (ye / 1000f)));
		}
		showText = msg2;
		if (!"unkown".equals(showText)) {
			HashMap<String, Object> item2 = new HashMap<String, Object>();
			item2.put("one", msg1);
			item2.put("two", "<font color=#8EC543>" + "<b><big><big>"
					+ showText + "</big></big></b></font>" + "<font>元</font>");
			item2.put("three", "");
			items.add(item2);
		}

		// Height is 50 dp per row plus 30 dp: one row gives 80 dp, two give 130 dp.
		summaryView.setItemHeight((int) ((items.size() * 50 + 30) * density));
		summaryView.addListItems(items, new CallChangeTcItemListener(this));

		// When a YYTCID setting exists, the last column shows fees; otherwise it shows durations
		// in minutes.
		boolean hasZftData = SettingsStore.getInstance().getString(
				"YYTCID") != null;
		// The result is a list of parallel arrays: 0 types, 1 contact names, 2 dates, 3 fees, 4
		// durations, 5 numbers, 6 record ids, 7 detail flags.
		records = CallLogDao.getCallLogs(this, 0);
		listBox.addHeader("通话详单");
		if (records != null && records.size() > 0) {
			boolean hasTxtCallDetail = false;
			int[] hasDetails = (int[]) records.get(7);
			// The table is built only if some entry's flag is 0; otherwise the empty text is
			// shown, as when there are no records.
			for (int i = 0; i < hasDetails.length; i++) {
				if (hasDetails[i] == 0) {
					hasTxtCallDetail = true;
					break;
				}
			}
			if (hasTxtCallDetail) {
				float[] widths = new float[] { 1.0f, 2.0f, 1, 1 };

				int[] types = (int[]) records.get(0);
				String[] contactNames = (String[]) records.get(1);
				String[] dates = (String[]) records.get(2);
				int[] fees = (int[]) records.get(3);
				int[] durations = (int[]) records.get(4);
				String[] numbers = (String[]) records.get(5);
				int[] recordId = (int[]) records.get(6);

				int len = types.length;
				listBox.setItemHeight(15 + 8 + 37 * len);
				for (int i = 0; i < len; i++) {
					// Entries flagged 1 are skipped; every other flag value becomes a row.
					if (hasDetails[i] != 1) {
						currentType = getCallTypeName(types[i]);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("one", currentType);
						map.put("two", contactNames[i]);
						map.put("three", dates[i]);
						if (hasZftData) {
							map.put("four", ByteFormatter.format(
									fees[i], 0, 3));
						} else {
							map.put("four", durations[i]);
						}
						map.put("_id", recordId[i]);
						map.put("number", numbers[i]);
						detailItems.add(map);
					}
				}
				// Height counts every collected row at 35 plus 23, e.g. three rows give 128.
				listBox.setItemHeight(15 + 8 + 35 * detailItems.size());
				if (hasZftData) {
					detailListView = new ZListView(this, null, new String[] {
							"类型", "联系人", "日期", "费用" }, widths);
				} else {
					detailListView = new ZListView(this, null, new String[] {
							"类型", "联系人", "日期", "时长(分)" }, widths);
				}
				float[] widths2 = new float[] { (float) 1.0, (float) 1.0,
						(float) 1.0, (float) 1.0, (float) 1.0 };
				List<HashMap<String, Object>> tempDetails = new ArrayList<HashMap<String, Object>>();
				// Only the first ten rows go into the list view; the full set stays in
				// detailItems.
				if (detailItems.size() > 10) {
					for (int i = 0; i < 10; i++) {
						tempDetails.add(detailItems.get(i));
					}
					detailListView.setTypedList(tempDetails, 4);
				} else {
					detailListView.setTypedList(detailItems, 4);
				}
				detailListView.setOnItemLongClickListener(this.itemLongClickListener);
				detailListView.setOnItemClickListener(itemClickListener);
				listBox.addListView(detailListView);
			} else {
				// 134 is the fixed height used with the empty text.
				listBox.setItemHeight(134);
				listBox.setEmptyText("暂无数据");
			}
		} else {
			listBox.setItemHeight(134);
			listBox.setEmptyText("暂无数据");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Message 1000 is posted 50 ms after focus arrives, and only once detailListView has been
		// created.
		if (hasFocus && detailListView != null) {
			Message msg = handler.obtainMessage(1000);
			handler.sendMessageDelayed(msg, 50);
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
