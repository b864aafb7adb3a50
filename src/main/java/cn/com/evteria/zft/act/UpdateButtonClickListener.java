/*
 * Handles the two assistant buttons: id 0 posts 1000 to the update screen's handler, and id 1
 * builds a VersionUpdater2 unless airplane mode is on or the updating flag is already true.
 */
package cn.com.evteria.zft.act;

import android.view.View;
import android.widget.Toast;

import cn.com.evteria.zft.businesshall.data.AllInfo;

import unnamed.VersionUpdater2;

/**
 * 小助手按钮点击监听
 * 
 * 
 */
class UpdateButtonClickListener implements View.OnClickListener {
  final ZActUpdate update;

  UpdateButtonClickListener(ZActUpdate update) {
    this.update = update;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case 0 :
        update.handler.sendMessage(update.handler.obtainMessage(1000));
        break;
      case 1 :

        if (AllInfo.getAirplaneMode(update) != 0) {
          Toast.makeText(update, "您的手机处于飞行模式无法使用该功能",
              Toast.LENGTH_SHORT).show();
        } else {

          // The flag is set before the updater is built, so repeat taps while it stays true build
          // none.
          if (!update.updating) {
            update.updating = true;
            new VersionUpdater2(update, update);
          }

        }
        break;
    }
  }

}
