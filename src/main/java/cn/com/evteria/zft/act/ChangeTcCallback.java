/*
 * Callback for the confirm dialog that MainHandler shows on message 1000. Confirming opens
 * ZActChangeTc from the main activity; cancelling leaves the main screen as it is.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;

import cn.com.evteria.zft.core.ConfirmDialog;

/**
 * 跳转到资费信息设置提醒框
 *
 */

class ChangeTcCallback implements ConfirmDialog.DialogCallback {

    final MainHandler owner;

    ChangeTcCallback(MainHandler owner) {
        this.owner = owner;
    }

    public void onPositive() {
        owner.main.startActivity(new Intent(owner.main,
            ZActChangeTc.class));
    }

    public void onNegative() {
    }
}
