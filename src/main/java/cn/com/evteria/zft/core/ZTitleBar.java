/*
 * Title bar with a fixed background and full-width layout params; the three constructors differ
 * only in horizontal padding. The default one casts its context to ZActBase and uses 6 px padding
 * below a 480 screen height and 10 px otherwise. The String one applies the same rule through
 * ZActListBase, and the int one always uses 6 px. setTitleHtml renders HTML text into the bar.
 */
package cn.com.evteria.zft.core;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;
import cn.com.evteria.zft.act.ZActListBase;

/** 自定义标题类
 *
 */
public class ZTitleBar extends LinearLayout{
	
	private Context context;
	
	/**
	 * Static, so all title bars share it and each construction replaces it.
	 */
	public static LinearLayout.LayoutParams layoutParams;
	
	public ZTitleBar(Context context) {
		super(context);
	    this.setBackgroundResource(R.drawable.actionbar_title_background);
	    this.context = context;
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// 降低内边距
		if(((ZActBase)this.context).getScreenHeight() < 480)
		{
			this.setPadding(6, 0, 6, 0);
		}else
			this.setPadding(10, 0, 10, 0);
		this.setLayoutParams(layoutParams);
	}
	
	public ZTitleBar(Context context,int style) {
		super(context);
	    this.setBackgroundResource(R.drawable.actionbar_title_background);
	    this.context = context;
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setPadding(6, 0, 6, 0);
		this.setLayoutParams(layoutParams);
	}
	
	public ZTitleBar(Context context,String listType) {
		super(context);
	    this.setBackgroundResource(R.drawable.actionbar_title_background);
	    this.context = context;
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// 降低内边距
		if(((ZActListBase)this.context).getScreenHeight() < 480)
		{
			this.setPadding(6, 0, 6, 0);
		}else
			this.setPadding(10, 0, 10, 0);
		this.setLayoutParams(layoutParams);
	}
	
	/**
	 * Each call adds a new TextView instead of replacing the previous one, so calling it twice
	 * shows two titles.
	 */
	public void setTitleHtml(String titleHtml)
	{
		TextView title = new TextView(context);
		title.setText(Html.fromHtml(titleHtml));
		title.setTextSize(12);
		this.addView(title,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));	
	}
}
