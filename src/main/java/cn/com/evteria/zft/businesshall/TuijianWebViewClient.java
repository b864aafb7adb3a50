/*
 * Keeps link navigation inside the Tuijian web view and closes the activity's progress dialog when
 * a page finishes.
 */
package cn.com.evteria.zft.businesshall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class TuijianWebViewClient extends WebViewClient {
    final Tuijian tuijian;

    TuijianWebViewClient(Tuijian tuijian) {
        this.tuijian = tuijian;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        // This runs for each finished page, so dismiss is called on every load, not just the
        // first.
        this.tuijian.progressDialog.dismiss();
        super.onPageFinished(view, url);
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
