/*
 * Settings screen for the hang-up prompt, with an on/off row (id 1) and a display-duration row (id
 * 2). Both values live in SettingsStore as strings: "call_report_power" is "true" or "false", and
 * "call_reportdialog_showtime" is "2", "5" or "10". refresh delegates to refreshState, which reads
 * both values and enables the duration row only while the prompt is on. The toggle and the
 * duration dialog both write to the store and then call refreshState, so the screen follows the
 * stored values.
 */
package cn.com.evteria.zft.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;
import cn.com.evteria.zft.core.ZSettingItem;
import cn.com.evteria.zft.core.ZTitleBar;

import unnamed.SettingsStore;

/**
 * 挂机提示
 */
public class ZCallReportSetting extends ZActBase implements
		DialogInterface.OnClickListener, View.OnClickListener {

	/**
	 * Assigned in onCreate after super.onCreate. It is read only through refreshState and the
	 * click handlers.
	 */
	private SettingsStore settings;
	private ZSettingItem showTimeItem;
	/**
	 * Power value cached by the last refreshState. The toggle in onClick(View) flips this cached
	 * value rather than re-reading the store.
	 */
	private String powerState;
	private ZSettingItem powerItem;
	/**
	 * Given this activity; the shown code sends it no messages.
	 */
	private Handler handler = new ReportRefreshHandler(this);

	/**
	 * construct views
	 */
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
		headerTxt.setText(getResources().getString(R.string.stoprecord));
		headerTxt.setTextColor(Color.BLACK);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		headerLayout.addView(headerTxt, params);

		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(ZActBase.dpToPx(10), ZActBase.dpToPx(10),
				ZActBase.dpToPx(10), ZActBase.dpToPx(5));
		contentLayout.addView(headerLayout, params);

		powerItem = new ZSettingItem(this, R.drawable.del, R.drawable.call_report_power_icon,
				"挂机提示开关");
		powerItem.setOnClickListener(this);
		powerItem.setId(1);
		powerItem.setBadgeVisible(false);
		powerItem.setTextColor(Color.BLACK);
		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(ZActBase.dpToPx(15), ZActBase.dpToPx(15),
				ZActBase.dpToPx(15), 0);
		contentLayout.addView(powerItem, params);

		showTimeItem = new ZSettingItem(this, R.drawable.slow_fore, R.drawable.call_report_time_icon,
				"挂机提示时长");
		showTimeItem.setBadgeVisible(true);
		showTimeItem.setId(2);
		contentLayout.addView(showTimeItem);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar zt = new ZTitleBar(this);
		zt.setTitleHtml("<font color=#000000><big><big><b>挂机提示</b></big></big></font>");
		topLayout.addView(zt);

		setupViews();
	}

	@Override
	public void refresh() {
		refreshState();
	}

	public void refreshState() {
		powerState = settings.getString("call_report_power", "true");
		// Defaults when unset: the prompt is on and the duration is "5".
		String showTime = settings.getString("call_reportdialog_showtime", "5");

		// 挂机提示开关
		if (powerState.equals("true")) {
			powerItem.setHighlighted(true);
			showTimeItem.setTextColor(Color.BLACK);
			showTimeItem.setFocusable(true);
			showTimeItem.setOnClickListener(this);
			// Example: a stored "10" is shown as "10s". When the prompt is off the value text is
			// not reset, so it keeps the last text set.
			showTimeItem.setValue(showTime + "s");
		} else {
			powerItem.setHighlighted(false);
			showTimeItem.setTextColor(0xff999999);
			showTimeItem.setOnClickListener(null);
			showTimeItem.setFocusable(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = SettingsStore.getInstance();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Index 0 maps to "2", 1 to "5" and 2 to "10". This order must match the entries of
		// R.array.show_times and the checkItem mapping in onClick(View).
		case 0: {
			settings.putValue("call_reportdialog_showtime", "2");
			settings.load();
			break;
		}
		case 1: {
			settings.putValue("call_reportdialog_showtime", "5");
			settings.load();
			break;
		}
		case 2: {
			settings.putValue("call_reportdialog_showtime", "10");
			settings.load();
			break;
		}
		}

		// Choosing a row does not close a single-choice dialog by itself, hence the explicit
		// dismiss.
		dialog.dismiss();
		refreshState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 挂机提示开关
		case 1: {
			// Any value other than "true" becomes "true", so an unexpected stored value is reset
			// to on by one tap.
			if (powerState.equals("true")) {
				settings.putValue("call_report_power", "false");
			} else {
				settings.putValue("call_report_power", "true");
			}

			settings.load();

			refreshState();
			break;
		}
		// 挂机提示时长
		case 2: {
			String showTime = settings.getString("call_reportdialog_showtime",
					"5");
			// -1 means no row is preselected. This happens when the stored duration is not one of
			// "2", "5" or "10".
			int checkItem = -1;

			if (showTime.equals("2")) {
				checkItem = 0;
			} else if (showTime.equals("5")) {
				checkItem = 1;
			} else if (showTime.equals("10")) {
				checkItem = 2;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setSingleChoiceItems(R.array.show_times, checkItem, this);
			builder.setCancelable(true);
			builder.setTitle("显示时间");
			builder.setNeutralButton("取消", this);
			builder.show();

			break;
		}
		}
	}
}
