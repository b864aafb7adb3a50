/*
 * Shows the travel screen's dialog on click, so travel.dialog must be built before the first
 * click.
 */
package cn.com.evteria.zft.act;

import android.view.View;

/**
 * 提示框显示监听。
 */
class TravelDialogShowListener implements View.OnClickListener {
  final ZActTravel travel;

  TravelDialogShowListener(ZActTravel travel) {
    this.travel = travel;
  }

  @Override
  public void onClick(View v) {
    travel.dialog.show();
  }
}
