/*
 * Drives the introduction page's staged check on the UI thread. Message 10000 starts an
 * UpdateManager, and 10003 or 10005 reveals the update row's detail and chains to 10007, which
 * shows the send row, starts the update service and schedules 10008 five seconds later. Message
 * 10008 shows the receive row and calls runCheck. The countdown ticks arrive as 20002 and its end
 * as 10009, the codes CheckTaskThread posts, and 20000 or 20001 shows the result row.
 */
package cn.com.evteria.zft.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.core.ConfirmDialog;
import unnamed.UpdateManager;

/**
 * 引导页消息Handler
 * 
 * 
 */
class IntroPageHandler extends Handler {
  final ZActIntroductionPageOne page;

  IntroPageHandler(ZActIntroductionPageOne page) {
    this.page = page;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    switch (msg.what) {
    case 10000:
      // Sets runrun to true; CheckTaskThread writes false to the same key when its countdown ends.
      page.config.putValue("runrun", "true");
      page.config.load();
      new UpdateManager(page, page);
      break;
    case 10001:
      page.updateRow.setVisibility(View.VISIBLE);
      break;
    case 10003:
    case 10005:
      page.updateRow.setDetailVisible(true);
      page.contentLayout.invalidate();
      page.handler.sendEmptyMessage(10007);
      break;
    case 10004:
      new ConfirmDialog(page, "提示", "数据更新失败", null, "我要反馈", "返回",
          new ExchangeNewsCallback(this));

      break;
    case 10006:
      new ConfirmDialog(page, "提示", "网络链接错误", null, "重试", "返回",
          new ExchangeConfirmCallback(this));
      break;
    case 10007:
      page.sendRow.setVisibility(View.VISIBLE);
      page.contentLayout.invalidate();
      page.startUpdateService();
      // Leaves a 5000 ms gap between showing the send row and starting the manual check.
      page.handler.sendMessageDelayed(page.handler.obtainMessage(10008), 5000);
      break;
    // 开启客户端手动核查
    case 10008:
      page.sendRow.setDetailVisible(true);
      page.contentLayout.invalidate();

      page.receiveRow.setVisibility(View.VISIBLE);
      page.contentLayout.invalidate();
      page.runCheck();
      break;
    // 核查倒计时结束
    case 10009:
      page.receiveRow.setSwitcherVisible(false);
      page.receiveRow.setDetailVisible(true);
      page.contentLayout.invalidate();
      page.buildResultText();
      break;
    // 20000 and 20001 differ only in the progress background and in whether the feedback or the
    // done layout is shown.
    case 20000:
      page.resultRow.setVisibility(View.VISIBLE);
      page.resultRow.setTitle(page.resultText);
      page.progressLayout.removeAllViews();
      page.progressLayout.setBackgroundResource(R.drawable.zselecter_yuan);
      page.feedbackLayout.setVisibility(View.VISIBLE);
      page.contentLayout.invalidate();
      break;
    case 20001:
      page.resultRow.setVisibility(View.VISIBLE);
      page.resultRow.setTitle(page.resultText);
      page.progressLayout.removeAllViews();
      page.progressLayout.setBackgroundResource(R.drawable.zselecter_yuan_done);
      page.doneLayout.setVisibility(View.VISIBLE);
      page.contentLayout.invalidate();
      break;
    case 20002:
      page.receiveRow.setSwitcherVisible(true);
      // arg1 holds the seconds left.
      page.receiveRow.setSwitcherText(msg.arg1 + "");
      break;
    }

  }
}
