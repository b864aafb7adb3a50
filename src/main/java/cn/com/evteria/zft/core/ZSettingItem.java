/*
 * Builds a settings row with an icon at the left, a label beside it, and a value text plus a
 * bubble badge at the right, inside a RelativeLayout held by this LinearLayout. The constructor
 * stores the icon and label, then calls buildLayout, which creates every view the setters use. The
 * setters change the value text, the text color of the label and value, the highlighted state, and
 * the badge's visibility.
 */
package cn.com.evteria.zft.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;

public class ZSettingItem extends LinearLayout
{
	private Context context;
	private int iconId;
	private String settingText;
	private ImageView iconView;
	private TextView settingView;
	private TextView valueView;
	private RelativeLayout.LayoutParams layoutParams;
	private TextView badgeView;
	
	public ZSettingItem(Context _context, int backgroundId, int iconId, String settingText)
	{
		super(_context);
		this.context = _context;
		this.iconId = iconId;
		this.settingText = settingText;
		this.setBackgroundResource(backgroundId);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 15 dp margins on both sides inset the row within its parent.
		linearParams.setMargins(ZActBase.dpToPx(15), 0, ZActBase.dpToPx(15), 0);
		this.setLayoutParams(linearParams);
		buildLayout();
	}
	
	private void buildLayout()
	{
		RelativeLayout relativeLayout = new RelativeLayout(context);
		
		iconView = new ImageView(context);
		// Id 1 is the anchor for the label's RIGHT_OF rule.
		iconView.setId(1);
		iconView.setBackgroundResource(iconId);
		
		// The layoutParams field is reassigned to a fresh instance for each child, so no two
		// children share params.
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(ZActBase.dpToPx(10), 0, ZActBase.dpToPx(5), 0);
		relativeLayout.addView(iconView,layoutParams);
		
		settingView = new TextView(context);
		settingView.setTextSize(16);
		settingView.setText(settingText);
		settingView.setSingleLine();
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF,1);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeLayout.addView(settingView,layoutParams);
		
		// Groups the value and the badge so that they align to the right together.
		LinearLayout valueLayout = new LinearLayout(context);
		valueLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		valueView = new TextView(context);
		valueView.setTextSize(16);
		valueView.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_VERTICAL;
		valueLayout.addView(valueView,linearParams);
		
		badgeView = new TextView(context);
		badgeView.setGravity(Gravity.CENTER_VERTICAL);
		// No text is set, so the badge shows only its bubble background until a caller gives it
		// text.
		badgeView.setBackgroundResource(R.drawable.software_small_bubble_);
		LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams1.gravity = Gravity.CENTER_VERTICAL;
		valueLayout.addView(badgeView, linearParams1);
		
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// This right margin is 10 raw pixels, unlike the dp-converted margins elsewhere.
		layoutParams.setMargins(0, 0, 10, 0);
		relativeLayout.addView(valueLayout,layoutParams);
		
		LinearLayout.LayoutParams innerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		innerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		this.addView(relativeLayout,innerLayoutParams);
	}
	
	/**
	 * Recolors the label and the value but not the badge.
	 */
	public void setTextColor(int color)
	{
		settingView.setTextColor(color);
		valueView.setTextColor(color);
	}
	
	public void setValue(String value)
	{
		valueView.setText(value);
	}
	
	/**
	 * Highlighting swaps the value's background to its pressed drawable and makes the row
	 * focusable; clearing it reverses both.
	 */
	public void setHighlighted(boolean isHighlighted)
	{
		if(isHighlighted)
		{
			valueView.setBackgroundResource(R.drawable.software_update_background_pressed);
			this.setFocusable(true);
		}else
		{
			valueView.setBackgroundResource(R.drawable.software_update_background);
			this.setFocusable(false);
		}
	}
	
	/**
	 * GONE frees the badge's space, so the value moves to the right edge.
	 */
	public void setBadgeVisible(boolean visible)
	{
		if(visible)
			badgeView.setVisibility(VISIBLE);
		else 
			badgeView.setVisibility(GONE);
	}
}
