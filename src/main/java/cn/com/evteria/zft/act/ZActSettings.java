/*
 * Shows the settings menu: two section headers, "通话设置" (call settings) and "业务设置" (service
 * settings), followed by four ZSettingItem rows. Each row has a fixed numeric id and uses this
 * activity as its click listener. onClick turns the id of the tapped view into an Intent for the
 * matching settings activity and starts it. refresh is overridden with an empty body, so nothing
 * is rebuilt when the screen refreshes.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.core.ZSettingItem;
import cn.com.evteria.zft.core.ZTitleBar;
import cn.com.evteria.zft.setting.ZActFreeNumber;
import cn.com.evteria.zft.setting.ZCallReportSetting;
import cn.com.evteria.zft.setting.ZIncommingDialogSetting;

/**
 * 设置
 */
public class ZActSettings extends ZActBase implements View.OnClickListener {

	private ZSettingItem phoneReportSetItem;
	private ZSettingItem phoneNotifySetItem;

	private ZSettingItem accountSetItem;

	private ZSettingItem freeNumberSetItem;

	/**
	 * The header and rows are added to the inherited contentLayout in the order they appear on
	 * screen.
	 */
	private void initSettingLayout() {

		// 创建电话设置标签
		LinearLayout tempLayout = new LinearLayout(ZActSettings.this);
		tempLayout.setOrientation(LinearLayout.VERTICAL);
		TextView textViewTemp = new TextView(ZActSettings.this);
		textViewTemp.setTextSize(18);
		textViewTemp.setTextColor(Color.BLACK);
		textViewTemp.setText("通话设置");

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// dpToPx converts the 15 dp indent and top gap into pixels, so the header spacing scales
		// with the screen.
		layoutParams.setMargins(ZActBase.dpToPx(15), ZActBase.dpToPx(15), 0, 0);
		tempLayout.addView(textViewTemp, layoutParams);
		this.contentLayout.addView(tempLayout);
		
		// 来电提示
		this.phoneNotifySetItem = new ZSettingItem(ZActSettings.this,  R.drawable.zft_call_left_icon, R.drawable.zft_incoming_notification, "来电提示");
		this.phoneNotifySetItem.setBadgeVisible(true);
		// These ids are the only link between a row and its target in onClick. Changing one here
		// without changing the matching case there disconnects the row.
		this.phoneNotifySetItem.setId(1);
		this.phoneNotifySetItem.setOnClickListener(ZActSettings.this);
		this.phoneNotifySetItem.setTextColor(Color.BLACK);
		this.contentLayout.addView(phoneNotifySetItem);

		// 电话挂机提示
		this.phoneReportSetItem = new ZSettingItem(ZActSettings.this, R.drawable.zft_call_left_icon, R.drawable.zft_call_hang_up_sum, "挂机提示");
		this.phoneReportSetItem.setBadgeVisible(true);
		this.phoneReportSetItem.setId(2);
		this.phoneReportSetItem.setTextColor(Color.BLACK);
		this.phoneReportSetItem.setOnClickListener(ZActSettings.this);
		this.contentLayout.addView(phoneReportSetItem);

		// 创建业务设置标签
		LinearLayout tempLayout1 = new LinearLayout(ZActSettings.this);
		tempLayout1.setOrientation(LinearLayout.VERTICAL);
		TextView textViewTemp1 = new TextView(ZActSettings.this);
		textViewTemp1.setTextSize(18);
		textViewTemp1.setTextColor(Color.BLACK);
		textViewTemp1.setText("业务设置");

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(ZActBase.dpToPx(15), ZActBase.dpToPx(15), 0, 0);
		tempLayout1.addView(textViewTemp1, layoutParams1);
		this.contentLayout.addView(tempLayout1);
		
		this.freeNumberSetItem = new ZSettingItem(ZActSettings.this, R.drawable.zft_call_left_icon, R.drawable.zft_setting_free_number, "不算话费号码");
		this.freeNumberSetItem.setBadgeVisible(true);
		// The free-number row has id 4 but is added before the account row, which has id 3. Screen
		// order and id order differ on purpose only as far as the switch in onClick is concerned,
		// since onClick dispatches on the id.
		this.freeNumberSetItem.setId(4);
		this.freeNumberSetItem.setTextColor(Color.BLACK);
		this.freeNumberSetItem.setOnClickListener(ZActSettings.this);
		this.contentLayout.addView(freeNumberSetItem);
		
		// 账户设置
		this.accountSetItem = new ZSettingItem(ZActSettings.this,  R.drawable.zft_call_left_icon, R.drawable.zft_contact_card, "账户设置");
		this.accountSetItem.setBadgeVisible(true);
		this.accountSetItem.setId(3);
		this.accountSetItem.setTextColor(Color.BLACK);
		this.accountSetItem.setOnClickListener(ZActSettings.this);
		this.contentLayout.addView(accountSetItem);

	}

	@Override
	protected void initLayout() {
		super.initLayout();

		// 设置标题信息
		ZTitleBar zTitleBar = new ZTitleBar(ZActSettings.this);

		zTitleBar.setTitleHtml("<font color=#000000><big><big><b>设置</b></big></big></font>");

		topLayout.addView(zTitleBar);

		this.initSettingLayout();
	}

	/**
	 * The body is empty and there is no super.refresh() call, so the rows built once in initLayout
	 * are left unchanged.
	 */
	@Override
	public void refresh() {
		
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// If a view's id matches no case, intent stays null and the check at the end starts
		// nothing.
		Intent intent = null;

		switch (v.getId()) {
		// 来电提示
		case 1:
			intent = new Intent(ZActSettings.this,
					ZIncommingDialogSetting.class);
			break;

		// 挂机提示
		case 2:

			intent = new Intent(ZActSettings.this, ZCallReportSetting.class);
			break;

		// 账户设置
		case 3:
			// The account row opens ZActCityBrand, a class from this package, while the other
			// targets are imported from the setting package.
			intent = new Intent(ZActSettings.this, ZActCityBrand.class);
			
			break;

			// 不算话费号码
		case 4:
			intent = new Intent(ZActSettings.this, ZActFreeNumber.class);
			
			break;
		}

		if (intent != null) {
			this.startActivity(intent);
		}
	}
}
