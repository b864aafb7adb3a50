/*
 * Reacts to coupon download events for ZActFavorable. 1000 closes the progress dialog and opens
 * ZActFavorList if the shop's coupon file exists, and otherwise offers a retry. 1001 shows a
 * storage toast, and 1111 refreshes the new-item icons.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.core.ConfirmDialog;

class FavorableHandler extends Handler {

	final ZActFavorable favorable;

	FavorableHandler(ZActFavorable paramFavorable) {
		favorable = paramFavorable;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 1000) {
			if (favorable.progressDialog != null) {
				favorable.progressDialog.dismiss();
			}

			String couponDir = ZftDataHelper.ensureCouponDir(favorable, favorable.currentShop);
			// A null directory is reported with the short storage-unavailable toast.
			if (couponDir == null) {
				Toast.makeText(favorable, R.string.storage_not_available, 0)
						.show();
			} else if (new File(couponDir, favorable.currentShop).exists()) {
				Intent intent = new Intent();
				intent.putExtra("shopname", favorable.currentShop);
				intent.setClass(favorable, ZActFavorList.class);
				favorable.startActivity(intent);
			} else {
				new ConfirmDialog(favorable, "提示", "下载失败请重试", null, "重试", "取消",
						new CouponRetryCallback(this));
			}
		} else if (msg.what == 1001) {
			Toast.makeText(favorable, R.string.storage_not_available, 1).show();
		} else if (msg.what == 1002) {
			return;
		}

		if (msg.what == 1111)
			favorable.updateNewIcons();
	}
}
