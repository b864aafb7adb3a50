/*
 * Confirm-dialog callback for the credit card search screen. Confirming creates a
 * CardVersionUpdater, with the search screen passed as both arguments; cancelling does nothing.
 */
package cn.com.evteria.zft.act;

import cn.com.evteria.zft.card.CardVersionUpdater;
import cn.com.evteria.zft.core.ConfirmDialog;

class CardDialogCallback implements ConfirmDialog.DialogCallback {

    final CreditCardSearchHandler owner;
    
    CardDialogCallback(CreditCardSearchHandler owner) {
        this.owner = owner;
    }

    public void onPositive() {
        new CardVersionUpdater(owner.search, owner.search);
    }

    public void onNegative() {
    	// nothing to do
    }

}
