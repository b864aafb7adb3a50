/*
 * Account settings screen where the user picks a province, city, carrier, brand and monthly
 * billing day, each shown as a clickable value under a caption. onCreate takes the shared
 * SettingsStore. initData then loads the province table and reads each stored id, matching it
 * against its list to set the current index and display name, and refresh writes those names into
 * the labels. Two sets of values are kept: the ids loaded at start, which saveAll writes back, and
 * the picked ids, which saveIfChanged stores with the current names. Clicks, picks and handler
 * messages go to helper objects that the constructor builds around this activity.
 */
package cn.com.evteria.zft.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.core.ConfirmDialog;
import cn.com.evteria.zft.core.ZLable;
import cn.com.evteria.zft.core.ZTitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import unnamed.CarrierConfig;
import unnamed.CityItem;
import unnamed.FileUtils;
import unnamed.PinyinTable;
import unnamed.ResultCallback2;
import unnamed.SettingsStore;
import unnamed.ZftServiceProxy;

public class ZActCityBrand extends ZActBase implements ResultCallback2{
	/**----------account setings------------**/
	PinyinTable provinceRepo; 
	/**
	 * Captions for the five rows. Their order matches the TAB_ constants and the rows array in
	 * refresh, which walks both by the same index.
	 */
	private final String[] labelTitles = { "您的省份:", "您的城市:", "您的运营商:", "您的品牌:", "月结日为:" };
	/**
	 * Row positions. refresh gives each value label its position as its view id, so a label's id
	 * equals one of these values.
	 */
	private final int TAB_PROVINCE = 0;
	private final int TAB_CITY = 1;
	private final int TAB_CARRIER = 2;
	private final int TAB_BRAND = 3;
	private final int TAB_DATE = 4;
	/**
	 * Index into both CarrierConfig.carrierNames and the first dimension of
	 * CarrierConfig.ratePlans, so loadBrands and selectCarrier depend on it being set first.
	 */
	int carrierIndex;
	private int provinceIndex;
	private int cityIndex;
	private int brandIndex;
	/**
	 * Names read from the store as they were at start. saveAll writes them back unchanged, while
	 * cityName, operatorName and brandName hold what refresh shows and what saveIfChanged stores.
	 */
	private String cityNameKey;
	private String operatorNameKey;
	private String brandNameKey;

	ZLable[] labels;
	private OnClickListener labelClickListener;
	private OnClickListener saveClickListener;

	SettingsStore config;

	// CityName|Cid List
	Vector<CityItem> cityList = new Vector<CityItem>();
	/**
	 * Province id as stored under PID; loadProvinces compares it with the text form of each
	 * province code.
	 */
	private String provinceId;

	/**
	 * City and brand ids loaded from the store. saveIfChanged compares them with the picked ids to
	 * decide whether to write anything.
	 */
	String cityId;
	String brandId;
	private String carrierId;

	/**
	 * Posted by showLoadingDialog with a 200 ms delay.
	 */
	private final int MSG_DOWNLOAD = 1000;
	private final int MSG_BASE = 2000;
	Handler handler;

	/**
	 * Created by the first showLoadingDialog call and reused afterwards; stays null if creating it
	 * throws.
	 */
	ProgressDialog progressDialog;

	/**
	 * Data path from the application, set in initData and passed to FileUtils.clearDirectory by
	 * refreshAccount.
	 */
	private String sessionKey;
	String provinceName;
	String cityName;
	String brandName;
	String operatorName;
	
	private Vector<CityItem> provinceList = new Vector<CityItem>();

	/**
	 * Display arrays built by the load and select methods, each index-aligned with its source
	 * list, so provinceNames[i] is the name of provinceRepo entry i.
	 */
	String[] provinceNames; 
	String[] cityNames;
	String[] carrierNames = new String[CarrierConfig.carrierNames.length];
	String[] brandNames;

	ZftServiceProxy account;
	private ConfirmDialog dialog;

	private int pendingIndex = 0;

	/**
	 * Holds "1" until initData reads BALANCEDAY; refresh shows it followed by the day suffix.
	 */
	String balanceDay = "1"; //月结日
	String pickedProvinceId; //省ID
	String pickedCityId;     //城市ID
	String pickedCarrierId; //运营商ID
	String pickedBrandId;	//品牌ID
	String pickedBalanceDay;  //月结日
	
	/**----------account setings END------------**/

	public ZActCityBrand() {
		// The helpers receive this activity at construction, so they exist before buildLayout and
		// refresh attach them to views.
		handler = new CityBrandHandler(this);
		labelClickListener = new CityBrandMenuClickListener(this);
		saveClickListener = new CityBrandSaveClickListener(this);
	}

	@Override
	public void onProgress(int one, int two) {
	}

	@Override
	public void onMessage(String msg) {
	}

	@Override
	public void onWarning(String msg) {
	}

	/**
	 * Rewrites the store with the values loaded at start, dropping any picks not yet saved. This
	 * happens before posting, so the store already holds them when the handler runs.
	 */
	@Override
	public void onStart2() {
		saveAll();
		handler.sendMessage(handler.obtainMessage(10004));
	}

	/**
	 * Same restore as onStart2, followed by a different message code.
	 */
	@Override
	public void onUrl(String url) {
		saveAll();
		handler.sendMessage(handler.obtainMessage(10008));
	}

	/**
	 * Posts its code without touching the store.
	 */
	@Override
	public void onFinish() {
		handler.sendMessage(handler.obtainMessage(10009));
	}

	/**
	 * Restores the loaded values before posting, like onStart2.
	 */
	@Override
	public void onResult(String sessionDate) {
		saveAll();
		handler.sendMessage(handler.obtainMessage(10005));
	}

	/**
	 * Each value label is cleared before its row is added, so repeated calls replace values rather
	 * than stack them. A name whose stored id matched nothing in its list keeps whatever value it
	 * had, which is null on first load.
	 */
	@Override
	public void refresh() {
		super.refresh();

		String rows[] = new String[] {
			provinceName,
			cityName,
			operatorName,
			brandName, 
			balanceDay + "日"
		};

		for (int i = 0; i < labelTitles.length; i++) {
			labels[i].removeAllViews();
			labels[i].addValue(rows[i], 16);
			labels[i].setId(i);
			labels[i].setFocusable(true);
			labels[i].setOnClickListener(labelClickListener);
		}
	}

	/**
	 * Builds the day choices "1" to N, where N is the length of the current month. For April,
	 * month is 4 and the array has 30 entries; for February of a year divisible by 4 it has 29.
	 */
	final String[] buildDayOptions() {
		String[] opt = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
		Calendar expDate = Calendar.getInstance();

		// Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
		int month = expDate.get(Calendar.MONTH) + 1;
		// The year comes from formatting the date as yyyy and parsing the text back.
		int year = Integer.valueOf(simpleDateFormat.format(expDate.getTime()));

		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			opt = new String[31];
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			opt = new String[30];
		} else if (month == 2) {
			if (year % 4 == 0) {
				opt = new String[29];
			} else {
				opt = new String[28];
			}
		}

		for (int k = 0; k < opt.length; k++) {
			opt[k] = "" + (k + 1);
		}
		return opt;
	}

	/**
	 * Must run after initData, which sets sessionKey.
	 */
	final void refreshAccount() {
		FileUtils.clearDirectory(sessionKey);
	}

	/**
	 * Each of these three methods replaces the dialog field with a new ConfirmDialog. Only the
	 * network error offers a retry button; the other two offer only an exit.
	 */
	final void showNetworkError() {
		dialog = new ConfirmDialog(this, "账户设置", "网络错误", null, "重试", "退出", new CityBrandConfirmCallback(this));
	}

	final void showDownloadFailed() {
		dialog = new ConfirmDialog(this, "账户设置", "文件下载失败", null, null, "退出", new CityBrandCloseCallback(this));
	}

	final void showSwitchLimitDialog() {
		dialog = new ConfirmDialog(this, "账户设置", "地区和品牌更换超过次数", null, null, "退出", new CityBrandFinishCallback(this));
	}

	/**
	 * ratePlans[carrierIndex] is a flat list of name and id pairs: names at even positions, each
	 * id at the following odd one. With 6 entries, names come from positions 0, 2 and 4 and are
	 * matched by the ids at 1, 3 and 5. With no match, brandIndex stays 0 and brandName keeps its
	 * previous value. Needs carrierIndex from loadCarriers.
	 */
	final void loadBrands() {
		brandIndex = 0;
		brandNameKey = config.getString("brandname");
		brandId = config.readString("Brand");
		pickedBrandId = brandId;
		int brandSize = CarrierConfig.ratePlans[carrierIndex].length;
		brandNames = new String[brandSize / 2];
		for (int k = 0; k < brandSize / 2; k++) {
			brandNames[k] = CarrierConfig.ratePlans[carrierIndex][k * 2];
			if (CarrierConfig.ratePlans[carrierIndex][k * 2 + 1].equals(brandId)) {
				brandIndex = k;
				brandName = brandNames[k];
			}
		}
	}

	/**
	 * Each carrierNames row holds a name at 0 and an id at 1. The last row whose id equals the
	 * stored Carrier value sets carrierIndex and operatorName; with no match, both keep their
	 * previous values.
	 */
	final void loadCarriers() {
		operatorNameKey = config.getString("operatorname");
		carrierId = config.readString("Carrier");
		pickedCarrierId = carrierId;
		for (int k = 0; k < CarrierConfig.carrierNames.length; k++) {
			carrierNames[k] = CarrierConfig.carrierNames[k][0];
			if (CarrierConfig.carrierNames[k][1].equals(carrierId)) {
				carrierIndex = k;
				operatorName = carrierNames[k];
			}
		}
	}

	/**
	 * Relies on provinceIndex from loadProvinces. loadCityNames also replaces cityList, which the
	 * loop then scans. The stored CITYID text is compared with each city id turned into a string,
	 * and cityIndex falls back to 0.
	 */
	final void loadCities() {
		cityNames = loadCityNames(provinceIndex);
		cityIndex = 0;
		cityId = config.readString("CITYID");
		pickedCityId = cityId;
		cityNameKey = config.getString("cityname");
		for (int k = 0; k < cityList.size(); k++) {
			if (cityId.equals(String.valueOf(cityList.get(k).id))) {
				cityIndex = k;
				cityName = cityList.get(k).name;
			}
		}
	}

	/**
	 * Copies every provinceRepo entry into provinceList and provinceNames at the same index. It
	 * picks the entry whose code, as text, equals the stored PID; with no match, provinceIndex and
	 * provinceName keep their earlier values, 0 and null on first load.
	 */
	final void loadProvinces() {
		provinceId = config.readString("PID");
		pickedProvinceId = provinceId;
		provinceList = new Vector<CityItem>(31);
		provinceNames = new String[31];
		int provinceSize = provinceRepo.size();
		for (int i = 0; i < provinceSize; i++) {
			provinceList.add(provinceRepo.getEntry(i));
			provinceNames[i] = provinceRepo.getEntry(i).name;
			int code = provinceRepo.getCode(i);
		    if (provinceId.equals(String.valueOf(code))) {
		    	provinceIndex = i;
		    	provinceName = provinceNames[i];
		    }
		}
	}

	/**
	 * Looks the carrier up by display name and falls back to index 0 for an unknown one. It then
	 * rebuilds brandNames from the even positions of that carrier's plan list and resets
	 * brandIndex. Ids and display names are left unchanged.
	 */
	final void selectCarrier(String value) {
		carrierIndex = 0;
		int carrierSize = CarrierConfig.carrierNames.length;
		for (int k = 0; k < carrierSize; k++) {
			if (CarrierConfig.carrierNames[k][0].equals(value)) {
				carrierIndex = k;
		    }
		}

		int brandSize = CarrierConfig.ratePlans[carrierIndex].length;
		brandNames = new String[brandSize / 2];
		brandIndex = 0;
		for (int k = 0; k < brandSize / 2; k++) {
			brandNames[k] = CarrierConfig.ratePlans[carrierIndex][k * 2];
		}
	}

	/**
	 * Finds the province by display name, falling back to 0, then reloads cityNames and cityList
	 * for it and resets cityIndex.
	 */
	final void selectProvince(String provinceName) {
	    provinceIndex = 0;
		for (int i = 0; i < 31; i++) {
		    if (provinceList.get(i).name.equals(provinceName)) provinceIndex = i;
		}
		cityNames = loadCityNames(provinceIndex);
		cityIndex = 0;
	}

	/**
	 * key becomes the dialog title, shown through the dialog_titlebar layout; picks go to a
	 * CityBrandPickListener given initialSelection.
	 */
	final void showItemDialog(String key, String[] items, int initialSelection) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View titleView = inflater.inflate(R.layout.dialog_titlebar, null);
		TextView title = (TextView) titleView.findViewById(R.id.dialog_title);
		title.setText(key);
		new AlertDialog.Builder(this).setCustomTitle(titleView)
			.setItems(items, new CityBrandPickListener(this, initialSelection))
			.create().show();
	}

	/**
	 * Besides returning the names, this replaces cityList with the entry's city vector, so later
	 * reads of cityList see the new province.
	 */
	private String[] loadCityNames(int index) {
		CityItem entry = provinceRepo.getEntry(index);
		cityList = entry.cities;
		int len = cityList.size();

		String names[] = new String[len];

		for (int j = 0; j < len; j++) {
			names[j] = cityList.get(j).name;
		}
		return names;
	}

	/**
	 * Runs only when the city or the brand differs from what was loaded; a province or carrier
	 * change alone writes nothing. It then stores the picked ids together with the picked names,
	 * and returns true.
	 */
	final boolean saveIfChanged() {
		boolean changed = false;
		// cityId and brandId come from readString in loadCities and loadBrands and must be
		// non-null here, since equals is called on them.
		if (!cityId.equals(pickedCityId)
				|| !brandId.equals(pickedBrandId)) {
			config.putValue("PID", pickedProvinceId);
			config.putValue("CITYID", pickedCityId);
			config.putValue("Carrier", pickedCarrierId);
			config.putValue("Brand", pickedBrandId);
			config.putValue("cityname", cityName);
			config.putValue("operatorname", operatorName);
			config.putValue("brandname", brandName);
			// Falls back to balanceDay when pickedBalanceDay was never read.
			config.putValue("BALANCEDAY", 
					((pickedBalanceDay == null) ? balanceDay : pickedBalanceDay)
					);
			config.load();
			changed = true;
		}
		return changed;
	}

	/**
	 * Writes back the ids and names read at start, so any picks not stored through saveIfChanged
	 * are overwritten in the store.
	 */
	private void saveAll() {
		config.putValue("PID", provinceId);
		config.putValue("CITYID", cityId);
		config.putValue("Carrier", carrierId);
		config.putValue("Brand", brandId);
		config.putValue("cityname", cityNameKey);
		config.putValue("operatorname", operatorNameKey);
		config.putValue("brandname", brandNameKey);
		config.putValue("BALANCEDAY", balanceDay);
		config.load();
	}

	/**
	 * Asks the application service to run two recalculations, flushes the store, then posts code
	 * 10007.
	 */
	final void recalcTariffs() {
		Zft_Application.getInstance().startServiceWithExtra("method", "recalc_main_tc");
		Zft_Application.getInstance().startServiceWithExtra("method", "recalc_main_gtc");
		SettingsStore.getInstance().flush();
		handler.sendEmptyMessage(10007);
	}

	/**
	 * The first call creates the dialog; later calls reuse it and only reset the message. If show
	 * throws, progressDialog stays null and the next call tries again. The download message is
	 * posted 200 ms later either way.
	 */
	final void showLoadingDialog() {
		if (progressDialog == null) {
			try {
				progressDialog = ProgressDialog.show(this, "",
						"正在下载套餐数据 请稍候...");
			} catch (Exception ignored) {

			}
		} else {
			progressDialog.setMessage("正在下载套餐数据 请稍候...");
		}
		handler.sendMessageDelayed(handler.obtainMessage(MSG_DOWNLOAD), 200);
	}

	/**
	 * Order matters. provinceRepo must be loaded before loadProvinces, loadProvinces sets
	 * provinceIndex for loadCities, and loadCarriers sets carrierIndex for loadBrands. config must
	 * already be set.
	 */
	private void initData() {
		provinceRepo = new PinyinTable(this);
		provinceRepo.load(); 
		account = Zft_Application.getInstance().getAppHelper();
		sessionKey = Zft_Application.getInstance().getDataPath();
		loadProvinces();
		loadCities();
		loadCarriers();
		loadBrands();
		balanceDay = config.getString("BALANCEDAY", "1");
	}

	@Override
	protected void initLayout() {
		super.initLayout();

		ZTitleBar titleBar = new ZTitleBar(this);
		titleBar.setTitleHtml("<font color=#000000><big><big><b>账户设置</b></big></big></font>");
		topLayout.addView(titleBar);

		buildLayout();
	}

	/**
	 * Each of the five rows is a caption label followed by a value label with a background, and
	 * only the value labels are kept in labels for refresh. The save button is 120 by 45 scaled by
	 * density.
	 */
	private void buildLayout() {
		new ZLable(this, null);

		labels = new ZLable[labelTitles.length];
		for (int k = 0; k < labelTitles.length; k++) {
			ZLable label = new ZLable(this, null);
			label.addText(labelTitles[k], 16, getResources().getColor(R.color.text_color));
			contentLayout.addView(label);
			labels[k] = new ZLable(this, getResources().getDrawable(R.drawable.a1_4));
			contentLayout.addView(labels[k]);
		}

		// Save Button
		LinearLayout svrContainer = new LinearLayout(this);
		svrContainer.setOrientation(LinearLayout.VERTICAL);
		LayoutParams svrParams = new LinearLayout.LayoutParams(
				(int) (120.0F * density), (int) (45.0F * density)
				);
		svrParams.gravity = Gravity.CENTER_HORIZONTAL;
		svrParams.setMargins(0, 10, 0, 5);

		Button saveView = new Button(this);
		saveView.setText("保存设置");
		saveView.setTextColor(getResources().getColor(R.color.text_color));
		saveView.setBackgroundResource(R.drawable.b2_5_1);
		saveView.setTextSize(16);
		saveView.setOnClickListener(saveClickListener);
		svrContainer.addView(saveView, svrParams);

		LayoutParams viewParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT
				);
		viewParams.gravity = Gravity.CENTER_HORIZONTAL;

		contentLayout.addView(svrContainer, viewParams);
	}

	/**
	 * config is set before initData because every loader reads it; pickedBalanceDay is read
	 * afterwards from the same key.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = SettingsStore.getInstance();

		initData();
		pickedBalanceDay = config.getString("BALANCEDAY", "1");
	}
}
