/*
 * Shows the latest-offers list. onCreate sets the layout, shows a loading dialog, starts
 * NewsLoadThread and sets the title. A click opens NewsDetail with that row's address and "from"
 * set to "news".
 */
package cn.com.evteria.zft.businesshall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.evteria.zft.R;

import java.util.ArrayList;

import unnamed.NoticeLoader;
import unnamed.SettingsStore;
import unnamed.StatsReporter;

public class News extends Base implements AdapterView.OnItemClickListener{
	ArrayList<NoticeLoader.Notice> newsItems = null;
	ProgressDialog loadingDialog;
	SettingsStore prefs;
	NoticeLoader loadNews;
	Handler handler = new NewsHandler(this);
	String[] addresses;
	
	@Override
	protected void reportVisit() {
        StatsReporter.recordPage(
                SettingsStore.getInstance(),
                27);
	}
	
	public void setupTitle() {
		TextView labelTitle = (TextView) findViewById(R.id.labelTitle);
		labelTitle.setText("最新优惠资讯");
	}
	
	public void startLoading() {
		new NewsLoadThread(News.this).start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		loadingDialog = ProgressDialog.show(this, "", "正在加载数据,请稍等",
				true);
		startLoading();
		setupTitle();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转到资讯详情
		Intent intent = new Intent(News.this, NewsDetail.class);
		// addresses must already be filled, index-aligned with the list rows, before any click;
		// position picks the entry directly.
		intent.putExtra("address", addresses[position]);
		intent.putExtra("from", "news");
		startActivity(intent);
	}
	
}
