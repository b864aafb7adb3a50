/*
 * Saves the chosen plan name and id: type 1 writes the gtc keys and type 0 the yytc keys. Any
 * other tcType, null included, writes nothing, yet load() and finish() still run.
 */
package cn.com.evteria.zft.act;

import android.view.View;

import unnamed.SettingsStore;

/**
 * 保存套餐选择的监听器
 */
class TcSettingSaveListener implements View.OnClickListener {
  final ZActTCSetting setting;

  TcSettingSaveListener(ZActTCSetting setting) {
    this.setting = setting;
  }

  @Override
  public void onClick(View v) {
    SettingsStore store = SettingsStore.getInstance();
    if ("1".equals(setting.tcType)) {
      store.putValue("new_gtc_name", setting.tcName);
      store.putValue("new_gtc_id", setting.tcId);
    } else if ("0".equals(setting.tcType)) {
      store.putValue("new_yytc_name", setting.tcName);
      store.putValue("new_yytc_id", setting.tcId);
    }
    store.load();
    setting.finish();
  }
}
