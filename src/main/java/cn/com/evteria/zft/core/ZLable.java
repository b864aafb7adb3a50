package cn.com.evteria.zft.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;

/**
 * A row of texts and icons: each add/set call appends one child, so callers clear it with
 * removeAllViews() before refilling.
 */
public class ZLable extends LinearLayout {
	public static LinearLayout.LayoutParams DEFAULT_PARAMS = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	static {
		DEFAULT_PARAMS.setMargins(10, 5, 10, 5);
	}

	public ZLable(Context context, Drawable background) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(10, 5, 10, 5);
		if (background != null) {
			setBackgroundDrawable(background);
		}
	}

	private TextView append(CharSequence text, int size) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(size);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	public void addText(String text, int size, int color) {
		append(text, size).setTextColor(color);
	}

	public void setLabel(String text, int size, int color) {
		addText(text, size, color);
	}

	public void setHeader(String text, int size, int color) {
		addText(text, size, color);
	}

	/**
	 * White figures in the html are drawn on a dark blue ground, so that they stay readable on the
	 * row's light background.
	 */
	public void addHtml(String html, int size) {
		SpannableString text = new SpannableString(Html.fromHtml(html));
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			if (span.getForegroundColor() == Color.WHITE) {
				text.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.dark_blue)),
						text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		append(text, size);
	}

	public void setValueHtml(String html, int size) {
		addHtml(html, size);
	}

	public void addValue(String text, int size) {
		append(text, size).setTextColor(0xFF000000);
	}

	public void setContent(String text, int size) {
		addValue(text, size);
	}

	public void addItem(String text, int size) {
		addValue(text, size);
	}

	public void addIcon(int resId) {
		ImageView icon = new ImageView(getContext());
		icon.setImageResource(resId);
		addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}
}
