/*
 * Builds a shop tile: a card with a 140 dp square frame, a 140 x 13 dp strip image beneath it, and
 * a bold black single-line name under the card. The frame stacks the photo, on the frameBackground
 * drawable, beneath a corner mark anchored at the top left. The constructor must store
 * frameBackground before it calls buildLayout, because buildLayout reads it. setIcon, setName and
 * showNewIcon then change the photo, the name and the corner mark.
 */
package cn.com.evteria.zft.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;

public class ZShopName extends LinearLayout 
{
	private Context context;
	private ImageView underlineView;
	private TextView nameView;
	private ImageView photoView;
	/**
	 * Drawable resource for the area behind the photo; it is read only once, by buildLayout.
	 */
	private int frameBackground;
	private ImageView cornerMark;
	
	public ZShopName(Context _context,int frameBackground)
	{
		super(_context);
		this.frameBackground = frameBackground;
		this.context = _context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.drawable.tab_btn_normal);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		this.setLayoutParams(linearParams);
		buildLayout();
	}
	
	public void buildLayout()
	{
		LinearLayout cardView = new LinearLayout(context);
		
		cardView.setOrientation(LinearLayout.VERTICAL);
		cardView.setBackgroundResource(R.drawable.tab_btn_normal);
		
		// The FrameLayout draws later children on top, so cornerLayout, added second, overlays the
		// photo.
		FrameLayout frameLayout = new FrameLayout(context);
		LinearLayout photoLayout = new LinearLayout(context);
		
		photoLayout.setOrientation(LinearLayout.VERTICAL);
		photoLayout.setGravity(Gravity.CENTER);
		photoLayout.setBackgroundResource(frameBackground);
		
		photoView = new ImageView(context);
		
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER;
		// The 5 px margins show a border of frameBackground around the photo.
		linearParams.setMargins(5, 5, 5, 5);
		photoLayout.addView(photoView,linearParams);
		
		// Frame size is in dp, so the tile scales with screen density.
		LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ZActBase.dpToPx(140),ZActBase.dpToPx(140));
		frameParams.gravity = Gravity.CENTER_HORIZONTAL;
		frameLayout.addView(photoLayout,frameParams);
			
		// The card gives the frame the same 140 dp square, keeping the photo area fixed whatever
		// the image size.
		LinearLayout.LayoutParams onFrameParams = new LinearLayout.LayoutParams(ZActBase.dpToPx(140),ZActBase.dpToPx(140));
		onFrameParams.gravity = Gravity.CENTER_HORIZONTAL;
		cardView.addView(frameLayout,onFrameParams);
		
		RelativeLayout cornerLayout = new RelativeLayout(context);
		cornerMark = new ImageView(context);
		cornerMark.setBackgroundResource(R.drawable.ticket_mark_bonus);
		RelativeLayout.LayoutParams cornerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		cornerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		cornerLayout.addView(cornerMark,cornerParams);
		
		// Full width so that ALIGN_PARENT_LEFT places the mark at the frame's left edge.
		FrameLayout.LayoutParams frameCornerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		frameLayout.addView(cornerLayout,frameCornerParams);
		
		underlineView = new ImageView(context);
		underlineView.setImageResource(R.drawable.novelty_icon_show);

		
		LinearLayout.LayoutParams underlineParams = new LinearLayout.LayoutParams(ZActBase.dpToPx(140), ZActBase.dpToPx(13));
		underlineParams.gravity = Gravity.CENTER;
		cardView.addView(underlineView,underlineParams);
		
		this.addView(cardView);
		
		nameView = new TextView(context);
		nameView.setTextSize(18);
		Typeface typeFace = Typeface.create("", Typeface.BOLD);
		nameView.setTypeface(typeFace);
		nameView.setTextColor(Color.BLACK);
		nameView.setSingleLine();
		nameView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParams.gravity = Gravity.CENTER_HORIZONTAL;
		this.addView(nameView,nameParams);
	}
	
	/**
	 * Replaces only the photo; the frame background and the corner mark stay as they are.
	 */
	public void setIcon(int resourceId)
	{
		photoView.setImageResource(resourceId);
	}
	
	public void setName(String name)
	{
		nameView.setText(name);
	}
	
	/**
	 * GONE hides the corner mark; the frame keeps its 140 dp size either way.
	 */
	public void showNewIcon(boolean visible)
	{
		if(visible)
			cornerMark.setVisibility(VISIBLE);
		else
			cornerMark.setVisibility(GONE);
	}
}
