/*
 * Handles a tap on the more tab: it highlights only the more icon and, when ZActMore is not
 * already the host, starts it and finishes the host unless it is ZActMain.
 */
package cn.com.evteria.zft.core.menu;

import android.app.Activity;
import android.content.Intent;

import cn.com.evteria.zft.act.ZActMain;
import cn.com.evteria.zft.act.ZActMore;
import cn.com.evteria.zft.core.menu.ZMenu.OnMenuSelectListener;

class MoreMenuListener implements OnMenuSelectListener {

  final ZMenuBar menuBar;

  MoreMenuListener(ZMenuBar menuBar) {
    this.menuBar = menuBar;
  }

  @Override
  public void onSelected() {
    menuBar.homeMenu.setActive(false);
    menuBar.hallMenu.setActive(false);
    menuBar.moreMenu.setActive(true);
    menuBar.cardMenu.setActive(false);
    // Tapping more while already on ZActMore only updates the highlights.
    if (!(menuBar.context instanceof ZActMore)) {
      menuBar.context.startActivity(new Intent(menuBar.context, ZActMore.class));
      if (!(menuBar.context instanceof ZActMain)) {
        ((Activity) menuBar.context).finish();
      }
    }
  }

}
