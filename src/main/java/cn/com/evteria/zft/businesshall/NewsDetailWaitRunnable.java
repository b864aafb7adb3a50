package cn.com.evteria.zft.businesshall;

class NewsDetailWaitRunnable implements Runnable {
    final NewsDetail newsDetail;

    NewsDetailWaitRunnable(NewsDetail newsDetail) {
        this.newsDetail = newsDetail;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Runs on the main thread, as the web view requires, and looks again until it has a history entry
        if (this.newsDetail.webView.copyBackForwardList().getSize() <= 0) {
            this.newsDetail.webView.postDelayed(this, 100);
            return;
        }
        this.newsDetail.handler.sendEmptyMessage(1000);
    }
}
