/*
 * Handler owned by ZActCreditCard that only passes messages to the base Handler, whose
 * handleMessage does nothing.
 */
package cn.com.evteria.zft.act;

import android.os.Handler;
import android.os.Message;

class CreditCardHandler extends Handler {

    final ZActCreditCard card;

    CreditCardHandler(ZActCreditCard card) {
        this.card = card;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

    }

}
