/*
 * Builds the news list once the activity's newsItems is set, running on the handler's thread. It
 * makes one row map per notice for a SimpleAdapter and stores a detail URL per row in the
 * activity's addresses array. It also saves the first four titles to the settings store.
 */
package cn.com.evteria.zft.businesshall;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.evteria.zft.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.com.evteria.zft.core.ConfirmDialog;
import unnamed.AnnounceUrlBuilder;
import unnamed.NoticeLoader;
import unnamed.SettingsStore;

class NewsHandler extends Handler {
    final News news;

    NewsHandler(News news) {
        this.news = news;
    }

    @Override // android.os.Handler
    public void dispatchMessage(Message msg) {
        // Since dispatchMessage is overridden, any message, whatever its code, starts this work.
        List<HashMap<String, Object>> listItems = new ArrayList<>();
        ListView listview = (ListView) this.news.findViewById(R.id.news_container);
        // A null list means the load produced nothing, so a network error is shown and no adapter
        // is set.
        if (this.news.newsItems == null) {
            this.news.loadingDialog.dismiss();
            new ConfirmDialog(this.news, "", "网络错误", null, "确定", null, null);
            return;
        }
        int size = this.news.newsItems.size();
        // addresses[i] pairs with list row i, and a new array replaces any earlier one on each
        // message.
        this.news.addresses = new String[size];
        this.news.prefs = SettingsStore.getInstance();
        if (this.news.newsItems != null) {
            for (int i = 0; i < size; i++) {
                NoticeLoader.Notice notice = this.news.newsItems.get(i);
                HashMap<String, Object> map = new HashMap<>();
                map.put("title", notice.title);
                map.put("content", notice.summary);
                map.put("nextpage", R.drawable.arrow_pressed);
                String nextpage = notice.announceId;
                this.news.addresses[i] = AnnounceUrlBuilder.buildUrl(this.news, nextpage);
                listItems.add(map);
                // Only indexes 0 to 3 are saved, under keys newstitle0 to newstitle3. A list of 2
                // notices writes just newstitle0 and newstitle1, and earlier keys 2 and 3 stay as
                // they were.
                if (i < 4) {
                    this.news.prefs.putValue("newstitle" + i, this.news.newsItems.get(i).title);
                }
            }
            this.news.prefs.load();
        }
        SimpleAdapter listItemAdapter = new SimpleAdapter(this.news, listItems, R.layout.news_item, new String[]{"title", "content", "nextpage"}, new int[]{R.id.news_title, R.id.news_content, R.id.nextnews});
        listview.setAdapter(listItemAdapter);
        // The dialog closes only after the adapter is attached, so it covers the whole list build.
        this.news.loadingDialog.dismiss();
        listview.setOnItemClickListener(this.news);
    }
}
