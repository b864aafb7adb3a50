/*
 * Drives the credit-card search on the UI thread by message code: 6000 checks downloaded data,
 * 1000 updates card versions, 2000 starts the download thread, 3000 finishes and opens
 * ZActCreditCard, and 4000 and 5000 show dialogs.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.com.evteria.zft.card.CardVersionUpdater;
import cn.com.evteria.zft.core.ConfirmDialog;

class CreditCardSearchHandler extends Handler {

	final ZActCreditCardSearch search;

	CreditCardSearchHandler(ZActCreditCardSearch cca) {
		search = cca;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		ZActCreditCardSearch ca = (ZActCreditCardSearch) search;
		if (msg.what == 1000) {
			new CardVersionUpdater(ca, search);
		} else if (msg.what == 2000) {
			ca.progressDialog.setMessage("正在检查你的消费短信...");
			ca.startDownloadThread();
		} else if (msg.what == 3000) {
			// The isShowing check skips dismissing a dialog that is already closed.
			if (ca.progressDialog.isShowing()) {
				ca.progressDialog.dismiss();
			}
			// The card_is_start flag is stored before ZActCreditCard opens, and finish() removes
			// the search screen from the back stack.
			ca.config.putValue("card_is_start", "true");
			ca.config.load();

			Intent intent = new Intent(ca, ZActCreditCard.class);
			ca.startActivity(intent);
			ca.finish();
		} else if (msg.what == 4000) {
			new ConfirmDialog(ca, null, "数据更新中请稍侯再试", null, "确定",
					null, new CardDialogCallback(this));
		} else if (msg.what == 5000) {
			if (ca.progressDialog.isShowing()) {
				ca.progressDialog.dismiss();
			}
			new ConfirmDialog(ca, null, "数据更新错误请重试", null, "确定", "取消",
					new SmsCheckCallback(this));
		} else if (msg.what == 6000) {
			ca.checkDownloadedData();
		}
	}
}
