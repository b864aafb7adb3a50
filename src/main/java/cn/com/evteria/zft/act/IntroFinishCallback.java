/*
 * Confirmation callback whose positive button closes the introduction page, while its negative
 * button does nothing at all.
 */
package cn.com.evteria.zft.act;

import cn.com.evteria.zft.core.ConfirmDialog;

/**
 * 引导页完成回调
 * 
 * 
 */
class IntroFinishCallback implements ConfirmDialog.DialogCallback {
  final ZActIntroductionPageOne page;

  IntroFinishCallback(ZActIntroductionPageOne page) {
    this.page = page;
  }

  @Override
  public void onPositive() {
    page.finish();
  }

  @Override
  public void onNegative() {
  }
}
