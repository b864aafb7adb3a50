package cn.com.evteria.zft.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;

/**
 * A titled box holding a ZListView or a text. The height (dp) is stored first and used by the
 * next list or text added; callers clear the box with removeAllViews() before refilling it.
 */
public class ZListBox extends LinearLayout {
	private int contentHeight;

	public ZListBox(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	private int heightPx() {
		return contentHeight > 0 ? (int) (contentHeight * getResources().getDisplayMetrics().density)
				: LinearLayout.LayoutParams.WRAP_CONTENT;
	}

	// title row, drawn like ZWithTwoItem's header
	public void setTitle(String title) {
		TextView tv = new TextView(getContext());
		tv.setText(title);
		tv.setTextSize(16);
		tv.setTextColor(getResources().getColor(R.color.color_title));
		tv.setBackgroundResource(R.drawable.zlist_header_bg);
		tv.setPadding(15, 0, 0, 0);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (25 * getResources().getDisplayMetrics().density)));
	}

	public void setHeaderText(String title) {
		setTitle(title);
	}

	public void addHeader(String title) {
		setTitle(title);
	}

	public void setContentHeight(int height) {
		contentHeight = height;
	}

	public void setBoxHeight(int height) {
		setContentHeight(height);
	}

	public void setItemHeight(int height) {
		setContentHeight(height);
	}

	public void setListHeight(int height) {
		setContentHeight(height);
	}

	public void setListView(ZListView listView) {
		addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, heightPx()));
	}

	public void addListView(ZListView listView) {
		setListView(listView);
	}

	public void addList(ZListView listView) {
		setListView(listView);
	}

	public void setList(ZListView listView) {
		setListView(listView);
	}

	public void setContentText(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(0xFF000000);
		tv.setPadding(15, 10, 15, 10);
		tv.setBackgroundResource(R.drawable.zlist_background);
		addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, heightPx()));
	}

	public void setContent(String text) {
		setContentText(text);
	}

	public void setEmptyText(String text) {
		setContentText(text);
	}

	public void showEmptyText(String text) {
		setContentText(text);
	}

	public void setContentVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
