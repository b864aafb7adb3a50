/*
 * Builds a horizontal notice bar that holds a small icon, a bold single-line promo message and a
 * ">>" indicator pinned to the right, all inside one RelativeLayout. The three-argument
 * constructor sizes the bar and its text from the hosting ZActBase's screen height, so its context
 * must be a ZActBase. updatePromoText later picks the message by comparing today's date with
 * sendDates, and reports through ResultCallback which branch it took. The AttributeSet constructor
 * builds none of the children, so updatePromoText needs an instance made by the three-argument
 * constructor.
 */
package cn.com.evteria.zft.core;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.ApnManager;

/** 自定义通知标题类
 *
 */
public class ZNoticeTitleBar extends LinearLayout{
	
	/**
	 * Static, so every instance shares it and each new bar replaces the previous value.
	 */
	public static LinearLayout.LayoutParams layoutParams;
	
	/**
	 * Eight-digit yyyyMMdd strings that updatePromoText compares textually against today's
	 * formatted date.
	 */
	private final String[] sendDates = {"20110831","20110901","20110902"};
	
	/**
	 * Index 0 is shown when ApnManager.isCmccOperator returns true and index 1 otherwise.
	 */
	private final String[] promoMessages = {"优惠资讯:电子优惠券,省钱又方便","优惠资讯:电子优惠券,省钱又方便"};
	
	private TextView promoText;
	
	private ResultCallback callback;
	
	private Context context;
	
	/**
	 * Height in pixels for the bar's layout params; the icon is sized to half of it.
	 */
	private int barHeight;
	private int textSize;
	private final int smallTextSize = 12;
	private final int mediumTextSize = 14;
	private final int largeTextSize = 16;
	
	public ZNoticeTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ZNoticeTitleBar(Context context,OnClickListener listener,ResultCallback callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		// Three cases: below 480 gives a 36 px bar, 12 sp text and 6 px left padding; above 480
		// gives 46, 16 and 10; exactly 480 gives 46, 14 and 10.
		if(((ZActBase)this.context).getScreenHeight() < 480)
		{
			this.barHeight = 36;
			this.textSize = smallTextSize;
			this.setPadding(6, 0, 0, 0);
		}else if(((ZActBase)this.context).getScreenHeight() > 480)
		{
			this.barHeight = 46;
			this.textSize = largeTextSize;
			this.setPadding(10, 0, 0, 0);
		}else
		{
			this.barHeight = 46;
			this.textSize = mediumTextSize;
			this.setPadding(10, 0, 0, 0);
		}
		
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, barHeight);
		this.setLayoutParams(layoutParams);
		this.setBackgroundResource(R.drawable.common_first_title_back);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout relative = new RelativeLayout(this.context);
		
		ImageView lampView = new ImageView(this.context);
		// Id 1 is the anchor that promoText's RIGHT_OF rule refers to.
		lampView.setId(1);
		lampView.setImageResource(R.drawable.icon);
		
		// Square icon at half the bar height, so a 46 px bar gives a 23 x 23 icon and a 36 px bar
		// gives 18 x 18.
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(barHeight/2, barHeight/2);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		relative.addView(lampView,relativeParams);
		
		promoText = new TextView(this.context);
		
		if(ApnManager.isCmccOperator(this.context))
			promoText.setText(promoMessages[0]);
		else
			promoText.setText(promoMessages[1]);
		
		promoText.setSingleLine(true);
		promoText.setTypeface(Typeface.DEFAULT_BOLD);
		promoText.setTextSize(this.textSize);
		promoText.setTextColor(this.getResources().getColor(R.color.title_text_color));
		
		RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams1.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		relativeParams1.addRule(RelativeLayout.RIGHT_OF,1);
		relative.addView(promoText,relativeParams1);
		
		
		TextView indicator = new TextView(context);
		indicator.setText(">>");
		indicator.setTextColor(this.getResources().getColor(R.color.font_pressed));
		indicator.setTypeface(Typeface.create("", Typeface.BOLD));
		indicator.setTextSize(textSize);
		
		RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// Keeps the indicator 10 dp in from the right edge instead of touching it.
		relativeParams2.setMargins(0, 0, ZActBase.dpToPx(10), 0);
		relativeParams2.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		
		relative.addView(indicator,relativeParams2);
		
		this.addView(relative);
		// The listener is set on the whole bar, so a tap anywhere on it, not only on the ">>",
		// fires it.
		this.setOnClickListener(listener);
	}
	
	public void updatePromoText()
	{
		Calendar calendar = Calendar.getInstance();
		long currentTime = calendar.getTimeInMillis();
		
		// The pattern yields the same eight-digit form as the sendDates entries, so plain string
		// equality decides the match.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String sysDate = format.format(currentTime);
		
		calendar.get(Calendar.DAY_OF_MONTH);
		// A match shows the alternate message and calls onResult(true); any other day restores the
		// default message and calls onResult(false), so callback must be non-null.
		if(sysDate.equals(sendDates[0]) || sysDate.equals(sendDates[1]) || sysDate.equals(sendDates[2]))
		{
			promoText.setText("优惠资讯:夏末“充”凉,iPad2天天送");	
			callback.onResult(true);
		}else
		{
			promoText.setText("优惠资讯:最低价充值,到账快");
			callback.onResult(false);
		}
	}
	
	/**
	 * Receives true when today is one of sendDates and false otherwise.
	 */
	public interface ResultCallback
	{
		public void onResult(boolean result);
	}
}
