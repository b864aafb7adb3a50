/*
 * Applies a travel state picked in the dialog: it posts the choice index as arg1 to the travel
 * handler, stores the matching travelOptions text under travel_state, and sets both roaming stats
 * keys.
 */
package cn.com.evteria.zft.act;

import android.content.DialogInterface;

import com.data.SettingKey;

import unnamed.SettingsStore;

/**
 * 设置为省内/省际/国际的对话框选择点击监听。
 */
class TravelStateDialogListener implements DialogInterface.OnClickListener {
  final ZActTravel travel;

  TravelStateDialogListener(ZActTravel travel) {
    this.travel = travel;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    travel.handler.sendMessage(travel.handler.obtainMessage(0, which, 0));
    SettingsStore store = SettingsStore.getInstance();
    store.putValue("travel_state", ZActTravel.travelOptions[which]);
    // Index 0 turns both roaming keys off, and every higher index turns them on; for example,
    // which = 2 stores true twice.
    if (which > 0) {
      store.putString(
          SettingKey.ESettingRomaingStatsOnoff.toString(),
          "true");
      store.putString(
          SettingKey.ESettingRomaingStatsInout.toString(),
          "true");
    } else {
      store.putString(
          SettingKey.ESettingRomaingStatsOnoff.toString(),
          "false");
      store.putString(
          SettingKey.ESettingRomaingStatsInout.toString(),
          "false");
    }
  }
}
