/*
 * Confirming writes zft_first_login as the string "true" to the shared SettingsStore, calls load,
 * and then finishes the changeTc screen; cancelling changes nothing.
 */
package cn.com.evteria.zft.act;

import cn.com.evteria.zft.core.ConfirmDialog;

import unnamed.SettingsStore;

/**
 * 首次登陆系统时的消息提示框
 *
 */

class FirstLoginSetCallback implements ConfirmDialog.DialogCallback {

    final ChangeTcHandler2 owner;

    FirstLoginSetCallback(ChangeTcHandler2 owner) {
        this.owner = owner;
    }

    public void onPositive() {
        SettingsStore store = SettingsStore.getInstance();
        store.putValue("zft_first_login", "true");
        store.load();

        owner.changeTc.finish();
    }

    public void onNegative() {

    }

}
