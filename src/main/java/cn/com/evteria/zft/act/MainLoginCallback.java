/*
 * Callback for the first-login prompt: either button writes zft_first_login as false and calls
 * load(), so the choice is recorded whichever way the user answers; the positive button then opens
 * the URL from ZftDataHelper.getApkDownloadUrl with a VIEW intent.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.net.Uri;

import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.core.ConfirmDialog;
import unnamed.SettingsStore;

/**
 * 首页登录确认回调
 * 
 * 
 */
class MainLoginCallback implements ConfirmDialog.DialogCallback {
  final ZActMain main;

  MainLoginCallback(ZActMain main) {
    this.main = main;
  }

  @Override
  public void onPositive() {
    SettingsStore store = SettingsStore.getInstance();
    store.putValue("zft_first_login", "false");
    store.load();
    String url = ZftDataHelper.getApkDownloadUrl();
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setData(Uri.parse(url));
    main.startActivity(intent);
  }

  @Override
  public void onNegative() {

    SettingsStore store = SettingsStore.getInstance();
    store.putValue("zft_first_login", "false");
    store.load();
  }
}
