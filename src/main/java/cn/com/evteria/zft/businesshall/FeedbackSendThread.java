/*
 * Sends the feedback text and phone number as a type 7 request, on a background thread, to the URL
 * from resolveBillingUrl. It reports the outcome to the activity's handler as a message code. 1000
 * means the reply has a MsgType node and Return is "0". 1001 means MsgType is present but Return
 * differs. 1002 means there was no reply or no MsgType node.
 */
package cn.com.evteria.zft.businesshall;

import unnamed.ServerResponse;
import unnamed.ServerSession;
import unnamed.SettingsStore;
import unnamed.UpdateRequestParams;

class FeedbackSendThread extends Thread {
    final String content;
    final String msisdn;
    final FeedBack feedBack;

    FeedbackSendThread(FeedBack feedBack, String content, String msisdn) {
        this.feedBack = feedBack;
        this.content = content;
        this.msisdn = msisdn;
    }

    @Override // java.lang.Runnable
    public void run() {
        UpdateRequestParams params = new UpdateRequestParams(this.feedBack, SettingsStore.getInstance());
        params.setMsgType(7);
        params.setFeedback(this.content);
        // A null number is sent as an empty MSISDN value rather than left out.
        params.putParam("MSISDN", this.msisdn != null ? this.msisdn : "");
        ServerSession session = new ServerSession(this.feedBack, SettingsStore.getInstance(), null, ServerSession.resolveBillingUrl(this.feedBack, SettingsStore.getInstance()), params);
        ServerResponse result = session.send();
        if (result != null) {
            if (result.findNode(null, "MsgType") != null) {
                if ("0".equals(result.findNode(null, "Return").getValue())) {
                    this.feedBack.handler.sendMessage(this.feedBack.handler.obtainMessage(1000));
                    return;
                } else {
                    this.feedBack.handler.sendMessage(this.feedBack.handler.obtainMessage(1001));
                    return;
                }
            }
        }
        // Reached only when the reply is null or has no MsgType node.
        this.feedBack.handler.sendMessage(this.feedBack.handler.obtainMessage(1002));
    }
}
