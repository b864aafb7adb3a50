/*
 * Post-call summary screen. onCreate exits at once unless the call_report_power setting is "true";
 * otherwise it reads the call details from Intent extras, fills the z_call_report layout and
 * starts updateThread with a CallReportCountdown. showSeconds seeds the countdown label, and
 * callStartTime is recorded just before the thread starts. handler, timeText, showSeconds and
 * callStartTime are package-visible for the helper classes that receive this activity.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.com.evteria.zft.R;

import unnamed.ByteFormatter;
import unnamed.SettingsStore;

public class ZCallReportDialog extends ZActBase implements ViewSwitcher.ViewFactory {

	private String contactName;
	private String phoneNumber;
	long callStartTime;
	private long callDuration;
	private long callCost;
	private String callArea;
	private int callType;
	int showSeconds = 0;
	private final String[] callTypeLabels = { "被叫", "本地拨打", "长途拨打", "IP电话",
			"漫游接听", "漫游拨打" };

	Handler handler = new CallReportHandler(this);
	TextSwitcher timeText;
	View.OnClickListener clickListener = new CallReportCloseListener(this);

	@Override
	public View makeView() {
		TextView t = new TextView(this);
		t.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		t.setTextSize(20);
		return t;
	}

	/**
	 * A Thread can be started only once, so onCreate is the single start point for this instance.
	 */
	Thread updateThread = new Thread(new CallReportCountdown(this));

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		SettingsStore dao = SettingsStore.getInstance();
		if (dao.getString("call_report_power", "true").equals(
				"true") == false) {
			// finish() does not return early, so onCreate returns here itself.
			this.finish();
			return;
		}
		Intent intent = getIntent();
		phoneNumber = intent
				.getStringExtra("com.service.phone.PhoneNumber");
		contactName = intent.getStringExtra("com.service.phone.Name");
		callArea = intent.getStringExtra("com.service.phone.Area");
		callDuration = intent.getLongExtra(
				"com.service.phone.During", 0L);
		// The defaults select the fallback cases below: cost -1 hides the cost line, type -1 shows
		// "未知", and a missing duration counts as 0.
		callCost = intent.getLongExtra("com.service.phone.Money", -1L);
		callType = intent.getIntExtra("com.service.phone.CallType", -1);

		setContentView(R.layout.z_call_report);
		findViewById(R.id.call_report_close).setOnClickListener(clickListener);
		timeText = (TextSwitcher) findViewById(R.id.call_report_time);
		timeText.setFactory(this);

		timeText.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));

		timeText.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		String ls = dao.getString(
				"call_reportdialog_showtime", "5");
		// parseInt throws NumberFormatException on a non-numeric stored value; the default gives
		// the label "5s".
		showSeconds = Integer.parseInt(ls);
		timeText.setCurrentText(showSeconds + "s");

		TextView nameText = ((TextView) findViewById(R.id.call_report_name));
		if (contactName == null && phoneNumber == null) {
			nameText.setVisibility(View.GONE);
		} else {
			// The contact name wins, and the number shows only when the name is null.
			nameText.setText(contactName != null ? contactName : phoneNumber);
		}

		TextView callAreaText = ((TextView) findViewById(R.id.call_report_area));
		if (callArea != null) {
			callAreaText.setText(callArea);
		} else {
			callAreaText.setText("未知");
		}

		TextView costText = ((TextView) findViewById(R.id.call_report_cost));
		// Zero prints as free; negative values, including the -1 default, hide the line.
		if (callCost >= 0)
			costText.setText(callCost == 0L ? "消费:免费" : "消费:"
					+ ByteFormatter.format(callCost, 0, 3));
		else
			costText.setVisibility(View.GONE);

		((TextView) findViewById(R.id.call_report_duration)).setText(ByteFormatter
				.format(callDuration, 1, null, true));
		TextView callTypeText = ((TextView) findViewById(R.id.call_report_type));
		if (callType > -1) {
			// types 7/9 are roaming incoming, 6/8 roaming outgoing
			switch (callType) {
			case 7:
			case 9:
				callType = 4;
				callTypeText.setText(callTypeLabels[callType]);
				break;
			case 6:
			case 8:
				callType = 5;
				callTypeText.setText(callTypeLabels[callType]);
				break;
			// Other types index callTypeLabels directly, e.g. 2 shows "长途拨打".
			default:
				callTypeText.setText(callTypeLabels[callType]);
				break;
			}
		} else {
			callTypeText.setText("未知");
		}

		callStartTime = System.currentTimeMillis();
		updateThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int kc = keyCode;
		switch (kc) {
		// Key code 4 is KEYCODE_BACK, which closes the screen; returning true for every key
		// consumes all key presses, Back included.
		case 4:
			finish();
		}
		return true;
	}

}
