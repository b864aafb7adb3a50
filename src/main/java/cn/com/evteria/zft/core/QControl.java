/*
 * Abstract base View that keeps the Context it was built with and a selected flag for subclasses.
 * It also offers four shared LinearLayout parameter presets: fill/fill, fill/wrap, wrap/wrap, and
 * wrap/wrap with weight 1.
 */
package cn.com.evteria.zft.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class QControl extends View {

	protected Context context;
	protected boolean selected;

	/**
	 * Each preset is one static instance, so changing a field such as margins or gravity on it
	 * changes it for every view that uses that preset.
	 */
	public final static LinearLayout.LayoutParams FILL_PARAMS = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	public final static LinearLayout.LayoutParams FILL_WRAP_PARAMS = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	public final static LinearLayout.LayoutParams WRAP_PARAMS = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	public final static LinearLayout.LayoutParams WEIGHT_PARAMS = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

	public QControl(Context context) {
		super(context);
		this.context = context;
	}

	public QControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Only the field is set; super.setSelected is not called, so View's own selected state stays
	 * as it was.
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
