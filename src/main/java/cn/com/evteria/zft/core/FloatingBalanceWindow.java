/*
 * Shows a floating overlay window, drawn above other apps, that reports account traffic, balance
 * and points or a card purchase. The constructor attaches an empty root to the WindowManager and
 * then fills it with a title bar and a content area holding a scrolling item list and two buttons.
 * showBalanceInfo and showConsumeInfo then append rows to that list. A static OrientationListener
 * stretches the window to the screen width on rotation, and dismiss removes the root and stops
 * that listener if it belongs to this window; every button click ends in dismiss.
 */
package cn.com.evteria.zft.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;
import cn.com.evteria.zft.act.ZActMain;

public class FloatingBalanceWindow implements View.OnClickListener {
	/**
	 * View ids that onClick uses to tell the close, know and open controls apart; the buy id is
	 * given to the button row and serves only as the anchor the scroll area is placed above.
	 */
	final int FLOATING_BUY_BTN_ID = 1024;
	final int FLOATING_TOP_BTN_ID = 1025;
	final int FLOATING_KNOWN_BTN_ID = 1026;
	final int FLOATING_CLOSE_BTN_ID = 1027;
	boolean dismissed = false;

	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private int screenWidth;

	private LinearLayout itemContainer;
	private LinearLayout titleBar;
	private LinearLayout contentLayout;
	private RelativeLayout rootLayout;

	private Button openButton;
	private Button knownButton;

	private TextView titleView;
	private TextView closeView;

	private float density;

	/**
	 * Each showBalanceInfo call replaces these references with its newest rows, while earlier rows
	 * stay in the list.
	 */
	private ZDialogItem usedItem;
	private ZDialogItem remainItem;
	private ZDialogItem balanceItem;
	private ZDialogItem pointsItem;
	private TextView tipView;

	/**
	 * Static, so each new window replaces it, and as an inner class it reads the fields of the
	 * window that created it.
	 */
	private static OrientationListener oListener;

	public FloatingBalanceWindow(Context context) {
		super();
		this.context = context;

		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		density = context.getApplicationContext().getResources()
				.getDisplayMetrics().density;

		windowParams = new WindowManager.LayoutParams();
		screenWidth = windowManager.getDefaultDisplay().getWidth();

		// A system alert window sits above other apps and needs the overlay permission;
		// NOT_FOCUSABLE together with NOT_TOUCH_MODAL keeps key input with the app below and
		// passes touches outside the window through to it.
		windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// density turns dp into pixels here: at density 1.5 the 270 by 260 dp window becomes 405
		// by 390 pixels.
		windowParams.width = (int) (270 * density);
		windowParams.height = (int) (260 * density);
		if (rootLayout != null) {
			dismiss();
		}
		rootLayout = new RelativeLayout(this.context);
		rootLayout.setFocusable(true);
		// The root is attached before its children are built, so the views added below go into a
		// window that is already showing.
		windowManager.addView(rootLayout, windowParams);
		titleBar = new LinearLayout(this.context);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER);
		// Id 1 is the anchor that the content area's BELOW rule refers to, so the two values must
		// stay equal.
		titleBar.setId(1);
		titleBar.setBackgroundResource(R.drawable.float_title_bg);

		// The title takes 50 dp and the content 190 dp, 240 of the 260 dp window height, each
		// inset 5 dp on both sides.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (50 * density));
		rl.setMargins((int) (5 * density), 0, (int) (5 * density), 0);

		buildTitleBar();
		rootLayout.addView(titleBar, rl);

		contentLayout = new LinearLayout(this.context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setId(2);
		contentLayout.setBackgroundResource(R.drawable.float_content_bg);
		rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (190 * density));
		rl.addRule(RelativeLayout.BELOW, 1);
		rl.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
		buildContentLayout();
		rootLayout.addView(contentLayout, rl);
		// Only one orientation listener lives at a time: the previous window's listener is
		// disabled before this window's takes the static slot, so rotation resizes only the newest
		// window.
		if (oListener != null)
			oListener.disable();
		oListener = new OrientationListener(this.context);
		oListener.enable();

	}

	/**
	 * Builds a one-line centered title, whose text showBalanceInfo sets, and a 30 dp close control
	 * pinned to the right that reaches onClick through its id.
	 */
	private void buildTitleBar() {
		RelativeLayout rlayout = new RelativeLayout(context);
		titleView = new TextView(context);
		titleView.setTextSize(20);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setSingleLine(true);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rl.setMargins((int) (15 * density), (int) (5 * density), 0, 0);
		rlayout.addView(titleView, rl);

		closeView = new TextView(context);
		closeView.setId(FLOATING_CLOSE_BTN_ID);
		closeView.setOnClickListener(this);
		closeView.setBackgroundResource(R.drawable.float_close);
		rl = new RelativeLayout.LayoutParams((int) (30 * density),
				(int) (30 * density));
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rl.setMargins(0, 0, (int) (20 * density), 0);

		rlayout.addView(closeView, rl);
		titleBar.addView(rlayout);
	}

	/**
	 * Lays out the content area as a relative layout with the button row pinned to the bottom and
	 * the scroll view holding itemContainer placed above it, so a long item list scrolls instead
	 * of pushing the buttons out.
	 */
	private void buildContentLayout() {
		RelativeLayout rlayout = new RelativeLayout(context);
		ScrollView sView = new ScrollView(context);
		itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = (int) (8 * density);
		sView.addView(itemContainer, params);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(0, 0, 0, 0);
		ll.addView(sView, params1);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 150);
		rl.addRule(RelativeLayout.ABOVE, FLOATING_BUY_BTN_ID);
		rl.setMargins(0, (int) (5 * density), 0, (int) (5 * density));
		rlayout.addView(ll, rl);
		LinearLayout bllayout = new LinearLayout(context);
		bllayout.setOrientation(LinearLayout.HORIZONTAL);
		bllayout.setId(FLOATING_BUY_BTN_ID);
		// Zero width with weight 1 makes the two buttons split the row's width equally, less their
		// margins.
		LinearLayout.LayoutParams bt1 = new LinearLayout.LayoutParams(
				0, ZActBase.dpToPx(36), 1.0f);
		bt1.setMargins(ZActBase.dpToPx(8), 0, ZActBase.dpToPx(5), 0);
		openButton = new Button(context);
		openButton.setId(FLOATING_TOP_BTN_ID);
		openButton.setClickable(true);

		openButton.setBackgroundResource(R.drawable.float_button_bg);
		openButton.setText("打开资费通");
		openButton.setTextSize(16);
		openButton.setOnClickListener(this);
		bllayout.addView(openButton, bt1);
		knownButton = new Button(context);
		knownButton.setId(FLOATING_KNOWN_BTN_ID);
		knownButton.setClickable(true);
		knownButton.setText("知道了");
		knownButton.setTextSize(16);
		knownButton.setBackgroundResource(R.drawable.float_button_bg);
		knownButton.setOnClickListener(this);
		LinearLayout.LayoutParams bt2 = new LinearLayout.LayoutParams(
				0, ZActBase.dpToPx(36), 1.0f);
		bt2.setMargins(ZActBase.dpToPx(5), 0, ZActBase.dpToPx(10), 0);
		bllayout.addView(knownButton, bt2);
		rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rl.setMargins(0, (int) (8 * density), 0, (int) (15 * density));
		rlayout.addView(bllayout, rl);

		params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		contentLayout.addView(rlayout, params1);
	}

	/**
	 * Removing the view and clearing rootLayout makes repeat calls do nothing; the listener is
	 * stopped only if this window created it, so dismissing an older window leaves a newer
	 * window's rotation handling running.
	 */
	public void dismiss() {
		if (rootLayout != null && windowManager != null) {
			windowManager.removeView(rootLayout);
			rootLayout = null;
			if (oListener != null && oListener.isFor(this)) {
				oListener.disable();
				oListener = null;
			}
		}
	}

	/**
	 * Appends one black 16 sp line for each non-null argument, in the order place, time, amount;
	 * null arguments add nothing, and nothing already in the list is cleared.
	 */
	public void showConsumeInfo(String consumeAddrString,
			String consumeDateString, String consumeValueString) {
		if (consumeAddrString != null) {
			TextView tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(16);
			tv.setText("资费通提醒您有一笔来自" + consumeAddrString + "的信用卡消费信息.");
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, ZActBase.dpToPx(5));
			itemContainer.addView(tv, params1);
		}
		// consumeDate
		if (consumeDateString != null) {
			TextView tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(16);
			tv.setText(consumeDateString);
			tv.setSingleLine();
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, ZActBase.dpToPx(5));
			itemContainer.addView(tv, params1);
		}
		if (consumeValueString != null) {
			TextView tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(16);
			tv.setText("本次消费：" + consumeValueString);
			tv.setSingleLine();
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, ZActBase.dpToPx(5));
			itemContainer.addView(tv, params1);
		}

	}

	/**
	 * Sets the title and appends one row for each non-null value, each value row followed by a
	 * divider line, with the tip text last; the list is never cleared, so a second call adds rows
	 * below the first.
	 */
	public void showBalanceInfo(String serviceString, String trafficUsed,
			String trafficLeft, String accountBalance, String accountPoints,
			String tipString, int userType) {
		titleView.setText(serviceString);
		// With all four values null the lookup is treated as failed and a retry hint is shown; the
		// tip, if given, is still appended after it.
		if (trafficUsed == null && trafficLeft == null
				&& accountBalance == null && accountPoints == null) {
			TextView tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(16);
			tv.setText("对账未成功,建议您再次尝试.");
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins((int) (20 * density), ZActBase.dpToPx(10),
					(int) (12 * density), ZActBase.dpToPx(5));
			itemContainer.addView(tv, params1);
		}

		if (trafficUsed != null) {
			usedItem = new ZDialogItem(context, "流量已用：", trafficUsed, "MB");

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, ZActBase.dpToPx(5));
			itemContainer.addView(usedItem, params1);
			params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(ZActBase.dpToPx(8), 0, ZActBase.dpToPx(8), 0);
			itemContainer.addView(new ZLineView(context, R.drawable.float_line), params1);
		}
		if (trafficLeft != null) {
			remainItem = new ZDialogItem(context, "流量剩余：", trafficLeft, "MB");
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, ZActBase.dpToPx(5));
			itemContainer.addView(remainItem, params1);
			// line
			params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(ZActBase.dpToPx(8), 0, ZActBase.dpToPx(8), 0);
			itemContainer.addView(new ZLineView(context, R.drawable.float_line), params1);
		}
		if (accountBalance != null) {
			String bStr = null;
			// userType 0 labels the amount as account balance and 1 as real-time charges, while
			// any other value leaves the label null.
			if (userType == 0)
				bStr = "账户余额：";
			else if (userType == 1)
				bStr = "实时话费：";
			balanceItem = new ZDialogItem(context, bStr, accountBalance, "元");

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, ZActBase.dpToPx(5));
			itemContainer.addView(balanceItem, params1);
			// line
			params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(ZActBase.dpToPx(8), 0, ZActBase.dpToPx(8), 0);
			itemContainer.addView(new ZLineView(context, R.drawable.float_line), params1);
		}
		if (accountPoints != null) {
			pointsItem = new ZDialogItem(context, "账户积分：", accountPoints, "分");
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, ZActBase.dpToPx(5));
			itemContainer.addView(pointsItem, params1);
			// line
			params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(ZActBase.dpToPx(8), 0, ZActBase.dpToPx(8), 0);
			itemContainer.addView(new ZLineView(context, R.drawable.float_line), params1);
		}
		if (tipString != null) {
			tipView = new TextView(context);
			tipView.setTextColor(Color.BLACK);
			tipView.setTextSize(16);
			tipView.setText(tipString);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(ZActBase.dpToPx(20), ZActBase.dpToPx(10),
					ZActBase.dpToPx(12), ZActBase.dpToPx(5));
			itemContainer.addView(tipView, params1);
		}

	}

	/**
	 * Reads and writes the enclosing window's fields, so it acts on the window that created it,
	 * which isFor checks.
	 */
	final class OrientationListener extends OrientationEventListener {
		public OrientationListener(Context context) {
			super(context);
		}

		private boolean isFor(FloatingBalanceWindow window) {
			return FloatingBalanceWindow.this == window;
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (windowManager == null || rootLayout == null)
				return;
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			windowParams.width = (int) (screenWidth - 20 * density);
			windowManager.updateViewLayout(rootLayout, windowParams);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case FLOATING_CLOSE_BTN_ID:
			dismiss();
			break;
		case FLOATING_KNOWN_BTN_ID:
			dismiss();
			break;
		case FLOATING_TOP_BTN_ID:
			// Only the top task's top activity is checked, by whether its class name contains
			// ZActMain.
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);
			String activityName = taskInfo.topActivity.getClassName();
			if (activityName.indexOf("ZActMain") == -1) {
				Intent intent = new Intent(context, ZActMain.class);
				// NEW_TASK is needed because the context here is normally not an activity, and
				// starting an activity from a non-activity context requires it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				dismiss();
			} else {
				// The callers hand in the application context, which has no screen to finish.
				if (context instanceof Activity)
					((Activity) context).finish();
				Intent intent = new Intent(context, ZActMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				dismiss();
			}

			break;
		}

	}
}
