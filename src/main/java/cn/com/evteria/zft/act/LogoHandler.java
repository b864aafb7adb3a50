/*
 * Handles codes in dispatchMessage, ahead of normal handling: 1001 shows the slogan and 1002 moves
 * on to the next screen.
 */
package cn.com.evteria.zft.act;

import android.os.Handler;
import android.os.Message;

class LogoHandler extends Handler
{
  final ZActLogo logo;

  LogoHandler(ZActLogo logo)
  {
    this.logo = logo;
  }

  public void dispatchMessage(Message msg)
  {
    if (msg.what == 1001) {
      this.logo.showSlogan();
    } else if (msg.what == 1002) {
      this.logo.routeToNextScreen();
    }
    // The base dispatch still runs afterwards for every code.
    super.dispatchMessage(msg);
  }
}
