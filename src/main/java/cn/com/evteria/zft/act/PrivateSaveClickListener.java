package cn.com.evteria.zft.act;

import android.view.View;

/**
 * Click listener that only delegates to the private screen's goToSelectCity().
 */
class PrivateSaveClickListener implements View.OnClickListener {
  final ZActPrivate privateActivity;

  PrivateSaveClickListener(ZActPrivate zap) {
    this.privateActivity = zap;
  }

  @Override
  public void onClick(View v) {
    privateActivity.goToSelectCity();
  }
}
