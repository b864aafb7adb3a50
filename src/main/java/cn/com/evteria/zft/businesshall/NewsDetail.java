/*
 * Shows a web page in a WebView whose title and URL depend on the "from" extra. "menu" and "news"
 * load the passed "address". "more", "tc" and "duizhang" load a feedback URL built with no type,
 * feedbackTypes[0] or feedbackTypes[1]. A visit is recorded only when the page was opened from
 * "menu".
 */
package cn.com.evteria.zft.businesshall;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.evteria.zft.R;

import cn.com.evteria.zft.ZftDataHelper;
import unnamed.SettingsStore;
import unnamed.StatsReporter;

public class NewsDetail extends Base {
	WebView webView = null;
	Handler handler = new NewsDetailHandler(this);
	Runnable loadThread = new NewsDetailWaitRunnable(this);
	ProgressDialog loadingDialog;
	String from;
	
	private TextView titleView;

	@Override
	protected void reportVisit() {
		String from = getIntent().getStringExtra("from");
        if ("menu".equals(from)) {
            StatsReporter.recordPage(
                    SettingsStore.getInstance(),
                    35);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetail);

		titleView = (TextView) findViewById(R.id.labelTitle);
		 
		from = getIntent().getStringExtra("from");
		String address = getIntent().getStringExtra("address");
		// An unknown or missing "from" leaves the title unchanged and loads the "address" extra as
		// given.
		if ("menu".equals(from)) {
			titleView.setText("软件推荐");
		} else if ("news".equals(from)) { // news
			titleView.setText("资讯详情");
		} else if ("more".equals(from)) {
			titleView.setText("意见反馈");
			address = ZftDataHelper.buildFeedbackUrl(null);
		} else if ("tc".equals(from)) {
			titleView.setText("意见反馈");
			address = ZftDataHelper.buildFeedbackUrl(
					ZftDataHelper.feedbackTypes[0]);
		} else if("duizhang".equals(from)) {
			titleView.setText("意见反馈");
			address = ZftDataHelper.buildFeedbackUrl(
					ZftDataHelper.feedbackTypes[1]);
		}
		
		loadingDialog = ProgressDialog.show(this, "", "正在加载,请稍等", true);
		// The dialog can be dismissed with back, unlike the one in News.
		loadingDialog.setCancelable(true);
		
		webView = (WebView) findViewById(R.id.webVew);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.requestFocus();
		webView.loadUrl(address);
		// The wait runnable is posted to the view's queue, so it runs after this setup finishes,
		// including the WebViewClient set on the next line.
		webView.post(loadThread);
		webView.setWebViewClient(new NewsDetailWebViewClient(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (webView != null) {
			// On back with page history, ordinary pages step back and consume the key. Feedback
			// pages instead call finish and still fall through to the default handling. Without
			// history the default handling runs.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (webView.canGoBack()) {
					if (!"意见反馈".equals(titleView.getText().toString())) {
						webView.goBack();
						return true;
					}else {
						finish();
					}
                    
                }
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
