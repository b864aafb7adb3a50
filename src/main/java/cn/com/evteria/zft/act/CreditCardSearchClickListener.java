/*
 * Starts the credit-card SMS check: first use is reported once, a progress dialog is shown and
 * stored on the activity, and message 6000 asks its handler to check downloaded data.
 */
package cn.com.evteria.zft.act;

import android.app.ProgressDialog;
import android.view.View;

import cn.com.evteria.zft.card.StatReporter;

import unnamed.SettingsStore;

class CreditCardSearchClickListener implements View.OnClickListener {

	final ZActCreditCardSearch search;

	CreditCardSearchClickListener(ZActCreditCardSearch cca) {
		search = cca;
	}

	@Override
	public void onClick(View v) {
		ZActCreditCardSearch ca = (ZActCreditCardSearch) search;
		SettingsStore settingsStore = SettingsStore.getInstance();
		String s = settingsStore
				.getString("firstUsed");
		// A missing or "false" flag counts as first use. Storing "true" stops later clicks from
		// reporting again.
		if (s == null || s.equals("false")) {
			new StatReporter(search);
			settingsStore.putValue(
					"firstUsed", "true");
			settingsStore.load();
		}
		ProgressDialog progressDialog = ProgressDialog.show(search, "",
				"正在检查你的消费短信...");
		ca.progressDialog = progressDialog;
		ca.handler.sendEmptyMessage(6000);
	}
}
