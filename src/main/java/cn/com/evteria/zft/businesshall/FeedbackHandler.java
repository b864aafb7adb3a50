/*
 * Turns the result codes 1000, 1001 and 1002 into UI on the handler's thread. Each one closes the
 * feedback screen's progress dialog, then shows a dialog for success, failure with a retry option,
 * or network error. Any other code is ignored.
 */
package cn.com.evteria.zft.businesshall;

import android.os.Handler;
import android.os.Message;

import cn.com.evteria.zft.core.ConfirmDialog;

class FeedbackHandler extends Handler {
    final FeedBack feedBack;

    FeedbackHandler(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            this.feedBack.progressDialog.dismiss();
            new ConfirmDialog(this.feedBack, "意见反馈", "发送成功", null, "确定", null, new FinishListener(this));
        } else if (msg.what == 1001) {
            this.feedBack.progressDialog.dismiss();
            new ConfirmDialog(this.feedBack, "意见反馈", "发送失败", null, "重试", "取消", new RetryListener(this));
        } else if (msg.what == 1002) {
            this.feedBack.progressDialog.dismiss();
            new ConfirmDialog(this.feedBack, "意见反馈", "网络错误", null, "确定", null, null);
        }
    }
}
