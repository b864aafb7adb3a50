/*
 * Lets the user pick a main plan and a data plan from lists parsed out of two cached files, shows
 * the current choice in two clickable labels and stores the chosen ids. onCreate runs init, which
 * loads both plan lists plus the current account and status from the service proxy. initLayout
 * then builds the labels, the finish button and the tips. refresh fills the labels from pending
 * "new_*" settings, otherwise from the loaded names, otherwise from the first list entry.
 * applyChanges writes YYTCID and GTCID, asks the service to recalculate and shows a progress
 * dialog; onDestroy removes the pending keys.
 */
package cn.com.evteria.zft.act;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.core.ZLable;
import cn.com.evteria.zft.core.ZLineView;
import cn.com.evteria.zft.core.ZTitleBar;

import com.data.BalanceInfo;
import com.data.DataParser;
import com.data.RateInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Vector;

import unnamed.ApnManager;
import unnamed.FileUtils2;
import unnamed.SettingsStore;
import unnamed.StatsReporter;
import unnamed.ZftServiceProxy;

public class ZActChangeTc extends ZActBase {

	/**
	 * Comes from the application helper; it supplies the plan in effect (getAccount, getStatus),
	 * and its flag is set to false both in init and after saving.
	 */
	private ZftServiceProxy planStore;

	SettingsStore settings = SettingsStore.getInstance();

	private ArrayList<RateInfo> mainPlans = new ArrayList<RateInfo>();

	private ArrayList<BalanceInfo> netPlans = new ArrayList<BalanceInfo>();

	private ZLable netPlanLabel, mainPlanLabel;

	/**
	 * Parallel arrays of equal length, rebuilt by each showPlanDialog call for the list just
	 * shown, so index i in all three describes the same plan.
	 */
	String[] itemNames, itemValues;

	int[] itemCodes;

	/**
	 * Selects the list in showPlanDialog: 0 for mainPlans, 1 for netPlans.
	 */
	private final int mainType = 0, netType = 1;

	ProgressDialog updateDialog;

	/**
	 * Selected ids as text, set by refresh; null counts as "no change" in applyChanges.
	 */
	private String yytcId, gtcId, yytcName, gtcName;

	private int mainIndex = 0, netIndex = 0;

	/**
	 * Ids of the plans currently in effect, read from the proxy; they stay 0 when the proxy
	 * returns null.
	 */
	private int yytcIdNum = 0, gtcIdNum = 0;

	private String cacheDir;

	public ZActChangeTc() {
	}

	/**
	 * Each record, the last one included, must end with ";": for "7,k1;9,k2;" the cuts fall at
	 * index 4 and 9, giving "7,k1" and "9,k2". An empty string gives an empty vector.
	 */
	@SuppressWarnings("unchecked")
	private Vector<String> splitRecords(String records) {
		Vector<String> vec = new Vector<String>();
		int token_with = 0;
		int pos = 0;

		while (pos < records.length()) {
			token_with = records.indexOf(";", pos);
			vec.addElement(records.substring(pos, token_with));
			pos = token_with + 1;
		}
		return vec;
	}

	/**
	 * Base64-decodes everything after the first comma of the record at index type.
	 */
	private byte[] getKeyBytes(Vector<String> vec, int type) {
		String record = (String) vec.elementAt(type);
		return Base64
				.decode(record.substring(record.indexOf(",") + 1), Base64.DEFAULT);
	}

	/**
	 * Parses the text before the first comma, so "7,k1" gives 7; a record with no comma or a
	 * non-numeric prefix throws.
	 */
	private int getIdAt(Vector<String> vec, int type) {

		String record = (String) vec.elementAt(type);
		return Integer.valueOf(record.substring(0, record.indexOf(",")));
	}

	/**
	 * For main plans the displayed name gets the code appended when the code is longer than one
	 * character. For data plans the balance value serves as the item code and the unit as the
	 * value.
	 */
	final void showPlanDialog(int type) {

		LayoutInflater factory = LayoutInflater.from(this);
		final View tv_layout = factory.inflate(R.layout.title, null);
		TextView tv = (TextView) tv_layout.findViewById(R.id.title);
		if (type == mainType) {
			itemNames = new String[mainPlans.size()];
			itemValues = new String[mainPlans.size()];
			itemCodes = new int[mainPlans.size()];

			for (int i = 0; i < mainPlans.size(); i++) {
				itemNames[i] = mainPlans.get(i).getName();
				String rate_desc = mainPlans.get(i).getCode();
				if (rate_desc != null && rate_desc.length() > 1)
					itemNames[i] += rate_desc;
				itemValues[i] = mainPlans.get(i).getTitle();
				itemCodes[i] = mainPlans.get(i).getId();
			}
			tv.setText("主套餐设置");
		} else if (type == netType) {
			itemNames = new String[netPlans.size()];
			itemValues = new String[netPlans.size()];
			itemCodes = new int[netPlans.size()];

			for (int i = 0; i < netPlans.size(); i++) {
				itemNames[i] = netPlans.get(i).getName();
				itemValues[i] = netPlans.get(i).getUnit();
				itemCodes[i] = netPlans.get(i).getBalance();
			}
			tv.setText("上网套餐设置");
		}
		// An empty list shows a short toast instead of opening a dialog.
		if (itemNames.length == 0) {
			Toast.makeText(ZActChangeTc.this, "暂无该地区数据",
					Toast.LENGTH_SHORT).show();
		} else {
			Builder builder = new AlertDialog.Builder(ZActChangeTc.this);
			builder.setCustomTitle(tv_layout);
			builder.setTitle("主套餐设置");
			builder.setItems(itemNames, new ChangeTcSettingListener(this, type))
					.create().show();
		}
	}

	/**
	 * The order of addView calls is the on-screen order: data-plan header and label, divider,
	 * main-plan header and label, finish button, then the tips. Both labels share clickListener
	 * and differ only by id, 0 for the data-plan label and 1 for the main-plan label.
	 */
	private void buildLayout() {

		ZLable lable;

		lable = new ZLable(this, null);
		lable.setLabel("设置上网套餐", 16, getResources().getColor(
				R.color.apn_set_color));
		contentLayout.addView(lable);

		netPlanLabel = new ZLable(ZActChangeTc.this, getResources().getDrawable(
				R.drawable.btn_set));
		netPlanLabel.setFocusable(true);
		netPlanLabel.setId(0);
		netPlanLabel.setOnClickListener(clickListener);

		contentLayout.addView(netPlanLabel);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 20, 0, 20);
		ZLineView line = new ZLineView(this, R.drawable.line2);
		contentLayout.addView(line, params);

		lable = new ZLable(this, null);
		lable.setLabel("设置主套餐", 16, getResources().getColor(
				R.color.apn_set_color));

		contentLayout.addView(lable);

		mainPlanLabel = new ZLable(ZActChangeTc.this, getResources().getDrawable(
				R.drawable.btn_set));
		mainPlanLabel.setFocusable(true);
		mainPlanLabel.setId(1);
		mainPlanLabel.setOnClickListener(clickListener);
		contentLayout.addView(mainPlanLabel);

		Button btn_finis = new Button(this);
		btn_finis.setText("完 成");
		btn_finis.setTextSize(18);
		btn_finis.setTextColor(getResources().getColor(
				R.color.apn_set_color));
		btn_finis.setBackgroundResource(R.drawable.btn_finish);

		// Sizes are scaled by density; at density 1.5 the button is 180 by 67 pixels, because 45 ×
		// 1.5 = 67.5 is truncated by the int cast.
		LayoutParams params3 = new LayoutParams((int) (120 * density),
				(int) (45 * density));

		params3.setMargins(0, 20, 0, 0);
		params3.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout.addView(btn_finis, params3);

		btn_finis.setOnClickListener(new ChangeTcSaveListener(this));

		TextView tip = new TextView(this);
		tip.setText(Html.fromHtml("小提示：<br>1.若以上列表中没有您的套餐,请"
				+ "<font color=#0000FF><u><I>点击这里</I></u></font>反馈给我们."));
		tip.setTextSize(14);
		tip.setTextColor(getResources().getColor(R.color.apn_set_color));

		LayoutParams paramsq1 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		paramsq1.setMargins(20, 20, 20, 5);

		tip.setOnClickListener(new ChangeTcNewsListener(this));

		contentLayout.addView(tip, paramsq1);

		// The service number follows the detected operator; any other operator leaves
		// serviceNumber null, so the second tip is not added.
		if (ApnManager.isCmccOperator(this)) {
			serviceNumber = "10086";
		} else if (ApnManager.isUnicomOperator(this)) {
			serviceNumber = "10010";
		} else if (ApnManager.isTelecomOperator(this)) {
			serviceNumber = "10000";
		}

		if (serviceNumber != null) {
			tip = new TextView(this);
			tip
					.setText(Html
							.fromHtml("2.若不清楚您正在使用的套餐,请拨打"
									+ "<font color=#0000FF><u><I>"
									+ serviceNumber + "</I></u></font>查询."));
			tip.setTextSize(14);
			tip.setTextColor(getResources()
					.getColor(R.color.apn_set_color));

			LayoutParams paramsq2 = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			paramsq2.setMargins(20, 5, 20, 5);

			tip.setOnClickListener(new ChangeTcDialListener(this));
			contentLayout.addView(tip, paramsq2);
		}
	}

	String serviceNumber = null;

	/**
	 * Both are created during field initialisation, before onCreate runs, with this activity
	 * passed in.
	 */
	private Handler handler = new ChangeTcHandler2(this);

	private View.OnClickListener clickListener = new ChangeTcToggleListener(
			this);

	/**
	 * planStore and cacheDir must be set before the two loads, because both loads read cacheDir
	 * and then query planStore.
	 */
	private void init() {
		planStore = Zft_Application.getInstance().getAppHelper();
		planStore.setFlag(false);
		cacheDir = Zft_Application.getInstance().getDataPath();
		loadMainPlans();
		loadNetPlans();
	}

	/**
	 * After the list is parsed, the account supplies the current id and name, with the code
	 * appended when it is longer than one character; name "A" with code "BC" becomes "AB C"
	 * without the space, that is "ABC".
	 */
	private void loadMainPlans() {
		String yytc_record = SettingsStore.getInstance().readString("YYTC_IDKEY");
		FileInputStream fin = null;

		// When a YYTC_IDKEY record exists, the file is parsed with the key and id from record 0.
		// Otherwise it is parsed with no key. On any failure mainPlans stays empty.
		if (yytc_record != null) {
			Vector<String> vec = splitRecords(yytc_record);
			try {
				fin = new FileInputStream(new File(cacheDir + "/478102313272.d"));

				byte[] buf = FileUtils2.readFully(fin);
				mainPlans = DataParser.readItemsWithBuffer(
						new ByteArrayInputStream(buf), getKeyBytes(vec, 0),
						getIdAt(vec, 0));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				fin = new FileInputStream(new File(cacheDir + "/478102313272.d"));

				byte[] buf = FileUtils2.readFully(fin);
				mainPlans = DataParser
						.readItems(new ByteArrayInputStream(buf));
			} catch (Exception e) {
			} finally {
				try {
					if (fin != null)
						fin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 取出主套餐id
		RateInfo account_info = planStore.getAccount();

		if (account_info != null) {
			yytcIdNum = account_info.getId();
			yytcName = account_info.getName();
			String rate_desc = account_info.getCode();
			if (rate_desc != null && rate_desc.length() > 1)
				yytcName += account_info.getCode();
		}
	}

	/**
	 * Data plans use the balance value as their id, both in the parsed list and in the status read
	 * afterwards.
	 */
	private void loadNetPlans() {
		FileInputStream fin = null;
		try {
			// On failure netPlans stays empty. The close in finally also runs when the stream was
			// never opened; that exception is caught and printed.
			fin = new FileInputStream(new File(cacheDir + "/100870072046.d"));

			byte[] buf = FileUtils2.readFully(fin);
			netPlans = DataParser.readBills(new ByteArrayInputStream(buf));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fin.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 取出上网套餐id
		BalanceInfo gprs_info = planStore.getStatus();
		if (gprs_info != null) {
			gtcIdNum = gprs_info.getBalance();
			gtcName = gprs_info.getName();
		}
	}

	/**
	 * Returns early, sending only message 1001, when each id is null or equals the plan in effect.
	 * For example, yytcId "5" with yytcIdNum 5 and gtcId null count as unchanged.
	 */
	final void applyChanges() {

		if ((yytcId == null || yytcId.equals(String.valueOf(yytcIdNum))) && (gtcId == null || gtcId.equals(String.valueOf(gtcIdNum)))) {
			handler.sendEmptyMessage(1001);
			return;
		}
		SettingsStore.getInstance().flush();
		planStore = Zft_Application.getInstance().getAppHelper();
		saveIds();
		planStore.setFlag(false);

		// Both recalculations are requested before the progress dialog opens; message 1000 is then
		// sent after 10000 ms, and updateDialog stays in a field so it is reachable outside this
		// method.
		Zft_Application.getInstance().startServiceWithExtra("method", "recalc_main_tc");
		Zft_Application.getInstance().startServiceWithExtra("method", "recalc_main_gtc");
		updateDialog = ProgressDialog.show(ZActChangeTc.this, "更新套餐",
				"正在更新套餐数据,请稍候...");
		handler.sendMessageDelayed(handler.obtainMessage(1000),
				10000);
	}

	/**
	 * Writes both ids, even when only one of them changed.
	 */
	private void saveIds() {
		settings.putValue("YYTCID", yytcId);
		settings.putValue("GTCID", gtcId);
	}

	/**
	 * refresh prefers these four keys, so removing them on destroy makes the next refresh fall
	 * back to the loaded names.
	 */
	final void clearPendingIds() {
		settings.removeKey("new_yytc_id");
		settings.removeKey("new_gtc_id");
		settings.removeKey("new_yytc_name");
		settings.removeKey("new_gtc_name");
	}

	@Override
	protected void initLayout() {
		super.initLayout();

		ZTitleBar title = new ZTitleBar(this);
		title.setTitleHtml("<font color=#000000><big><big><b>套餐设置</b>"
				+ "</big></big> Price plans</font>");
		topLayout.addView(title);

		buildLayout();
	}

	@Override
	protected void releaseData() {
		StatsReporter.recordPage(SettingsStore.getInstance(), 121);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearPendingIds();
	}

	/**
	 * Name precedence: the pending name, then the loaded name (id taken from yytcIdNum or
	 * gtcIdNum), then the first list entry (id taken from that entry). Worked case: no pending
	 * key, yytcName null, first entry named "A" with code "1"; the code has length 1, so the label
	 * shows "A" and yytcId becomes that entry's id. With an empty list, the label content is null
	 * and the id is left as it was.
	 */
	@Override
	public void refresh() {
		// Both labels are emptied before setContent refills them.
		netPlanLabel.removeAllViews();
		mainPlanLabel.removeAllViews();
		SettingsStore settings = SettingsStore.getInstance();
		String yytc_name_ref = settings.getString("new_yytc_name");
		if (yytc_name_ref == null) {
			yytc_name_ref = yytcName;
			if (yytc_name_ref == null) {
				if (mainPlans != null && !mainPlans.isEmpty() && yytc_name_ref == null) {
					if (mainPlans.get(0).getCode() != null
							&& mainPlans.get(0).getCode().length() > 1)
						yytc_name_ref = mainPlans.get(0).getName()
								+ mainPlans.get(0).getCode();
					else
						yytc_name_ref = mainPlans.get(0).getName();
					yytcId = String.valueOf(mainPlans.get(0).getId());
				}
			} else {
				yytcId = String.valueOf(yytcIdNum);
			}
		} else {
			yytcId = settings.getString("new_yytc_id");
		}
		String gtc_name_ref = settings.getString("new_gtc_name");
		if (gtc_name_ref == null) {
			gtc_name_ref = gtcName;
			if (gtc_name_ref == null) {
				if (netPlans != null && !netPlans.isEmpty() && gtc_name_ref == null) {
					gtc_name_ref = netPlans.get(0).getName();
					gtcId = String.valueOf(netPlans.get(0).getBalance());
				}
			} else {
				gtcId = String.valueOf(gtcIdNum);
			}
		} else {
			gtcId = settings.getString("new_gtc_id");
		}
		netPlanLabel.setContent(gtc_name_ref, 16);
		mainPlanLabel.setContent(yytc_name_ref, 16);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

}
