/*
 * Shows a messaging screen with a title bar over a background area. At the bottom of that area
 * sits either an install button or, in the same spot, a text view meaning "already installed".
 * updateView checks whether either SMS client variant is installed and shows exactly one of the
 * two views. onResume calls it each time the screen returns to the front, so the display follows
 * installs made elsewhere. The install button's click handling is delegated to a VariantRules
 * listener that receives this activity.
 */
package cn.com.evteria.zft.act;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.core.ZTitleBar;

/**
 * Extends Activity directly, not ZActBase, so it sets up its own window, its content view and its
 * static density.
 */
public class ZActTalk extends Activity {

	private Button installButton;
	private TextView textView;

	private View.OnClickListener clickListener = new VariantRules(ZActTalk.this);

	/**
	 * Only one of the two views is ever VISIBLE and the other is GONE, because both occupy the
	 * same bottom-centre spot.
	 */
	private void updateView() {
		if (ZftDataHelper.isSmsClientInstalled(ZActTalk.this)
				|| ZftDataHelper.isLegacySmsClientInstalled( ZActTalk.this)) {
			installButton.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
			installButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window feature requests after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The scale factor from display metrics is stored in the static density field. The pixel
		// sizes below are computed from it, for example 125 * 2.0 = 250 px wide.
		density = getApplicationContext().getResources()
				.getDisplayMetrics().density;

		final LinearLayout linearLayout = new LinearLayout(ZActTalk.this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(linearLayout);

		ZTitleBar zTitleBar = new ZTitleBar(ZActTalk.this, 0);
		zTitleBar
				.setTitleHtml("<font color=#000000><big><big><b>星桥消息</b></big></big></font>");
		linearLayout.addView(zTitleBar);

		RelativeLayout relativeLayout = new RelativeLayout(ZActTalk.this);
		relativeLayout.setBackgroundResource(R.drawable.zft_main_background);
		linearLayout.addView(relativeLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		installButton = new Button(ZActTalk.this);
		installButton.setTextColor(getResources().getColor(
				R.color.zft_setting_text_color));
		installButton.setBackgroundResource(R.drawable.zft_button_wlsms);
		installButton.setOnClickListener(clickListener);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
				(int) (125 * density), (int) (38 * density));
		// -1 is the value of RelativeLayout.TRUE, so this pins the button to the bottom of its
		// parent.
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonLayoutParams.setMargins(0, 0, 0, (int) (25 * density));
		relativeLayout.addView(installButton, buttonLayoutParams);

		// Uses the same size, rules and margins as the button so the two views line up exactly. It
		// starts GONE until updateView decides which to show.
		textView = new TextView(ZActTalk.this);
		textView.setTextColor(Color.LTGRAY);
		textView.setBackgroundResource(R.drawable.zft_button_wlsms_already);
		RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
				(int) (125 * density), (int) (38 * density));
		textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textViewLayoutParams.setMargins(0, 0, 0, (int) (25 * density));
		textView.setVisibility(View.GONE);
		relativeLayout.addView(textView, textViewLayoutParams);
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume(), so visibility is already correct by the time the activity
		// resumes.
		updateView();
		super.onResume();
	}

	/**
	 * Static, so it is shared by all instances of ZActTalk and is overwritten by each onCreate.
	 */
	public static float density;
}
