package cn.com.evteria.zft.act;

import android.os.Handler;
import android.os.Message;

class CallReportHandler extends Handler {

    final ZCallReportDialog dialog;

    CallReportHandler(ZCallReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each tick shows the remaining seconds; only what 0 closes the dialog. CallReportCountdown
        // sends the remaining seconds, so its last tick triggers this.
        this.dialog.timeText.setText(msg.what + "s");
        if (msg.what == 0) { // times up
            this.dialog.finish();
        }
    }
}
