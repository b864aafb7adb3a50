/*
 * On any broadcast, regardless of its intent, reads GPRS usage and balance from ZftDataHelper.
 * When the balance is positive and at least one flow figure is available, it posts a notification
 * headed with today's month and day, whose text lists the used and remaining megabytes. Tapping
 * the notification opens ZActMain in a new task.
 */
package cn.com.evteria.zft.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.ZftDataHelper;

import java.util.Calendar;

import unnamed.ChatNotification;

public class CheckChargeReceiver extends BroadcastReceiver {
  /**
   * These stay null until onReceive sets them, and buildFlowText leaves out each null part.
   */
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

  @Override
  public void onReceive(final Context context, Intent intent) {

    // Each value is shifted right by 10 and later divided by 1024. For example, 3145728 becomes
    // 3072 and then "3.00". A helper result of -1 stays -1 through the arithmetic shift and marks
    // a missing figure.
    long mobile_in = ZftDataHelper.getTotalGprsUsed(context) >> 10;
    long mobile_out = ZftDataHelper.getTotalGprsBalance(context) >> 10;
    long balance = ZftDataHelper.getTotalBalance(context);

    if (balance > 0 && (mobile_in != -1L || mobile_out != -1L)) {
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
      buffer.append("资费通提醒您截至").append(month).append("月").append(day)
          .append("日");
      ActivityManager.RunningTaskInfo info = ((ActivityManager) context
          .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(
          0);

      Intent intentSingle = new Intent(Intent.ACTION_VIEW);
      intentSingle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // An explicit component targets ZActMain. FLAG_ACTIVITY_NEW_TASK is needed to start an
      // activity from a non-activity context.
      intentSingle.setComponent(new ComponentName("cn.com.evteria.zft",
          "cn.com.evteria.zft.act.ZActMain"));
      new ChatNotification(Zft_Application.getInstance(), intentSingle,
          R.drawable.icon64, buffer.toString(), buildFlowText(context),
          10003, null, null).show();
    }
  }
}
