/*
 * On confirming a manual sync from the main screen, marks the status line as in progress, starts
 * ZftService with method update, shows a progress message and starts a CountdownThread.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;

import com.service.ZftService;

import cn.com.evteria.zft.core.ConfirmDialog;
import unnamed.CountdownThread;

/**
 * 主页同步按钮点击回调
 * 
 * 
 */
class MainSyncCallback implements ConfirmDialog.DialogCallback {
  final ZActMain main;

  MainSyncCallback(ZActMain main) {
    this.main = main;
  }

  @Override
  public void onPositive() {
    main.statusText.setText("对账进行中,5分钟后呈现结果");
    main.statusText.setTextColor(0xff999999);
    // The status area then takes no further taps.
    main.statusLayout.setClickable(false);
    Intent service = new Intent(main, ZftService.class);
    service.putExtra("method", "update");
    main.startService(service);
    main.showProgress("正在执行手工对账请稍侯...");
    // 开启倒计时
    new CountdownThread().start();
  }

  @Override
  public void onNegative() {
  }
}
