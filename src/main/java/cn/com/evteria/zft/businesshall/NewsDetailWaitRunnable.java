package cn.com.evteria.zft.businesshall;

class NewsDetailWaitRunnable implements Runnable {
    final NewsDetail newsDetail;

    NewsDetailWaitRunnable(NewsDetail newsDetail) {
        this.newsDetail = newsDetail;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Busy-wait until the web view has at least one history entry
        while (this.newsDetail.webView.copyBackForwardList().getSize() <= 0) {
        }
        this.newsDetail.handler.sendEmptyMessage(1000);
        Thread.yield();
    }
}
