/*
 * Loads notices off the main thread into the activity's fields, then sends message 0 so its
 * handler builds the list.
 */
package cn.com.evteria.zft.businesshall;

import unnamed.NoticeLoader;

class NewsLoadThread extends Thread {
    final News news;

    NewsLoadThread(News news) {
        this.news = news;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.news.loadNews = new NoticeLoader(this.news);
        this.news.newsItems = this.news.loadNews.getNotices();
        this.news.handler.sendEmptyMessage(0);
    }
}
