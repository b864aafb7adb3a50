/*
 * Saves the reminder checkbox state: checking stores isChecked as true plus a timestamp,
 * unchecking stores only false, and both end with load().
 */
package cn.com.evteria.zft.act;

import android.widget.CompoundButton;

import java.util.Calendar;

/**
 * 提醒复选框监听
 * 
 * 
 */
class MainCheckedListener implements CompoundButton.OnCheckedChangeListener {
  final ZActMain main;

  MainCheckedListener(ZActMain main) {
    this.main = main;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      // Calendar counts Sunday as 1 and Saturday as 7, so Wednesday (4) gives 3 days and Saturday
      // gives 0.
      int i = 7 - main.calendar.get(Calendar.DAY_OF_WEEK);
      long delay = main.daysToMillis(i);
      long newMillis = delay + main.calendar.getTimeInMillis();
      main.prefs.putValue("isChecked", "true");
      main.prefs.putValue("blance_ofweek", newMillis + "");
    } else {
      main.prefs.putValue("isChecked", "false");
    }
    main.prefs.load();
  }
}
