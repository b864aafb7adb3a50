/*
 * Home screen for coupons: four shop buttons labelled with stored coupon counts and "new" badges,
 * plus a tip row. initLayout2 builds the buttons. Once more than a week has passed since the last
 * check, or since install, it starts one ResponseChecker per shop. Checker and downloader
 * callbacks write flags to SettingsStore and post messages to the handler. refresh redraws labels
 * and badges from those stored values.
 */
package cn.com.evteria.zft.act;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.core.ZShopName;
import cn.com.evteria.zft.core.ZTitleBar;

import unnamed.CouponDownloader;
import unnamed.ResponseChecker;
import unnamed.SettingsStore;

public class ZActFavorable extends ZActBase implements CouponDownloader.CouponListener,
		ResponseChecker.Callback {

	@Override
	public void onResult(String shopName) {
		// A checker reports a shop here; its new-icon flag is set for updateNewIcons to show, then
		// message 1111 is posted. Unknown shop names set no flag but still post.
		if (shopName.equals("MacDonald")) {
			prefs.putValue("newicon_mac", "true");
		} else if (shopName.equals("yoshinoya")) {
			prefs.putValue("newicon_yo", "true");
		} else if (shopName.equals("zkungfu")) {
			prefs.putValue("newicon_zkf", "true");
		} else if (shopName.equals("hhg")) {
			prefs.putValue("newicon_hhg", "true");
		}
		prefs.load();
		handler.sendEmptyMessage(1111);
	}

	@Override
	public void refresh() {
		// Rebuilds button labels from the counts ZActFavorList.onRefresh stores. A missing key
		// reads as "0" and shows the bare name; a stored "3" shows the name followed by "(3)".
		macButton.setIcon(R.drawable.button_mac);
		yoButton.setIcon(R.drawable.button_yo);
		zkfButton.setIcon(R.drawable.button_zkf);
		hhgButton.setIcon(R.drawable.button_hhg);

		int counponnum1 = Integer.parseInt(prefs.readStringOr(
				"mac_CounpnCount", "0"));
		int counponnum2 = Integer.parseInt(prefs.readStringOr("yo_CounpnCount",
				"0"));
		int counponnum3 = Integer.parseInt(prefs.readStringOr("zkf_CounpnCount",
				"0"));
		int counponnum4 = Integer.parseInt(prefs.readStringOr("hhg_CounpnCount",
				"0"));
		String s1 = "";
		if (counponnum1 > 0) {
			s1 = "麦当劳" + "(" + counponnum1 + ")";
		} else {
			s1 = "麦当劳";
		}
		macButton.setName(s1);
		String s2 = "";
		if (counponnum2 > 0) {
			s2 = "吉野家" + "(" + counponnum2 + ")";
		} else {
			s2 = "吉野家";
		}
		yoButton.setName(s2);

		String s3 = "";
		if (counponnum3 > 0) {
			s3 = "真功夫" + "(" + counponnum3 + ")";
		} else {
			s3 = "真功夫";
		}
		zkfButton.setName(s3);

		String s4 = "";
		if (counponnum4 > 0) {
			s4 = "和合谷" + "(" + counponnum4 + ")";
		} else {
			s4 = "和合谷";
		}
		hhgButton.setName(s4);

		updateNewIcons();

	}

	@Override
	public void onSuccess() {
		// Sets the update flag of currentShop, then posts 1000. onNoCoupon and onError2 post the
		// same message without setting any flag.
		if (currentShop.equals("MacDonald")) {
			prefs.putValue("mac_update", "true");
		} else if (currentShop.equals("yoshinoya")) {
			prefs.putValue("yo_update", "true");
		} else if (currentShop.equals("zkungfu")) {
			prefs.putValue("zkf_update", "true");
		} else if (currentShop.equals("hhg")) {
			prefs.putValue("hhg_update", "true");
		}
		prefs.load();

		handler.sendEmptyMessage(1000);
	}

	@Override
	public void onNoCoupon() {
		handler.sendEmptyMessage(1000);
	}

	@Override
	public void onError() {

	}

	@Override
	public void onError2() {
		handler.sendEmptyMessage(1000);
	}

	@Override
	public void onStorageMissing() {
		// A missing storage location gets its own message, 1001.
		handler.sendEmptyMessage(1001);
	}

	@Override
	public void onSessionExpired() {

	}

	private void initLayout2() {
		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);

		macButton = new ZShopName(this, R.drawable.button_shopname);
		yoButton = new ZShopName(this, R.drawable.button_shopname);
		zkfButton = new ZShopName(this, R.drawable.button_shopname);
		hhgButton = new ZShopName(this, R.drawable.button_shopname);

		// Distinct ids for the four buttons, which all share shopClickListener; that listener
		// receives the clicked view.
		macButton.setId(1);
		yoButton.setId(2);
		zkfButton.setId(3);
		hhgButton.setId(4);

		macButton.setOnClickListener(shopClickListener);
		yoButton.setOnClickListener(shopClickListener);
		zkfButton.setOnClickListener(shopClickListener);
		hhgButton.setOnClickListener(shopClickListener);

		macButton.setPadding(ZActBase.dpToPx(5), ZActBase.dpToPx(5), ZActBase.dpToPx(5),
				ZActBase.dpToPx(5));
		yoButton.setPadding(ZActBase.dpToPx(5), ZActBase.dpToPx(5), ZActBase.dpToPx(5),
				ZActBase.dpToPx(5));
		zkfButton.setPadding(ZActBase.dpToPx(5), ZActBase.dpToPx(5), ZActBase.dpToPx(5),
				ZActBase.dpToPx(5));
		hhgButton.setPadding(ZActBase.dpToPx(5), ZActBase.dpToPx(5), ZActBase.dpToPx(5),
				ZActBase.dpToPx(5));

		// The first row holds two equal-weight buttons; the 6 px outer margins keep them off the
		// screen edges.
		LinearLayout.LayoutParams paront = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		paront.gravity = Gravity.CENTER;
		paront.setMargins(6, 0, 0, 0);
		topLayout.addView(macButton, paront);

		LinearLayout.LayoutParams p2feed = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		p2feed.gravity = Gravity.CENTER;
		p2feed.setMargins(0, 0, 6, 0);
		topLayout.addView(yoButton, p2feed);

		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mlp.gravity = Gravity.CENTER;
		mlp.setMargins(0, ZActBase.dpToPx(20), 0, 0);
		contentLayout.addView(topLayout, mlp);

		LinearLayout middleLayout = new LinearLayout(this);
		middleLayout.setOrientation(LinearLayout.HORIZONTAL);

		// The second row repeats the layout, but its margins are in dp rather than raw pixels.
		LinearLayout.LayoutParams pp1 = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		pp1.setMargins(ZActBase.dpToPx(6), 0, 0, 0);
		middleLayout.addView(zkfButton, pp1);

		LinearLayout.LayoutParams pp2 = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		pp2.setMargins(0, 0, ZActBase.dpToPx(6), 0);
		middleLayout.addView(hhgButton, pp2);

		LinearLayout.LayoutParams mlp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mlp2.setMargins(0, ZActBase.dpToPx(20), 0, 0);
		contentLayout.addView(middleLayout, mlp2);

		LinearLayout bottomLayout = new LinearLayout(this);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams parent = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.button_favorable_icon);
		parent.setMargins(0, ZActBase.dpToPx(3), ZActBase.dpToPx(3), 0);
		bottomLayout.addView(iv, parent);

		TextView tv = new TextView(this);
		tv.setTextSize(16);
		String content = this.getResources().getString(R.string.zfavor_tips);
		tv.setText(content);
		tv.setTextColor(0xff000000);
		LinearLayout.LayoutParams mlp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomLayout.addView(tv, mlp3);

		LinearLayout.LayoutParams mlp4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mlp4.setMargins(ZActBase.dpToPx(10), ZActBase.dpToPx(10),
				ZActBase.dpToPx(10), ZActBase.dpToPx(10));
		contentLayout.addView(bottomLayout, mlp4);

		// the last check time, else the install time; with neither the check runs now
		String time = prefs.readStringOr("COUPON_UPDATE_TIME", prefs.readStringOr("install_time", "0"));
		// A missing update time and a missing install time both give 0. The elapsed time then
		// equals the current epoch milliseconds, so the check runs.
		long t = Long.parseLong(time);

		// co1 is above zero once the last check is more than a week old.
		long current1 = (System.currentTimeMillis() - t);
		// 86400000 × 7 = 604,800,000 ms, which stays within int range, so the product is correct
		// before it widens to long.
		long current2 = 86400000 * 7;
		long co1 = current1 - current2;

		// The new time is written as soon as the four checkers are created, so the next check
		// waits another week whatever their results.
		if (co1 > 0) {
			new ResponseChecker(this, this, "MacDonald");
			new ResponseChecker(this, this, "yoshinoya");
			new ResponseChecker(this, this, "zkungfu");
			new ResponseChecker(this, this, "hhg");
			prefs.putValue("COUPON_UPDATE_TIME", System.currentTimeMillis() + "");
			prefs.load();
		}

	}

	/**
	 * A flag that is absent or exactly "false" hides the badge; any other stored value shows it.
	 */
	final void updateNewIcons() {
		String mac = prefs.getString("newicon_mac");
		String yo = prefs.getString("newicon_yo");
		String zkf = prefs.getString("newicon_zkf");
		String hhg = prefs.getString("newicon_hhg");
		if (mac == null || mac.equals("false")) {
			macButton.showNewIcon(false);
		} else {
			macButton.showNewIcon(true);
		}
		if (yo == null || yo.equals("false")) {
			yoButton.showNewIcon(false);
		} else {
			yoButton.showNewIcon(true);
		}
		if (zkf == null || zkf.equals("false")) {
			zkfButton.showNewIcon(false);
		} else {
			zkfButton.showNewIcon(true);
		}
		if (hhg == null || hhg.equals("false")) {
			hhgButton.showNewIcon(false);
		} else {
			hhgButton.showNewIcon(true);
		}
	}

	private ZShopName macButton;
	private ZShopName yoButton;
	private ZShopName zkfButton;
	private ZShopName hhgButton;

	/**
	 * Receives the 1000, 1001 and 1111 messages posted by the callbacks above.
	 */
	Handler handler = new FavorableHandler(this);

	SettingsStore prefs;
	String merName;

	ProgressDialog progressDialog;
	int retryCount;
	/**
	 * The shop key onSuccess uses to choose the update flag; this class reads it but never assigns
	 * it.
	 */
	String currentShop;
	private View.OnClickListener shopClickListener = new FavorableSelectListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initLayout() {
		// prefs must be set before initLayout2, which reads and writes it.
		super.initLayout();
		prefs = SettingsStore.getInstance();
		ZTitleBar zTitleBar = new ZTitleBar(this);
		zTitleBar
				.setTitleHtml("<font color=#000000><big><big><b>优惠券</b></big></big></font>");
		topLayout.addView(zTitleBar);
		initLayout2();
	}

}
