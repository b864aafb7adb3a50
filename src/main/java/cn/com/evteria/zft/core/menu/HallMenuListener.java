/*
 * Handles a tap on the hall tab: it highlights only the hall icon and, unless MainPage_ is already
 * the host, starts it and finishes the host when that host is not ZActMain.
 */
package cn.com.evteria.zft.core.menu;

import android.app.Activity;
import android.content.Intent;

import cn.com.evteria.zft.act.ZActMain;
import cn.com.evteria.zft.businesshall.MainPage_;
import cn.com.evteria.zft.core.menu.ZMenu.OnMenuSelectListener;

class HallMenuListener implements OnMenuSelectListener {
  final ZMenuBar menuBar;

  HallMenuListener(ZMenuBar menuBar) {
    this.menuBar = menuBar;
  }

  @Override
  public void onSelected() {
    menuBar.homeMenu.setActive(false);
    menuBar.hallMenu.setActive(true);
    menuBar.moreMenu.setActive(false);
    menuBar.cardMenu.setActive(false);
    if (!(menuBar.context instanceof MainPage_)) {
      menuBar.context.startActivity(new Intent(menuBar.context,
          MainPage_.class));
      // The cast assumes every host other than ZActMain is an Activity.
      if (!(menuBar.context instanceof ZActMain)) {
        ((Activity) menuBar.context).finish();
      }
    }
  }
}
