package cn.com.evteria.zft.act;

import android.view.View;

/**
 * Click listener that closes the private screen without calling goToSelectCity().
 */
class PrivateCloseClickListener implements View.OnClickListener {
  final ZActPrivate privateActivity;

  PrivateCloseClickListener(ZActPrivate zap) {
    this.privateActivity = zap;
  }

  @Override
  public void onClick(View v) {
    privateActivity.finish();
  }
}
