/*
 * Reports the outcome of a ZActChangeTc plan change in a one-button dialog: 1001 means the plan
 * was unchanged, and 1000 means it was saved; each has its own callback.
 */
package cn.com.evteria.zft.act;

import android.os.Handler;
import android.os.Message;

import cn.com.evteria.zft.core.ConfirmDialog;

class ChangeTcHandler2 extends Handler {

	final ZActChangeTc changeTc;

	ChangeTcHandler2(ZActChangeTc cba) {
		changeTc = cba;
	}

	@Override
	public void handleMessage(Message msg) {
		ZActChangeTc cba = changeTc;

		if (msg.what == 1001) {
			new ConfirmDialog(cba, "设置套餐", "套餐未发生变化", null, "确定", null,
					new FirstLoginFinishCallback(this));
		} else if (msg.what == 1000) {
			// On success the progress dialog closes and the settings reload before the
			// confirmation appears.
			cba.updateDialog.dismiss();
			cba.settings.load();
			new ConfirmDialog(cba, "设置套餐", "套餐设置成功", null, "确定", null,
					new FirstLoginSetCallback(this));
		}
	}
}
