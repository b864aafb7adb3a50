/*
 * Click listener that forwards its two construction-time strings to ZActMain.openCall on each
 * click, whatever view was tapped.
 */
package cn.com.evteria.zft.act;

import android.view.View;

/**
 * 首页点击监听
 * 
 * 
 */
class MainLinkClickListener implements View.OnClickListener {
  final ZActMain main;
  final String first;
  final String second;

  MainLinkClickListener(ZActMain main, String first, String second) {
    this.main = main;
    this.first = first;
    this.second = second;
  }

  @Override
  public void onClick(View v) {
    main.openCall(first, second);
  }
}
