/*
 * Handles the update screen's messages: 1000 asks for manual balance confirmation, and 1002
 * dismisses the progress and shows a toast saying the check SMS was sent; any other value is
 * ignored.
 */
package cn.com.evteria.zft.act;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateMessageHandler extends Handler {
  final ZActUpdate update;

  UpdateMessageHandler(ZActUpdate update) {
    this.update = update;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 1000:
        update.confirmManualBalance();
        break;
      case 1002 :
        update.dismissProgress();
        Toast.makeText(update, "对账短信已发送成功,请稍侯查看对账结果", Toast.LENGTH_LONG)
            .show();
        break;
    }
  }
}
