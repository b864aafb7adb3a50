/*
 * Callback for IntroPageHandler's dialog. Confirming starts an UpdateManager with the intro page
 * as both arguments, and cancelling closes the page.
 */
package cn.com.evteria.zft.act;

import cn.com.evteria.zft.core.ConfirmDialog;

import unnamed.UpdateManager;

@SuppressWarnings("deprecation")
class ExchangeConfirmCallback implements ConfirmDialog.DialogCallback
{
  final IntroPageHandler owner;

  ExchangeConfirmCallback(IntroPageHandler owner)
  {
    this.owner = owner;
  }

  public void onPositive() {
    new UpdateManager(owner.page, owner.page);
  }

  public void onNegative() {
    owner.page.finish();
  }
}
