/*
 * Routes the coupon detail buttons by view id. Id 1 submits the coupon's fields and moves on. Id 2
 * shares the coupon image through a send chooser. Ids 3 to 5 open a share link built by
 * ZftDataHelper for targets 1 to 3, in whatever app handles that link.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;

import cn.com.evteria.zft.ZftDataHelper;

import unnamed.CouponSubmitTask;

class FavorDetailClickListener implements View.OnClickListener {

	final ZActFavorDetail detail;

	FavorDetailClickListener(ZActFavorDetail detailInstance) {
		detail = detailInstance;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == 1) {
			HashMap<String, String> params = new HashMap<String, String>(9);
			params.put("PicId", detail.picId);
			params.put("CouponId", detail.couponId);
			params.put("Price", detail.price);
			params.put("DisplayName", detail.displayName);
			params.put("ExpiredTime", detail.expiredTime);
			params.put("MerchantsId", detail.merchantsId);
			params.put("MerchantsName", detail.merchantsName);
			params.put("PicName", detail.picName);
			params.put("SavePrice", detail.savePrice);
			params.put("PicServerUrl", detail.picServerUrl);
			new CouponSubmitTask(detail, params);
			// Message 1000 goes to the detail screen's handler right after the task is created,
			// without waiting for it.
			detail.handler.sendEmptyMessage(1000);
		} else if (id == 2) {
			Intent intent = new Intent("android.intent.action.SEND");
			String sb = new StringBuilder().append(detail.shopDir).append("/Android/Large/")
					.append(detail.picId).append(".jpg").toString();
			Uri uri = Uri.parse((new StringBuilder("file://"))
					.append(sb.toString()).toString());
			intent.setType("plain/text");
			StringBuilder subject = new StringBuilder();
			subject.append("安装资费通,轻松使用").append(detail.merchantsName).append("优惠券");
			intent.putExtra("android.intent.extra.SUBJECT",
					subject.toString());
			StringBuilder text = new StringBuilder(128);
			text.append("我使用资费通软件下载了").append(detail.merchantsName).append("的优惠券,帮我省了很多钱,你也快来下载吧.点此下载资费通http://www.download.example/down_zft.jsp");
			intent.putExtra("android.intent.extra.TEXT",
					text.toString());
			intent.putExtra("android.intent.extra.STREAM", uri);
			// The chooser lets the user pick the app that sends the subject, text and image.
			detail.startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
		} else if (id == 3) {
			// The three share buttons differ only in the target number passed to getShareUrl.
			Uri uri = Uri.parse(ZftDataHelper.getShareUrl(1, detail.merchantsName,
					detail.picServerUrl));
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			detail.startActivity(intent);
		} else if (id == 4) {
			Uri uri = Uri.parse(ZftDataHelper.getShareUrl(2, detail.merchantsName,
					detail.picServerUrl));
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			detail.startActivity(intent);
		} else if (id == 5) {
			Uri uri = Uri.parse(ZftDataHelper.getShareUrl(3, detail.merchantsName,
					detail.picServerUrl));
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			detail.startActivity(intent);
		}
	}
}
