/*
 * Confirm-dialog callback for the credit card detail screen. Confirming calls
 * CardSmsHelper.markAsIgnored with the detail screen and its cardId, then closes that screen;
 * cancelling does nothing.
 */
package cn.com.evteria.zft.act;

import cn.com.evteria.zft.card.CardSmsHelper;
import cn.com.evteria.zft.core.ConfirmDialog;

class CardCheckCallback implements ConfirmDialog.DialogCallback {

    final CreditCardIgnoreListener owner;

    CardCheckCallback(CreditCardIgnoreListener owner) {
        this.owner = owner;
    }

    public void onPositive() {
    	
    	CardSmsHelper.markAsIgnored(this.owner.detail, this.owner.detail.cardId);
        this.owner.detail.finish();
    }

    public void onNegative() {
        // nothing to do
    }

}
