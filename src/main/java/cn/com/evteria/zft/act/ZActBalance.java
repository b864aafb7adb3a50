/*
 * Builds the account balance page: a title bar, then a ZBlanceBox with a hint row below it, added
 * once when the base activity creates its layout. On every resume the base calls refresh, which
 * reads the real-time balance, this month's fee and last month's fee from ZftDataHelper and fills
 * the box's recharge area and tip area. The recharge area prefers the balance and falls back to
 * this month's fee. The tip area avoids repeating a value the recharge area already shows. On stop
 * the page is recorded with StatsReporter under id 15.
 */
package cn.com.evteria.zft.act;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.core.ZBlanceBox;
import cn.com.evteria.zft.core.ZTitleBar;

import unnamed.SettingsStore;
import unnamed.StatsReporter;

public class ZActBalance extends ZActBase {
	private ZBlanceBox balanceBox;
	private SettingsStore deviceInfo;
	
	
	/**
	 * Adds the box and the hint row to contentLayout, so it must run after super.initLayout has
	 * created that layout; dpToPx relies on the density set in the base onCreate.
	 */
	private void initBalanceViews(){
		balanceBox = new ZBlanceBox(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(ZActBalance.dpToPx(15), ZActBalance.dpToPx(10),
				ZActBalance.dpToPx(15), ZActBalance.dpToPx(10));
		contentLayout.addView(balanceBox, params);

		LinearLayout hint = new LinearLayout(this);
		hint.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView image = new ImageView(this);
		image.setBackgroundResource(R.drawable.gfx_hint);
		params0.setMargins(0, ZActBalance.dpToPx(3),
				ZActBalance.dpToPx(3), 0);
		hint.addView(image, params0);
		TextView tv = new TextView(this);
		tv.setTextSize(14);
		tv.setText(getResources().getString(R.string.hint_more_zft_data));
		tv.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		hint.addView(tv, params1);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(ZActBalance.dpToPx(10), ZActBalance.dpToPx(10),
				ZActBalance.dpToPx(10), 0);
		contentLayout.addView(hint, params2);
	}
	
	
	@Override
	protected void initLayout() {
		super.initLayout();
		// Kept for refresh, which reads PID, Brand and Carrier from it when neither the balance
		// nor this month's fee is known.
		deviceInfo = SettingsStore.getInstance();
		ZTitleBar title = new ZTitleBar(this);
		title.setTitleHtml("<font color=#000000><big><big><b>账户余额</b></big></big> Account Balance</font>");
		topLayout.addView(title);
		initBalanceViews();
	}

	@Override
	protected void releaseData() {
		StatsReporter.recordPage(SettingsStore.getInstance(), 15);
	}

	@Override
	public void refresh() {
		// The code treats -10000 from the balance call and -1 from the fee call as "no value";
		// shfy is null when last month's fee is unknown.
		int ye = ZftDataHelper.getBasicSsyeValue(ZActBalance.this);
		int sh = ZftDataHelper.getBasicSshfValue(ZActBalance.this);
		String shfy=ZftDataHelper.getSshfLastMonth(ZActBalance.this);
		String result = " 未知 ";
		String tip=" 账户余额: ";
		// hasTip: the first box already shows this month's fee
		boolean hasRecharge=true,hasTip=false;
		if (ye != -10000) {// 实时余额
			// Values are divided by 1000 and shown with two decimals, e.g. 12500 becomes "12.50".
			result = String.format("%.2f", ((float) (ye / 1000f)));
			tip=" 账户余额: ";
			hasRecharge=true;
			hasTip=false;
		}else if (sh != -1){
			hasRecharge=true;
			result = String.format("%.2f", ((float) (sh / 1000f)));
			tip=" 本月话费: ";
			hasTip=true;
		}else{
			tip=" 账户余额: ";
			result = " 未知 ";
			hasRecharge=false;
			hasTip=false;
		}
		
		balanceBox.setRechargeTitle(tip);
		if(hasRecharge){
			balanceBox.setRechargeHint("<font color=#8EC543>"+"<b><big><big>"+result+"</big></big></b></font>" + "<font>元</font>");
			balanceBox.setRechargeClickable(false);
		}else{
			// With no value known, the recharge link is hidden and not clickable for the four
			// PID/Brand/Carrier pairs below, and shown and clickable for any other combination.
			String deviceId=deviceInfo.getString("PID");
			String bankId=deviceInfo.getString("Brand");
			String providerId=deviceInfo.getString("Carrier");
			if(("10".equals(deviceId)&&"10000".equals(bankId))||("591".equals(deviceId)&&"CMCC".equals(providerId))||("891".equals(deviceId)&&"UNICOM".equals(providerId))||("898".equals(deviceId)&&"60000".equals(bankId))){
				balanceBox.setRechargeClickable(false);
				balanceBox.setRechargeVisible(false);
			}else{
				balanceBox.setRechargeVisible(true);
				balanceBox.setRechargeClickable(true);
			}
			// No 元 unit is appended here because result holds the unknown text.
			balanceBox.setRechargeHint("<font color=#8EC543>"+"<b><big><big>"+result+"</big></big></b></font>");
		}
		
		
		
		String lastTip=" 上月话费: ";
		String shf=" 未知 ";
		boolean hasShf=true;
		// Last month's fee wins when present; its last character is dropped, so a non-null value
		// must not be empty.
		if(shfy!=null){
			shf=shfy.substring(0, shfy.length()-1);
			lastTip=" 上月话费: ";
			hasShf=true;
		}else if(!hasTip){
			if(sh != -1) {
				shf=String.format("%.2f", ((float) (sh / 1000f)));
				lastTip=" 本月话费: ";
				hasShf=true;
			}else{
				shf=" 未知 ";
				hasShf=false;
				lastTip=" 上月话费: ";
			}
		}else{
			shf=" 未知 ";
			hasShf=false;
			lastTip=" 上月话费: ";
		}
		
		balanceBox.setTipTitle(lastTip);
		if(hasShf){
			balanceBox.setTipVisible(true);
			balanceBox.setTipText("<font color=#8EC543>"+"<b><big><big>"+shf+"</big></big></b></font>" + "<font>元</font>");
		}else{
			balanceBox.setTipVisible(false);
		}
		
		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
