/*
 * Credit card search screen with two notice panels, a search button and a result caption aligned
 * to the bottom. As a CardVersionUpdater.Listener, it posts code 2000 to the handler on success
 * and 5000 on failure. checkDownloadedData posts 2000 when either of two data files under filesDir
 * exists and 1000 when neither does. startDownloadThread starts a CreditCardSearchThread for this
 * activity. filesDir is set in onCreate, so those checks need onCreate to have run.
 */
package cn.com.evteria.zft.act;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.card.CardVersionUpdater;
import cn.com.evteria.zft.core.ZTitleBar;
import cn.com.evteria.zft.core.menu.ZMenuBar;

import java.io.File;

import unnamed.SettingsStore;

public class ZActCreditCardSearch extends ZActBase implements CardVersionUpdater.Listener {

	SettingsStore config;
	ProgressDialog progressDialog;
	Handler handler = new CreditCardSearchHandler(this);
	
	private TextView hintText;
	private TextView noteText;
	private Button actionButton;
	private LinearLayout container;
	
	/**
	 * Built at construction, so it exists before initViews attaches it to the button.
	 */
	private OnClickListener buttonClickListener = new CreditCardSearchClickListener(this);
	
	/**
	 * The notice panels are fixed at 65 and 60 dp tall, and the button is 145 by 32 dp, centered.
	 * The result caption sits in a RelativeLayout aligned to its bottom.
	 */
	private void initViews() {
		container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		
		hintText = new TextView(this);
		hintText.setTextSize(16);
		hintText.setTextColor(Color.BLACK);
		hintText.setText(getResources().getString(R.string.query_alert));
		hintText.setBackgroundResource(R.drawable.search_remind_area);
		hintText.setPadding(5, 5, 5, 0);
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dpToPx(65) 
		);
		params.setMargins(dpToPx(15), dpToPx(15), dpToPx(15), 0);
		container.addView(hintText, params);
		
		noteText = new TextView(this);
		noteText.setTextSize(16);
		noteText.setTextColor(Color.BLACK);
		noteText.setText(getResources().getString(R.string.special_alert));
		noteText.setBackgroundResource(R.drawable.special_remind_area);
		noteText.setPadding(5, 10, 0, dpToPx(10));
		LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dpToPx(60)
		);
		param.setMargins(dpToPx(15), 0, dpToPx(15), 0);
		container.addView(noteText, param);
		
		actionButton = new Button(this);
		actionButton.setBackgroundResource(R.drawable.click_search_creditcard);
		actionButton.setOnClickListener(buttonClickListener);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dpToPx(145), dpToPx(32)
		);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		container.addView(actionButton, layoutParams);
		
		contentLayout.addView(container);
		
		RelativeLayout view = new RelativeLayout(this);
		TextView textView = new TextView(this);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		textView.setText(getResources().getString(R.string.query_result));
		textView.setPadding(5, 10, 0, dpToPx(10));
		RelativeLayout.LayoutParams p = 
			new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		p.setMargins(dpToPx(15), 0, dpToPx(15), 0);
		view.addView(textView, p);
		contentLayout.addView(view);
	}
	
	@Override
	protected void initLayout() {
		super.initLayout();
		config = SettingsStore.getInstance();
		
		ZTitleBar titleBar = new ZTitleBar(this);
		titleBar.setTitleHtml("<font color=#000000><big><big><b>信用卡管理中心</b></big></big></font>");
		topLayout.addView(titleBar);
		
		ZMenuBar bar = new ZMenuBar(this, 2, -1);
		bottomLayout.addView(bar);
		
		initViews();
	}

	@Override
	public void refresh() {
	}

	/**
	 * Posts the same code that checkDownloadedData sends when a data file exists.
	 */
	@Override
	public void onSuccess() {
		handler.sendEmptyMessage(2000);
	}

	@Override
	public void onFailure() {
		handler.sendEmptyMessage(5000);
	}

	/**
	 * Absolute files directory with a trailing slash. It is null until onCreate, in which case the
	 * built paths would start with the text null.
	 */
	private String filesDir;

	// 两个数据文件都不存在时需要下载
	public void checkDownloadedData() {
		SettingsStore.getInstance().getString("isVersionUpdate");

		try {
			File src_file = new File(filesDir + "9999/0/ISIYNMJEPZOGH");
			File cmd_file = new File(filesDir + "9999/0/" + "EFLSOPPSIZNNV");
			// One existing file is enough to skip the download.
			if (src_file.exists() || cmd_file.exists()) {
				handler.sendEmptyMessage(2000);
			} else {
				handler.sendEmptyMessage(1000);
			}
		} catch (Exception e) {
			// A failure here is only printed, and no message is posted.
			e.printStackTrace();
		}
	}

	/**
	 * Each call creates and starts a new thread.
	 */
	public void startDownloadThread() {
		Thread getSrc = new CreditCardSearchThread(this);
		getSrc.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// filesDir is assigned only after super.onCreate returns.
		super.onCreate(savedInstanceState);
		filesDir = getFilesDir().getAbsolutePath() + "/";
	}
}
