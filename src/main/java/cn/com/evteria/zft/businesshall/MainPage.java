/*
 * Builds the business-hall main menu as a ListView of up to ten rows and opens a screen for
 * whichever row is tapped. Five rows are shown or hidden by string flags read from SettingsStore,
 * one appears only when the stored carrier is "CMCC", and the last four are always present.
 * onItemClick finds the target by the tapped row's title text, so each title in buildMenu must
 * match its branch in onItemClick exactly. The ResultCallback2 start and finish callbacks, and the
 * end of each menu build, post numeric codes to a handler that holds a reference to this activity.
 */
package cn.com.evteria.zft.businesshall;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.com.evteria.zft.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ResultCallback2;
import unnamed.SettingsStore;
import unnamed.StatsReporter;

public class MainPage extends Base implements AdapterView.OnItemClickListener,
		ResultCallback2 {

	/**
	 * Read once in onCreate from the "Carrier" setting and used only to decide whether row 3 is
	 * shown; the map branch of onItemClick reads the setting again instead.
	 */
	private String carrier;

	ProgressDialog progressDialog;

	private String lastValue = null;
	private long startTime = 0;
	private long endTime = 0;

	private SettingsStore config;

	private String showBalance = null;
	private String showPackage = null;
	private String showPackageInfo = null;
	private String showCallTransfer = null;
	private String showPoints = null;

	/**
	 * Receives the codes posted by buildMenu, onStart2 and onFinish.
	 */
	private Handler handler = new MainPageHandler(this);

	@Override
	protected void reportVisit() {
		StatsReporter.recordPage(SettingsStore.getInstance(), 2);
	}

	@Override
	public void onProgress(int ver, int length) {

	}

	@Override
	public void onMessage(String result) {

	}

	public void buildMenu() {

		// config is assigned in onCreate before the first build, so this is null only if buildMenu
		// runs earlier; the show fields then keep their previous values, which start as null and
		// hide their rows.
		if (config != null) {
			showBalance = config.getString("fir_show");
			showPackage = config.getString("sec_show");
			showPackageInfo = config.getString("thr_show");
			showCallTransfer = config.getString("fif_show");
			showPoints = config.getString("six_show");
		}

		ListView lv = (ListView) findViewById(R.id.main_page);
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// The index fixes the row order, and continue drops a row without leaving a gap. For
		// example, with only fir_show set to "true" and a carrier other than CMCC, the list holds
		// five rows: balance followed by rows 6 to 9.
		for (int i = 0; i < 10; i++) {
			if (i == 0) {
				// Boolean.valueOf gives true only for "true" in any letter case, so a missing key
				// or any other text hides the row.
				if (showBalance == null || !Boolean.valueOf(showBalance))
					continue;
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("icon", R.drawable.up1);
				item.put("title", "话费余额");
				item.put("content", "查询用户本月初至当前时间所产生的话费，用户当前账户余额");
				item.put("nextpage", R.drawable.arrowl2);
				list.add(item);
			} else if (i == 1) {
				if (showPoints == null || !Boolean.valueOf(showPoints))
					continue;
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("icon", R.drawable.up3);
				item.put("title", "积分查询及换礼品");
				item.put("content", "查询用户当前积分、查看可兑换的产品并申请兑换");
				item.put("nextpage", R.drawable.arrowl2);
				list.add(item);
			} else if (i == 2) {
				if (showPackage == null || !Boolean.valueOf(showPackage))
					continue;
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("icon", R.drawable.up4);
				item.put("title", "套餐及余量");
				item.put("content", "查询用户所使用套餐、赠送的上网流量、通话时长、短信的剩余情况");
				item.put("nextpage", R.drawable.arrowl2);
				list.add(item);

			} else if (i == 3) {
				// Unlike the flag-controlled rows, this row depends only on the carrier field.
				if (!"CMCC".equals(carrier))
					continue;
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("icon", R.drawable.up5);
				item.put("title", "代收费查询及退订");
				item.put("content", "查询、退订用户当前所订购的各种SP及其它增值业务");
				item.put("nextpage", R.drawable.arrowl2);
				list.add(item);

			} else if (i == 4) {
				if (showPackageInfo == null
						|| !Boolean.valueOf(showPackageInfo))
					continue;
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("icon", R.drawable.up6);
				item.put("title", "套餐简介及办理");
				item.put("content", "查看用户可办理的套餐介绍并申请或退订一个套餐");
				item.put("nextpage", R.drawable.arrowl2);
				list.add(item);

			} else if (i == 5) {
				if (showCallTransfer == null
						|| !Boolean.valueOf(showCallTransfer))
					continue;
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("icon", R.drawable.up7);
				item.put("title", "呼叫转移等个人业务");
				item.put("content", "开通、关闭呼叫转移功能或办理其他个人业务");
				item.put("nextpage", R.drawable.arrowl2);
				list.add(item);

			} else if (i == 6) {
				// Rows 6 to 9 have no condition and are added on every build.
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("icon", R.drawable.up8);
				item.put("title", "最新优惠资讯");
				item.put("content", "最新的运营商动态及运营商推出的优惠促销活动的介绍和参加办法");
				item.put("nextpage", R.drawable.arrowl2);
				list.add(item);
			} else if (i == 7) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("icon", R.drawable.up9);
				item.put("title", "常用电话及归属地查询");
				item.put("content", "查询常用便民电话号码和手机号码归属的省份和地市");
				item.put("nextpage", R.drawable.arrowl2);
				list.add(item);
			} else if (i == 8) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("icon", R.drawable.up10);
				item.put("title", "客户服务电话");
				item.put("content", "接通人工客户服务电话，获得更多的服务帮助");
				item.put("nextpage", R.drawable.arrowl2);
				list.add(item);
			} else if (i == 9) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("icon", R.drawable.ronghe6);
				item.put("title", "营业厅地址");
				item.put("content", "查询中国移动全国实体营业厅的地址、联系电话和前往路线");
				item.put("nextpage", R.drawable.arrowl2);
				list.add(item);
			}
		}
		// The from-keys and to-ids are matched by position, so the icon drawable ids and the arrow
		// drawable id are bound into the item layout's image views.
		SimpleAdapter adapter = new SimpleAdapter(
				this,
				list,
				R.layout.main_pageitem,
				new String[] { "icon", "title", "content",
						"nextpage" },
				new int[] { R.id.menu_itemicon, R.id.menu_title,
						R.id.menu_content, R.id.menu_nextpage });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// Posted after each build finishes, including rebuilds from onActivityResult.
		handler.sendMessage(handler.obtainMessage(1008));

	}

	@Override
	public void onWarning(String result) {

	}

	@Override
	public void onStart2() {
		handler.sendMessage(handler.obtainMessage(1001));
	}

	@Override
	public void onUrl(String result) {

	}

	@Override
	public void onFinish() {
		handler.sendMessage(handler.obtainMessage(1000));
	}

	@Override
	public void onResult(String arg0) {

	}

	// Tries Google Maps first, then the stock browser, then any handler of the URI
	public void openMap(String uri) {

		Uri gmmIntentUri = Uri.parse(uri);

		Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

		try {
			intent.addFlags(0);
			// An explicit component makes startActivity throw ActivityNotFoundException when that
			// package or activity is not installed, which moves control to the next fallback.
			intent
					.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			try {
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				startActivity(intent);

			} catch (Exception e1) {
				try {
					// Clearing the component lets the system pick any activity that handles the
					// URI; if that also fails, the exception is swallowed and nothing opens.
					intent.setComponent(null);
					startActivity(intent);
				} catch (Exception e2) {
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rebuilds from the flags in config whatever the request and result codes are, but carrier
		// keeps the value it got in onCreate.
		buildMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page_activity);

		// Must be set before buildMenu is called, because buildMenu reads the show flags from
		// config.
		config = SettingsStore.getInstance();

		carrier = config.getString("Carrier");

		buildMenu();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView lv = (ListView) parent;
		HashMap<String, Object> item = (HashMap<String, Object>) lv
				.getItemAtPosition(position);
		// Matching on the title instead of the position keeps clicks correct when rows are hidden.
		// For example, with the balance row hidden, position 0 holds the points row, and its title
		// still leads to category 6.
		String title = String.valueOf(item.get("title"));

		if ("话费余额".equals(title)) {

			// Balance, points, package and call-transfer rows all open Hfye and differ only in the
			// category extra.
			Intent i = new Intent(this, Hfye.class);
			i.putExtra("category", 1);
			startActivity(i); // 启动指定的activity
		} else if ("积分查询及换礼品"
				.equals(String.valueOf(item.get("title")))) {
			Intent i = new Intent(this, Hfye.class);
			i.putExtra("category", 6);
			startActivity(i); // 启动指定的activity
		} else if ("套餐及余量".equals(title)) {
			Intent i = new Intent(this, Hfye.class);
			i.putExtra("category", 2);
			startActivity(i); // 启动指定的activity
		} else if ("代收费查询及退订".equals(title)) {
			// The extras for SendSMS are fixed strings, so this row sends the same content to the
			// same number every time.
			Intent i = new Intent(this, SendSMS.class);
			i.putExtra("title", "代收费查询及退订");
			i.putExtra("instruction", "代收费查询及退订");
			i.putExtra("content", "0000");
			i.putExtra("num", "10086");
			startActivity(i); // 启动指定的activity
		} else if ("套餐简介及办理".equals(title)) {
			Intent i = new Intent(this, Tcbl_Three.class);
			startActivity(i);
		} else if ("呼叫转移等个人业务".equals(title)) {
			Intent i = new Intent(this, Hfye.class);
			i.putExtra("category", 5);
			startActivity(i); // 启动指定的activity
		} else if ("最新优惠资讯".equals(title)) {
			Intent i = new Intent(this, News.class);
			startActivity(i); // 启动指定的activity
		} else if ("常用电话及归属地查询".equals(title)) {

			Intent i = new Intent(this, OftenUseNum.class);
			startActivity(i);
		} else if ("客户服务电话".equals(title)) {
			Intent i = new Intent(this, CallNum.class);
			startActivity(i);
		} else if ("营业厅地址".equals(String.valueOf(item.get("title")))) {

			// Reads the setting again instead of the carrier field. A value outside the three
			// known carriers shows a toast and opens no map.
			String province = config.getString("Carrier");
			if ("CMCC".equals(province)) {
				openMap("http://maps.google.com/maps?z=21&cbp=1&q=移动+营业厅");
			} else if ("UNICOM".equals(province)) {
				openMap("http://maps.google.com/maps?z=21&cbp=1&q=联通+营业厅");
			} else if ("TELECOM".equals(province)) {
				openMap("http://maps.google.com/maps?z=21&cbp=1&q=电信+营业厅");

			} else {
				Toast.makeText(this, "无法识别的手机品牌", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
