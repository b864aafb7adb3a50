/*
 * Both buttons store main.currentTime under tishi_time and call load(); only the positive one also
 * opens ZActMore. MoreUpdateHandler removes this key on message 1000.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;

import cn.com.evteria.zft.core.ConfirmDialog;

/**
 * 首页的后续提示确认
 * 
 * 
 */
class MainTipCallback implements ConfirmDialog.DialogCallback {
  final ZActMain main;

  MainTipCallback(ZActMain main) {
    this.main = main;
  }

  @Override
  public void onPositive() {
    main.prefs.putValue("tishi_time", "" + main.currentTime);
    main.prefs.load();
    main.startActivity(new Intent(main, ZActMore.class));
  }

  @Override
  public void onNegative() {
    main.prefs.putValue("tishi_time", "" + main.currentTime);
    main.prefs.load();
  }
}
