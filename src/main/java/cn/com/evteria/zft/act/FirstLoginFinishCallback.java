/*
 * Confirming finishes ChangeTcHandler2's changeTc screen. Cancelling leaves it open; unlike
 * FirstLoginSetCallback, nothing is stored.
 */
package cn.com.evteria.zft.act;

import cn.com.evteria.zft.core.ConfirmDialog;

class FirstLoginFinishCallback implements ConfirmDialog.DialogCallback {

    final ChangeTcHandler2 owner;

    FirstLoginFinishCallback(ChangeTcHandler2 owner) {
        this.owner = owner;
    }

    public void onPositive() {
        this.owner.changeTc.finish();
    }

    public void onNegative() {
    }

}
