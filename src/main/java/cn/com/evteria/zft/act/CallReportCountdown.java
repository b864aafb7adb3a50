/*
 * Counts the call report dialog down once per second on a background thread, posting each new
 * remaining-seconds value to the dialog's handler as the message's what.
 */
package cn.com.evteria.zft.act;

class CallReportCountdown implements Runnable {

    final ZCallReportDialog dialog;

    CallReportCountdown(ZCallReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        while (this.dialog.showSeconds > 0) {
            long now = System.currentTimeMillis();
            // Spins on the clock without sleeping; callStartTime is reused as the time of the last
            // tick. For example, showSeconds 3 sends 2, then 1, then 0, and the loop then ends.
            if (now - this.dialog.callStartTime >= 1000) {
                this.dialog.callStartTime = now;
                this.dialog.showSeconds--;
                this.dialog.handler.sendMessage(this.dialog.handler
                                       .obtainMessage(this.dialog.showSeconds));
            }
        }
    }
}
