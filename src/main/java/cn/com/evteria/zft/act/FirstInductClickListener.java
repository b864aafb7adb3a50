/*
 * Sends clicks on views with id 1 or 2 down the same path, message 1001 on the induct screen's
 * handler; other ids are ignored.
 */
package cn.com.evteria.zft.act;

import android.view.View;

/**
 * 点击监听
 * 
 * 
 */
class FirstInductClickListener implements View.OnClickListener {
  final ZActFirstInduct induct;

  FirstInductClickListener(ZActFirstInduct induct) {
    this.induct = induct;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case 1 :
        induct.handler.sendMessage(induct.handler.obtainMessage(1001));
        break;
      case 2 :
        induct.handler.sendMessage(induct.handler.obtainMessage(1001));
        break;
    }

  }
}
