/*
 * Settings screen for the incoming-call prompt. It has an on/off row (id 1) and a row (id 2) that
 * opens ZActCallDialogSetting to set the prompt's position. The on/off state is the string
 * "call_dialog_state" in SettingsStore, and it defaults to "true". refresh delegates to
 * refreshState, which reads that value, highlights the toggle and makes the position row clickable
 * only while the prompt is on. Tapping the toggle writes the opposite value and refreshes at once.
 */
package cn.com.evteria.zft.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;
import cn.com.evteria.zft.act.ZActCallDialogSetting;
import cn.com.evteria.zft.core.ZSettingItem;
import cn.com.evteria.zft.core.ZTitleBar;

import unnamed.SettingsStore;

/**
 * 来电提示
 */
public class ZIncommingDialogSetting extends ZActBase implements
		View.OnClickListener {

	/**
	 * Assigned in onCreate after super.onCreate. refreshState and onClick read it.
	 */
	private SettingsStore settings;
	private ZSettingItem positionItem;
	private ZSettingItem powerItem;

	/**
	 * Value cached by the last refreshState. The toggle flips this cached value rather than
	 * re-reading the store.
	 */
	private String powerState;

	private void setupViews() {
		LinearLayout headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		ImageView headerImg = new ImageView(this);
		headerImg.setBackgroundResource(R.drawable.stop);
		params.setMargins(0, ZActBase.dpToPx(3), ZActBase.dpToPx(3), 0);
		headerLayout.addView(headerImg, params);

		TextView headerTxt = new TextView(this);
		headerTxt.setTextSize(14);
		headerTxt.setText(getResources().getString(R.string.callingdialog));
		headerTxt.setTextColor(Color.BLACK);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		headerLayout.addView(headerTxt, params);
		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(ZActBase.dpToPx(10), ZActBase.dpToPx(10),
				ZActBase.dpToPx(10), ZActBase.dpToPx(5));
		contentLayout.addView(headerLayout, params);

		powerItem = new ZSettingItem(this, R.drawable.del, R.drawable.incoming_power_icon,
				"来电提示开关");
		powerItem.setOnClickListener(this);
		powerItem.setId(1);
		powerItem.setBadgeVisible(false);
		powerItem.setTextColor(Color.BLACK);
		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(ZActBase.dpToPx(15), ZActBase.dpToPx(15),
				ZActBase.dpToPx(15), 0);
		contentLayout.addView(powerItem, params);

		positionItem = new ZSettingItem(this, R.drawable.slow_fore, R.drawable.incoming_position_icon,
				"提示框位置");
		positionItem.setBadgeVisible(true);
		// No click listener is set here. refreshState attaches one only while the prompt is on.
		positionItem.setId(2);
		contentLayout.addView(positionItem);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar zt = new ZTitleBar(this);
		zt.setTitleHtml("<font color=#000000><big><big><b>来电提示</b></big></big></font>");
		topLayout.addView(zt);

		setupViews();
	}

	@Override
	public void refresh() {
		refreshState();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = SettingsStore.getInstance();
	}

	public void refreshState() {
		powerState = settings.getString("call_dialog_state", "true");
		// Only the exact string "true" counts as on. Any other value greys out the position row
		// and removes its listener.
		if (powerState.equals("true")) {
			powerItem.setHighlighted(true);
			positionItem.setTextColor(Color.BLACK);
			positionItem.setFocusable(true);
			positionItem.setOnClickListener(this);
		} else {
			powerItem.setHighlighted(false);
			positionItem.setTextColor(0xff999999);
			positionItem.setOnClickListener(null);
			positionItem.setFocusable(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1: {
			// Any stored value other than "true" becomes "true".
			if (powerState.equals("true")) {
				settings.putValue("call_dialog_state", "false");
			} else {
				settings.putValue("call_dialog_state", "true");
			}

			// The store is reloaded before refreshState reads the new value back.
			settings.load();
			refreshState();
			break;
		}
		case 2: {
			// The position row leads to a separate activity. Nothing on this screen changes when
			// the user returns unless refresh runs again.
			Intent intent = new Intent(ZIncommingDialogSetting.this,
					ZActCallDialogSetting.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
}
