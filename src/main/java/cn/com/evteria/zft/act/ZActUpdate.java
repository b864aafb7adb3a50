/*
 * Data-update screen listing two tappable items built from parallel icon and label arrays, all
 * sharing one UpdateButtonClickListener. confirmManualBalance checks the saved balance day and
 * shows either a confirm dialog whose positive path goes through UpdateSyncCallback or a notice
 * that manual reconciliation is blocked. showProgress and dismissProgress manage one progress
 * dialog, and both ReportCallback results clear the updating flag.
 */
package cn.com.evteria.zft.act;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.core.ConfirmDialog;
import cn.com.evteria.zft.core.ZTitleBar;

import java.util.Calendar;

import unnamed.ReportCallback;
import unnamed.SettingsStore;

public class ZActUpdate extends ZActBase implements ReportCallback {

	private ProgressDialog progressDialog;
	private final int[] iconIds = { R.drawable.device, R.drawable.inspect };
	private final int[] labelIds = { R.string.item_device,
			R.string.item_inspect };
	private LinearLayout.LayoutParams itemParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	void showProgress(String info) {
		progressDialog = ProgressDialog.show(this, null, info);
		// Queues message code 1002 on handler for delivery 5000 ms (five seconds) later.
		handler.sendMessageDelayed(handler.obtainMessage(1002),
				1000 * 5);
	}

	private void buildItems() {
		LinearLayout extLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 12);
		this.contentLayout.addView(extLayout, layoutParams);
		itemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Margins step with screen height: below 480 gives 6/9, above 480 gives 15/15, exactly 480
		// gives 10/10.
		if (getScreenHeight() < 480)
			itemParams.setMargins(6, 0, 9, 0);
		else if (getScreenHeight() > 480)
			itemParams.setMargins(15, 0, 15, 0);
		else
			itemParams.setMargins(10, 0, 10, 0);

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < labelIds.length; i++) {
			View converview = inflater.inflate(R.layout.simple_item, null);
			// Each row's view id is its index, 0 or 1; labelIds and iconIds are read at the same
			// index, so they must keep the same length and order.
			converview.setId(i);
			converview
					.setOnClickListener(itemClickListener);
			converview.setFocusable(true);

			TextView title = (TextView) converview
					.findViewById(R.id.simple_title);
			ImageView icon = (ImageView) converview
					.findViewById(R.id.simple_icon);

			title.setText(labelIds[i]);
			icon.setImageResource(iconIds[i]);

			contentLayout.addView(converview, itemParams);
		}
	}

	private View.OnClickListener itemClickListener=new UpdateButtonClickListener(this);

	boolean updating = false;
	Handler handler = new UpdateMessageHandler(this);

	final void confirmManualBalance() {
		final SettingsStore store = SettingsStore.getInstance();
		final Calendar cal = Calendar.getInstance();
		// Integer.valueOf throws NumberFormatException if the stored day is not a number; a
		// missing key defaults to day 1.
		int balanceday = Integer.valueOf(store.getString(
				"BALANCEDAY", "1"));
		int last = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// true when today or tomorrow is the balance day
		boolean rangebl = true;
		// Example: balance day 1 and today the 31st of a 31-day month; day+1 is 32, past last, so
		// day wraps to 1, matches, and rangebl stays true.
		if (day != balanceday) {
			if (day + 1 > last)
				day = 1;
			else
				day++;
			if (day != balanceday)
				rangebl = false;
		}

		if (!rangebl) {
			// Only outside that two-day window does the dialog offer a cancel button and a
			// callback.
			new ConfirmDialog(this, "手工对账", "是否执行手工对账", null, "确定", "取消",
					new UpdateSyncCallback(this));
		} else {
			new ConfirmDialog(this, "手工对账", "月结日内无法执行手工对账", null, "确定", null,
					null);
		}
	}

	final void dismissProgress() {
		// progressDialog is assigned only in showProgress, so this must be called after it.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar titleBar = new ZTitleBar(this);
		titleBar.setTitleHtml("<font color=#000000><big><big><b>数据更新</b></big></big> Update</font>");
		topLayout.addView(titleBar);
		buildItems();
	}

	@Override
	protected void releaseData() {

	}

	@Override
	public void onFailure(String reason) {
		updating = false;
	}

	@Override
	public void onSuccess(String result) {
		updating = false;
	}
}
