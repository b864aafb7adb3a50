/*
 * Confirmation callback that finishes the introduction page on the positive button and leaves it
 * open on the negative one.
 */
package cn.com.evteria.zft.act;

import cn.com.evteria.zft.core.ConfirmDialog;

/**
 * 引导页关闭回调
 * 
 * 
 */
class IntroCloseCallback implements ConfirmDialog.DialogCallback {
  final ZActIntroductionPageOne page;

  IntroCloseCallback(ZActIntroductionPageOne page) {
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
