/*
 * Sets the state label to the travelOptions entry at msg.arg1 in dispatchMessage, so it runs for
 * every message before normal handling, and arg1 must be a valid index.
 */
package cn.com.evteria.zft.act;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

/**
 * 显示当前状态信息Handler
 */
class TravelStateHandler extends Handler {
  final ZActTravel travel;

  TravelStateHandler(ZActTravel travel) {
    this.travel = travel;
  }

  @Override
  public void dispatchMessage(Message msg) {
    travel.stateView.setText(Html
        .fromHtml("<font color=#8EC543><b><big>"
            + ZActTravel.travelOptions[msg.arg1]
            + "</big></b></font>"));
    super.dispatchMessage(msg);
  }
}
