/*
 * Decides where links tapped in the news detail web view open.
 */
package cn.com.evteria.zft.businesshall;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsDetailWebViewClient extends WebViewClient {
    final NewsDetail newsDetail;

    NewsDetailWebViewClient(NewsDetail newsDetail) {
        this.newsDetail = newsDetail;
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When the screen came from "news", only URLs ending in ".jpg" load inside the web view,
        // and any other link goes out as a VIEW intent. For any other source, every link loads in
        // place. Returning true stops the web view from loading the URL a second time.
        if ("news".equals(this.newsDetail.from)) {
            if (url.endsWith(".jpg")) {
                view.loadUrl(url);
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                this.newsDetail.startActivity(intent);
            }
            return true;
        }
        view.loadUrl(url);
        return true;
    }
}
