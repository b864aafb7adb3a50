/*
 * Turns message codes into UI actions on the ZActCall screen: 1000 refills the detail list from
 * detailItems, and 1001 and 1002 show one-button notice dialogs.
 */
package cn.com.evteria.zft.act;

import android.os.Handler;
import android.os.Message;

import cn.com.evteria.zft.core.ConfirmDialog;

class CallHandler extends Handler {

	final ZActCall call;

	CallHandler(ZActCall cj) {
		call = cj;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 1000) {
			call.detailListView.setTypedList(
					call.detailItems, 4);
		}
		else if (msg.what == 1001) {
			new ConfirmDialog(call, "提示", "已经添加过此号码", null,
					"确定", null, null);
		}
		else if (msg.what == 1002) {
			new ConfirmDialog(call, "提示", "添加成功", null, "确定", null,
					null);
		}

		// The base dispatch still runs for every message, these codes included.
		super.dispatchMessage(msg);
	}
}
