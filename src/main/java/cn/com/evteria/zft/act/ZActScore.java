/*
 * Shows the points-for-gifts screen: a label with the total points, a divider, a box of
 * exchangeable goods and a bonus link row. initPointsLayout builds all of them from
 * CallLogDao.getBasicCharge and GoodsList, and stores the goods in goods_list as maps. onItemClick
 * reads a row back from goods_list. If the row has a valid link, it opens it in a viewer. If not,
 * it compares the cost with current_score and shows a ConfirmDialog, which gets
 * dialogOncickCallback only when the user has enough points. refresh shows the bonus row only when
 * goods exist.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.core.ConfirmDialog;
import cn.com.evteria.zft.core.ZLable;
import cn.com.evteria.zft.core.ZLineView;
import cn.com.evteria.zft.core.ZListBox;
import cn.com.evteria.zft.core.ZListView;
import cn.com.evteria.zft.core.ZTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ByteFormatter;
import unnamed.CallLogDao;
import unnamed.GoodsList;
import unnamed.GoodsList.GoodsItem;
import unnamed.SettingsStore;
import unnamed.StatsReporter;

/**
 * 月月特惠积分
 */
public class ZActScore extends ZActBase implements AdapterView.OnItemClickListener {

	/**
	 * bonus_layout is created in initPointsLayout. refresh dereferences it, so refresh must not
	 * run before initLayout.
	 */
	private LinearLayout bonus_layout;
	/**
	 * Stays null unless the charge lookup returned 0 or more. onItemClick treats null as "not
	 * enough points".
	 */
	private String current_score = null;
	/**
	 * Row maps with the keys "title", "content" (for example "50分") and "wapurl". It is built in
	 * the same order as goods, so a list position indexes both.
	 */
	private List<HashMap<String, Object>> goods_list;
	private HashMap<String, Object> hashMap;
	ArrayList<GoodsItem> goods;
	/**
	 * The row index of the last click. It is -1 until onItemClick sets it, and it is
	 * package-visible for the exchange callback.
	 */
	int selectedPosition = -1;

	private void initPointsLayout() {
		// Any negative result, not only -1, leaves current_score null and shows "未知" as the total.
		int chargeNum = CallLogDao.getBasicCharge(ZActScore.this);

		if (chargeNum > -1) {
			this.current_score = "" + chargeNum;
		}

		int score = -1;
		if (current_score != null && current_score.length() > 0) {
			score = Integer.parseInt(current_score);
		}

		ZLable zLable = new ZLable(ZActScore.this, null);
		zLable.setLabel(" " + "积分总数" + ": ", 18, getResources().getColor( R.color.zft_setting_text_color));
		if (score != -1) {
			zLable.setValueHtml("<font color=#FFFFFF><b><big><big>"
							+ score
							+ "</big></big></b></font><font color=#000000>分</font>",14);
		} else {
			zLable.setValueHtml("<font color=#FFFFFF><b><big><big>"
							+ " 未知 " 
							+ "</big></big></b></font>",14);
		}
		this.contentLayout.addView(zLable);
		zLable.requestFocus();
		zLable.setFocusableInTouchMode(true);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 0, 10);

		// 创建line图层
		ZLineView zLineView = new ZLineView(ZActScore.this, R.drawable.common_color);
		this.contentLayout.addView(zLineView, layoutParams);

		// This activity is passed as the click listener, so row taps arrive in onItemClick below.
		ZListView listView = new ZListView(ZActScore.this, this, null, null);
		ZListBox goodsBox = new ZListBox(ZActScore.this);
		goodsBox.setBoxHeight(50);
		goodsBox.setTitle("兑换积分");

		this.goods = (new GoodsList(ZActScore.this)).getGoods();
		// A null or empty goods list shows the "暂无积分兑换" placeholder at height 50 and leaves
		// goods_list null.
		if (this.goods == null || this.goods.size() <= 0) {
			goodsBox.setBoxHeight(50);
			goodsBox.setEmptyText("暂无积分兑换");

			LinearLayout.LayoutParams showLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			showLayoutParams.setMargins(10, 10, 10, 0);
			this.contentLayout.addView(goodsBox, showLayoutParams);

		} else {
			goods_list = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < this.goods.size(); i++) {
				hashMap = new HashMap<String, Object>();
				hashMap.put("title", this.goods.get(i).name); // 设置 商品名称
				// 设置 服务积分
				String pointTemp = this.goods.get(i).point;
				// A null point string becomes "0". A point string that is not a number is caught
				// and leaves point at 0. Either way no "content" entry is stored, and onItemClick
				// then treats the cost as "0分".
				int point = 0;
				try {
					if (pointTemp == null) {
						pointTemp = "0";
					}
					point = Integer.parseInt(pointTemp);
				} catch (Exception e) {
				}
				if (point > 0) {
					hashMap.put("content", point + "分");
				}

				// A link is stored only when ByteFormatter.isUrl accepts it. Only rows with a
				// stored link open a viewer in onItemClick.
				if (this.goods.get(i).wapUrl != null && ByteFormatter.isUrl(this.goods.get(i).wapUrl)) {
					hashMap.put("wapurl", this.goods.get(i).wapUrl);
				}

				goods_list.add(hashMap);
			}
			
			// Each row gets 41 of height. Example: 3 goods give a box height of 123.
			goodsBox.setBoxHeight(goods_list.size() * 41);
			listView.setTitleList(goods_list);

			LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			listViewLayoutParams.setMargins(10, 10, 10, 0);
			goodsBox.setListView(listView);
			this.contentLayout.addView(goodsBox, listViewLayoutParams);
		}
		
		// The bonus row is built even when there are no goods, so refresh can switch its
		// visibility later without creating it.
		bonus_layout = new LinearLayout(ZActScore.this);
		bonus_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		ImageView imageView = new ImageView(ZActScore.this);
		imageView.setBackgroundResource(R.drawable.zft_call_go_right);
		// dpToPx comes from ZActBase. It is used here so the spacing scales with screen density,
		// unlike the raw pixel margins used elsewhere in this class.
		layoutParams.setMargins(0, dpToPx(3), dpToPx(3), 0);
		bonus_layout.addView(imageView, layoutParams);
		
		TextView textView = new TextView(ZActScore.this);
		textView.setTextSize(14);
		textView.setText(this.getResources().getString(R.string.zft_bonus_title));
		textView.setTextColor(Color.BLACK);
		
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	 
		bonus_layout.addView(textView, layoutParams);
		
		LinearLayout.LayoutParams bonus_layout_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bonus_layout_params.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
		
		this.contentLayout.addView(bonus_layout, bonus_layout_params);

	}

	@Override
	protected void initLayout() {
		super.initLayout();

		// 设置标题信息
		ZTitleBar zTitleBar = new ZTitleBar(ZActScore.this);

		zTitleBar.setTitleHtml("<font color=#000000><big><big><b>积分换礼</b></big></big> Bonus</font>");

		topLayout.addView(zTitleBar);

		this.initPointsLayout();
	}

	/**
	 * Passed to the confirmation dialog only in the case where the user has enough points, so it
	 * handles a confirmed exchange.
	 */
	ConfirmDialog.DialogCallback dialogOncickCallback = new ScoreExchangeCallback(ZActScore.this);

	@Override
	protected void releaseData() {
		// 统计
		StatsReporter.recordPage( SettingsStore.getInstance(), 16);
	}
	
	@Override
	public void refresh() {
		// Shows the bonus row only when at least one good was loaded; otherwise it is removed from
		// layout with GONE.
		if(this.goods != null && this.goods.size() > 0) {
			this.bonus_layout.setVisibility(View.VISIBLE);	
		}else {
			this.bonus_layout.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		Intent intent;
		// position indexes goods_list directly. This relies on the list view having been given
		// goods_list through setTitleList.
		HashMap<String, Object> hashMap = this.goods_list.get(position);

		selectedPosition = position;
		if (hashMap != null && hashMap.size() > 0) {

			String price = null;
			String scoreString = null;
			String url = null;
			int needScore = 0;
			int currentScore = 0;

			try {
				
				scoreString = hashMap.get("title").toString();
				price = hashMap.get("content") == null ? "0分" : hashMap.get("content").toString();
				url = hashMap.get("wapurl") == null ? null : hashMap.get("wapurl").toString();
				// The cost is "content" with its last character (the "分" unit) removed. Example:
				// "50分" gives 50, and a missing entry gives "0分", so 0. If parsing throws, the
				// stack trace is printed and needScore stays 0.
				needScore = Integer.parseInt(price.substring(0, price.length() - 1));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A valid link takes priority: the row opens in an ACTION_VIEW activity and the points
			// check is skipped.
			if ((url != null && ByteFormatter.isUrl(url))) {
				Uri uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				this.startActivity(intent);
			} else {
				// An unknown total (null) always gets the "not enough points" message, even when
				// the item costs 0.
				if (current_score == null) {
					String message = "您的积分不足,尚不能兑换.";
					new ConfirmDialog(ZActScore.this,"积分兑换",message,null,"确认",null,null);
				}else {
					currentScore = Integer.parseInt(current_score);
					// The check allows equality, so with 100 points an item costing 100 can be
					// exchanged.
					if (currentScore >= needScore) {
						String fString = "您正要用" + price + "积分兑换" + scoreString +
								"\n确认操作请点击'确认'按钮";
						new ConfirmDialog(ZActScore.this,"积分兑换",fString,null,"确认","取消",dialogOncickCallback);
					}else {
						String message = "您的积分不足,尚不能兑换.";
						new ConfirmDialog(ZActScore.this,"积分兑换",message,null,"确认",null,null);
					}
				}
			}
		}
	}

}
