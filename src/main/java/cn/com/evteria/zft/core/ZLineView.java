package cn.com.evteria.zft.core;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A divider line: the drawable is its background, so wrap-content takes the drawable's own height.
 */
public class ZLineView extends ImageView {
	public static final LinearLayout.LayoutParams DEFAULT_PARAMS = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public static final LinearLayout.LayoutParams LINE_PARAMS = DEFAULT_PARAMS;

	public ZLineView(Context context, int drawableRes) {
		super(context);
		setBackgroundResource(drawableRes);
	}
}
