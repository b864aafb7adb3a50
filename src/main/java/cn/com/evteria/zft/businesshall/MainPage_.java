/*
 * Builds the business-hall home screen: a title bar, a bottom menu bar, and a list of service rows
 * in contentLayout. onCreate loads the settings instance and the carrier before populateList runs,
 * because populateList reads both to decide which rows to show. onItemClick picks the action by
 * each row's title text, so the titles written in populateList and the ones compared there must
 * match exactly. The ResultCallback2 callbacks that have bodies do no work here and only post
 * numbered messages to MainPageAltHandler.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.act.ZActBase;
import cn.com.evteria.zft.core.ZTitleBar;
import cn.com.evteria.zft.core.menu.ZMenuBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ResultCallback2;
import unnamed.SettingsStore;
import unnamed.StatsReporter;

public class MainPage_ extends ZActBase implements AdapterView.OnItemClickListener,ResultCallback2{

	/**
	 * 判断移动，联通，电信用
	 */
	private String carrier;
	/**
	 * Set in onCreate; populateList reads the show flags only when this is non-null, otherwise the
	 * flags keep their previous values.
	 */
	private SettingsStore prefs;
	ListView listView;
	
	private String tempString = null;
	private ZMenuBar menuBar;
	private long time = 0;
	private long end = 0;
	
	/**
	 * Raw setting strings for the optional rows. A row is added only when its string is non-null
	 * and Boolean.valueOf gives true, which accepts "true" in any letter case; "yes", "1" or null
	 * all hide it.
	 */
	private String firShow = null;
	private String secShow = null;
	private String thrShow = null;
	private String fifShow = null;
	private String sixShow = null;
	/**
	 * Running sum of 70 per added row, used as the list's fixed height. With every flag true and
	 * carrier "CMCC" all 11 rows give 770; with no flags and another carrier the 5 fixed rows give
	 * 350.
	 */
	private int totalHeight = 0;
	ProgressDialog progressDialog;
	
	private Handler handler = new MainPageAltHandler(this);
	@Override
	public void onStart2(){
		handler.sendMessage(handler.obtainMessage(1001));
	}

	@Override
	public void onProgress(int progress, int total) {
		
		
	}

	@Override
	public void onFinish() {
		// Posts message code 1000 to MainPageAltHandler instead of acting directly.
		handler.sendMessage(handler.obtainMessage(1000));
	}

	@Override
	public void onWarning(String message) {
		
		
	}

	@Override
	public void onMessage(String message) {
		
		
	}


	@Override
	public void onUrl(String url) {
		
		
	}

	@Override
	protected void releaseData() {
		// Records a page visit with the shared settings instance.
		StatsReporter.recordPage(SettingsStore.getInstance(), 2);
	}

	
	@Override
	public void onResult(String resultString) {
		
		
	}

	
	/**
	 * Builds one map per row with the keys icon, title, content and nextpage, then creates a new
	 * ListView, attaches it to contentLayout and binds the rows through a SimpleAdapter.
	 */
	public void populateList(){
		// 判断是否显示
		if (prefs != null) {
			firShow = prefs.getString("fir_show");
			secShow = prefs.getString("sec_show");
			thrShow = prefs.getString("thr_show");
			fifShow = prefs.getString("fif_show");
			sixShow = prefs.getString("six_show");
		}
		List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		// The index only fixes the display order. 0 is bill balance, 1 recharge, 2 points, 3
		// package usage, 4 carrier-billed services, 5 plans, 6 call forwarding, 7 offers, 8 common
		// numbers, 9 customer service and 10 hall address. Rows 1 and 7 to 10 are always added.
		for (int i = 0; i < 11; i++) {
			if (i == 0) {
				if (firShow != null && Boolean.valueOf(firShow)) {
					HashMap<String, Object> firMap = new HashMap<String, Object>();
					firMap.put("icon", R.drawable.up1);
					firMap.put("title", "话费余额");
					firMap.put("content", "查询用户本月初至当前时间所产生的话费，用户当前账户余额");
					firMap.put("nextpage", R.drawable.icon_arrow_except_permit);
					listItems.add(firMap);
					totalHeight = totalHeight + 70;
				}
			} else if (i == 1) {
				
				// The recharge row is always shown, and it is the only row that sets the
				// "newchongzhi" key bound to R.id.button_newchongzhi.
				HashMap<String, Object> firMap = new HashMap<String, Object>();
				firMap.put("icon", R.drawable.mcustomer);
				firMap.put("title", "在线充值");
				firMap.put("content","支付宝在线充值,一分钟即可到账,享受全国最低价!");
				firMap.put("nextpage", R.drawable.icon_arrow_except_permit);
				firMap.put("newchongzhi", R.drawable.mongchongzhi);
				listItems.add(firMap);
				totalHeight = totalHeight + 70;
				
			} else if (i == 2) {
				if (sixShow != null && Boolean.valueOf(sixShow)) {
					HashMap<String, Object> firMap = new HashMap<String, Object>();
					firMap.put("icon", R.drawable.icon_mixed_search);
					firMap.put("title", "积分查询及换礼品");
					firMap.put("content", "查询用户当前积分、查看可兑换的产品并申请兑换");
					firMap.put("nextpage", R.drawable.icon_arrow_except_permit);
					listItems.add(firMap);
					totalHeight = totalHeight + 70;
				}
				
			} else if (i == 3) {
				if (secShow != null && Boolean.valueOf(secShow)) {
					// 套餐余量
					HashMap<String, Object> secMap = new HashMap<String, Object>();
					secMap.put("icon", R.drawable.icon_package_search);
					secMap.put("title", "套餐及余量");
					secMap.put("content",
							"查询用户所使用套餐、赠送的上网流量、通话时长、短信的剩余情况");
					secMap.put("nextpage", R.drawable.icon_arrow_except_permit);
					listItems.add(secMap);
					totalHeight = totalHeight + 70;
					
				}
			} else if (i == 4) {
				// Shown only for carrier "CMCC"; onItemClick sends this row to SendSMS.
				if ("CMCC".equals(carrier)) {
					// 代收费查询及退订只有移动有,联通不显示,电信不显示
					HashMap<String, Object> ForthMap = new HashMap<String, Object>();
					ForthMap.put("icon", R.drawable.icon_other_service_search);
					ForthMap.put("title", "代收费查询及退订");
					ForthMap.put("content", "查询、退订用户当前所订购的各种SP及其它增值业务");
					ForthMap.put("nextpage", R.drawable.icon_arrow_except_permit);
					listItems.add(ForthMap);
					totalHeight = totalHeight + 70;
				}
			} else if (i == 5) {
				if (thrShow != null && Boolean.valueOf(thrShow)) {
					// 套餐简介及办理
					HashMap<String, Object> thrMap = new HashMap<String, Object>();
					thrMap.put("icon", R.drawable.icon_package_settings);
					thrMap.put("title", "套餐简介及办理");
					thrMap.put("content", "查看用户可办理的套餐介绍并申请或退订一个套餐");
					thrMap.put("nextpage", R.drawable.icon_arrow_except_permit);
					listItems.add(thrMap);
					totalHeight = totalHeight + 70;
				}
			} else if (i == 6) {
				if (fifShow != null && Boolean.valueOf(fifShow)) {
					// 呼叫转移等个人业务
					HashMap<String, Object> fifMap = new HashMap<String, Object>();
					fifMap.put("icon", R.drawable.icon_others_service_settings);
					fifMap.put("title", "呼叫转移等个人业务");

					fifMap.put("content", "开通、关闭呼叫转移功能或办理其他个人业务");
					fifMap.put("nextpage", R.drawable.icon_arrow_except_permit);
					listItems.add(fifMap);
					totalHeight = totalHeight + 70;
				}
			} else if (i == 7) {
				// 最新优惠资讯
				HashMap<String, Object> sevenMap = new HashMap<String, Object>();
				sevenMap.put("icon", R.drawable.mnews);
				sevenMap.put("title", "最新优惠资讯");
				sevenMap.put("content", "最新的运营商动态及运营商推出的优惠促销活动的介绍和参加办法");
				sevenMap.put("nextpage", R.drawable.icon_arrow_except_permit);
				listItems.add(sevenMap);
				totalHeight = totalHeight + 70;
			} else if (i == 8) {

				HashMap<String, Object> phoneNumber = new HashMap<String, Object>();
				phoneNumber.put("icon", R.drawable.mphonenumber);
				phoneNumber.put("title", "常用电话及归属地查询");
				phoneNumber.put("content", "查询常用便民电话号码和手机号码归属的省份和地市");
				phoneNumber.put("nextpage", R.drawable.icon_arrow_except_permit);
				listItems.add(phoneNumber);
				totalHeight = totalHeight + 70;

				// 客户服务电话
			} else if (i == 9) {
				HashMap<String, Object> customSevice = new HashMap<String, Object>();
				customSevice.put("icon", R.drawable.mservicetel);
				customSevice.put("title", "客户服务电话");
				customSevice.put("content", "接通人工客户服务电话，获得更多的服务帮助");
				customSevice.put("nextpage", R.drawable.icon_arrow_except_permit);
				listItems.add(customSevice);
				totalHeight = totalHeight + 70;

				// 营业厅地址
			} else if (i == 10) {
				HashMap<String, Object> ninthMap = new HashMap<String, Object>();
				ninthMap.put("icon", R.drawable.ronghe6); // 图标
				ninthMap.put("title", "营业厅地址");// 标题
				ninthMap.put("content", "查询全国实体营业厅的地址、联系电话和前往路线");// 具体内容
				ninthMap.put("nextpage", R.drawable.icon_arrow_except_permit);
				listItems.add(ninthMap);
				totalHeight = totalHeight + 70;

			}
		}

		// Fixing the height to totalHeight lets the list take room for every row at 70 each, with
		// a 10 margin on every side.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, totalHeight);
		layoutParams.setMargins(10, 10, 10, 10);

		listView = new ListView(this);
		listView.setDividerHeight(0);
		contentLayout.addView(listView, layoutParams);

		// The five keys map by position onto the five view ids in view_main_list.
		SimpleAdapter listView_SimpleAdapter = new SimpleAdapter(this,
				listItems, R.layout.view_main_list,
				new String[] { "icon", "title", "content", "nextpage",
						"newchongzhi" },
				new int[] { R.id.button_image, R.id.list_title,
						R.id.button_content, R.id.button_nextpage,
						R.id.button_newchongzhi });

		listView.setAdapter(listView_SimpleAdapter);
		// 监听
		listView.setOnItemClickListener(this);
		
		// Posts message code 1008 only after the list is attached and has its click listener.
		handler.sendMessage(handler.obtainMessage(1008));
	}
		


	/**
	 * Opens a URL with ACTION_VIEW, first naming the maps app's activity, then the stock
	 * browser's. If both fail it clears the component so the system resolves the URL itself. A
	 * failure at that last step is swallowed, so the method returns without any error shown.
	 */
	public void openMapUrl(String url){
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		try{
		it.addFlags(0);
		it.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
		this.startActivity(it);
		}catch(ActivityNotFoundException e){
			try{
				it.setClassName("com.android.browser","com.android.browser.BrowserActivity");
				this.startActivity(it);
			}
			catch(Exception e2){
				try{
					// Clearing the component turns the explicit intent back into an implicit one
					// resolved from the URI.
					it.setComponent(null);
					this.startActivity(it);
				}catch(Exception e3){
				}
			}
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rereads the show flags and builds the list again for every result, without checking
		// requestCode or resultCode.
		populateList();
	};
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: prefs and carrier must be set before populateList is called at the
		// end.
		super.onCreate(savedInstanceState);
		
		ZTitleBar titleBar = new ZTitleBar(this);
		titleBar.setTitleHtml("<font color=#000000><big><big><b>营业厅</b></big></big></font>");
		this.topLayout.addView(titleBar);
		
		prefs = SettingsStore.getInstance();
		// 判断是移动、联通还是电信
		carrier = prefs
				.getString("Carrier");
		String new_hall_icon=prefs.getString("new_hall_icon");
		int style;
		// Style is 0 when the setting is missing or exactly "true"; any other value, for example
		// "false" or "TRUE", gives 1.
		if(new_hall_icon==null||"true".equals(new_hall_icon)){
			style=0;
		}else{
			style=1;
		};
		
		menuBar = new ZMenuBar(this,1,style);
		bottomLayout.addView(menuBar);
		
		populateList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the clicked row's map and branches on its title. The Hfye rows differ only in the
		// "category" extra: balance 1, usage 2, call forwarding 5 and points 6. A title that
		// matches no branch does nothing.
		ListView listView = (ListView) parent;
		// 拿到position位置上的一个数据
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) listView
				.getItemAtPosition(position);
		String title = String.valueOf(map.get("title"));

		if ("话费余额".equals(title)) {
			// 话费余额
			Intent intent = new Intent(MainPage_.this, Hfye.class);
			intent.putExtra("category", 1);
			startActivity(intent);
		} else if ("积分查询及换礼品".equals(String.valueOf(map.get("title")))) {
			Intent intent = new Intent(MainPage_.this, Hfye.class);
			intent.putExtra("category", 6);

			startActivity(intent);
		} else if ("套餐及余量".equals(title)) {
			// 套餐及余量
			Intent intent = new Intent(MainPage_.this, Hfye.class);
			intent.putExtra("category", 2);
			startActivity(intent);
		} else if ("代收费查询及退订".equals(title)) {
			// 代收费查询及退订 发送短信
			Intent intent = new Intent(MainPage_.this, SendSMS.class);
			intent.putExtra("title", "代收费查询及退订");
			intent.putExtra("instruction", "代收费查询及退订");
			intent.putExtra("content", "0000");
			intent.putExtra("num", "10086");
			startActivity(intent);
		} else if ("套餐简介及办理".equals(title)) {
			// 可办理套餐介绍
			Intent intent = new Intent(MainPage_.this, Tcbl_Three.class);
			startActivity(intent);
		} else if ("呼叫转移等个人业务".equals(title)) {
			// 呼叫转移等个人业务
			Intent intent = new Intent(MainPage_.this, Hfye.class);
			intent.putExtra("category", 5);
			startActivity(intent);
		} else if ("最新优惠资讯".equals(title)) {
			// News 最新优惠资讯
			Intent intent = new Intent(MainPage_.this, News.class);
			startActivity(intent);
		} else if ("常用电话及归属地查询".equals(title)) {
			// 常用电话及归属地
			Intent intent = new Intent(MainPage_.this, OftenUseNum.class);
			startActivity(intent);
		} else if ("客户服务电话".equals(title)) {
			// 客户服务电话
			Intent intent = new Intent(MainPage_.this, CallNum.class);
			startActivity(intent);
		} else if ("营业厅地址".equals(String.valueOf(map.get("title")))) {
			// 用手机帮助系统的地图来找
			String carrierName = prefs.getString("Carrier");
			if ("CMCC".equals(carrierName)) {
				openMapUrl("http://maps.google.com/maps?z=21&cbp=1&q=移动+营业厅");
			} else if ("UNICOM".equals(carrierName)) { 
				openMapUrl("http://maps.google.com/maps?z=21&cbp=1&q=联通+营业厅");

			}else if ("TELECOM".equals(carrierName)) { 
				openMapUrl("http://maps.google.com/maps?z=21&cbp=1&q=电信+营业厅");

			} else {
				Toast.makeText(this, "无法识别的手机品牌", Toast.LENGTH_SHORT).show();
			}
		
		//充值
		} else if ("在线充值".equals(title)) {
			
			// The recharge URL comes from ZftDataHelper and is opened with an implicit VIEW
			// intent.
			String urlString = ZftDataHelper.buildPaygwUrl(this);
			
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse(urlString)));
			
		}
		
	}
		
}
