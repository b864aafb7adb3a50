/*
 * Routes two message codes to ZActIntroductionPageTwo: 10000 sends the SMS and 10001 dismisses the
 * progress dialog. Any other code is ignored.
 */
package cn.com.evteria.zft.act;

import android.os.Handler;
import android.os.Message;

class IntroPageTwoHandler extends Handler {

    final ZActIntroductionPageTwo page;

    IntroPageTwoHandler(ZActIntroductionPageTwo page) {
        this.page = page;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 10000) {
            this.page.sendSms();
        } else if (msg.what == 10001) {
            this.page.dismissProgress();
        }
    }
}
