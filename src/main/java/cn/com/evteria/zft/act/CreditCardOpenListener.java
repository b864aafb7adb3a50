/*
 * Click listener on the credit card screen that starts ZActCreditUnCheck, leaving ZActCreditCard
 * beneath it in the back stack.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.view.View;

class CreditCardOpenListener implements View.OnClickListener {

    final ZActCreditCard card;

    CreditCardOpenListener(ZActCreditCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.card, ZActCreditUnCheck.class);
        this.card.startActivity(intent);
    }

}
