/*
 * Builds the card in code: header, body, separator and button row, added in that order. Both
 * buttons share one CardLableClickListener created with this card and carry ids 0 and 1. The
 * CardActionListener passed in is kept in a package-visible field. After construction, setHeader,
 * setContent and setButtons fill in backgrounds and text; a null text or a resource id of 0 or
 * less leaves the current value in place.
 */
package cn.com.evteria.zft.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;

/**
 * Card with a header (bold title on the left, price on the right), up to four lines of body text,
 * a separator line and a button row. With layoutType 0 the row is vertical and holds only the right
 * button. Any other value gives two buttons side by side.
 */
public class ZCardLable extends LinearLayout {
	
	private Context context;
	private int headerHeight;
	private LinearLayout headerLayout;
	private TextView titleView;
	private TextView priceView;
	private LinearLayout bodyLayout;
	private TextView contentView;
	private LinearLayout buttonLayout;
	private Button leftButton;
	private Button rightButton;
	CardActionListener actionListener;
	/**
	 * Field initializers run before the constructor body, so this listener receives the card
	 * before actionListener and the child views are assigned.
	 */
	private OnClickListener clickListener = new CardLableClickListener(this);
	
	public interface CardActionListener {
		public void onLeftClick(View v);
		public void onRightClick(View v);
	}
	
	public ZCardLable(Context context, int layoutType, CardActionListener actionListener) {
		super(context);
		this.context = context;
		this. actionListener = actionListener;
		
		setOrientation(LinearLayout.VERTICAL);
		headerHeight = ZActBase.dpToPx(25);
		
		initViews( layoutType);
	}

	

	private void initViews(int layoutType) {
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		titleView = new TextView(context);
		titleView.setTextSize(18f);
		Typeface tf = Typeface.create("", Typeface.BOLD );
		titleView.setTypeface(tf);
		titleView.setTextColor(Color.BLACK);
		LayoutParams titleLayParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayParams.setMargins(ZActBase.dpToPx(10), 0, 0, 0);
		titleLayParams.gravity = Gravity.LEFT;
		headerLayout.addView(titleView, titleLayParams);

		priceView = new TextView(context);
		priceView.setTextSize(16f);
		priceView.setTextColor(Color.BLACK);
		priceView.setGravity(Gravity.RIGHT);
		// Zero width with weight 1 lets the price take all the width right of the title, so its
		// right gravity pushes the text to the header's right edge.
		LayoutParams priceLayParams = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1.0f);
		priceLayParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		priceLayParams.setMargins(0, 0, ZActBase.dpToPx(10), 0);
		headerLayout.addView(priceView, priceLayParams);

		LayoutParams headerLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, headerHeight);
		headerLayoutParams.setMargins(ZActBase.dpToPx(11), 0,
				ZActBase.dpToPx(12), 0);
		addView(headerLayout, headerLayoutParams);

		// Left at LinearLayout's default horizontal orientation.
		bodyLayout = new LinearLayout(context);

		contentView = new TextView(context);
		contentView.setTextSize(16f);
		// Text past four lines is cut off with an ellipsis at the end, which keeps it inside the
		// fixed 85dp body.
		contentView.setMaxLines(4);
		contentView.setEllipsize(TextUtils.TruncateAt.END);
		contentView.setTextColor(Color.BLACK);
		LayoutParams contentLayParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLayParams.setMargins(ZActBase.dpToPx(10), 0,
				ZActBase.dpToPx(10), 0);
		contentLayParams.gravity = Gravity.CENTER_VERTICAL;
		bodyLayout.addView(contentView, contentLayParams);

		LayoutParams bodyLayParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, ZActBase.dpToPx(85));
		bodyLayParams.setMargins(ZActBase.dpToPx(10), 0,
				ZActBase.dpToPx(10), 0);
		addView(bodyLayout, bodyLayParams);

		ImageView bodyImg = new ImageView(context);
		bodyImg.setBackgroundResource(R.drawable.set_page_separate_line);
		LayoutParams bodyImgLayParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bodyImgLayParams.setMargins(ZActBase.dpToPx(10), 0,
				ZActBase.dpToPx(10), 0);
		addView(bodyImg, bodyImgLayParams);

		buttonLayout = new LinearLayout(context);

		leftButton = new Button(context);
		// Ids 0 and 1 are what the shared listener sees on the clicked button.
		leftButton.setId(0);
		leftButton.setOnClickListener(clickListener);
		
		LayoutParams leftButtonlayParams = null; // 初始化空布局
		// Type 0 gives its single button a fixed 128x32dp size. Other types split the width by
		// weight, with a 10dp gap before the right button.
		if (layoutType == 0) {
			// 竖向按钮布局
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			
			leftButton.setGravity(Gravity.CENTER);
			leftButtonlayParams = new LayoutParams( 
					ZActBase.dpToPx(128), ZActBase.dpToPx(32));
		} else {
			// 横向按钮布局
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			leftButtonlayParams = new LayoutParams(0,
					ZActBase.dpToPx(32), 1.0f);
			leftButtonlayParams.setMargins(0, 0, ZActBase.dpToPx(10), 0);
		}
		// Applies in both branches: centered in the vertical row, or centered in its weighted
		// slot.
		leftButtonlayParams.gravity = Gravity.CENTER;
		buttonLayout.addView(leftButton, leftButtonlayParams);
		
		
		
		rightButton = new Button(context);
		rightButton.setId(1);
		rightButton.setOnClickListener(clickListener);
		
		// Weight 1, the same as the left button, so in the two-button row the halves are equal
		// apart from the 10dp gap.
		LayoutParams rightButtonLayParams3 = new LayoutParams(0,
				ZActBase.dpToPx(32), 1.0f);
		rightButtonLayParams3.gravity = Gravity.CENTER;
		
		// In type 0 the right button takes the left one's place, so the row holds only the right
		// button.
		if (layoutType != 0) {
			buttonLayout.addView(rightButton, rightButtonLayParams3); // 横向的时候. 加当前的右边的按钮
			LayoutParams buttonLayParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			buttonLayParams.setMargins(ZActBase.dpToPx(25), 0, ZActBase.dpToPx(28),
					ZActBase.dpToPx(20));
			addView(buttonLayout, buttonLayParams);
		} else {
			LayoutParams buttonLayParams2 = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			buttonLayParams2.setMargins(0, 0, 0, ZActBase.dpToPx(20));
			// The left button is detached but still exists, so setButtons keeps setting its
			// background and text without showing them. The right button takes over the 128x32dp
			// centered parameters.
			buttonLayout.removeView(leftButton);
			buttonLayout.addView(rightButton, leftButtonlayParams);
			addView(buttonLayout, buttonLayParams2); // 竖用的时候. 只有右边的按钮
		}
	}

	/**
	 * 设置Body的背景颜色和Body里面的内容
	 */
	public void setContent(int layoutResourceId, String content) {
		// A resource id of 0 or less keeps the current body background, but the content text is
		// always set.
		if (layoutResourceId > 0) {
			bodyLayout.setBackgroundResource(layoutResourceId);
		}

		contentView.setText(content);
	}

	/**
	 * 设置头的背景颜色 和Title价格等内容
	 */
	public void setHeader(int layoutResourceId, String title, String price) {
		// Same rule for the header: an id of 0 or less keeps the background, and a null title or
		// price keeps the text already shown.
		if (layoutResourceId > 0) {
			headerLayout.setBackgroundResource(layoutResourceId);
		}

		if (title != null) {
			titleView.setText(title);
		}

		if (price != null) {
			priceView.setText(price);
		}
	}

	/**
	 * 设置左右按钮的颜色,状态 和文字
	 */
	public void setButtons(int btnState, String leftBtnTxt, String rightBtnTxt) {
		// State 0 gives the left button img_z_bt_n and the right one img_z_bt_s, and state 1 swaps
		// them. Any other value leaves both backgrounds unchanged.
		if (btnState == 0) {
			leftButton.setBackgroundResource(R.drawable.img_z_bt_n);
			rightButton.setBackgroundResource(R.drawable.img_z_bt_s);
		} else if (btnState == 1) {
			rightButton.setBackgroundResource(R.drawable.img_z_bt_n);
			leftButton.setBackgroundResource(R.drawable.img_z_bt_s);
		}

		// A null text leaves that button's current text.
		if (leftBtnTxt != null) {
			leftButton.setText(leftBtnTxt);
		}

		if (rightBtnTxt != null) {
			rightButton.setText(rightBtnTxt);
		}
	}

}
