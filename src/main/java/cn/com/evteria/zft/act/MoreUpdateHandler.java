/*
 * Handles update results on the More screen: 1000 stores the current time, clears tishi_time and
 * sets isChecked to false, then calls load() and postDelayedUpdate; 1001 shows a one-button
 * network error dialog with no callback; 1004 and any other values are ignored.
 */
package cn.com.evteria.zft.act;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

import cn.com.evteria.zft.core.ConfirmDialog;
import unnamed.SettingsStore;

/**
 * 更多界面更新消息Handler
 * 
 * 
 */
class MoreUpdateHandler extends Handler {
  final ZActMore more;

  MoreUpdateHandler(ZActMore more) {
    this.more = more;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 1000) {
      Calendar calendar = Calendar.getInstance();
      long currentTime = calendar.getTimeInMillis();
      SettingsStore store = SettingsStore.getInstance();
      store.putValue("updata_sucess_", currentTime + "");
      // Drops the time that MainTipCallback stored.
      store.removeKey("tishi_time");
      store.putValue("isChecked", "false");
      store.load();
      more.postDelayedUpdate();
    } else if (msg.what == 1001) {
      new ConfirmDialog(more, null, "网络错误", null, "确定", null, null);
    } else if (msg.what == 1004) {
    }
  }
}
