/*
 * Data-usage screen: initLayout adds a title bar and calls buildTrafficView, which creates the
 * two-column packageView and a hint row beneath it. Each refresh clears packageView and refills it
 * with two rows: a plan allowance read from ZftDataHelper and a usage value taken from the
 * launching Intent's extras. Rows are maps keyed "one", "two" and "three", and the "two" entry
 * carries font markup around the number. releaseData records page code 12 with StatsReporter.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.core.ZTitleBar;
import cn.com.evteria.zft.core.ZWithTwoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.SettingsStore;
import unnamed.StatsReporter;

public class ZActTraffic extends ZActBase {

	private ZWithTwoItem packageView;
	String trafficValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void buildTrafficView() {
		packageView = new ZWithTwoItem(this);
		// Height scales by the density from ZActBase, e.g. 130 at density 1.5 gives 195 pixels.
		packageView.setItemHeight((int) (130 * density));
		contentLayout.addView(packageView,
				ZWithTwoItem.layoutParams);
		
		LinearLayout hintLayout=new LinearLayout(this);
		hintLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageView hintImage=new ImageView(this);
		hintImage.setBackgroundResource(R.drawable.icon_info);
		params.setMargins(0, ZActBase.dpToPx(3), ZActBase.dpToPx(3), 0);
		hintLayout.addView(hintImage,params);
		
		TextView hintText=new TextView(this);
		hintText.setTextSize(14.0f);
		hintText.setText("小提示：以上数据若不准确请先设置套餐,然后尝试手工对账");
		hintText.setTextColor(Color.BLACK);
		params=new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		hintLayout.addView(hintText, params);
		params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
		contentLayout.addView(hintLayout,params);
	}

	@Override
	protected void releaseData() {
		StatsReporter.recordPage(SettingsStore.getInstance(), 12);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar titleBar = new ZTitleBar(this);
		titleBar.setTitleHtml("<font color=#000000><big><big><b>流量</b></big></big> Data</font>");
		topLayout.addView(titleBar);
		buildTrafficView();
	}

	@Override
	public void refresh() {
		super.refresh();

		// Clearing first keeps repeated refresh calls from stacking duplicate rows.
		packageView.removeAllViews();
		packageView.requestFocus();
		packageView.setFocusableInTouchMode(true);
		long lav = 0;
		String av = "unkown";
		lav = ZftDataHelper.getTotalBalance(this);
		// -2 marks an unknown balance
		if (lav != -2L) {
			// Shifting right by 10 divides by 1024 and drops the remainder, e.g. 3072 becomes "3".
			av = String.valueOf(lav >> 10);
		}
		packageView.addTextItem("流量概要");
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> balanceMap = null;
		
		//套餐流量
		balanceMap = new HashMap<String, Object>();
		balanceMap.put("one", "本月赠送: ");
		// -1 marks an unlimited plan
		if (lav != -1L){
			// av keeps the sentinel "unkown" only when lav was -2, and that selects the unknown
			// label.
			if("unkown".equals(av)){
				balanceMap.put("two", "<font color=#8EC543><b><big><big>未知</big></big></b></font>");
			}else{
				balanceMap.put("two", "<font color=#8EC543><b><big><big>" + av
						+ "</big></big></b></font><font>MB</font>");
			}
		}else{
			balanceMap.put("two", "<font color=#8EC543><b><big><big>不限量</big></big></b></font>");
		}
		balanceMap.put("three", "设置上网套餐");
		items.add(balanceMap);
		
		//实际流量
		trafficValue="unkown";
		Intent intent = getIntent();
		// Both extras come from whoever launched this screen; "value" must equal the exact string
		// "unkown" to select the unknown label and the "尝试解决" action text.
		String info = intent.getStringExtra("info");
		trafficValue = intent.getStringExtra("value");
		balanceMap = new HashMap<String, Object>();
		balanceMap.put("one", "流量" + info + " ");
		if (!"unkown".equals(trafficValue)) {
			balanceMap.put("two", "<font color=#8EC543><b><big><big>" + trafficValue
					+ "</big></big></b></font><font>MB</font>");
			balanceMap.put("three", "");
		} else {
			balanceMap.put("two",
					"<font color=#8EC543><b><big><big>未知</big></big></b></font>");
			balanceMap.put("three", "尝试解决");
		}
		items.add(balanceMap);

		// Passes this activity to TrafficItemClickListener, which is attached to the rows just
		// added.
		packageView.addListItems(items, new TrafficItemClickListener(this));
	}
}
