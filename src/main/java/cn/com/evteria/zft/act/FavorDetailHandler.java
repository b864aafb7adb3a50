/*
 * On message 1000 it opens ZActFavorUsed for the current coupon, passing the shop name as
 * "shopName" and the picture id as "picid". Other codes are ignored.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class FavorDetailHandler extends Handler {

	final ZActFavorDetail detail;

	FavorDetailHandler(ZActFavorDetail detailActivity) {
		detail = detailActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1000) {
			Intent intent = new Intent(detail, ZActFavorUsed.class);
			intent.putExtra("shopName", detail.shopName);
			intent.putExtra("picid", detail.picId);
			detail.startActivity(intent);
		}
	}
}
