/*
 * Shows the SMS usage screen: a count label, a gift-SMS label, a divider and a box listing SMS
 * records. initLayout builds these views once. refresh clears them and fills them again with
 * counts from SmsQuery and ZftDataHelper and the list from SmsQuery.getSmsList. The list rows are
 * kept in listTemp, next to selectedPosition and selectedNumber, so the item click and long-click
 * listener objects, which receive this activity, can work with the chosen row. releaseData reports
 * a page statistic.
 */
package cn.com.evteria.zft.act;

import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.core.ZLable;
import cn.com.evteria.zft.core.ZLineView;
import cn.com.evteria.zft.core.ZListBox;
import cn.com.evteria.zft.core.ZListView;
import cn.com.evteria.zft.core.ZTitleBar;

import com.data.RateInfo;

import java.util.HashMap;
import java.util.List;

import unnamed.SettingsStore;
import unnamed.SmsQuery;
import unnamed.StatsReporter;

public class ZActSMS extends ZActBase {
	private ZLable gift_count_label;
	private ZLable sms_count_label;
	private ZListBox sms_show_listlayout;
	/**
	 * These are package-visible and have no setter here. They are shared state for the listener
	 * objects, which read them from this activity.
	 */
	int selectedPosition; // 列表下标
	String selectedNumber; // 选中号码
	List<HashMap<String, Object>> listTemp;
	private AdapterView.OnItemClickListener itemClickListener = new SmsItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new SmsItemLongClickListener(this);

	/**
	 * The order of the addView calls sets the order on screen: SMS count, gift count, divider,
	 * list box.
	 */
	private void initSMSLayout() {
		sms_count_label = new ZLable(ZActSMS.this, null);
		this.contentLayout.addView(sms_count_label);

		gift_count_label = new ZLable(ZActSMS.this, null);
		this.contentLayout.addView(gift_count_label);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 0, 20);
		this.contentLayout.addView(new ZLineView(ZActSMS.this, R.drawable.common_color), layoutParams);
		
		sms_show_listlayout = new ZListBox(ZActSMS.this);
		this.contentLayout.addView(sms_show_listlayout);
	}

	@Override
	protected void initLayout() {
		super.initLayout();

		// 设置标题信息
		ZTitleBar zTitleBar = new ZTitleBar(ZActSMS.this);

		zTitleBar.setTitleHtml("<font color=#000000><big><big><b>短信</b></big></big> Texts</font>");
		
		topLayout.addView(zTitleBar);

		this.initSMSLayout();
	}

	@Override
	protected void releaseData() {
		// 统计
		StatsReporter.recordPage( SettingsStore.getInstance(), 14);
	}

	@Override
	public void refresh() {
		super.refresh();
		
		// refresh can run many times, so the labels and the list box are emptied first. Otherwise
		// each call would add another copy of their contents.
		this.sms_count_label.removeAllViews();
		this.gift_count_label.removeAllViews();
		this.sms_show_listlayout.removeAllViews();

		sms_count_label.requestFocus();
		sms_count_label.setFocusableInTouchMode(true);

		int balanceGiftCount;
		RateInfo rateInfo;
		String rst;
		// The count lookups return -1 when the value is not available. The checks below use that
		// value to pick a fallback.
		balanceGiftCount = SmsQuery.getBalanceStatus( this);
		rateInfo = Zft_Application.getInstance().getAppHelper().getAccount();
		int tcsylsms = ZftDataHelper.getYytcTcsylSms(this);
		int tcylsms = ZftDataHelper.getYytcTcylSms(this);
		int balanceCount = SmsQuery.countSmsInBalanceDay(this);

		String number;
		
		// Both branches choose the same way, so rateInfo does not change the result. The package's
		// used count wins first, then the remaining count, then the count sent in the balance
		// period. Example: tcsylsms = -1 and tcylsms = 30 shows "短信剩余: 30条".
		if (rateInfo != null) {
			if (tcsylsms != -1) {
				number = String.valueOf(tcsylsms);
				rst = "已发短信";
			} else if (tcylsms != -1) {
				number = String.valueOf(tcylsms);
				rst = "短信剩余";
			} else {
				number = String.valueOf(balanceCount);
				rst = "已发短信";
			}
		} else {
			if (tcsylsms != -1) {
				number = String.valueOf(tcsylsms);
				rst = "已发短信";
			} else if (tcylsms != -1) {
				number = String.valueOf(tcylsms);
				rst = "短信剩余";
			} else {
				number = String.valueOf(balanceCount);
				rst = "已发短信";
			}
		}

		this.sms_count_label.setLabel(" " + rst + ": ", 18, getResources().getColor( R.color.zft_setting_text_color));

		if ("unkown".equals(number)) {
			this.sms_count_label.setValueHtml("<font color=#FFFFFF><b><big><big>未知"
							+ "</big></big></b></font>",14);
		} else {
			this.sms_count_label.setValueHtml("<font color=#FFFFFF><b><big><big>"
							+ number
							+ "</big></big></b></font><font color=#000000>条</font>",
							14);
		}

		this.gift_count_label.setLabel(" 赠送短信: ", 18, getResources().getColor( R.color.zft_setting_text_color));

		// A gift count of -1 shows "未知" (unknown) with no "条" unit after it.
		if (balanceGiftCount != -1) {
			this.gift_count_label.setValueHtml("<font color=#FFFFFF><b><big><big>" + balanceGiftCount
					+ "</big></big></b></font><font color=#000000>条</font>",14);
		} else {
			this.gift_count_label.setValueHtml("<font color=#FFFFFF><b><big><big>"
							+ "未知"
							+ "</big></big></b></font>",14);
		}

		sms_show_listlayout.setTitle("短信详单");
		listTemp = SmsQuery.getSmsList( this);

		// A null list gets a fixed height of 134 and the "暂无短信" placeholder. An empty but non-null
		// list goes down the other branch instead.
		if (listTemp == null) {
			this.sms_show_listlayout.setBoxHeight(134);
			this.sms_show_listlayout.setEmptyText("暂无短信");
		} else {
			// Four columns with weights 1:2:1:1, so the contact column is twice as wide. The 4
			// passed to setTypedList matches the four headers.
			ZListView listview = new ZListView(ZActSMS.this, null, new String[] {
							"类型", "联系人", "日期", "费用" }, new float[] { 1f, 2f, 1f, 1f });
			listview.setTypedList(listTemp, 4);
			
			listview.setOnItemLongClickListener(itemLongClickListener);
			listview.setOnItemClickListener(this.itemClickListener);
			
			// The height is 37 per row plus 23 for the title and padding. Example: 3 rows give 3 *
			// 37 + 23 = 134.
			this.sms_show_listlayout.setBoxHeight((listTemp.size() * 37) + 8
							+ 15);
			this.sms_show_listlayout.setListView(listview);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
