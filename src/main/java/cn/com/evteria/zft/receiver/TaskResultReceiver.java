/*
 * Tracks a background check task through four broadcast actions. Start and running broadcasts set
 * zft_is_check_running to true. A result broadcast stores the current time under
 * com.zft.checking.date, sets the flag to false, refreshes the current activity when ZActMain is
 * on top, and posts a usage notification. A recalc broadcast only does the refresh. The
 * notification is built as in CheckChargeReceiver but without the positive-balance check, and it
 * opens ZactNotificationDialog.
 */
package cn.com.evteria.zft.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.ZftDataHelper;

import java.util.Calendar;

import unnamed.ChatNotification;
import unnamed.SettingsStore;

public class TaskResultReceiver extends BroadcastReceiver {

  private String usedFlow;
  private String remainingFlow;


  /**
   * 构造流量提示信息
   */
  private String buildFlowText(Context context) {

    StringBuffer buffer = new StringBuffer();
    buffer.append("您的套餐流量");
    if (usedFlow != null) {
      buffer.append("已用").append(usedFlow).append("MB,");
    }
    if (remainingFlow != null) {
      buffer.append("剩余").append(remainingFlow).append("MB");
    }
    return buffer.toString();
  }

  private void postResultNotification() {

    showResultNotification();
  }

  /**
   * Assigned at the start of each onReceive, and read by showResultNotification, which is reached
   * only from there.
   */
  private Context context;
  private final String recalcAction = "com.zft.log.recalc";
  private final String startAction = "com.zft.task.dz.start";
  private final String runningAction = "com.zft.task.dz.runing";
  private final String resultAction = "com.zft.task.result";

  private void showResultNotification() {

    // Uses the same shift and divide as CheckChargeReceiver. A -1 from a helper leaves the
    // matching field unchanged, so buildFlowText omits it unless an earlier broadcast on this
    // instance set it.
    long mobile_in = ZftDataHelper.getTotalGprsUsed(context) >> 10;
    long mobile_out = ZftDataHelper.getTotalGprsBalance(context) >> 10;
    long balance = ZftDataHelper.getTotalBalance(context);
    if (mobile_in != -1L) {
      usedFlow = String.format("%.2f", mobile_in / 1024F);

    }
    if (mobile_out != -1L) {

      remainingFlow = String.format("%.2f", mobile_out / 1024F);

    }
    Calendar calendar = Calendar.getInstance();
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    StringBuffer buffer = new StringBuffer();
    buffer.append("资费通提醒您截至").append(month).append("月").append(day).append("日");
    // Any exception while building or posting the notification, including an empty task list, is
    // printed and swallowed, so onReceive still returns normally.
    try {

      ActivityManager.RunningTaskInfo info = ((ActivityManager) context
          .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);

      Intent intentSingle = new Intent(Intent.ACTION_VIEW);

      intentSingle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intentSingle.setComponent(new ComponentName("cn.com.evteria.zft",
          "cn.com.evteria.zft.act.ZactNotificationDialog"));

      new ChatNotification(Zft_Application.getInstance(), intentSingle,
          R.drawable.ic_facebook_64, buffer.toString(), buildFlowText(context),
          10003, null, null).show(); 
    
  
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onReceive(Context context, Intent intent) {

    this.context = context;
    String action = intent.getAction();
    // Start and running are handled alike: both mark the check as running.
    if (startAction.equals(action)) {
      SettingsStore settings = SettingsStore.getInstance();
      settings.putValue("zft_is_check_running", "true");
      settings.load();
    } else if (runningAction.equals(action)) {
      SettingsStore settings = SettingsStore.getInstance();
      settings.putValue("zft_is_check_running", "true");
      settings.load();
    } else if (resultAction.equals(action)) {
      // The time is kept as epoch milliseconds written as decimal text.
      long current = Calendar.getInstance().getTimeInMillis();
      SettingsStore settings = SettingsStore.getInstance();
      settings.putString("com.zft.checking.date", String.valueOf(current));
      settings.putString("zft_is_check_running", "false");
      settings.load();
      ActivityManager.RunningTaskInfo info = ((ActivityManager) context
          .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
      String s = info.topActivity.getClassName();
      // The refresh runs only when the top activity's class name contains ZActMain, and it comes
      // before the notification is posted.
      if (s.indexOf("ZActMain") != -1) {
        Zft_Application.getCurrentActivity().refresh();
      }
      postResultNotification();
    } else if (recalcAction.equals(action)) {
      ActivityManager.RunningTaskInfo info = ((ActivityManager) context
          .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
      String s = info.topActivity.getClassName();
      if (s.indexOf("ZActMain") != -1) {
        Zft_Application.getCurrentActivity().refresh();
      }
    }
    IntentFilter myintentFilter = new IntentFilter();
    myintentFilter.setPriority(1000);
    for (int i = 0; i < actions.length; i++) {
      myintentFilter.addAction(actions[i]);
    }
  }

  /**
   * Holds the same four action strings that onReceive compares against.
   */
  private final String[] actions = new String[] {
      "com.zft.task.dz.start", "com.zft.task.dz.runing",
      "com.zft.task.result", "com.zft.log.recalc"
  };

}
