/*
 * Confirming opens NewsDetail with from set to duizhang and then finishes the intro page.
 * Cancelling finishes it too, so the page closes whichever button is pressed.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;

import cn.com.evteria.zft.businesshall.NewsDetail;
import cn.com.evteria.zft.core.ConfirmDialog;

class ExchangeNewsCallback implements ConfirmDialog.DialogCallback
{
  final IntroPageHandler owner;

  ExchangeNewsCallback(IntroPageHandler owner)
  {
    this.owner = owner;
  }

  public void onPositive() {
    Intent intent = new Intent(owner.page, NewsDetail.class);
    intent.putExtra("from", "duizhang");
    owner.page.startActivity(intent);
    owner.page.finish();
  }

  public void onNegative() {
    owner.page.finish();
  }
}
