/*
 * Shows the coupon list for one shop, chosen by the "shopname" intent extra. buildLayout2 opens
 * that shop's zip-backed cache, reads the matching XML from shopFiles and parses it into coupons.
 * onRefresh turns each coupon into a row map for FavorAdapter and stores the coupon count in
 * SettingsStore. onRefresh uses the coupons, listView and nearbyView that buildLayout2 sets, so it
 * must run after it. Tapping the header opens the nearby map. Tapping a coupon opens its detail
 * screen, or an "expired" dialog if the coupon is past its date.
 */
package cn.com.evteria.zft.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.act.map.ZActLocationOverlay;
import cn.com.evteria.zft.core.ConfirmDialog;
import cn.com.evteria.zft.core.ZTitleBar;

import unnamed.CouponList;
import unnamed.SettingsStore;
import unnamed.ZipResourceCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//优惠券列表界面
public class ZActFavorList extends ZActListBase implements
		AdapterView.OnItemClickListener {

	@Override
	public void onRefresh() {
		merchantName = this.getIntent().getStringExtra("MerName");
		// A null coupon list counts as zero, so items ends up empty and no adapter is set.
		int count = coupons == null ? 0 : coupons.size();
		items = new ArrayList<HashMap<String, String>>(count);
		if (coupons != null && count > 0) {
			// The header button label takes its merchant name from the first coupon only.
			nearbyView.setText("附近" + coupons.get(0).merchantName + "餐厅");
			SettingsStore prefs = SettingsStore.getInstance();
			// Maps the shop key to the settings key for its coupon count, which
			// ZActFavorable.refresh reads back to label its shop buttons. A shop key outside the
			// four known ones leaves countKey null.
			String countKey = null;
			if (shopName.equals("MacDonald")) {
				countKey = "mac_CounpnCount";
			} else if (shopName.equals("yoshinoya")) {
				countKey = "yo_CounpnCount";
			} else if (shopName.equals("zkungfu")) {
				countKey = "zkf_CounpnCount";
			} else if (shopName.equals("hhg")) {
				countKey = "hhg_CounpnCount";
			}
			for (int i = 0; i < count; i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				// Row keys: "one" is the coupon id and price after a yen sign, "two" the display
				// name, "three" the expiry string, and "img" and "small" the picture id and
				// directory that FavorAdapter joins into a thumbnail path.
				item.put("one", coupons.get(i).couponId + ": \u00A5"
						+ coupons.get(i).price);
				item.put("two", coupons.get(i).displayName);
				item.put("three", coupons.get(i).expiredTime);
				item.put("img", coupons.get(i).picId);
				item.put("small", coupons.get(i).picDirectory);
				items.add(item);
			}
			// Each refresh builds a new adapter over the new items list instead of updating the
			// old one.
			listView.setAdapter(new FavorAdapter(ZActFavorList.this, items));
			// Only the first coupon's couponCount is stored, under the shop's key.
			prefs.putValue(countKey, coupons.get(0).couponCount);
			prefs.load();
		}
	}

	@Override
	protected void buildLayout() {
		// The base layout must exist first, because titleLayout and contentLayout come from it;
		// buildLayout2 then fills contentLayout and loads the coupons.
		super.buildLayout();
		ZTitleBar zTitleBar = new ZTitleBar(this, null);
		zTitleBar
				.setTitleHtml("<font color=#000000><big><big><b>优惠列表</b></big></big></font>");
		titleLayout.addView(zTitleBar);
		buildLayout2();
	}

	private void buildLayout2() {
		// 列表
		listView = new ListView(this);
		// A cache colour hint of 0 keeps the list from painting a solid colour behind the rows
		// while scrolling over the transparent background.
		listView.setCacheColorHint(0);
		listView.setDivider(getResources().getDrawable(
				R.drawable.zline_transversal));
		listView.setSelector(R.drawable.zbg_select_blue);
		listView.setOnItemClickListener(this);
		android.widget.LinearLayout.LayoutParams listParam = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(listView, listParam);

		// 附近餐厅按钮
		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout centerLayout = new LinearLayout(this);
		centerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams centerParam = null;
		nearbyView = new TextView(this);
		nearbyView.setGravity(Gravity.CENTER);
		nearbyView.setTextSize(16);
		nearbyView.setTextColor(0xff000000);
		nearbyView.setBackgroundResource(R.drawable.zbg_action_nearby);
		nearbyView.setOnClickListener(nearbyClickListener);
		centerParam = new LinearLayout.LayoutParams(
				ZActBase.dpToPx(142), ZActBase.dpToPx(32));
		centerParam.gravity = Gravity.CENTER_HORIZONTAL;
		centerLayout.addView(nearbyView, centerParam);
		android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				ZActBase.dpToPx(50));
		param.setMargins(0, ZActBase.dpToPx(10), 0, 0);
		topLayout.addView(centerLayout, param);
		// As a header this row takes list position 0, so every coupon row sits one position later;
		// onItemClick relies on this offset. It is added here, before onRefresh sets the adapter,
		// which older ListView versions require.
		listView.addHeaderView(topLayout);

		// shopName picks the cache folder, the XML from shopFiles, the settings key and the map
		// label; a value outside the four known keys leaves cache null.
		shopName = this.getIntent().getStringExtra("shopname");

		String cacheDir = ZftDataHelper.ensureCouponDir(this, shopName);
		// Stored in the static field so the static FavorAdapter can load thumbnails from it. Each
		// list build replaces it.
		assetStore = new ZipResourceCache(new File(cacheDir + "/Android"),
				new File(cacheDir, shopName));
		String cache = null;
		// The shop keys map by index onto shopFiles, in the same order as that array.
		if (shopName.equals("MacDonald")) {
			cache = shopFiles[0];
		} else if (shopName.equals("yoshinoya")) {
			cache = shopFiles[1];
		} else if (shopName.equals("zkungfu")) {
			cache = shopFiles[2];
		} else if (shopName.equals("hhg")) {
			cache = shopFiles[3];
		}
		byte[] content = assetStore.getResource(cache);
		// Parses the shop's XML bytes into the coupon list that onRefresh and onItemClick index.
		coupons = new CouponList(this, content).getCoupons();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView, int position,
			long id) {
		// Position 0 is the nearby header added in buildLayout2.
		if (position == 0) {
			// 点击了"附近餐厅"
			String shopname = null;
			if (shopName.equals("MacDonald")) {
				shopname = "麦当劳";
			} else if (shopName.equals("yoshinoya")) {
				shopname = "吉野家";
			} else if (shopName.equals("zkungfu")) {
				shopname = "真功夫";
			} else if (shopName.equals("hhg")) {
				shopname = "和合谷";
			}
			Intent intent = new Intent(ZActFavorList.this,
					ZActLocationOverlay.class);
			intent.putExtra("shop", shopname);
			startActivity(intent);
		} else {
			// Subtracting one skips the header. Removing the dashes from a zero-padded
			// year-month-day string gives an eight-digit number. That number sorts in date order,
			// like today's yyyyMMdd value below.
			String expiredTime = coupons.get(position - 1).expiredTime;
			int expireIntTime = Integer
					.parseInt(expiredTime.replaceAll("-", ""));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date date = new Date();
			String todayTimeStr = sdf.format(date.getTime());
			int todayTime = Integer.parseInt(todayTimeStr);
			// The comparison is strict, so a coupon expiring today is still usable. Only later
			// days count as expired and show the dialog.
			if (todayTime > expireIntTime) {
				// 今日已经超过过期时间的优惠券
				new ConfirmDialog(this, "提示", "此优惠券已经过期", null, "确定", null,
						new FavorListCallback(this));
			} else {
				// 还是可以使用的优惠券
				Intent intent = new Intent();
				// Copies every field of the tapped coupon into extras for ZActFavorDetail.
				intent.setClass(ZActFavorList.this, ZActFavorDetail.class);
				intent.putExtra("shopname", shopName);
				intent.putExtra("PicId", coupons.get(position - 1).picId);
				intent.putExtra("CouponId",
						coupons.get(position - 1).couponId);
				intent.putExtra("Price", coupons.get(position - 1).price);
				intent.putExtra("DisplayName",
						coupons.get(position - 1).displayName);
				intent.putExtra("ExpiredTime",
						coupons.get(position - 1).expiredTime);
				intent.putExtra("MerchantsId",
						coupons.get(position - 1).merchantId);
				intent.putExtra("MerchantsName",
						coupons.get(position - 1).merchantName);
				intent.putExtra("PicName", coupons.get(position - 1).picName);
				intent.putExtra("SavePrice",
						coupons.get(position - 1).savePrice);
				intent.putExtra("PicServerUrl",
						coupons.get(position - 1).picServerUrl);
				ZActFavorList.this.startActivity(intent);
			}

		}

	}

	private ListView listView;

	/**
	 * Row maps rebuilt by each onRefresh; the adapter holds the same list.
	 */
	private List<HashMap<String, String>> items;

	/**
	 * Cache-relative XML paths, in the order the shop-key chains in buildLayout2 index them.
	 */
	private static final String shopFiles[] = { "/macdonald.xml",
			"/yoshinoya.xml", "/zkungfu.xml", "/hhg.xml" };

	private String merchantName;

	private ArrayList<CouponList.CouponItem> coupons;

	/**
	 * Static so that the static FavorAdapter can reach it; it holds the cache of whichever shop
	 * was opened last.
	 */
	private static ZipResourceCache assetStore;

	String shopName;

	TextView nearbyView;

	private View.OnClickListener nearbyClickListener = new FavorShopClickListener(
			this);

	/**
	 * Adapts the row maps to FavorItemView rows, reusing the recycled view when the list passes
	 * one in.
	 */
	private static class FavorAdapter extends BaseAdapter {
		public FavorAdapter(Context context, List<HashMap<String, String>> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works from the position, not this id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FavorItemView view = null;
			if (convertView == null) {
				view = new FavorItemView(context);
			} else {
				// Header views are not routed through this adapter, so recycled views here are
				// always FavorItemView rows.
				view = (FavorItemView) convertView;
			}

			view.setBackgroundResource(R.drawable.zbg_select_blue);
			if (items != null && items.size() > 0) {
				// The thumbnail path is small + "/" + img + ".jpg"; for example, directory "dir"
				// and id "12" give "dir/12.jpg".
				String small = items.get(position).get("img").toString();
				String cachePath = items.get(position).get("small").toString()
						+ "/";
				String currentPath = cachePath + small + ".jpg";
				byte[] content = assetStore.getResource(currentPath);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// The first pass fills only opt.outWidth and opt.outHeight; clearing the flag lets
				// the second pass with the same options decode the pixels.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(content, 0, content.length, opt);
				opt.inJustDecodeBounds = false;
				// The locals are named the other way round from the fields, and setImage declares
				// (bm, height, width). So setImage gets outHeight as its height and outWidth as
				// its width.
				int width = opt.outHeight;
				int height = opt.outWidth;
				Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0,
						content.length, opt);
				view.setImage(bitmap, width, height);
				view.setTitle(items.get(position).get("one").toString());
				view.setDetail(items.get(position).get("two").toString());
				view.setDate("过期时间:"
						+ items.get(position).get("three").toString());
				String expiredTime = items.get(position).get("three")
						.toString();
				// Same zero-padded date comparison as onItemClick; a row is flagged expired only
				// when today is strictly later.
				int expireIntTime = Integer.parseInt(expiredTime.replaceAll(
						"-", ""));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				Date date = new Date();
				int todayTime = Integer
						.parseInt(sdf.format(date.getTime()));
				if (todayTime > expireIntTime) {
					view.setExpired(true);
				} else {
					view.setExpired(false);
				}

			}

			return view;
		}

		Context context;
		List<HashMap<String, String>> items;

	}

	/**
	 * A two-column row: the left column has weight 7 and the right weight 5, out of 12. setImage
	 * fills the left column and the text setters fill the right one.
	 */
	static class FavorItemView extends LinearLayout {

		public FavorItemView(Context context) {
			super(context);
			this.context = context;
			initViews();
		}

		public void initViews() {

			params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.FILL_PARENT, 7f);
			leftLayout = new LinearLayout(context);
			leftLayout.setOrientation(LinearLayout.VERTICAL);
			leftLayout.setPadding((int) (ZActListBase.density * 10f),
					(int) (ZActListBase.density * 10f),
					(int) (ZActListBase.density * 10f), 0);
			addView(leftLayout, params);

			params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.FILL_PARENT, 5f);
			rightLayout = new LinearLayout(context);
			rightLayout.setOrientation(LinearLayout.VERTICAL);
			rightLayout.setGravity(Gravity.CENTER_VERTICAL);
			rightLayout.setPadding(0, 0,
					(int) (ZActListBase.density * 10f), 0);
			addView(rightLayout, params);

			titleView = new TextView(context);
			titleView.setTextSize(20);
			typeface = Typeface.create("", Typeface.BOLD);
			titleView.setTypeface(typeface);
			titleView.setTextColor(0xff000000);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rightLayout.addView(titleView, params);

			detailView = new TextView(context);
			detailView.setTextSize(16);
			detailView.setMaxLines(2);
			typeface = Typeface.create("", Typeface.BOLD);
			detailView.setTypeface(typeface);
			detailView.setTextColor(0xff000000);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rightLayout.addView(detailView, params);

			dateView = new TextView(context);
			dateView.setTextSize(14);
			typeface = Typeface.create("", Typeface.BOLD);
			dateView.setTypeface(typeface);
			dateView.setTextColor(0xff000000);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rightLayout.addView(dateView, params);

			expiredView = new TextView(context);
			expiredView.setTextSize(16);
			typeface = Typeface.create("", Typeface.BOLD);
			expiredView.setTypeface(typeface);
			expiredView.setText("此优惠券已过期");
			expiredView.setSingleLine();
			expiredView.setTextColor(0xffff0000);
			// Hidden until setExpired(true); GONE rather than INVISIBLE, so the label takes no
			// space in rows that are still valid.
			expiredView.setVisibility(View.GONE);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rightLayout.addView(expiredView, params);

		}

		/**
		 * Fits the thumbnail into the left column and adds a comment strip below it. For example,
		 * a 300-wide by 200-tall image gives prop 0.667. With bmSize 232 the height drops to
		 * (int)(0.667 × 232) = 154; narrower images keep their height.
		 */
		public void setImage(Bitmap bm, int height, int width) {
			float prop = ((float) height) / width;
			// The left column's share of the screen is 7/12. For example, 480 px at density 1.5
			// gives 280. Subtracting two 10 dp paddings (30) and two 6 dp insets (18) gives bmSize
			// 232.
			int xxx = ZActListBase.screenWidth * 7 / 12;
			int bmSize = (int) (xxx - ZActListBase.density * 10f * 2f
					- ZActListBase.density * 6f * 2f);
			// scale down to the available width, keeping the aspect ratio
			if (width > bmSize) {
				height = (int) (prop * bmSize);
			}
			int yyy = (int) (height + 12 * ZActListBase.density);
			// Clears the previous image so that a recycled row does not stack thumbnails.
			leftLayout.removeAllViews();

			LinearLayout containLayout = new LinearLayout(context);
			containLayout.setPadding(5, 5, 5, 0);
			leftLayout.addView(containLayout,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			imgLayout = new FrameLayout(context);
			imgLayout.setPadding(6, 6, 6, 6);
			containLayout.addView(imgLayout);
			imgLayout.setBackgroundResource(R.drawable.zbg_favor_detail);

			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(bm);
			// Only the height is fixed, at the possibly scaled value; the width wraps the bitmap.
			imgLayout.addView(imageView,
					LinearLayout.LayoutParams.WRAP_CONTENT, height);

			commentView = new ImageView(context);
			commentView.setBackgroundResource(R.drawable.icon_comment);
			// The strip spans the column width less 28 px and is 14 dp tall, centred under the
			// image.
			params = new LinearLayout.LayoutParams(xxx - 28,
					(int) (14 * ZActListBase.density));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			leftLayout.addView(commentView, params);
		}

		public void setTitle(String title) {
			titleView.setText(title);
		}

		public void setExpired(boolean expired) {
			if (expired) {
				expiredView.setVisibility(View.VISIBLE);
			} else {
				expiredView.setVisibility(View.GONE);
			}
		}

		public void setDetail(String detail) {
			detailView.setText(detail);
		}

		public void setDate(String date) {
			dateView.setText(date);
		}

		private Context context;
		private ImageView commentView;
		private LinearLayout leftLayout;
		private LinearLayout rightLayout;
		private FrameLayout imgLayout;
		private TextView titleView;
		private TextView detailView;
		private TextView dateView;
		private TextView expiredView;
		private Typeface typeface;
		private LinearLayout.LayoutParams params;
	}

}
