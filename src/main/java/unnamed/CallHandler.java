/*
 * Handles two kinds of message for a PhoneCallMonitor on this handler's looper. Message 0 dials
 * the number in msg.obj, with a stored IP header prefixed when one is set. Message 1 finds or
 * creates a PhoneRecord for a call number and shows a dialog for it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.data.DataManager;
import com.data.PhoneRecord;
import com.data.SettingKey;

class CallHandler extends Handler {
	final PhoneCallMonitor monitor;

	CallHandler(PhoneCallMonitor monitor) {
		this.monitor = monitor;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			String ipHeader = monitor.service.getSettings().getString(
					SettingKey.ESettingAutoIpCallIpHeader.toString(), null);
			// Nothing is dialed when there is no dialer. With header "H" and number "123", "H123"
			// is dialed and also used in the tel: URI.
			if (monitor.service.getDialer() != null) {
				String callNumber = (String) msg.obj;
				if (ipHeader != null) {
					callNumber = ipHeader + (String) msg.obj;
				}
				// If the dialer cannot place the call, a call intent for the number is started.
				if (!monitor.service.getDialer().dialNumber(callNumber)) {
					Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
					dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					monitor.service.startActivity(dialIntent);
				}
			}
			break;
		}

		case 1: {
			// 取到拨打的号码
			String phoneNum = (String) msg.obj;
			if (phoneNum == null) {
				Logger2.debug("Incoming Number is NULL");
				break;
			}

			// Only the exact text "false" stops the dialog; any other value, or no setting at all,
			// lets it show.
			String dialog_state = monitor.service.getSettings().getString(
					"call_dialog_state");
			if ("false".equals(dialog_state)) {
				Logger2.debug("call_dialog_state is false");
				break;
			}

			// 是否来电(0)或去电
			int state = msg.arg1;
			if (phoneNum != null) {
				// 记录在list中

				PhoneRecord record = monitor.findRecord(phoneNum);
				if (record == null) {// 记录没有
					// 查询数据库
					DataManager dm = new DataManager(monitor.service);
					record = dm.findRecord(phoneNum);
					if (record == null) {
						record = dm.newRecord();
					}
					record.number = phoneNum;
					record.kind = state == 0 ? PhoneCallTypes.LogCallType.ELogCallIn
							: PhoneCallTypes.LogCallType.ELogCallOut;
					monitor.pendingRecords.add(record);
				}
				// 弹出框提示
				DialogManager.show(monitor.service, record);
			}
			break;
		}
		}
	}
}
