/*
 * Handles a tap on the home tab: it finishes the host activity unless that host is ZActMain, so
 * the previous activity is shown, then highlights only the home icon.
 */
package cn.com.evteria.zft.core.menu;

import android.app.Activity;

import cn.com.evteria.zft.act.ZActMain;
import cn.com.evteria.zft.core.menu.ZMenu.OnMenuSelectListener;

class HomeMenuListener implements OnMenuSelectListener {
  final ZMenuBar menuBar;

  HomeMenuListener(ZMenuBar menuBar) {
    this.menuBar = menuBar;
  }

  @Override
  public void onSelected() {
    if (!(menuBar.context instanceof ZActMain))
      ((Activity) menuBar.context).finish();

    menuBar.homeMenu.setActive(true);
    menuBar.hallMenu.setActive(false);
    menuBar.moreMenu.setActive(false);
    menuBar.cardMenu.setActive(false);
  }

}
