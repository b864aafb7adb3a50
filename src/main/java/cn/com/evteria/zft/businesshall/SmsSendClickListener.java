/*
 * Sends the typed text as one SMS when the send button is clicked. It then confirms with a long
 * toast naming the text and the recipient.
 */
package cn.com.evteria.zft.businesshall;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.gsm.SmsManager;
import android.view.View;
import android.widget.Toast;

class SmsSendClickListener implements View.OnClickListener {
    final String content;
    final String phoneNumber;
    final SendSMS sendSms;

    SmsSendClickListener(SendSMS sendSms, String phoneNumber, String content) {
        this.sendSms = sendSms;
        this.phoneNumber = phoneNumber;
        this.content = content;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // What the user typed is sent; an empty number field keeps the number shown as its hint.
        String content = this.sendSms.contentEiditText.getText().toString();
        // For example, an empty field with a constructor number of 12345 sends to 12345.
        String phoneNumber = this.sendSms.numEiditText.getText().length() > 0 ? this.sendSms.numEiditText.getText().toString() : this.phoneNumber;
        SmsManager smsManager = SmsManager.getDefault();
        // The sent-status PendingIntent broadcasts an empty Intent. No delivery intent is passed
        // to sendTextMessage.
        PendingIntent pi = PendingIntent.getBroadcast(this.sendSms, 0, new Intent(), 0);
        smsManager.sendTextMessage(phoneNumber, null, content, pi, null);
        Toast.makeText(this.sendSms, "已发送" + content + "到" + phoneNumber + ",请等待回复", 1).show();
    }
}
