/*
 * "More" screen that builds a title bar, a bottom menu bar, six entry rows and a website link row.
 * Each row's view id is its index into the parallel icon and title arrays, and every row shares
 * one click listener. Of the callback methods it implements, onStart2 and onFinish queue handler
 * messages 1001 and 1000, onSuccess and onFailure clear busy, and the rest do nothing.
 * postDelayedUpdate queues message 1004 one second later.
 */
package cn.com.evteria.zft.act;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.core.ZTitleBar;
import cn.com.evteria.zft.core.menu.ZMenuBar;

import unnamed.ReportCallback;
import unnamed.ResultCallback2;
import unnamed.SettingsStore;
import unnamed.StatsReporter;

public class ZActMore extends ZActBase implements ResultCallback2,
		ReportCallback {

	/**
	 * Cleared by onSuccess and onFailure.
	 */
	private boolean busy = false;
	private LinearLayout.LayoutParams lParams;
	/**
	 * Parallel to menu_titles and indexed with it; the loop runs over menu_titles.length, so fewer
	 * icons than titles would throw ArrayIndexOutOfBoundsException.
	 */
	private final int[] menu_icons = { R.drawable.zft_setting_default_alert_icon,
			R.drawable.zft_setting_check_icon, R.drawable.zft_setting_help_icon,
			R.drawable.zft_setting_auto_icon, R.drawable.zft_setting_share_icon,
			R.drawable.zft_setting_feedback_icon, };
	private final int[] menu_titles = { R.string.zft_settings_default_alert_title,
			R.string.zft_settings_data_validate_title, R.string.zft_settings_help_title,
			R.string.zft_settings_auto_login_title, R.string.zft_settings_share_title,
			R.string.zft_settings_feedback_title };
	/**
	 * Field initializer, so the handler exists before any callback can use it.
	 */
	private Handler handler = new MoreUpdateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar titleBar = new ZTitleBar(this);
		titleBar.setTitleHtml("<font color=#000000><big><big><b>更多</b></big></big>"
				+ " More</font>");
		String is_full_version = SettingsStore.getInstance().getString(
				"new_hall_icon");

		ZMenuBar menuBar = null;
		// The third argument is 1 only when new_hall_icon is present and not "true"; an absent key
		// gives 0.
		if (is_full_version != null && !"true".equals(is_full_version)) {
			menuBar = new ZMenuBar(this, 3, 1);
		} else {
			menuBar = new ZMenuBar(this, 3, 0);
		}
		topLayout.addView(titleBar);
		bottomLayout.addView(menuBar);

		buildContent();
	}

	/**
	 * One listener for all rows, which it tells apart by view id.
	 */
	private View.OnClickListener itemClickListener = new MoreMenuClickListener(
			this);

	private void buildContent() {
		LinearLayout firLayout = new LinearLayout(this);
		LinearLayout.LayoutParams fLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 12);
		contentLayout.addView(firLayout, fLayoutParams);
		lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LayoutInflater lay = LayoutInflater.from(this);
		// Margins in raw pixels depend on getScreenHeight: below 480 gives 6/9, above 480 gives
		// 15, and exactly 480 gives 10.
		if (getScreenHeight() < 480) {
			lParams.setMargins(6, 0, 9, 0);
		} else if (getScreenHeight() > 480) {
			lParams.setMargins(15, 0, 15, 0);
		} else {
			lParams.setMargins(10, 0, 10, 0);
		}
		for (int i = 0; i < menu_titles.length; i++) {
			View fView = lay.inflate(R.layout.more_item, null);
			// The id is the row's array index, 0 to 5.
			fView.setId(i);
			fView.setOnClickListener(itemClickListener);
			fView.setFocusable(true);
			TextView title = (TextView) fView.findViewById(R.id.more_textview);
			ImageView icon = (ImageView) fView.findViewById(R.id.more_imageview);
			title.setText(menu_titles[i]);
			icon.setImageResource(menu_icons[i]);

			// Every row shares this params object; lParams is reassigned after the loop, so the
			// rows keep the earlier instance.
			contentLayout.addView(fView, lParams);
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.setMargins(10, 5, 10, 5);
		contentLayout.addView(layout, lParams);

		TextView mTextView = new TextView(this);
		mTextView.setText("官网: ");
		mTextView.setTextSize(16);
		mTextView.setTextColor(getResources().getColor(R.color.link_text));
		lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(mTextView, lParams);

		TextView mTextView2 = new TextView(this);
		mTextView2.setText(Html
				.fromHtml("<u><font color='#5A5DFF'>app.example</font></u>"));
		mTextView2.setTextSize(16);
		mTextView2.setOnClickListener(new MoreWebsiteClickListener(this));
		mTextView2.setAutoLinkMask(Linkify.ALL);
		mTextView2.setMovementMethod(LinkMovementMethod.getInstance());
		lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(mTextView2, lParams);
	}

	final void postDelayedUpdate() {
		// Queued with a 1000 ms delay.
		handler.sendMessageDelayed(handler.obtainMessage(1004), 1000);
	}

	@Override
	protected void releaseData() {
		SettingsStore store = SettingsStore.getInstance();
		StatsReporter.recordPage(store, 3);
	}

	@Override
	public void onStart2() {
		// sendMessage queues the message, so it is handled later on the handler's looper and not
		// inside this callback.
		handler.sendMessage(handler.obtainMessage(1001));
	}

	@Override
	public void onProgress(int o, int total) {
	}

	@Override
	public void onResult(String string) {
	}

	@Override
	public void onUrl(String url) {
	}

	@Override
	public void onSuccess(String string) {
		busy = false;
	}

	@Override
	public void onFailure(String string) {
		busy = false;
	}

	@Override
	public void onFinish() {
		handler.sendMessage(handler.obtainMessage(1000));
	}

	@Override
	public void onMessage(String msg) {
	}

	@Override
	public void onWarning(String warning) {
	}

}
