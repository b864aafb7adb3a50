/*
 * Detail screen for one credit card expense, found by the int extra "id" of the starting intent.
 * initLayout adds the title, a header row and a ZCardLable, and refresh fills the label from
 * CardSmsHelper.getCardInfo. Card actions go to a CreditCardIgnoreListener that the constructor
 * builds with this activity.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.card.CardSmsHelper;
import cn.com.evteria.zft.core.ZCardLable;
import cn.com.evteria.zft.core.ZTitleBar;

public class ZActCreditCardDetail extends ZActBase{

	private ZCardLable.CardActionListener	listener;
	private ZCardLable						cardLabel;

	//暂存的id变量
	int cardId = -1;

	public ZActCreditCardDetail() {
		this.listener = new CreditCardIgnoreListener(this);
	}

	@Override
	protected void releaseData() {
	}

	/**
	 * Header row of an icon and the consume_detail string, followed by the card label that refresh
	 * fills.
	 */
	private void initViews() {
		LinearLayout title_container = new LinearLayout(this);
		title_container.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams title_container_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageView title_image = new ImageView(this);
		title_image.setBackgroundResource(R.drawable.card_mgr_picture);
		title_container_params.setMargins(0, dpToPx(3), dpToPx(3), 0);
		title_container.addView(title_image, title_container_params);
		TextView textview = new TextView(this);
		textview.setTextSize(14);
		String source = getResources().getString(R.string.consume_detail);
		textview.setText(source);
		textview.setTextColor(Color.BLACK);
		title_container.addView(textview, 
				new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
				));
		LayoutParams title_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		title_params.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10)); 
		contentLayout.addView(title_container, title_params);

		cardLabel = new ZCardLable(this, 0, listener);
		contentLayout.addView(cardLabel);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar titleBar = new ZTitleBar(this);
		titleBar.setTitleHtml("<font color=#000000><big><big><b>消费内容</b></big></big></font>");
		topLayout.addView(titleBar);

		initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * A missing extra yields -1, so only ids above 0 load anything, and cardId stays -1 until
	 * then. cardId is set even when getCardInfo returns null. Elements 0 and 1 of the result go to
	 * the header and element 2 to the content; for example, id 5 with a non-null result fills all
	 * three parts.
	 */
	@Override
	public void refresh() {
		Intent intent = getIntent();
		int id = intent.getIntExtra("id", -1);
		if (id > 0) {
			//根据ID来获取数据
			String[] cardInfo = CardSmsHelper.getCardInfo(this, id);
			cardId = id;
			if (null != cardInfo) {
				cardLabel.setHeader(R.drawable.card_minus, cardInfo[0], cardInfo[1]);
				cardLabel.setContent(R.drawable.account_icon, cardInfo[2]);
				cardLabel.setButtons(1, null, null);
			}
		}
	}
}
