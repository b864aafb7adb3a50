/*
 * Builds a vertical balance panel in code: a header strip with a fixed caption, a recharge row, a
 * tip row that starts hidden, an Alipay top-up row and a closing bottom image. The recharge and
 * Alipay rows share one BalanceBoxClickListener created with this box and carry view ids 3 and 4.
 * After construction the public setters change the two BalanceRow instances in place. They set the
 * title, the HTML-parsed detail and the visibility, and whether the recharge row shows its arrow
 * group and takes clicks.
 */
package cn.com.evteria.zft.core;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;

public class ZBlanceBox extends LinearLayout {

	Context context;
	/**
	 * Field initializers run before the constructor body, so the listener receives this box before
	 * context is set and before initViews has created any row.
	 */
	private OnClickListener clickListener = new BalanceBoxClickListener(this);
	private BalanceRow rechargeBox;
	private BalanceRow tipBox;

	public ZBlanceBox(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		initViews();
	}

	/**
	 * Children are added in display order, top to bottom. The header and the three rows get fixed
	 * heights of 25dp and 40dp, while the bottom image gets the default parameters a vertical
	 * LinearLayout supplies.
	 */
	private void initViews() {
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setBackgroundResource(R.drawable.img_z_form_title);
		TextView headerTxt = new TextView(context);
		headerTxt.setText("账户余额");
		headerTxt.setTextSize(16f);
		headerTxt.setGravity(Gravity.CENTER_VERTICAL);
		headerTxt.setTextColor(Color.BLACK);
		LayoutParams headerTxtLayParams = new LayoutParams(
				LayoutParams.FILL_PARENT, ZActBase.dpToPx(25));
		headerTxtLayParams.setMargins(ZActBase.dpToPx(10), 0, 0, 0);
		headerLayout.addView(headerTxt, headerTxtLayParams);

		LayoutParams headerLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, ZActBase.dpToPx(25));
		addView(headerLayout, headerLayoutParams);

		rechargeBox = new BalanceRow(context, R.drawable.img_z_form_middle, "");

		// This background replaces the one handed to the BalanceRow constructor, so the row shows
		// this drawable.
		rechargeBox.setBackgroundResource(R.drawable.img_box_ml_middle);
		rechargeBox.setOnClickListener(clickListener);
		// The shared listener receives the clicked view, and id 3 here and id 4 on the Alipay row
		// tell the two apart. The ids 1 and 2 inside a BalanceRow belong to that row's own
		// RelativeLayout.
		rechargeBox.setId(3);
		rechargeBox.setFocusable(true);
		LayoutParams rechargeBoxParams = new LayoutParams(
				LayoutParams.FILL_PARENT, ZActBase.dpToPx(40));
		addView(rechargeBox, rechargeBoxParams);

		tipBox = new BalanceRow(context, R.drawable.img_z_form_lower, "");
		tipBox.setBackgroundResource(R.drawable.img_box_ml_lower);
		// The tip row takes no clicks and stays hidden until setTipVisible(true).
		tipBox.setOnClickListener(null);
		tipBox.setFocusable(true);
		tipBox.setVisibility(View.GONE);
		LayoutParams tipBoxParams = new LayoutParams(LayoutParams.FILL_PARENT,
				ZActBase.dpToPx(40));
		addView(tipBox, tipBoxParams);

		// 支付宝行
		LinearLayout zfbLayout = new LinearLayout(context);
		zfbLayout.setOrientation(LinearLayout.HORIZONTAL);
		zfbLayout.setBackgroundResource(R.drawable.img_z_form_zhifubao);
		zfbLayout.setOnClickListener(clickListener);
		zfbLayout.setId(4);
		TextView zfbTxt = new TextView(context);
		zfbTxt.setText("支付宝在线充值,价格最低,一分钟到账");
		zfbTxt.setTextSize(16f);
		zfbTxt.setTextColor(Color.BLACK);
		LayoutParams zfbTxtParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		zfbTxtParams.setMargins(ZActBase.dpToPx(5), 0, 0, 0);
		zfbTxtParams.gravity = Gravity.CENTER_VERTICAL;
		zfbLayout.addView(zfbTxt, zfbTxtParams);

		LayoutParams zfbLayParams = new LayoutParams(LayoutParams.FILL_PARENT,
				ZActBase.dpToPx(40));
		addView(zfbLayout, zfbLayParams);

		ImageView bottomImg = new ImageView(context);
		bottomImg.setBackgroundResource(R.drawable.img_z_form_bottom);
		addView(bottomImg);
	}

	public void setRechargeHint(String title) {
		rechargeBox.setDetail(title);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden row gives up its 40dp and the rows below move up.
	 */
	public void setTipVisible(boolean b) {
		if (b)
			tipBox.setVisibility(View.VISIBLE);
		else
			tipBox.setVisibility(View.GONE);
	}

	public void setRechargeTitle(String title) {
		rechargeBox.setTitle(title);
	}

	public void setRechargeVisible(boolean b) {
		if (b)
			rechargeBox.setVisibility(View.VISIBLE);
		else
			rechargeBox.setVisibility(View.GONE);
	}

	public void setTipTitle(String title) {
		tipBox.setTitle(title);
	}

	/**
	 * The arrow and the listener switch together. Before the first call the recharge row already
	 * has the listener attached, but its arrow group is hidden.
	 */
	public void setRechargeClickable(boolean b) {
		if (b) {
			rechargeBox.setArrowVisible(true);
			rechargeBox.setOnClickListener(clickListener);
		} else {
			rechargeBox.setArrowVisible(false);
			rechargeBox.setOnClickListener(null);
		}
	}

	public void setTipText(String tipText) {
		tipBox.setDetail(tipText);
	}

	/**
	 * Row with a title on the left, a detail text to its right and a right-aligned "尝试解决 >" group
	 * that starts hidden. As a non-static inner class, each row holds a reference to its
	 * ZBlanceBox.
	 */
	class BalanceRow extends RelativeLayout {

		private Context context;
		private TextView titleView;
		private TextView detailView;
		private LinearLayout arrowLayout;
		private String title;

		public BalanceRow(Context context, int backgroundRes, String title) {
			super(context);
			this.context = context;
			this.title = title;
			setBackgroundResource(backgroundRes);
			// These 65dp parameters last only until the row is added: ZBlanceBox.addView passes
			// its own 40dp parameters, which replace them.
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, ZActBase.dpToPx(65));
			setLayoutParams(layoutParams);
			initViews();
		}

		private void initViews() {

			titleView = new TextView(context);
			titleView.setTextSize(16f);
			titleView.setTextColor(Color.BLACK);
			// Both rows are built with an empty title and get real text only through
			// setRechargeTitle or setTipTitle.
			titleView.setText(title);
			titleView.setSingleLine();
			// The detail view is placed with RIGHT_OF 1, so this id must stay 1.
			titleView.setId(1);
			LayoutParams layoutParams151 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams151.addRule(ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
			layoutParams151.addRule(CENTER_VERTICAL,
					RelativeLayout.TRUE);
			layoutParams151.setMargins(ZActBase.dpToPx(5), 0, 0, 0);
			addView(titleView, layoutParams151);

			detailView = new TextView(context);
			detailView.setTextSize(16f);
			detailView.setId(2);
			detailView.setSingleLine();
			LayoutParams layoutParams152 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams152.addRule(RelativeLayout.RIGHT_OF, 1);
			layoutParams152.addRule(CENTER_VERTICAL,
					RelativeLayout.TRUE);
			addView(detailView, layoutParams152);

			arrowLayout = new LinearLayout(context);
			arrowLayout.setOrientation(LinearLayout.HORIZONTAL);
			arrowLayout.setVisibility(View.GONE);
			TextView tryTxt = new TextView(context);
			tryTxt.setTextSize(16f);
			tryTxt.setTextColor(Color.BLACK);
			tryTxt.setText("尝试解决");
			LinearLayout.LayoutParams layoutParams153 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams153.gravity = Gravity.CENTER_VERTICAL;
			layoutParams153.setMargins(0, 0, ZActBase.dpToPx(8), 0);
			arrowLayout.addView(tryTxt, layoutParams153);
			TextView arrowTxt = new TextView(context);
			arrowTxt.setTextSize(16f);
			arrowTxt.setTextColor(Color.BLACK);
			arrowTxt.setText(">");
			LinearLayout.LayoutParams layoutParams154 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams154.gravity = Gravity.CENTER_VERTICAL;
			arrowLayout.addView(arrowTxt, layoutParams154);

			LayoutParams layoutParams155 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams155.addRule(ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			layoutParams155.addRule(CENTER_VERTICAL,
					RelativeLayout.TRUE);
			layoutParams155.setMargins(0, 0, ZActBase.dpToPx(5), 0);
			addView(arrowLayout, layoutParams155);
		}

		/**
		 * Html.fromHtml lets the detail carry simple markup such as bold or colored spans, while
		 * setTitle shows its text as plain.
		 */
		public void setDetail(String detail) {
			detailView.setText(Html.fromHtml(detail));
		}

		public void setArrowVisible(boolean visible) {
			if (visible) {
				arrowLayout.setVisibility(View.VISIBLE);
			} else {
				arrowLayout.setVisibility(View.GONE);
			}
		}

		public void setTitle(String title) {
			titleView.setText(title);
		}

	}

}
