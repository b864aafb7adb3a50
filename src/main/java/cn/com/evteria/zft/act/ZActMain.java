/*
 * Main screen activity that shows remaining traffic and call minutes, the days left to the billing
 * day and the reconcile status, all read from SettingsStore and ZftDataHelper. onCreate may
 * dispatch handler messages and starts ZftService, adding a REINIT extra when the logs.db file is
 * absent. initLayout creates the title bar and then builds the fixed view tree, and refresh()
 * refills those views each time it runs. Dialogs and clicks are handled by the Main* listener and
 * callback classes, each given this activity. The title bar reports back through onResult, which
 * sets checkRunning.
 */
package cn.com.evteria.zft.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.core.ConfirmDialog;
import cn.com.evteria.zft.core.ZBucketProgre;
import cn.com.evteria.zft.core.ZLable;
import cn.com.evteria.zft.core.ZMainLable;
import cn.com.evteria.zft.core.ZNoticeTitleBar;
import cn.com.evteria.zft.core.menu.ZMenuBar;

import com.service.ZftService;

import java.io.File;
import java.util.Calendar;

import unnamed.CallLogDao;
import unnamed.SettingsStore;
import unnamed.StatsReporter;
import unnamed.UpdateChecker;

public class ZActMain extends ZActBase implements
		ZNoticeTitleBar.ResultCallback {
	/**
	 * Milliseconds; set only by checkUpdateOverdue from calendar.
	 */
	long currentTime = 0;
	Intent startIntent;
	SettingsStore prefs;
	/**
	 * Captured once in onCreate and never reset, so checkUpdateOverdue and showManualReconcile see
	 * the time and date from activity creation.
	 */
	Calendar calendar;
	private ZNoticeTitleBar noticeTitleBar;
	private ZMainLable mainLabel;
	private ZBucketProgre callBucket;
	private ZMenuBar menuBar;
	private ZBucketProgre trafficBucket;
	private ZLable infoLabel;
	private ZLable balanceLabel;
	/**
	 * Written by onResult from the title bar callback.
	 */
	boolean checkRunning;
	private boolean refreshEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = SettingsStore.getInstance();
		calendar = Calendar.getInstance();
		UpdateChecker.start3(this);
		// dispatchMessage runs the handler's code right away on this thread instead of queueing
		// it.
		if (SettingsStore.getInstance().getString("YYTCID") == null) {
			handler.dispatchMessage(handler.obtainMessage(1000));
		}

		// An absent key counts the same as "true", so message 10003 goes out until the stored
		// value becomes something else.
		String wrongnetworytype = prefs.getString("toastfirst");
		if (wrongnetworytype == null || "true".equals(wrongnetworytype)) {
			handler.dispatchMessage(handler.obtainMessage(10003));
		}

		String pkg = getPackageName();
		String dbPath = "/data/data/" + pkg + "/databases/logs.db";
		File f = new File(dbPath);
		// When the call-log database file is missing, the application service is started with
		// method=REINIT; otherwise it is just started, for the call prompt and the reminders.
		if (!f.exists()) {
			Zft_Application.getInstance().startServiceWithExtra("method", "REINIT");
		} else {
			startService(new Intent(this, ZftService.class));
		}

		Zft_Application.setCurrentActivity(this);
	}

	/**
	 * These are instance initializers, so they run in the constructor before onCreate, and handler
	 * already exists when onCreate uses it.
	 */
	Handler handler = new MainHandler(this);
	private ConfirmDialog.DialogCallback dialogListener = new MainTipCallback(
			this);
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new MainCheckedListener(
			this);
	private View.OnClickListener statusClickListener = new MainSyncClickListener(
			this);

	@Override
	protected void initLayout() {
		super.initLayout();
		// The title bar is created before buildLayout because buildLayout adds it to topLayout.
		noticeTitleBar = new ZNoticeTitleBar(this,
				new MainBalanceClickListener(this), this);
		buildLayout();
	}

	private void buildLayout() {
		// The order of the addView calls below sets the order of the children in each container.
		menuBar = new ZMenuBar(this, 0, -1);
		bottomLayout.addView(menuBar);

		topLayout.addView(noticeTitleBar);

		infoLabel = new ZLable(this, null);
		contentLayout.addView(infoLabel, ZLable.DEFAULT_PARAMS);

		LinearLayout.LayoutParams bucketParams = new LinearLayout.LayoutParams(
				0, -2, 1.0f);
		trafficBucket = new ZBucketProgre(this);
		trafficBucket.setTexts(new String[] { "流量", "已用:", "剩余:", "MB" });
		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				-1, -1);
		progressParams.setMargins(ZActBase.dpToPx(10), ZActBase.dpToPx(5),
				ZActBase.dpToPx(10), ZActBase.dpToPx(5));
		contentLayout.addView(trafficBucket, progressParams);

		callBucket = new ZBucketProgre(this);
		callBucket.setTexts(new String[] { "通话", "剩余:", "已用:", "分钟" });

		progressParams = new LinearLayout.LayoutParams(-1, -1);
		progressParams.setMargins(ZActBase.dpToPx(10), 0, ZActBase.dpToPx(10),
				ZActBase.dpToPx(10));
		contentLayout.addView(callBucket, progressParams);

		mainLabel = new ZMainLable(this);
		// 360 dp converted to pixels, e.g. a density of 2.0 gives 720 px.
		progressParams = new LinearLayout.LayoutParams(-1, (int) (360 * density));
		progressParams.setMargins(ZActBase.dpToPx(10), 0, ZActBase.dpToPx(10),
				0);
		contentLayout.addView(mainLabel, progressParams);

		// The status row, icon and text are kept in fields because refresh sets their content and
		// click behaviour.
		statusLayout = new LinearLayout(this);
		statusLayout.setOrientation(LinearLayout.HORIZONTAL);
		statusLayout.setPadding(dpToPx(15), 0, dpToPx(15), 0);

		LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
				-1, -2);
		statusParams.setMargins(ZActBase.dpToPx(10), 0, ZActBase.dpToPx(10),
				ZActBase.dpToPx(8));
		contentLayout.addView(statusLayout, statusParams);

		statusIcon = new ImageView(this);
		statusParams = new LinearLayout.LayoutParams(-2, -2);
		statusParams.gravity = Gravity.CENTER_VERTICAL;
		statusLayout.addView(statusIcon, statusParams);

		statusText = new TextView(this);
		statusText.setPadding(ZActBase.dpToPx(10), 0, 0, 0);
		statusText.setTextSize(16);
		statusText.setSingleLine();
		statusText.setMaxLines(1);
		statusParams = new LinearLayout.LayoutParams(-1, -2);
		statusParams.gravity = Gravity.CENTER_VERTICAL;
		statusLayout.addView(statusText, statusParams);

		balanceLabel = new ZLable(this, null);
		LinearLayout.LayoutParams bacLablParams = new LinearLayout.LayoutParams(
				-1, -2);
		bacLablParams.setMargins(ZActBase.dpToPx(10), 0,
				ZActBase.dpToPx(10), 0);
		contentLayout.addView(balanceLabel, bacLablParams);

		LinearLayout mSign_layout = new LinearLayout(this);
		mSign_layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams mSignParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView mFlag = new ImageView(this);
		mFlag.setBackgroundResource(R.drawable.flag);
		// INVISIBLE rather than GONE keeps the flag's space in the layout, so the reminder text
		// stays indented by the icon's width.
		mFlag.setVisibility(View.INVISIBLE);
		mSignParams.setMargins(0, ZActBase.dpToPx(3), ZActBase.dpToPx(3), 0);

		mSign_layout.addView(mFlag, mSignParams);

		TextView mSignText = new TextView(this);
		mSignText.setTextSize(14);
		mSignText.setText(getResources().getString(R.string.xgreminder));
		mSignText.setTextColor(Color.BLACK);
		mSignParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mSign_layout.addView(mSignText, mSignParams);

		mSignParams = new LinearLayout.LayoutParams(-1, -2);
		mSignParams.setMargins(ZActBase.dpToPx(20), 0, ZActBase.dpToPx(10),
				ZActBase.dpToPx(10));
		contentLayout.addView(mSign_layout, mSignParams);
	}

	private ProgressDialog progressDialog;

	/**
	 * Each call replaces progressDialog and queues message 10001 to arrive 5000 ms later.
	 */
	void showProgress(String msg) {
		progressDialog = ProgressDialog.show(this, null, msg);
		handler.sendMessageDelayed(handler.obtainMessage(10001), 5000);
	}

	final void openTraffic(String str1, String str2) {
		Intent intent = new Intent(this, ZActTraffic.class);
		intent.putExtra("info", str1);
		intent.putExtra("value", str2);
		startActivity(intent);
	}

	final long daysToMillis(int day) {
		// Minutes to days, with a long first operand so the product cannot overflow int: 14 gives
		// 60000 × 14 × 60 × 24 = 1,209,600,000.
		return 60000L * day * 60 * 24;
	}

	final void openCall(String str1, String str2) {
		Intent intent = new Intent(this, ZActCall.class);
		intent.putExtra("info", str1);
		intent.putExtra("value", str2);
		startActivity(intent);
	}

	final void checkUpdateOverdue() {
		// The last update time is "updata_sucess_", falling back to install_time; if both are
		// absent, parseLong(null) throws NumberFormatException.
		String update_time = prefs.getString("install_time");
		update_time = prefs.getString("updata_sucess_", update_time);
		String time_desc = prefs.getString("tishi_time");
		String check_state = prefs.getString("isChecked", "false");

		long update_time_from_xml = Long.parseLong(update_time);
		currentTime = calendar.getTimeInMillis();

		// Overdue after more than 14 days: with an update time of 0 and a current time of
		// 1,300,000,000, the difference minus 1,209,600,000 is positive.
		if (currentTime - update_time_from_xml - daysToMillis(14) > 0) {
			CheckBox cb = null;
			// The prompt appears if no tishi_time is stored, if isChecked is "false", or otherwise
			// once the current time reaches the millisecond value in blance_ofweek.
			if (time_desc == null) {
				cb = new ConfirmDialog(this, "温馨提示", "您已经超过14天未更新数据，请执行数据更新",
						null, true, "确定", "取消", dialogListener).getCheckBox();
			} else {
				if (check_state.equals("false")) {
					cb = new ConfirmDialog(this, "温馨提示",
							"您已经超过14天未更新数据，请执行数据更新", null, true, "确定", "取消",
							dialogListener).getCheckBox();
				} else {
					long billdays = Long.valueOf(prefs.getString("blance_ofweek"));
					if (currentTime >= billdays) {
						cb = new ConfirmDialog(this, "温馨提示",
								"您已经超过14天未更新数据，请执行数据更新", null, true, "确定",
								"取消", dialogListener).getCheckBox();
					}
				}
			}
			// The checkbox listener is attached only when one of the branches created a dialog.
			if (cb != null) {
				cb.setOnCheckedChangeListener(checkedChangeListener);
			}
		}
	}

	final void showManualReconcile() {
		// BALANCEDAY defaults to "1"; a non-numeric value makes Integer.valueOf throw.
		int earlytime = Integer.valueOf(prefs.getString("BALANCEDAY", "1")).intValue();
		int dayscount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 获取每月最大天数
		int todaytime = calendar.get(Calendar.DATE);
		// 月结日当天或前一天不允许手工对账
		boolean early = todaytime == earlytime
				|| (todaytime + 1 > dayscount ? 1 : todaytime + 1) == earlytime;
		// Tomorrow wraps to 1 after the month's last day: in a 31-day month, on day 31 with a
		// balance day of 1, tomorrow becomes 1 and the request is refused.
		if (early) {
			new ConfirmDialog(this, "手工对账", "月结日内无法执行手工对账", null, "确定", null, null);
		} else {
			new ConfirmDialog(this, "手工对账", "是否执行手工对账", null, "确定", "取消",
					new MainSyncCallback(this));
		}
	}

	/**
	 * All texts and the icon come from resources, and the answer goes to MainLoginCallback.
	 */
	final void showNoticeDialog() {
		new ConfirmDialog(this,
				getResources().getString(R.string.notice),
				getResources().getString(R.string.notice_login),
				getResources().getDrawable(R.drawable.dialog_icon),
				getResources().getString(R.string.notice_login_now),
				getResources().getString(R.string.notice_reference),
				new MainLoginCallback(this));
	}

	final void hideProgress() {
		// progressDialog is set only by showProgress, so this must not run before showProgress
		// has.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	TextView statusText;
	private ImageView statusIcon;
	LinearLayout statusLayout;

	@Override
	public void onResult(boolean check) {
		checkRunning = check;
	}

	@Override
	public void refresh() {
		// The menu bar's child views are cleared before rebuildMenu only when new_hall_icon is
		// exactly "false".
		if (menuBar != null) {
			String new_hall_icon = SettingsStore.getInstance().getString(
					"new_hall_icon");
			if ("false".equals(new_hall_icon)) {
				menuBar.removeAllViews();
				menuBar.rebuildMenu();
			}
		}

		// First-login SMS-app prompt, once YYTCID exists (also on the first resume after onCreate).
		if (SettingsStore.getInstance().getString("YYTCID") != null) {
			String tag = SettingsStore.getInstance().getString(
					"zft_first_login");
			// The prompt needs both SMS clients to be absent and zft_first_login to be absent or
			// "true".
			if ((!ZftDataHelper.isSmsClientInstalled(this))
					&& (!ZftDataHelper.isLegacySmsClientInstalled(this))) {
				if (tag == null || "true".equals(tag)) {
					handler.dispatchMessage(handler
							.obtainMessage(10002));
				}
			}
		}

		noticeTitleBar.updatePromoText();
		// menuBar is used here without a null check, so refresh needs initLayout to have run.
		menuBar.selectTab(0);

		// Cleared first because addText below adds to the label on every refresh.
		infoLabel.removeAllViews();

		// Any exception below is printed, and the remaining views are left as they were.
		try {
			String opname = prefs.getString("operatorname");
			String cityname = prefs.getString("cityname");
			String brandname = prefs.getString("brandname");
			if (opname == null && cityname == null && brandname == null) {
				infoLabel.setVisibility(View.GONE);
			} else {
				String opname2 = "您是" + opname + " " + cityname + " " + brandname
						+ "用户";
				infoLabel.addText(opname2, 16,
						getResources().getColor(R.color.link_text));

				infoLabel.setVisibility(View.VISIBLE);
			}
			long total = ZftDataHelper.getTotalBalance(this);
			// The shift divides by 1024; -1 >> 10 stays -1, so the -1 "unknown" marker survives
			// for the checks below, e.g. 5,242,880 >> 10 = 5120.
			long totalG3 = ZftDataHelper.getTotalGprsBalance(this) >> 10;
			long gprsUsed = ZftDataHelper.getTotalGprsUsed(this) >> 10;
			String usedM = "unkown";
			String unusedM = "unkown";
			float trafficPercent = 0;

			String[] strs = { "流量", "剩余:", "已用:", "MB" };

			// total and totalG3 are compared directly, and values are divided by 1024 to show MB:
			// total 102400 with totalG3 51200 gives "50.00" for both texts and 50 percent.
			if (totalG3 != -1L) {
				strs = new String[] { "流量", "剩余:", "已用:", "MB" };
				usedM = String.format("%.2f", totalG3 / 1024.0f);
				if (total > 0) {
					if (totalG3 > total) {// 当表端流量大于套餐流量
						trafficPercent = 100f;
						unusedM = "0.0";
					} else {
						unusedM = String.format("%.2f",
								(total - totalG3) / 1024.0f);
						trafficPercent = totalG3 * 100f / total;
					}
				} else {// 表端流量异常
					unusedM = "unkown";
					trafficPercent = 0f;
				}

			} else if (gprsUsed != -1L) {

				strs = new String[] { "流量", "剩余:", "已用:", "MB" };
				unusedM = String.format("%.2f", gprsUsed / 1024.0f);
				if (total > 0) {
					if (total > gprsUsed) {
						trafficPercent = (total - gprsUsed) * 100f / total;
						if (trafficPercent > 100f) {
							trafficPercent = 100f;
						}
						usedM = String.format("%.2f",
								(total - gprsUsed) / 1024.0f);
					} else {
						usedM = "0.0";
						trafficPercent = 0f;
					}
				} else {
					usedM = "0.0";
					trafficPercent = 0f;
				}
			} else {
				strs = new String[] { "流量", "剩余:", "已用:", "MB" };
				unusedM = "unkown";
				usedM = "unkown";
				trafficPercent = 0f;
			}
			trafficBucket.setTexts(strs);
			// The internal "unkown" marker is shown as the unknown text and never as a number.
			trafficBucket.setUnitText(unusedM.equals("unkown") ? "未知" : unusedM);
			trafficBucket
					.setSecondUnitText(usedM.equals("unkown") ? "未知" : usedM);
			trafficBucket.setProgress(trafficPercent, true);
			trafficBucket.setOnClickListener(new MainActionClickListener(this,
					strs[1], usedM));

			strs = new String[] { "通话", "剩余:", "已用:", "分钟" };
			float callPercent = 0f;
			// The call figures take the first source that is not -1, in this order: RCallTime,
			// ofweek, onekey, then the month's duration from the local call log.
			int onekey = ZftDataHelper.sumKfreeResource(this);
			int ofweek = ZftDataHelper.getYytcTelsylValue(this);
			String usedTime = "unkown";
			String sum = "unkown";
			int RCallTime = ZftDataHelper.getYytcTelylValue(this);
			int total_T = ZftDataHelper.getAccountResourceTotal(this);
			int phoneBill_used = CallLogDao.getMonthDuration(this);
			if (RCallTime != -1L) {
				// RCallTime 30 with total_T 100 gives usedTime "30", sum "70" and 30 percent; with
				// no total, 5 is zero-padded to "05".
				if (total_T > 0) {
					usedTime = String.valueOf(RCallTime);
					sum = "" + (total_T - RCallTime);
					callPercent = RCallTime * 100f / total_T;
				} else {
					usedTime = RCallTime < 10 ? "0" + String.valueOf(RCallTime)
							: String.valueOf(RCallTime);
					sum = "unkown";
				}
			} else if (ofweek != -1L) {

				strs = new String[] { "通话", "剩余:", "已用:", "(Mins)" };
				sum = String.valueOf(ofweek);
				// total_T 100 with ofweek 40 gives usedTime "60" and 60 percent, capped at 100.
				if (total_T > 0) {
					callPercent = (total_T - ofweek) * 100f / total_T;
					if (callPercent > 100f) {
						callPercent = 100f;
					}
					usedTime = String.valueOf(total_T - ofweek);
				} else {
					usedTime = "unkown";
					callPercent = 0f;
				}
			} else if (onekey != -1L) {

				if (total_T > 0) {
					strs = new String[] { "通话", "剩余:", "已用:", "分钟" };
					usedTime = String.valueOf(onekey);
					sum = "" + (total_T - onekey);
					callPercent = (onekey) * 100f / total_T;
				} else {
					strs = new String[] { "通话", "剩余:", "已用:", "分钟" };
					sum = String.valueOf(phoneBill_used);
					usedTime = "unkown";
				}
			} else {
				// The local call-log duration is the fallback: total_T 100 with phoneBill_used 20
				// gives sum "20", usedTime "80" and 80 percent.
				if (total_T > 0) {
					strs = new String[] { "通话", "剩余:", "已用:", "分钟" };
					sum = String.valueOf(phoneBill_used);
					usedTime = "" + (total_T - phoneBill_used);
					callPercent = (total_T - phoneBill_used) * 100f / total_T;
				} else {
					strs = new String[] { "通话", "剩余:", "已用:", "分钟" };
					sum = String.valueOf(phoneBill_used);
					usedTime = "unkown";
				}
			}

			callBucket.setTexts(strs);
			callBucket.setUnitText(sum.equals("unkown") ? "未知" : sum);
			callBucket
					.setSecondUnitText(usedTime.equals("unkown") ? "未知" : usedTime);
			callBucket.setProgress(callPercent, true);
			callBucket.setOnClickListener(new MainLinkClickListener(this,
					strs[1], usedTime));
			mainLabel.refreshAll();

			balanceLabel.removeAllViews();
			balanceLabel.addIcon(R.drawable.flag);
			String balanceDay = SettingsStore.getInstance().getString(
					"BALANCEDAY", "1");
			int day_of_mon = 0;// 本月月结日
			int dayscount = 0;// 月总天数
			int balancedays = 0;// 本月月结时间
			int apartdays = 0;
			Calendar c = Calendar.getInstance();
			int todays = c.get(Calendar.DATE);// 本月第几天
			dayscount = c.getActualMaximum(Calendar.DAY_OF_MONTH);// 获取本月总天数
			day_of_mon = Integer.parseInt(balanceDay);
			// 30-day month, today 10: a balance day of 15 gives 35 > 30, so the second branch
			// shows 15 − 10 = 5; a balance day of 1 gives 21 and the third branch.
			balancedays = dayscount - todays + day_of_mon;
			// This holds only when day_of_mon ≤ todays − dayscount, e.g. a stored 0 on the month's
			// last day.
			if (balancedays <= 0) {
				balanceLabel.addHtml("<font color=#000000>"
						+ "今天是账单结束日,以上数据均来自营业厅,数据100%准确" + "</font>", 14);
			} else if (balancedays > dayscount) {// 月结日在本月剩余日期内
				apartdays = day_of_mon - todays;
				balanceLabel.addHtml(
						"<font color=#000000>"
								+ "距本月账单结束日还有"
								+ "</font>"
								+ "<font color=#FFFFFF><i><b><big>"
								+ apartdays
								+ "</big></b></i></font>"
								+ "<font color=#000000>"
								+ "天,以上数据均来自营业厅,数据100%准确" + "</font>",
						14);
			} else {
				balanceLabel.addHtml("<font color=#000000>" + "距本月账单结束日还有" + "</font>"
						+ "<font color=#FFFFFF><i><b><big>" + balancedays
						+ "</big></b></i></font>" + "<font color=#000000>"
						+ "天,以上数据均来自营业厅,数据100%准确" + "</font>", 14);
			}

			String ops_check_time = SettingsStore.getInstance().getString(
					"com.zft.checking.date");
			String checking = SettingsStore.getInstance().getString(
					"zft_is_check_running");
			String mess = null;
			// An absent flag counts as running.
			if (checking == null || "true".equals(checking)) {
				// A listener from an earlier refresh stays attached, so setClickable(false) is
				// what blocks clicks while a check runs.
				statusLayout.setFocusable(false);
				statusLayout.setClickable(false);
				mess = "对账进行中,5分钟后呈现结果";
				statusIcon.setBackgroundResource(R.drawable.icon_unchecked);
				statusText.setTextColor(0xFF999999);
			} else {
				statusText.setTextColor(0xFF000000);
				if (ops_check_time == null) {
					statusIcon.setBackgroundResource(R.drawable.icon_unchecked);
					mess = "尚未与营业厅成功对账";
				} else {

					long now_check_time = Calendar.getInstance()
							.getTimeInMillis();
					long aparttimes = now_check_time
							- Long.parseLong(ops_check_time);
					// Integer division: 90 minutes (5,400,000 ms) gives 1 hour.
					int hours = (int) (aparttimes / (3600 * 1000));
					if (hours >= 1 && hours < 24) {
						mess = "数据于" + hours + "小时前更新,立即对账";
						statusIcon
								.setBackgroundResource(R.drawable.icon_unchecked);
					} else if (hours < 1) {// 1小时内
						// Under a minute rounds to 0 and is shown as 1, e.g. 30 s.
						int mins = (int) (aparttimes * 60 / (3600 * 1000));
						mess = "数据于" + ((mins == 0) ? 1 : mins) + "分钟前更新,立即对账";
						statusIcon
								.setBackgroundResource(R.drawable.icon_unchecked);
					} else {
						// 24 hours or more is shown in whole days, e.g. 50 hours gives 2, and only
						// this branch uses icon_checked.
						mess = "数据于" + (hours / 24) + "天前更新,立即对账";
						statusIcon
								.setBackgroundResource(R.drawable.icon_checked);
					}
				}
				// setOnClickListener makes the view clickable, and the calls after it set this
				// explicitly again.
				statusLayout.setOnClickListener(statusClickListener);
				statusLayout.setFocusable(true);
				statusLayout.setClickable(true);
			}
			statusLayout.setBackgroundResource(R.drawable.status_layout_bg);
			statusText.setText(mess);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void releaseData() {
		SettingsStore store = SettingsStore.getInstance();
		// Page index 1 here; ZActMore records 3.
		StatsReporter.recordPage(store, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.traffic, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every menu item, whichever is chosen, sends message 10000 before the default handling.
		handler.sendEmptyMessage(10000);
		return super.onMenuItemSelected(featureId, item);
	}

}
