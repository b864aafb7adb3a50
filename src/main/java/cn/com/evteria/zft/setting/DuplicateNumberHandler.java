/*
 * On message code 1000, shows the activity a one-button notice that the number was already added;
 * other codes do nothing beyond the base handler.
 */
package cn.com.evteria.zft.setting;

import android.os.Handler;
import android.os.Message;
import cn.com.evteria.zft.core.ConfirmDialog;

class DuplicateNumberHandler extends Handler {
	final ZActFreeNumber owner;

	DuplicateNumberHandler(ZActFreeNumber s) {
		owner = s;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 1000) {
			new ConfirmDialog(owner, "提示", "已经添加过此号码", null, "确定", null,
					null);
		}
	}
}
