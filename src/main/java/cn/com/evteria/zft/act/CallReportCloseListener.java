/*
 * Click listener that closes the call report dialog by calling finish on the ZCallReportDialog it
 * was built with.
 */
package cn.com.evteria.zft.act;

import android.view.View;

class CallReportCloseListener implements View.OnClickListener {

    final ZCallReportDialog dialog;

    CallReportCloseListener(ZCallReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.finish();
    }

}
