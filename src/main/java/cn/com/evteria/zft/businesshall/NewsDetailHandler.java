/*
 * Closes the news detail's loading dialog for every message, whatever its code, before the base
 * Handler's normal dispatch runs.
 */
package cn.com.evteria.zft.businesshall;

import android.os.Handler;
import android.os.Message;

class NewsDetailHandler extends Handler {
    final NewsDetail newsDetail;

    NewsDetailHandler(NewsDetail newsDetail) {
        this.newsDetail = newsDetail;
    }

    @Override // android.os.Handler
    public void dispatchMessage(Message msg) {
        this.newsDetail.loadingDialog.dismiss();
        super.dispatchMessage(msg);
    }
}
