/*
 * Turns a tap into message 10000 on the main screen's handler, which decides what follows.
 */
package cn.com.evteria.zft.act;

import android.view.View;

/**
 * 主页对账的点击监听
 * 
 * 
 */
class MainSyncClickListener implements View.OnClickListener {
  final ZActMain main;

  MainSyncClickListener(ZActMain main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    main.handler.sendEmptyMessage(10000);
  }
}
