/*
 * Credit card summary screen showing a total spending line, a list of expense entries and a banner
 * counting pending items. initLayout sets config, adds the title and menu bar, and builds the
 * empty widgets. refresh then clears and refills them from CardSmsHelper on each call. Banner
 * clicks and list row clicks go to listener objects built around this activity.
 */
package cn.com.evteria.zft.act;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.card.CardSmsHelper;
import cn.com.evteria.zft.core.ZLable;
import cn.com.evteria.zft.core.ZLineView;
import cn.com.evteria.zft.core.ZListBox;
import cn.com.evteria.zft.core.ZListView;
import cn.com.evteria.zft.core.ZTitleBar;
import cn.com.evteria.zft.core.menu.ZMenuBar;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.SettingsStore;

/**
 * 信用卡管理中心
 * */
public class ZActCreditCard extends ZActBase{
	
	/**
	 * Expense rows from the last refresh; replaced each time refresh runs.
	 */
	ArrayList<HashMap<String, Object>> items = null;
	
	/**
	 * 消费详情
	 * */
	private ZListBox info_listbox;
	private ZListView info_listview;
	private ZLable info_date;
	
	/**
	 * 待处理消费信息
	 * */
	private LinearLayout card_info_appeal;
	private TextView card_info_textview;
	
	/**
	 * 设置
	 * */
	private SettingsStore config;
	
	private Handler handler = new CreditCardHandler(this);
	
	@Override
	protected void releaseData() { }

	/**
	 * Adds the widgets in their screen order: total line, dashed divider, list box, then the
	 * pending banner. The list box content starts hidden, and the banner text stays empty until
	 * refresh fills it.
	 */
	private void initViews() {
		// 消费金额
		info_date = new ZLable(this, null);
		info_date.setFocusableInTouchMode(true);
		this.contentLayout.addView(info_date);
		// 分割线
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT
				);
		params.setMargins(0, dpToPx(5), 0, dpToPx(10));
		contentLayout.addView(new ZLineView(this, R.drawable.dash_line), params);
		// 消费列表
		info_listbox = new ZListBox(this);
		info_listbox.setContentVisible(false);
		contentLayout.addView(info_listbox);
		// 待处理展示区域
		card_info_appeal = new LinearLayout(this);
		card_info_appeal.setOrientation(LinearLayout.HORIZONTAL);
		card_info_appeal.setBackgroundResource(R.drawable.not_success);
		card_info_appeal.setFocusable(true);
		card_info_appeal.setClickable(true);
		card_info_appeal.setOnClickListener(pendingClickListener);
		card_info_appeal.setPadding(dpToPx(15), 0, dpToPx(15), 0);
		LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT
				);
		param.setMargins(dpToPx(10), 0, dpToPx(12), dpToPx(8));
		contentLayout.addView(card_info_appeal, param);
		card_info_textview = new TextView(this);
		card_info_textview.setTextColor(getResources().getColor(R.color.text_color));
		card_info_textview.setPadding(dpToPx(5), 0, 0, 0);
		card_info_textview.setTextSize(16);
		LayoutParams information = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
				);
		information.gravity = Gravity.CENTER_VERTICAL;
		card_info_appeal.addView(card_info_textview, information);
	}
	
	/**
	 * Field initializers run at construction, so both listeners exist before initViews attaches
	 * them.
	 */
	private OnClickListener pendingClickListener = new CreditCardOpenListener(this);
	private OnItemClickListener itemClickListener = new CreditCardItemClickListener(this);

	/**
	 * config is set here, before refresh reads it.
	 */
	@Override
	protected void initLayout() {
		super.initLayout();
		config = SettingsStore.getInstance();
		
		ZTitleBar titleBar = new ZTitleBar(this);
		titleBar.setTitleHtml("<font color=#000000><big><big><b>信用卡管理中心</b></big></big></font>");
		topLayout.addView(titleBar);

		ZMenuBar lighter = new ZMenuBar(this, 2, -1);
		bottomLayout.addView(lighter);

		initViews();
	}

	/**
	 * Rebuilds the whole screen on every call, including a new list view.
	 */
	@Override
	public void refresh() {
		//刷新前的清空工作
		info_date.removeAllViews();
		info_listbox.removeAllViews();
		//控件初始化
		info_listbox.setTitle("消费详单");
		
		config.getString("card_is_start", "false");
		
		//添加消费展示
		String total_money = CardSmsHelper.getTotalExpense(this);
		info_date.addText("信用卡消费:", 18, getResources().getColor(R.color.text_color));
		// A null total is shown as 0.00.
		if(total_money != null) {
			info_date.addHtml(
					"<font color=#FFFFFF><b><big><big>" + total_money + 
					"</big></big></b></font><font color=#000000> 元</font>", 14
					);
		} else {
			info_date.addHtml(
					"<font color=#FFFFFF><b><big><big>0.00</big></big></b></font><font color=#000000> 元</font>", 14
					);
		}
		
		//添加交易记录
		info_listbox.setContentVisible(true);
		//list view来显示信用卡交易信息
		info_listview = new ZListView(this, null, 
				new String[] { "信用卡", "日期", "金额"}, new float[] {1, 3, 1}
				);				
		info_listview.setOnItemClickListener(itemClickListener);
		items = CardSmsHelper.getExpenseSummaries(this);
		if(items != null && items.size() > 0) {
			info_listview.setTypedList(items, 3);
			// Height grows by 37 per row plus 23, so four rows give 4 * 37 + 8 + 15 = 171. An
			// empty or null list gets a fixed 134 and the empty text instead.
			info_listbox.setListHeight(items.size() * 37 + 8 + 15);
			info_listbox.setList(info_listview);
		} else {
			info_listbox.setListHeight(134);
			info_listbox.setEmptyText("暂无消费记录");
		}
		
		//添加待处理消费信息个数
		int total_pending = CardSmsHelper.countPendingCards(this);
		if(total_pending > 0) {
			card_info_appeal.setVisibility(View.VISIBLE);
			card_info_textview.setText(Html.fromHtml(
					"您有 <font color=#FF0000><i><big><big><b>" + total_pending + 
					"</b></big></big></i></font> 条待处理消费信息"
					));
		} else {
			card_info_appeal.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
