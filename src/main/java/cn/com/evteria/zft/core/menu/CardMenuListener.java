/*
 * Handles a tap on the card tab: it highlights only the card icon, then opens the card search
 * screen or the card screen depending on the stored card_is_start value. The first time through,
 * it records new_hall_icon as false so that later bars show the plain card icon.
 */
package cn.com.evteria.zft.core.menu;

import android.app.Activity;
import android.content.Intent;

import cn.com.evteria.zft.act.ZActCreditCard;
import cn.com.evteria.zft.act.ZActCreditCardSearch;
import cn.com.evteria.zft.act.ZActMain;
import cn.com.evteria.zft.core.menu.ZMenu.OnMenuSelectListener;

import unnamed.SettingsStore;

class CardMenuListener implements OnMenuSelectListener {
  final ZMenuBar menuBar;

  CardMenuListener(ZMenuBar menuBar) {
    this.menuBar = menuBar;
  }

  @Override
  public void onSelected() {
  	menuBar.homeMenu.setActive(false);
  	menuBar.hallMenu.setActive(false);
  	menuBar.moreMenu.setActive(false);
  	menuBar.cardMenu.setActive(true);
  	String flag = SettingsStore.getInstance().getString("card_is_start");
  	if (!(menuBar.context instanceof ZActCreditCardSearch)) {
  		// A missing flag counts as not started. Any value other than true or false opens neither
  		// screen.
  		if (flag == null || flag.equals("false")) {
  			menuBar.context.startActivity(new Intent(menuBar.context, ZActCreditCardSearch.class));
  			// ZActMain is kept. Any other host is finished after the launch, which requires it to
  			// be an Activity.
  			if (!(menuBar.context instanceof ZActMain)) {
  				((Activity) menuBar.context).finish();
  			}
  		}
  	}
  	if(flag != null && flag.equals("true")){
  		if (!(menuBar.context instanceof ZActCreditCard)) {
  			menuBar.context.startActivity(new Intent(menuBar.context, ZActCreditCard.class));
  			if (!(menuBar.context instanceof ZActMain)) {
  				((Activity) menuBar.context).finish();
  			}
  		}
  	}

    SettingsStore settingsStore = SettingsStore.getInstance();
    String newHallIcon =settingsStore.getString("new_hall_icon");
    if (newHallIcon ==null) {
    	settingsStore.putValue("new_hall_icon", "false");
    	settingsStore.load();
    }
  }
}
