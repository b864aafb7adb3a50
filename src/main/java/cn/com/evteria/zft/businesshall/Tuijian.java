/*
 * Activity that shows the software recommendation web page in a WebView with JavaScript and zoom
 * enabled. It loads the intent's "address" extra, or a built-in default when that is missing, and
 * shows a cancelable progress dialog. Page and download events go to TuijianWebViewClient and
 * TuijianDownloadListener. Back first steps through the page history. reportVisit records page
 * number 35 with StatsReporter.
 */
package cn.com.evteria.zft.businesshall;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.evteria.zft.R;

import unnamed.SettingsStore;
import unnamed.StatsReporter;

public class Tuijian extends Base {

	private WebView webView=null;
	ProgressDialog progressDialog;

	@Override
	protected void reportVisit() {
		StatsReporter.recordPage(SettingsStore.getInstance(), 35);
	}

		
	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuijian);
		TextView main_activity_mainTitle=(TextView)findViewById(R.id.mainUI_activity_mainTitle);
		main_activity_mainTitle.setText("软件推荐");
		main_activity_mainTitle.setGravity(Gravity.LEFT);
		main_activity_mainTitle.setBackgroundResource(R.drawable.tuijian_title);
		main_activity_mainTitle.setPadding(10, 0, 0,0);
		// show is static, so calling it through the still-null field simply runs
		// ProgressDialog.show; the warning suppression covers this.
		progressDialog = progressDialog.show(this, "", "正在下载数据,请稍等", true);
		// Cancelable so the user can dismiss the dialog with Back even if it is never closed by
		// code.
		progressDialog.setCancelable(true);
		webView = (WebView)findViewById(R.id.tuijian_news_webView);
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.getSettings().setSupportZoom(true); 
		String address = getIntent().getStringExtra("address");
		webView.loadUrl(address != null ? address : "http://wap.tariff.example/?f=recomm&cv=ANDROIDZFT_3.0.0");  
		webView.setWebViewClient(new TuijianWebViewClient(this));
		webView.setDownloadListener(new TuijianDownloadListener(this));
	}

	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back goes to the previous page when there is one; otherwise the key falls through to
			// the inherited handling.
			if ((webView!=null)&&(keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
