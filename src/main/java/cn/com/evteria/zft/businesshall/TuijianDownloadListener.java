/*
 * Passes downloads from the Tuijian web view to the system as a VIEW intent.
 */
package cn.com.evteria.zft.businesshall;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class TuijianDownloadListener implements DownloadListener {
    final Tuijian tuijian;

    TuijianDownloadListener(Tuijian tuijian) {
        this.tuijian = tuijian;
    }

    @Override // android.webkit.DownloadListener
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only URLs ending in "apk" are handed on, such as ".../app.apk". Any other download is
        // dropped silently, and so is a URL with a query string after ".apk".
        if (!url.endsWith("apk")) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        this.tuijian.startActivity(intent);
    }
}
