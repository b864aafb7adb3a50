/*
 * Card label actions on the credit card detail screen: the left action does nothing, and the right
 * action opens a confirmation dialog whose buttons go to a CardCheckCallback built around this
 * listener.
 */
package cn.com.evteria.zft.act;

import android.view.View;

import cn.com.evteria.zft.core.ConfirmDialog;
import cn.com.evteria.zft.core.ZCardLable;

class CreditCardIgnoreListener implements ZCardLable.CardActionListener {
  final ZActCreditCardDetail detail;

  CreditCardIgnoreListener(ZActCreditCardDetail detail) {
    this.detail = detail;
  }

  @Override
  public void onLeftClick(View v) {
  }

  @Override
  public void onRightClick(View v) {

    new ConfirmDialog(detail, "忽略消费记录",
        "请确认是否要忽略此条消费记录,忽略后将不再计入当期消费记录中", null, "确认忽略",
        "取消", new CardCheckCallback(this));
  }
}
