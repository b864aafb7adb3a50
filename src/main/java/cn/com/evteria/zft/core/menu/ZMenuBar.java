/*
 * Builds a vertical bar made of a dotted line above a row of four equally weighted ZMenu tabs:
 * home, hall, card and more. Each tab is wired to its own listener, which receives this bar so it
 * can switch the highlights and start screens. buildMenu creates the tabs and highlights the one
 * for tabIndex, while selectTab only changes the highlights. The card tab uses its new-style icons
 * while the stored new_hall_icon value is missing or true.
 */
package cn.com.evteria.zft.core.menu;

import android.content.Context;
import android.widget.LinearLayout;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;
import cn.com.evteria.zft.core.ZLineView;
import cn.com.evteria.zft.core.menu.ZMenu.OnMenuSelectListener;

import unnamed.SettingsStore;

public class ZMenuBar extends LinearLayout {
  private long expiryMillis = 1000 * 60 * 60 * 24 * 7;
  private int mode;
  private int tabIndex;
  /**
   * Package-visible so the listeners can start activities from it. The constructor requires it to
   * be a ZActBase.
   */
  Context context;
  private int menuHeight;

  ZMenu homeMenu;
  ZMenu hallMenu;
  ZMenu moreMenu;
  ZMenu cardMenu;

  /**
   * The listeners are created once per bar and read the tab fields at tap time, so they always act
   * on the most recently built tabs.
   */
  OnMenuSelectListener homeListener = new HomeMenuListener(this);
  OnMenuSelectListener hallListener = new HallMenuListener(this);
  OnMenuSelectListener moreListener = new MoreMenuListener(this);
  OnMenuSelectListener cardListener = new CardMenuListener(this);

  public ZMenuBar(Context context, int tabIndex, int menu_mode) {

    super(context);
    this.context = context;
    this.tabIndex = tabIndex;
    this.mode = menu_mode;
    buildMenu(tabIndex);

    // A screen taller than 480 px gives 65, a shorter one gives 35, and exactly 480 gives 50.
    if(((ZActBase)context).getScreenHeight() > 480){
    	menuHeight = 65;
    }
    else if(((ZActBase)context).getScreenHeight() < 480) {
    	menuHeight = 35;
    }
    else {
    	menuHeight = 50;

    }
    
    setOrientation(LinearLayout.VERTICAL);
  }
  /**
   * Runs buildMenu again with the constructor's tabIndex. buildMenu adds views without removing
   * the existing children.
   */
  public void rebuildMenu( ) {
	  buildMenu(tabIndex);
  }
  

  public void buildMenu(int tabIndex) {

	  addView(new ZLineView(context, R.drawable.dot), ZLineView.LINE_PARAMS);
	  new LayoutParams(LayoutParams.FILL_PARENT, 4);
	    LinearLayout menuHolder = new LinearLayout(context);

    // A zero width with weight 1 splits the row's width equally among the four tabs.
    LinearLayout.LayoutParams IconParams = new LinearLayout.LayoutParams(
        0, LayoutParams.WRAP_CONTENT,1);
    menuHolder.setPadding(0, 0, 0, 0);

    homeMenu = new ZMenu(context, R.drawable.more_mobile_icon,
        R.drawable.more_mobile_icon_focus);
    homeMenu.setOnMenuSelectListener(homeListener);
    menuHolder.addView(homeMenu, IconParams);
    hallMenu = new ZMenu(context, R.drawable.menu_icon_hall,
        R.drawable.menu_icon_hall_ck);
    hallMenu.setOnMenuSelectListener(hallListener);
    menuHolder.addView(hallMenu, IconParams);
    int cardIcon = R.drawable.menu_icon_card;
    int cardIconChecked = R.drawable.menu_icon_card_ck;
    String flag = SettingsStore.getInstance().getString("new_hall_icon");

    // A missing value counts as true, so the new-style icon shows until CardMenuListener stores
    // false.
    if(flag == null || flag.equals("true")){
    	cardIcon = R.drawable.menu_icon_card_new;
    	cardIconChecked = R.drawable.menu_icon_card_new_ck;
    }
    
    cardMenu = new ZMenu(context, cardIcon,
        cardIconChecked);
    cardMenu.setOnMenuSelectListener(cardListener);
    menuHolder.addView(cardMenu, IconParams);
    moreMenu = new ZMenu(context, R.drawable.menu_icon_more,
        R.drawable.menu_icon_more_ck);
    moreMenu.setOnMenuSelectListener(moreListener);
    menuHolder.addView(moreMenu, IconParams);

    // Indexes 0 to 3 map to home, hall, card and more. Any other value leaves every tab
    // unhighlighted.
    switch (tabIndex) {
    case 0: // home
      homeMenu.setActive(true);
      hallMenu.setActive(false);
      moreMenu.setActive(false);
      cardMenu.setActive(false);
      break;
    case 1: // hall
      homeMenu.setActive(false);
      hallMenu.setActive(true);
      moreMenu.setActive(false);
      cardMenu.setActive(false);
      break;
    case 2: // card
        homeMenu.setActive(false);
        hallMenu.setActive(false);
        moreMenu.setActive(false);
        cardMenu.setActive(true);
        break;
    case 3: // more
      homeMenu.setActive(false);
      hallMenu.setActive(false);
      moreMenu.setActive(true);
      cardMenu.setActive(false);
      break;
    }
    addView(menuHolder);
  }

  /**
   * Changes only the highlights and starts no activity. An index outside 0 to 3 leaves the current
   * highlights as they are.
   */
  public void selectTab(int tabIndex) {

    switch (tabIndex) {
    case 0: // home
    	homeMenu.setActive(true);
        hallMenu.setActive(false);
        moreMenu.setActive(false);
        cardMenu.setActive(false);
      break;
    case 1: // hall
        homeMenu.setActive(false);
        hallMenu.setActive(true);
        moreMenu.setActive(false);
        cardMenu.setActive(false);
      break;
    case 2: // card
        homeMenu.setActive(false);
        hallMenu.setActive(false);
        moreMenu.setActive(false);
        cardMenu.setActive(true);
    break;
    case 3: // more
        homeMenu.setActive(false);
        hallMenu.setActive(false);
        moreMenu.setActive(true);
        cardMenu.setActive(false);
      break;
    }

  }

}
