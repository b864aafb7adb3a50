/*
 * On confirming from the update screen, starts ZftService with method update, shows a progress
 * message and starts a CountdownThread; cancel does nothing.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;

import com.service.ZftService;

import cn.com.evteria.zft.core.ConfirmDialog;
import unnamed.CountdownThread;

/**
 * 小助手更新回调
 * 
 * 
 */
class UpdateSyncCallback implements ConfirmDialog.DialogCallback {
  final ZActUpdate update;

  UpdateSyncCallback(ZActUpdate update) {
    this.update = update;
  }

  @Override
  public void onPositive() {
    Intent service = new Intent(update, ZftService.class);
    service.putExtra("method", "update");
    update.startService(service);
    // The progress stays up until dismissProgress is called, as UpdateMessageHandler does for
    // message 1002.
    update.showProgress("正在发送对账短信,请稍侯...");
    // 开启倒计时
    new CountdownThread().start();
  }

  @Override
  public void onNegative() {
  }
}
