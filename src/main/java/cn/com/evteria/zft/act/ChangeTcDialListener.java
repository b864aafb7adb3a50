/*
 * Opens the phone dialer prefilled with ZActChangeTc's serviceNumber. ACTION_DIAL only fills in
 * the number, so the user must still press call.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ChangeTcDialListener implements View.OnClickListener
{
  final ZActChangeTc tc;

  ChangeTcDialListener(ZActChangeTc tc)
  {
    this.tc = tc;
  }

  public void onClick(View arg0)
  {
    Uri uri = Uri.parse("tel:" + this.tc.serviceNumber);
    Intent it = new Intent("android.intent.action.DIAL", uri);
    this.tc.startActivity(it);
  }
}
