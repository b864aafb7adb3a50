/*
 * Confirming shows a progress dialog on the card search screen and posts message 1000 to its
 * handler to start checking spending SMS; cancelling does nothing.
 */
package cn.com.evteria.zft.act;

import android.app.ProgressDialog;

import cn.com.evteria.zft.core.ConfirmDialog;

/**
 * Dialog callback for consuming short message checking
 * 
 */
class SmsCheckCallback implements ConfirmDialog.DialogCallback {

    final CreditCardSearchHandler owner;

    SmsCheckCallback(CreditCardSearchHandler owner) {
        this.owner = owner;
    }

    public void onPositive() {
    	// Kept in the search screen's shared progressDialog field rather than a local variable, so
    	// the screen's other code can reach it.
    	this.owner.search.progressDialog = 
    		ProgressDialog.show(owner.search, "",
            "正在检查你的消费短信...");
        this.owner.search.handler.sendEmptyMessage(1000);
    }

    public void onNegative() {
        // nothing to do
    }

}
