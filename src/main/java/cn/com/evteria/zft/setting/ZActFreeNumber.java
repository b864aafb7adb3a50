/*
 * Screen for editing the list of numbers that are not billed, stored in ConfigStore as one
 * comma-separated string. initLayout calls setupViews, which first calls loadSettings to split the
 * stored string into the numbers list and then builds an add item and a list box. Tapping the add
 * item opens showAddDialog(0). Its positive button checks the length, adds through addNumber,
 * which rejects duplicates, and redraws with refresh. Item clicks go to NumberItemClickListener,
 * which is given this activity; removeNumber is package-visible for such callers. The list is
 * written back only when the back key is pressed.
 */
package cn.com.evteria.zft.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.act.ZActBase;
import cn.com.evteria.zft.core.ConfirmDialog;
import cn.com.evteria.zft.core.ZListBox;
import cn.com.evteria.zft.core.ZListView;
import cn.com.evteria.zft.core.ZSettingItem;
import cn.com.evteria.zft.core.ZTitleBar;

import com.data.ConfigStore;
import com.data.SettingKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 不算话费设置
 */
public class ZActFreeNumber extends ZActBase implements
		DialogInterface.OnClickListener, View.OnClickListener {

	/**
	 * Clickable row with id 1; onClick(View) opens the add dialog from it.
	 */
	private ZSettingItem freeNumberItem;
	private LinearLayout headerLayout;
	private EditText endNumberInput;
	private EditText numberInput;
	private boolean enabled;
	/**
	 * Read from the store in loadSettings. saveSettings writes fixed values rather than these
	 * fields.
	 */
	private int callOutPolicy;
	private int callInPolicy;
	/**
	 * Dialog mode passed to showAddDialog. Mode 1 adds a header and an end-number field; any other
	 * value shows a single number field with a hint. Only mode 0 is requested here.
	 */
	private int mode;
	private ZListBox listBox;
	private String savedNumbers;

	/**
	 * Each entry is a map with the single key "one" holding the number string. List order is
	 * display order and save order.
	 */
	List<HashMap<String, Object>> numbers = new ArrayList<HashMap<String, Object>>();// 当前列表中的号码
	private HashMap<String, Object> currentEntry = null;// 当前被注意的项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * addNumber sends message 1000 to this handler when it finds a duplicate.
	 */
	private Handler handler = new DuplicateNumberHandler(this);

	/**
	 * A linear scan with exact string equality, so "10086" and "010086" count as different
	 * numbers. On a duplicate, message 1000 is sent and the list is left unchanged. Otherwise the
	 * new entry also becomes currentEntry.
	 */
	private void addNumber(String number) {
		for (int i = 0; i < numbers.size(); i++) {
			if (numbers.get(i).get("one").equals(number)) {
				handler.sendEmptyMessage(1000);
				return;
			}
		}
		currentEntry = new HashMap<String, Object>();
		currentEntry.put("one", number);
		numbers.add(currentEntry);
	}

	/**
	 * Removes by list position. The index must be within 0..size-1, or ArrayList throws
	 * IndexOutOfBoundsException. The caller must call refresh afterwards for the screen to change.
	 */
	final void removeNumber(int index) {
		numbers.remove(index);
	}

	private AdapterView.OnItemClickListener itemClickListener = new NumberItemClickListener(this);

	private void showAddDialog(int mode) {
		this.mode = mode;

		// Both buttons report back to onClick(DialogInterface, int) of this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);

		if (mode == 1) {
			builder.setTitle("添加号码");
		} else {
			builder.setTitle("添加号码");
		}

		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(params);

		if (mode == 1) {
			TextView headerTxt = new TextView(this);
			headerTxt.setText("起始号码和结束号码之间的所有号码都将被添加到不计费列表中.");
			headerTxt.setTextSize(16);
			headerTxt.setTextColor(Color.WHITE);
			params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 8, 10, 0);
			container.addView(headerTxt, params);
		}

		TextView inputHeaderTxt = new TextView(this);
		if (mode == 1) {
			inputHeaderTxt.setText("起始号码");
		} else {
			inputHeaderTxt.setText("电话号码");
		}

		inputHeaderTxt.setTextSize(16);
		inputHeaderTxt.setTextColor(Color.WHITE);
		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(8, 8, 5, 0);
		container.addView(inputHeaderTxt, params);

		numberInput = new EditText(ZActFreeNumber.this);
		numberInput.setFocusable(true);
		// Restricts typing to digits and '*'. The '*' is the wildcard named in the hint text.
		numberInput
				.setKeyListener(DigitsKeyListener.getInstance("01234567890*"));
		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 8);
		container.addView(numberInput, params);

		if (mode == 1) {
			TextView endHeaderTxt = new TextView(this);
			endHeaderTxt.setTextSize(16);
			endHeaderTxt.setText("结束号码");
			endHeaderTxt.setTextColor(Color.WHITE);
			params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(8, 8, 5, 0);
			container.addView(endHeaderTxt, params);

			endNumberInput = new EditText(this);
			endNumberInput.setFocusable(true);
			// This field accepts digits only.
			endNumberInput.setKeyListener(new DigitsKeyListener());
			params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 8);
			container.addView(endNumberInput, params);
		} else {
			TextView freeNumberHeaderTxt = new TextView(this);
			freeNumberHeaderTxt
					.setText("小提示：特殊号码最少为3位,最多12位,可以用 * 代替任意一个数字,例如136000*****");
			freeNumberHeaderTxt.setTextSize(14);
			freeNumberHeaderTxt.setTextColor(Color.WHITE);
			params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(8, 0, 5, 8);
			container.addView(freeNumberHeaderTxt, params);
		}

		builder.setView(container);
		builder.setPositiveButton("添加", this);
		builder.setNegativeButton("取消", this);

		builder.show();
	}

	private void setupViews() {
		// Must run before the list is shown, because refresh draws from the numbers list that
		// loadSettings fills.
		loadSettings();
		freeNumberItem = new ZSettingItem(this, R.drawable.ucf_edit_bg5_selector,
				R.drawable.ucf_add, "添加不算话费号码");
		freeNumberItem.setBadgeVisible(true);
		freeNumberItem.setTextColor(Color.BLACK);
		freeNumberItem.setOnClickListener(this);
		// The id links this row to case 1 in onClick(View).
		freeNumberItem.setId(1);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(ZActBase.dpToPx(15), ZActBase.dpToPx(15),
				ZActBase.dpToPx(15), 0);
		contentLayout.addView(freeNumberItem, params);

		headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageView headerImg = new ImageView(this);
		headerImg.setBackgroundResource(R.drawable.ucf_edit_sel_f);
		params.setMargins(0, ZActBase.dpToPx(3), ZActBase.dpToPx(3), 0);
		headerLayout.addView(headerImg, params);

		TextView headerTxt = new TextView(this);
		headerTxt.setTextSize(14);
		headerTxt.setText(getResources().getString(R.string.freenumbercaption));
		headerTxt.setTextColor(Color.BLACK);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		headerLayout.addView(headerTxt, params);

		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
		contentLayout.addView(headerLayout, params);

		listBox = new ZListBox(this);
		contentLayout.addView(listBox);
	}

	private void loadSettings() {
		String groupconfigfilename = Zft_Application.getInstance().getDataPath()
				+ "ucf.tc";

		ConfigStore settingStore = Zft_Application.getInstance().getAppHelper().getConfigStore();

		// Example: "10086,12345" becomes two entries. A null or empty value leaves the list empty.
		// Entries loaded here are not checked for duplicates or length.
		savedNumbers = settingStore
				.getString(SettingKey.ESettingPhoneNumGroup1);
		if ((savedNumbers != null) && !("".equals(savedNumbers))) {
			String[] numbersText = savedNumbers.split(",");
			for (int i = 0; i < numbersText.length; i++) {
				currentEntry = new HashMap<String, Object>();
				currentEntry.put("one", numbersText[i]);
				numbers.add(currentEntry);
			}
		}

		enabled = settingStore.getBoolean(
				SettingKey.ESettingPhoneNumGroupOnOff, true);
		callOutPolicy = settingStore.getIntOrDefault(
				SettingKey.ESettingPhoneNumGroup1CallOut, 0);
		callInPolicy = settingStore.getIntOrDefault(
				SettingKey.ESettingPhoneNumGroup1CallIn, 0);
	}

	/**
	 * Writes on/off true and both call policies 0 unconditionally, then the list joined with
	 * commas. For example, entries "10086" and "12345" give "10086,12345", and an empty list gives
	 * "". This is the format loadSettings splits.
	 */
	private void saveSettings() {
		String groupconfigfilename = Zft_Application.getInstance().getDataPath()
				+ "ucf.tc";
		ConfigStore settingStore = Zft_Application.getInstance().getAppHelper().getConfigStore();

		settingStore.putBoolean(SettingKey.ESettingPhoneNumGroupOnOff,
				true);
		settingStore.putInt(SettingKey.ESettingPhoneNumGroup1CallOut, 0);
		settingStore.putInt(SettingKey.ESettingPhoneNumGroup1CallIn, 0);

		String numberText = "";
		int count = numbers.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				// The comma is added after every entry except the last, so no trailing comma is
				// stored.
				numberText += (i < count - 1 ? (numbers.get(i).get("one") + ",")
						: numbers.get(i).get("one"));
			}
			settingStore.putString(SettingKey.ESettingPhoneNumGroup1,
					numberText);
		} else {
			settingStore.putString(SettingKey.ESettingPhoneNumGroup1,
					"");
		}
		// Nothing reaches the store until save() is called.
		settingStore.save();
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar zt = new ZTitleBar(this);
		zt.setTitleHtml("<font color=#000000><big><big><b>不算话费号码</b></big></big></font>");
		topLayout.addView(zt);

		setupViews();
	}

	@Override
	public void refresh() {

		// The whole list box is rebuilt on each call, so it must follow any change to numbers.
		listBox.removeAllViews();
		listBox.setTitle("号码列表");

		int number = numbers.size();
		if (numbers == null || number <= 0) {
			// Fixed height when the list is empty. It equals the height three numbers would get
			// below: 3 × 37 + 8 + 15 = 134.
			listBox.setListHeight(134);
			listBox.showEmptyText("请添加号码");
		} else {
			ZListView listView = new ZListView(this, null, new String[] { "号码",
					"", "", "" }, new float[] { 1, 2, 1, 1 });
			listView.setSimpleList(numbers, 4);
			listView.setOnItemClickListener(itemClickListener);
			// The height grows by 37 per number plus 23 extra. For example, 5 numbers give 185 +
			// 23 = 208.
			listBox.setListHeight(numbers.size() * 37 + 8 + 15);
			listBox.addList(listView);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		switch (buttonId) {
		// positive button
		case -1: {
			String number = numberInput.getText().toString();
			// The length counts every character, including '*'. "136000*****" has 11 characters
			// and is accepted. "12" has 2 and is rejected, as is anything over 12.
			int length = number.length();

			if (number == null || "".equals(number)) {
				new ConfirmDialog(this, "添加不计费号码", "号码不能为空!", null, "确定", null, null);
			} else if (length < 3 || length > 12) {
				new ConfirmDialog(this, "添加不计费号码", "请正确输入号码!", null, "确定", null,
						null);
			} else {
				addNumber(number);
				refresh();
			}
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1: {
			// The add row always opens the single-number dialog, mode 0.
			showAddDialog(0);
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is the only path that saves. The list is written before super.onKeyDown lets
			// the activity close.
			saveSettings();
		}

		return super.onKeyDown(keyCode, event);
	}

}
