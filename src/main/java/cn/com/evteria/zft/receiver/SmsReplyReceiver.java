package cn.com.evteria.zft.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import unnamed.CommandManager;
import unnamed.SmsPartAssembler;

/**
 * Hands each received SMS (android.provider.Telephony.SMS_RECEIVED) to the running command
 * engines, which take the operator's replies to their query SMS. Split messages marked "(n/m)"
 * are joined first.
 */
public class SmsReplyReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
    if (pdus == null) {
      return;
    }
    String from = null;
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < pdus.length; i++) {
      SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i], intent.getStringExtra("format"));
      if (message != null) {
        from = message.getOriginatingAddress();
        text.append(message.getMessageBody());
      }
    }
    String body = SmsPartAssembler.assemblePart(text.toString(), from);
    if (from == null || body == null) {
      return;
    }
    CommandManager[] engines = CommandManager.getInstances();
    for (int i = 0; i < engines.length; i++) {
      engines[i].dispatchReply(from, body);
    }
  }
}
