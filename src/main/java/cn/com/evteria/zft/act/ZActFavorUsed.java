/*
 * Shows one coupon's large picture, scaled up, with a line of text asking the user to show it to
 * restaurant staff. The "shopName" and "picid" extras locate "Large/<picid>.jpg" in that shop's
 * zip-backed cache. If the folder is missing or the image does not decode, it only shows a toast
 * and sets no content view.
 */
package cn.com.evteria.zft.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.ZftDataHelper;

import unnamed.ZipResourceCache;

import java.io.File;

public class ZActFavorUsed extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String shopName = intent.getStringExtra("shopName");
		String picId = intent.getStringExtra("picid");

		String cacheDir = ZftDataHelper.ensureCouponDir(this, shopName);
		if (cacheDir != null) {
			ZipResourceCache zipResourceCache = new ZipResourceCache(
					new File(cacheDir + "/Android"), new File(cacheDir, shopName));
			// The image path is relative to the shop's cache, e.g. picid "7" reads "Large/7.jpg".
			byte[] content = zipResourceCache.getResource("Large/" + picId + ".jpg");
			Bitmap bm = content == null ? null : BitmapFactory
					.decodeByteArray(content, 0, content.length);
			// Both a missing resource and bytes that fail to decode end here, returning before any
			// layout is built.
			if (bm == null) {
				Toast.makeText(this, R.string.zsd_card_lost, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			int imgW = bm.getWidth();
			int imgH = bm.getHeight();
			// Images are enlarged 1.3 times, or 1.8 times when under 150 px wide. For example,
			// 200×100 becomes 260×130, and 120×80 becomes 216×144.
			double scale = 1.3;
			if (imgW < 150) {
				scale = 1.8;
			}
			float scaleW = (float) (imgW * scale);
			float scaleH = (float) (imgH * scale);
			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleH);
			// The cast truncates the scaled sizes toward zero.
			bm = Bitmap.createScaledBitmap(bm, (int) scaleW, (int) scaleH, true);

			// The outer full-screen row centres the vertical column that holds the image and the
			// tip below it.
			LinearLayout layout0 = new LinearLayout(ZActFavorUsed.this);
			layout0.setOrientation(LinearLayout.HORIZONTAL);
			android.widget.LinearLayout.LayoutParams l0p = new
			android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

			layout0.setLayoutParams(l0p);
			layout0.setGravity(Gravity.CENTER);

			LinearLayout layout = new LinearLayout(ZActFavorUsed.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;

			ImageView iv = new ImageView(ZActFavorUsed.this);
			iv.setImageBitmap(bm);
			layout.addView(iv, lp);

			TextView tips = new TextView(ZActFavorUsed.this);
			tips.setTextSize(18);
			tips.setText("请将本图展示给餐厅工作人员");
			tips.setTextColor(0xffffffff);
			tips.setGravity(Gravity.CENTER_HORIZONTAL);
			tips.setTypeface(Typeface.create("", Typeface.BOLD));
			android.widget.LinearLayout.LayoutParams tipsp = new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tipsp.gravity = Gravity.CENTER_HORIZONTAL;
			layout.addView(tips, tipsp);

			layout0.addView(layout);

			setContentView(layout0);

		} else {
			Toast.makeText(this, R.string.zsd_card_lost, Toast.LENGTH_SHORT)
					.show();
		}
	}

}
