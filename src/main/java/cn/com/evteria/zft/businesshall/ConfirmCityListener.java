/*
 * Confirms the chosen city and brand. It saves every selection to SettingsStore first, then starts
 * the data download, unless the phone is in airplane mode or a download is already counted in
 * retryCount. A download only starts when retryCount is 0. MessageHandler sets it back to 0 on
 * each failure message, which lets a later confirm try again.
 */
package cn.com.evteria.zft.businesshall;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

import cn.com.evteria.zft.businesshall.data.AllInfo;
import cn.com.evteria.zft.core.ConfirmDialog;

import unnamed.ApnManager;
import unnamed.SettingsStore;
import unnamed.UpdateDownloader;

class ConfirmCityListener implements OnClickListener {
	final MessageHandler owner;

	ConfirmCityListener(MessageHandler o) {
		owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// All choices are written before the network checks, so they are kept even when no
		// download starts.
		SettingsStore preference = SettingsStore.getInstance();
		preference.putValue("CITYID", owner.owner.cityAreaCode);
		preference.putValue("PID", owner.owner.cityCode);
		preference.putValue("Brand", owner.owner.defaultCityId);
		preference.putValue("Carrier", owner.owner.operatorName);
		preference.putValue("cityname", owner.owner.cityName);
		preference.putValue("brandname", owner.owner.cityAlias);
		preference.putValue("operatorname", owner.owner.selectedOperator);
		preference.load();

		// A nonzero value means airplane mode is on. Only a toast is shown and nothing is
		// downloaded.
		if (AllInfo.getAirplaneMode(owner.owner) != 0) {
			Toast.makeText(owner.owner, "您的手机处于飞行模式无法使用该功能", Toast.LENGTH_SHORT)
					.show();
		} else if (owner.owner.retryCount == 0) {
			// Without a saved APN restore state, the user is offered network settings through
			// queryListener instead of a download.
			if (ApnManager.hasApnRestoreState(owner.owner) == false) {
				if (owner.owner.progressDialog != null) {
					owner.owner.progressDialog.dismiss();
				}
				new ConfirmDialog(owner.owner, "首次登录", "没有可用的网络，'设置'按钮进入网络设置。", null,
						"设置", "取消", owner.owner.queryListener);
				owner.owner.retryCount = 0;
			} else {
				// Counted before the downloader starts, so another confirm while it runs skips
				// this branch. MessageHandler dismisses the progress dialog when a result message
				// arrives.
				owner.owner.retryCount++;
				owner.owner.cityData = new UpdateDownloader(owner.owner,
						owner.owner, false);
				owner.owner.progressDialog = ProgressDialog.show(owner.owner,
						"", "正在下载数据 请稍候...", true);
			}
		}
	}
}
