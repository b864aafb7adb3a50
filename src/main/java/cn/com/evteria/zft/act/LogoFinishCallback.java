/*
 * Confirming closes the ZActLogo screen; cancelling leaves it open and does nothing else.
 */
package cn.com.evteria.zft.act;

import cn.com.evteria.zft.core.ConfirmDialog;

class LogoFinishCallback implements ConfirmDialog.DialogCallback
{
  final ZActLogo logo;

  LogoFinishCallback(ZActLogo logo)
  {
    this.logo = logo;
  }

  public void onPositive()
  {
    this.logo.finish();
  }

  public void onNegative()
  {
  }
}
