/*
 * Long-press on an SMS row: stores the row's position on ZActSMS and shows a two-item dialog with
 * an inflated custom title. SmsDialogListener handles the chosen item.
 */
package cn.com.evteria.zft.act;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.evteria.zft.R;

class SmsItemLongClickListener implements
		android.widget.AdapterView.OnItemLongClickListener {

	final ZActSMS sms;

	SmsItemLongClickListener(ZActSMS smsActivity) {
		sms = smsActivity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// This is stored before the dialog opens because SmsDialogListener later reads
		// selectedPosition rather than the tapped position.
		sms.selectedPosition = position;
		View v = LayoutInflater.from(sms).inflate(
				R.layout.confirm_dialog_title, null);
		TextView tv = (TextView) v
				.findViewById(R.id.ConfirmTitle);
		tv.setText("短信详单");
		String[] s = new String[] { "发送短信", "删除短信" };
		AlertDialog.Builder builder = new AlertDialog.Builder(sms);
		builder.setCustomTitle(v).setItems(s,
				new SmsDialogListener(this)).create()
				.show();
		// Consumed, so the release does not also fire the row's tap (the composer).
		return true;
	}
}
