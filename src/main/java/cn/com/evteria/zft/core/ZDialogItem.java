package cn.com.evteria.zft.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One figure of the balance pop-up: label, value and unit side by side.
 */
public class ZDialogItem extends LinearLayout {

	public ZDialogItem(Context context, String label, String value, String unit) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(20, 5, 12, 5);
		addText(label, Color.BLACK).setTextSize(16);
		TextView valueView = addText(value, 0xFF8EC543);
		valueView.setTextSize(18);
		valueView.setTypeface(Typeface.DEFAULT_BOLD);
		addText(unit, Color.BLACK).setTextSize(16);
	}

	private TextView addText(String text, int color) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(color);
		addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return tv;
	}
}
