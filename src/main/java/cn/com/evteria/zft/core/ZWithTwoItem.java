/*
 * Builds a vertical block made of a header text row, a list and a bottom line image. setItemHeight
 * must run first, because it stores the block's total height, which addListItems divides between
 * the header and the list. All three methods cast the context to ZActBase.
 */
package cn.com.evteria.zft.core;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;

import java.util.HashMap;
import java.util.List;

public class ZWithTwoItem extends LinearLayout {
	private Context context;
	private int itemHeightDp = 25;
	/**
	 * Static, so each call to setItemHeight on any instance replaces the one shared params object.
	 */
	public static LinearLayout.LayoutParams layoutParams;
	private final int paddingDp = 16;
	private int height;
	private ZListView listView;

	public ZWithTwoItem(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public void setItemHeight(int height) {
		this.height = height;
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		// Screens under 480 pixels high get 6 px side and top margins, and taller ones get 10 px
		// sides and an 8 px top.
		if (((ZActBase) context).getScreenHeight() < 480) {
			layoutParams.leftMargin = 6;
			layoutParams.rightMargin = 6;
			layoutParams.topMargin = 6;
		} else {
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.topMargin = 8;
		}
		this.setLayoutParams(layoutParams);
	}

	public void addTextItem(String str) {
		TextView tv = new TextView(context);
		tv.setText(str);
		tv.setTextSize(16);
		tv.setTextColor(getResources().getColor(R.color.color_title));
		tv.setBackgroundResource(R.drawable.zlist_header_bg);
		tv.setPadding(15, 0, 0, 0);
		tv.setGravity(android.view.Gravity.CENTER_VERTICAL);
		// The header height is itemHeightDp scaled by the activity's density, so 25 dp at density
		// 2 is 50 pixels.
		int itemHeight = (int) (itemHeightDp * ((ZActBase) context).density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, itemHeight);
		params.setMargins(0, 0, 2, 0);
		addView(tv, params);
	}

	public void addListItems(List<HashMap<String, Object>> listItem,
			android.widget.AdapterView.OnItemClickListener listener) {
		listView = new ZListView(context, listener, null, null);
		listView.setDetailList(listItem);
		// The list gets whatever the header and 15 pixels leave, so a height of 300 at density 2
		// gives 300 - 50 - 15 = 235 pixels.
		int listBodyHeight = height
				- (int) (itemHeightDp * ((ZActBase) context).density) - 15;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, listBodyHeight);
		this.addView(listView, params);
		// bottom line
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.zlist_bottom_line);
		this.addView(iv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
