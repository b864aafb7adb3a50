/*
 * A reduced plan-settings screen: two headers and a tappable row offering to send a free SMS to
 * the operator to query the plans in use. Clicks on the row go to the shared clickListener.
 * refresh works out the displayed names and ids with the same precedence as the full screen,
 * pending keys first, but writes them only into fields. Pending keys are removed on destroy.
 */
package cn.com.evteria.zft.act;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.core.ZLable;
import cn.com.evteria.zft.core.ZTitleBar;

import com.data.BalanceInfo;
import com.data.RateInfo;

import java.util.ArrayList;

import unnamed.SettingsStore;

public class ZActChangeTc_ extends ZActBase {

	private SettingsStore settings = SettingsStore.getInstance();

	/**
	 * Both lists start null; while null, refresh skips the first-entry fallback.
	 */
	private ArrayList<RateInfo> mainPlans = null;

	private ArrayList<BalanceInfo> netPlans = null;

	private final int mainType = 0, netType = 1;

	/**
	 * Ids chosen by refresh, as text; they stay null when no source provides one.
	 */
	private String yytcIdText, gtcIdText;
	private String savedMainName, savedNetName;

	/**
	 * Used by refresh only when a saved name exists.
	 */
	private int yytcId = 0, gtcId = 0;

	public ZActChangeTc_() {
	}

	private Handler handler = new ChangeTcHandler(this);
	private View.OnClickListener clickListener = new ChangeTcClickListener(this);

	/**
	 * The margins are 18, 15 and 18 dp, converted with dpToPx; the whole horizontal row takes the
	 * click, not only its text.
	 */
	private void buildLayout() {
		ZLable lable = new ZLable(this, null);
		lable.setBackgroundImage(R.drawable.text_list_bg);
		lable.setHeader("套餐设置", ZActBase.dpToPx(18), getResources().getColor(
				R.color.apn_set_color));
		contentLayout.addView(lable);

		lable = new ZLable(this, null);
		lable.setBackgroundImage(R.drawable.text_list_bg);
		lable.setHeader("不清楚已订购的套餐和业务", ZActBase.dpToPx(18), getResources().getColor(
				R.color.apn_set_color));
		contentLayout.addView(lable);

		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundResource(R.drawable.ly_resetzxfwbg);
		layout.setFocusable(true);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		layout.setOnClickListener(clickListener);

		TextView tv = new TextView(this);
		tv.setText("立即发送免费短信至运营商查询");
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.apn_set_color));

		LayoutParams params0 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params0.gravity = Gravity.CENTER_VERTICAL;
		layout.addView(tv, params0);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(ZActBase.dpToPx(18), ZActBase.dpToPx(15), ZActBase.dpToPx(18), 0);
		contentLayout.addView(layout, params);

	}

	private void clearPendingIds() {
		settings.removeKey("new_yytc_id");
		settings.removeKey("new_gtc_id");
		settings.removeKey("new_yytc_name");
		settings.removeKey("new_gtc_name");
	}

	@Override
	protected void initLayout() {
		super.initLayout();

		ZTitleBar title = new ZTitleBar(this);
		title.setTitleHtml("<font color=#000000><big><big><b>套餐设置</b>"
				+ "</big></big> Price plans</font>");
		topLayout.addView(title);

		buildLayout();
	}

	@Override
	protected void releaseData() {
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearPendingIds();
	}

	/**
	 * When a list is non-null, its first entry is read without a size check, so it must hold at
	 * least one entry. For the main list, getCode must also be non-null, because its length is
	 * read directly.
	 */
	@Override
	public void refresh() {
		SettingsStore settings = SettingsStore.getInstance();
		String yytc_name_ref = settings.getString("new_yytc_name");
		if (yytc_name_ref == null) {
			yytc_name_ref = savedMainName;
			if (yytc_name_ref == null) {
				if (mainPlans != null && yytc_name_ref == null) {
					if (mainPlans.get(0).getCode().length() > 1)
						yytc_name_ref = mainPlans.get(0).getName()
								+ mainPlans.get(0).getCode();
					else
						yytc_name_ref = mainPlans.get(0).getName();
					yytcIdText = String.valueOf(mainPlans.get(0).getId());
				}
			} else {
				yytcIdText = String.valueOf(yytcId);
			}
		} else {
			yytcIdText = settings.getString("new_yytc_id");
		}
		String gtc_name_ref = settings.getString("new_gtc_name");
		if (gtc_name_ref == null) {
			gtc_name_ref = savedNetName;
			if (gtc_name_ref == null) {
				if (netPlans != null && gtc_name_ref == null) {
					gtc_name_ref = netPlans.get(0).getName();
					gtcIdText = String.valueOf(netPlans.get(0).getBalance());
				}
			} else {
				gtcIdText = String.valueOf(gtcId);
			}
		} else {
			gtcIdText = settings.getString("new_gtc_id");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
