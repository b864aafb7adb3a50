/*
 * Confirming an exchange on ZActScore sends the selected goods item's SMS command to that item's
 * port, then shows a notice that the reply will arrive by SMS. Only items whose exchangeType is
 * sms, in any letter case, cause anything to happen; cancelling does nothing.
 */
package cn.com.evteria.zft.act;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.gsm.SmsManager;

import cn.com.evteria.zft.core.ConfirmDialog;

import unnamed.GoodsList;

class ScoreExchangeCallback implements ConfirmDialog.DialogCallback {
    
    final ZActScore score;

    ScoreExchangeCallback(ZActScore score) {
        this.score = score;
    }

    public void onPositive() {
        if ("sms".equalsIgnoreCase(((GoodsList.GoodsItem) this.score.goods.get(this.score.selectedPosition)).exchangeType)) {
            SmsManager smsManager = SmsManager.getDefault();
            // The sent PendingIntent wraps an empty broadcast Intent, and nothing in this code
            // receives the send result.
            PendingIntent sentIntent = PendingIntent.getBroadcast(score, 0, new Intent(), 0);
            smsManager
                    .sendTextMessage(((GoodsList.GoodsItem) this.score.goods.get(this.score.selectedPosition)).smsPort,
                            null,
                            ((GoodsList.GoodsItem) this.score.goods.get(this.score.selectedPosition)).smsCmd, sentIntent,
                            null);
            String content = "兑换短信已发出，稍后您会收到营业厅回复的短信，请根据短信指示完成兑换";
            // The notice tells the user the exchange SMS was sent and to follow the reply from the
            // service hall; it is built with no callback.
            new ConfirmDialog(this.score,
                    "",
                    content,
                    null, "确认", null,
                    null);
        }
    }

    public void onNegative() {
        // do nothing
    }
}
