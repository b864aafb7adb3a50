/*
 * Handles ZActMain's message codes in dispatchMessage before the base dispatch runs. Code 1000
 * asks through ConfirmDialog whether to open the tariff settings, and 1001 checks whether an
 * update is overdue. Codes 10000, 10001 and 10002 show manual reconciliation, hide the progress
 * dialog or show the notice dialog. Code 10003 shows a toast saying reconciliation with the
 * service hall is under way and is free.
 */
package cn.com.evteria.zft.act;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.core.ConfirmDialog;

class MainHandler extends Handler {

    final ZActMain main;

    MainHandler(ZActMain main) {
        this.main = main;
    }

    public void dispatchMessage(Message msg)
    {
        if (msg.what == 1000) {
            new ConfirmDialog(main,
                    main.getResources().getString(R.string.zdla_confirm_dialog_title),
                    main.getResources().getString(R.string.zdla_main_content),
                    main.getResources().getDrawable(R.drawable.logo),
                    main.getResources().getString(R.string.alert_dialog_ok),
                    main.getResources().getString(R.string.alert_dialog_cancel),
                    new ChangeTcCallback(this));
        }
        else if (msg.what == 1001) {
        	this.main.checkUpdateOverdue();
        }
        else if (msg.what == 10000) {
            this.main.showManualReconcile();
        }
        else if (msg.what == 10001) {
        	this.main.hideProgress();
        }
        else if (msg.what == 10002) {
        	this.main.showNoticeDialog();
        }
        else if (msg.what == 10003) {
        	Toast.makeText(this.main, "资费通正在与营业厅对账,请稍等片刻,此过程完全免费",
    				Toast.LENGTH_LONG).show();
        	// Writes toastfirst as "false" and calls load right after the toast is shown, so the
        	// flag records that the toast has already appeared.
        	this.main.prefs.putValue("toastfirst", "false");
        	this.main.prefs.load();
        }
        // Base dispatch still runs for every code, including those handled above.
        super.dispatchMessage(msg);
    }
}
