/*
 * On click, asks the user to confirm opening the item titled on the detail screen, with a fee
 * warning. The confirm choice goes to an SmsSendListener built from this listener.
 */
package cn.com.evteria.zft.businesshall;

import android.view.View;

import cn.com.evteria.zft.core.ConfirmDialog;

class TcblDetailOpenClickListener implements View.OnClickListener {
    final String openFms;
    final Tcbl_detail detail;

    TcblDetailOpenClickListener(Tcbl_detail detail, String openFms) {
        this.detail = detail;
        this.openFms = openFms;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        new ConfirmDialog(this.detail, "", "您是否开通‘" + this.detail.title + "’,确认开通将产生一定费用.", null, "确认开通", "取消", new SmsSendListener(this));
    }
}
