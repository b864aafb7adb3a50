/*
 * Lists pending card records from CardSmsHelper as one ZCardLable each, under a title bar and a
 * hint row. initLayout adds the title and calls buildCardList, which fetches the records and
 * creates the empty labels. refresh then fills each label from the record at the same index and
 * collects the records' card ids into couponIds. refresh therefore depends on buildCardList having
 * run for the same cards list, since both loops use cardCount. showItemsDialog shows a list dialog
 * with a custom title and passes the chosen option to CreditUncheckDialogListener.
 */
package cn.com.evteria.zft.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.card.CardSmsHelper;
import cn.com.evteria.zft.core.ZCardLable;
import cn.com.evteria.zft.core.ZTitleBar;

import java.util.ArrayList;

public class ZActCreditUnCheck extends ZActBase 
{
	/**
	 * Filled in refresh with each record's cardId, index-aligned with cards and cardLables; it
	 * stays null until refresh runs with at least one record.
	 */
	int couponIds[];
	ZCardLable cardLables[];
	private int cardCount = 0;
	ArrayList<CardSmsHelper.CardRecord> cards = null;
	
	/**
	 * The title comes from the inflated dialog_title layout rather than setTitle. The listener
	 * gets the same Options array and pos, so a tapped item can be handled in the context of pos.
	 */
	final void showItemsDialog(String title, String[] Options, int pos)
	{
		LayoutInflater controlInflater = LayoutInflater.from(this);
		View view = controlInflater.inflate(R.layout.dialog_title, null);
		TextView tv = (TextView)view.findViewById(R.id.tv_title_dialog);
		tv.setText(title);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCustomTitle(view);
		DialogInterface.OnClickListener click= new CreditUncheckDialogListener(this, Options, pos);
		builder.setItems(Options, click).create().show();
	}
	/**
	 * A single listener instance is shared by every card label built below.
	 */
	private ZCardLable.CardActionListener cardListener = new CreditUncheckActionListener(this);
	private void buildCardList()
	{
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.two);
		layoutParam.setMargins(0, dpToPx(3), dpToPx(3), 0);
		layout.addView(imageView, layoutParam);
		
		TextView textView = new TextView(this);
		textView.setTextSize(14);
		textView.setText(getResources().getString(R.string.signbrown));
		textView.setTextColor(Color.BLACK);
		layout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
		contentLayout.addView(layout, params);
		// getPendingCards may return null, and cardCount folds that into 0 so refresh skips its
		// loop; the hint row above is added either way.
		cards = CardSmsHelper.getPendingCards(this);
		cardCount = (cards != null) ? cards.size() : 0;
		if(cards != null && cardCount > 0 ){
			cardLables = new ZCardLable[cardCount];
			for(int i = 0; i < cardCount; i++){
				cardLables[i] = new ZCardLable(this, 1, cardListener);
				// Each label's id equals the index of its record in cards.
				cardLables[i].setId(i);
				contentLayout.addView(cardLables[i]);
			}
		}
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar titbar = new ZTitleBar(this);
		titbar.setTitleHtml("<font color=#000000><big><big><b>未识别账单</b></big></big></font>");
		topLayout.addView(titbar);
		buildCardList();
		
	}

	@Override
	protected void releaseData() {
		
	}

	@Override
	public void refresh() {
		if(cards != null && cardCount > 0 ){
			// Reallocated on every refresh, so its length always matches the current cardCount.
			couponIds = new int[cardCount];
			for(int i = 0; i < cardCount; i++){
				cardLables[i].setHeader(R.drawable.wenhao, cards.get(i).bankName, cards.get(i).date);
				cardLables[i].setContent(R.drawable.bill_icon, cards.get(i).body );
				cardLables[i].setButtons(0, null, null);						
				couponIds[i] = cards.get(i).cardId;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
}
