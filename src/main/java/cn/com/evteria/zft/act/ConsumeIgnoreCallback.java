/*
 * Confirmation callback for ignoring one consumption record: on confirm it marks the coupon id at
 * index as ignored through CardSmsHelper, hides that row's card label, shows a toast and
 * invalidates the content layout, while cancel changes nothing.
 */
package cn.com.evteria.zft.act;

import android.view.View;
import android.widget.Toast;

import cn.com.evteria.zft.card.CardSmsHelper;
import cn.com.evteria.zft.core.ConfirmDialog;

/**
 * 消费记录标示忽略的确认
 */
class ConsumeIgnoreCallback implements ConfirmDialog.DialogCallback {
  final CreditUncheckActionListener host;
  final int index;

  ConsumeIgnoreCallback(CreditUncheckActionListener host, int index) {
    this.host = host;
    this.index = index;
  }

  @Override
  public void onPositive() {
    // index must be valid for both couponIds and cardLables of the same check screen.
    CardSmsHelper.markAsIgnored(host.check,
        host.check.couponIds[index]);
    host.check.cardLables[index].setVisibility(View.GONE);
    Toast.makeText(host.check,
        "此消费记录已忽略", Toast.LENGTH_LONG)
        .show();
    host.check.contentLayout.invalidate();
  }

  @Override
  public void onNegative() {
  }
}
