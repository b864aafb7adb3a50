/*
 * Shows one coupon's details from the values passed in the launching Intent's extras.
 * buildCouponView reads those extras and ensures a per-shop coupon directory. It opens a
 * ZipResourceCache over that directory and decodes the coupon's large image. It then stacks text
 * rows, the framed image, a use button and a row of four icon buttons. All clickable views share
 * FavorDetailClickListener and carry distinct ids: 1 for the use button and 2 to 5 for the icons.
 * If the directory can't be ensured, a toast appears and only the title bar is shown.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.core.ZTitleBar;

import java.io.File;

import unnamed.ZipResourceCache;

public class ZActFavorDetail extends ZActBase 
{
	/**
	 * The array order fixes the icon ids: index i gets id i+2, so mark is 2 and sms is 5;
	 * reordering it changes the ids the click listener sees.
	 */
	private static final int iconRes[] = {R.drawable.mark, R.drawable.wbo, R.drawable.ws, R.drawable.sms};
	private Intent intent;
	/**
	 * getStringExtra returns null for an absent key, and a null concatenated into a label shows as
	 * the text null.
	 */
	String shopName, picId, couponId, price, displayName, expiredTime;
	String merchantsId, merchantsName, picName, savePrice, picServerUrl;
	String shopDir;
	Handler handler = new FavorDetailHandler(this);
	/**
	 * Because this field is static, one cache is shared by all instances and replaced on each
	 * successful buildCouponView.
	 */
	private static ZipResourceCache diskCache;
	
	private void buildCouponView()
	{
		intent = getIntent();
		shopName = intent.getStringExtra("shopname");
		picId = intent.getStringExtra("PicId");
		couponId = intent.getStringExtra("CouponId");
		price = intent.getStringExtra("Price");
		displayName = intent.getStringExtra("DisplayName");
		expiredTime = intent.getStringExtra("ExpiredTime");
		merchantsId = intent.getStringExtra("MerchantsId");
		merchantsName = intent.getStringExtra("MerchantsName");
		picName = intent.getStringExtra("PicName");
		savePrice = intent.getStringExtra("SavePrice");
		picServerUrl = intent.getStringExtra("PicServerUrl");
		
		// A null result aborts the build before the cache is opened.
		shopDir= ZftDataHelper.ensureCouponDir(this, shopName);
		if(shopDir == null)
		{
			Toast.makeText(this, R.string.coupondirerror, Toast.LENGTH_LONG).show();
			return;
		}
		
		// For shop name abc, the data file is shopDir/Android and the index file is shopDir/abc.
		File dataFile = new File(shopDir + "/Android");
		File indexFile = new File(shopDir, shopName);
		diskCache = new ZipResourceCache(dataFile, indexFile);
		
		// A picId of 12 gives the key Large/12.jpg. Missing data gives a null bitmap, and
		// decodeByteArray also returns null for undecodable bytes, so the ImageView is then left
		// empty.
		byte[] data = diskCache.getResource("Large/" + picId + ".jpg");
		Bitmap bmp = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		
		LinearLayout shopLayout = new LinearLayout(this);
		shopLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView priceText = new TextView(this);
		priceText.setTextSize(18);
		priceText.setTextColor(Color.BLACK);
		priceText.setTypeface(Typeface.create("", Typeface.BOLD));
		// A couponId of A1 and a price of 20 give "A1: ¥20".
		priceText.setText(couponId + ": \u00A5"+ price);
		shopLayout.addView(priceText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		TextView displayText = new TextView(this);
		displayText.setTextSize(16);
		displayText.setTextColor(Color.BLACK);
		displayText.setTypeface(Typeface.create("", Typeface.BOLD));
		displayText.setText(displayName);
		shopLayout.addView(displayText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		TextView timeText = new TextView(this);
		timeText.setTextSize(18);
		timeText.setTextColor(Color.BLACK);
		timeText.setTypeface(Typeface.create("", Typeface.BOLD));
		timeText.setText("\u8fc7\u671f\u65f6\u95f4:" + expiredTime);
		shopLayout.addView(timeText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are scaled by density and truncated by the int cast; density 1.5 gives 22, 22
		// and 15 pixels.
		params.setMargins((int)(15*density), (int)(15*density), (int)(10*density), 0);
		contentLayout.addView(shopLayout, params);
		
		LinearLayout resultLayout = new LinearLayout(this);
		// Padding here and on the frame below is in raw pixels, not scaled by density.
		resultLayout.setPadding(10, 10, 10, 10);
		// Gravity on contentLayout applies to every child, including those added earlier; the
		// full-width shopLayout is not visibly shifted by it.
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.addView(resultLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		FrameLayout fl = new FrameLayout(this);
		fl.setPadding(6, 6, 6, 6);
		resultLayout.addView(fl);
		fl.setBackgroundResource(R.drawable.card_bg);
		
		ImageView img = new ImageView(this);
		img.setImageBitmap(bmp);
		fl.addView(img);
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		TextView useBtn = new TextView(this);
		useBtn.setTextColor(Color.BLACK);
		useBtn.setTextSize(16);
		useBtn.setGravity(Gravity.CENTER);
		useBtn.setText("\u4f7f \u7528");
		useBtn.setBackgroundResource(R.drawable.caozuo);
		useBtn.setOnClickListener(clickListener);
		useBtn.setId(1);
		
		// The 142 by 32 size and the 20 bottom margin are density-scaled; density 2 gives 284 by
		// 64 and 40 pixels.
		LinearLayout.LayoutParams btnParams1 = new LinearLayout.LayoutParams((int)(142*density),
				(int)(32*density));
		btnParams1.gravity = Gravity.CENTER_HORIZONTAL;
		btnParams1.setMargins(0, 0, 0, (int)(20*density));
		ll.addView(useBtn, btnParams1);
		contentLayout.addView(ll);
		
		LinearLayout iconlayout = new LinearLayout(this);
		iconlayout.setOrientation(LinearLayout.HORIZONTAL);
		iconlayout.setGravity(Gravity.CENTER);
		// icon ids start at 2; id 1 is the use button
		for(int i = 0; i < iconRes.length; i++)
		{
			TextView icon = new TextView(this);
			icon.setBackgroundResource(iconRes[i]);
			icon.setId(i+2);
			icon.setOnClickListener(clickListener);
			LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first icon has no left margin, while the others get 5 raw pixels on each side.
			if(i == 0)
				iconParam.setMargins(0, 0, 5, 0);
			else
				iconParam.setMargins(5, 0, 5, 0);
			iconlayout.addView(icon, iconParam);
		}
		// Wrapping the row in a RelativeLayout with CENTER_IN_PARENT centers the icons across the
		// full width.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		RelativeLayout rl = new RelativeLayout(this);
		rl.addView(iconlayout, params1);
		contentLayout.addView(rl);
		// Adds 50dp of blank space below the icon row.
		View v = new View(this);
		contentLayout.addView(v, LinearLayout.LayoutParams.FILL_PARENT, dpToPx(50));
		
		
    }
	
	/**
	 * Instance field initializers run at construction in textual order, so this is set before
	 * buildCouponView attaches it to the buttons.
	 */
	private View.OnClickListener clickListener = new FavorDetailClickListener(this);
	
	@Override
	protected void initLayout() 
	{
		super.initLayout();
		ZTitleBar titbar = new ZTitleBar(this);
		titbar.setTitleHtml("<font color=#000000><big><big><b>优惠券</b></big></big></font>");
		topLayout.addView(titbar);
		
		buildCouponView();
		
	}

	@Override
	public void refresh() 
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
}
