/*
 * Handles the first-run assistant screen's messages: 1000 does nothing, and 1001 records
 * first_introduction as true, opens ZActMain and finishes this screen.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 小助手活动初始化handler
 * 
 * 
 */
class FirstInductHandler extends Handler {
  final ZActFirstInduct induct;

  FirstInductHandler(ZActFirstInduct induct) {
    this.induct = induct;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    switch (msg.what) {
      case 1000 :
        break;
      case 1001 :
        induct.prefs.putValue("first_introduction", "true");
        induct.prefs.load();
        Intent intent = new Intent(induct, ZActMain.class);
        induct.startActivity(intent);
        // Finishing after the start keeps the Back key from returning to the assistant screen.
        induct.finish();
        break;
    }

  }

}
