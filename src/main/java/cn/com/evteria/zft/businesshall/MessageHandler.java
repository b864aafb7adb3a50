/*
 * Turns message codes into UI steps on SelectCity. Code 100 opens the brand picker for the
 * operator row in arg1. Code 10000 records the install time and moves on to the intro or the main
 * page. Codes 10001, 10002 and 10004 to 10007 close the progress dialog, set retryCount to 0 so a
 * new confirm can start a download, and show an error dialog. Code 20004 runs initApp again. Code
 * 20005 and any other code are ignored.
 */
package cn.com.evteria.zft.businesshall;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActFirstInduct;
import cn.com.evteria.zft.core.ConfirmDialog;

import java.util.Calendar;

import unnamed.CarrierTable;
import unnamed.SettingsStore;

/**
 * 通过接受其他线程发送的消息更新UI.
 */
class MessageHandler extends Handler {
	final SelectCity owner;

	MessageHandler(SelectCity o) {
		owner = o;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100) {
			// The row index into CarrierTable.operatorCodes, set by CityChoiceListener.
			int p = msg.arg1;
			if (owner.operatorDialog != null) {
				owner.operatorDialog.dismiss();
			}
			// A row alternates name, code, so a row of 6 entries yields 3 brand names, taken from
			// slots 0, 2 and 4.
			int size = CarrierTable.operatorCodes[p].length;
			String[] packages = new String[size / 2];
			for (int i = 0; i < size / 2; i++) {
				packages[i] = CarrierTable.operatorCodes[p][2 * i];
			}

			// Presets the first brand to match the dialog's checked item 0. Confirming without
			// tapping a brand keeps these values.
			owner.defaultCityId = CarrierTable.operatorCodes[p][1];
			owner.cityAlias = CarrierTable.operatorCodes[p][0];

			owner.cityDialog = new AlertDialog.Builder(owner)
					.setIcon(R.drawable.dialog_info)
					.setTitle("请选择品牌")
					.setSingleChoiceItems(packages, 0,
							new BrandChoiceListener(this, p))
					.setPositiveButton("确认地区和品牌", new ConfirmCityListener(this))
					.setNegativeButton("返回选择城市", new CancelBrandListener(this))
					.show();

		} else if (msg.what == 10002) {
			// Relies on progressDialog having been created when the download began; a null field
			// would throw here.
			owner.progressDialog.dismiss();
			owner.retryCount = 0;
			new ConfirmDialog(owner, "首次登录", "网络错误", null, "重试", "取消",
					owner.networkListener);
		} else if (msg.what == 10001) {
			owner.progressDialog.dismiss();
			owner.retryCount = 0;
			new ConfirmDialog(owner, "首次登录", "用户注册失败", null, "确定", null,
					null);
		} else if (msg.what == 10000) {
			// Stored as a decimal string of milliseconds since the epoch.
			long currentTime = Calendar.getInstance().getTimeInMillis();
			SettingsStore preference = SettingsStore.getInstance();
			preference.putValue("install_time",
					currentTime + "");
			owner.progressDialog.dismiss();
			String value = SettingsStore.getInstance().getString(
					"first_introduction");
			// The intro screen runs while the flag is missing or "false"; any other value goes
			// straight to the main page.
			if (value == null ||value.equals("false") ) {
				Intent intent = new Intent(owner, ZActFirstInduct.class);
				owner.startActivity(intent);
				owner.finish();
			} else{
				owner.enterMainPage();
			}	
		} else if (msg.what == 10004) {
			String errMsg = SettingsStore.getInstance().getString(
					"Remind");
			owner.progressDialog.dismiss();
			owner.retryCount = 0;
			// The message text comes from the "Remind" setting, and the only button is the "确定"
			// negative one.
			new ConfirmDialog(owner, "首次登录", errMsg, null, null, "确定", null);
		} else if (msg.what == 10005) {
			owner.progressDialog.dismiss();
			owner.retryCount = 0;
			new ConfirmDialog(owner, "首次登录", "网络错误", null, "重试", "取消",
					owner.networkListener);
		} else if (msg.what == 10007) {
			owner.progressDialog.dismiss();
			owner.retryCount = 0;
			// Requires msg.obj to be set; a null obj throws on toString.
			new ConfirmDialog(owner, "首次登录", msg.obj.toString(), null, "重试",
					"取消", owner.networkListener);
		} else if (msg.what == 10006) {
			owner.progressDialog.dismiss();
			owner.retryCount = 0;
			new ConfirmDialog(owner, "首次登录", msg.obj.toString(), null, "重试",
					"取消", owner.networkListener);
		}
		else if(msg.what==20004){
			owner.initApp();
		}else if(msg.what==20005){
		}
	}
}
