/*
 * Shows the privacy statement screen: a title bar on top, the statement text with a logo below it
 * in the content area, and a bottom bar holding a "拒绝" (refuse) and a "同意" (agree) button.
 * initLayout builds every view into the topLayout, contentLayout and bottomLayout containers from
 * ZActBase. The two buttons are wired to listener objects that receive this activity.
 * goToSelectCity is the package-visible exit that opens the city selection screen and closes this
 * one.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.businesshall.SelectCity;
import cn.com.evteria.zft.core.ZLineView;
import cn.com.evteria.zft.core.ZTitleBar;

public class ZActPrivate extends ZActBase {
	/**
	 * Both listeners are built when the instance is created, so they already exist when initLayout
	 * attaches them to the buttons. Each gets this activity so it can call back into it, for
	 * example goToSelectCity.
	 */
	View.OnClickListener closeListener = new PrivateCloseClickListener(this);
	View.OnClickListener saveListener = new PrivateSaveClickListener(this);

	/**
	 * 获取声明条文内容
	 */
	private String getDeclarationText() {
		// Joins every entry of the private_statement string array with no separator. Any line
		// breaks or spacing must already be inside the resource entries.
		StringBuffer declarationText = new StringBuffer();
		String[] strings = this.getResources().getStringArray(R.array.private_statement);
		for (int i = 0; i < strings.length; i++) {
			declarationText.append(strings[i]);
		}

		return declarationText.toString();
	}

	@Override
	protected void initLayout() {
		super.initLayout();

		// 设置标题信息
		ZTitleBar zTitleBar = new ZTitleBar(ZActPrivate.this);

		zTitleBar.setTitleHtml("<font color=#000000><big><big><b>隐私保护声明</b></big></big></font>");
		
		topLayout.addView(zTitleBar);

		// This first params object is used only for the outer button bar. It is then replaced by
		// fresh objects, because each child needs its own margins.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// 底层layout
		LinearLayout buttonlayout = new LinearLayout(ZActPrivate.this);
		buttonlayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.addView(buttonlayout, layoutParams);

		// 线控件
		ZLineView zlv = new ZLineView(ZActPrivate.this, R.drawable.common_color);
		// A thin line is added first, so it sits above the buttons and separates them from the
		// scrolling content.
		buttonlayout.addView(zlv, ZLineView.DEFAULT_PARAMS);

		// 创建内层布局
		LinearLayout innerLayout = new LinearLayout(ZActPrivate.this);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 3, 10, 0);
		buttonlayout.addView(innerLayout, layoutParams);

		//设置左键 拒绝
		LayoutInflater indate = LayoutInflater.from(ZActPrivate.this);

		View closeView = indate.inflate(R.layout.zft_call_tc_common_button,null);
		((TextView) closeView.findViewById(R.id.call_tc_textview)).setText("拒绝");

		((ImageView) closeView.findViewById(R.id.call_tc_imageview)).setImageResource(R.drawable.setit_call_close);
		// Both buttons use width WRAP_CONTENT with weight 1, so they share the row equally. Their
		// height is 55 scaled by the base-class density; at density 2.0 that is 110 px. The 10 px
		// margins on the inner sides leave a 20 px gap between them.
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int) (55 * density), 1);
		layoutParams.setMargins(0, 0, 10, 0);

		innerLayout.addView(closeView, layoutParams);
		closeView.setOnClickListener(closeListener);

		// 设置右键  同意
		View saveView = indate.inflate(R.layout.zft_call_tc_common_button,null);
		((TextView) saveView.findViewById(R.id.call_tc_textview)).setText("同意");
		((ImageView) saveView.findViewById(R.id.call_tc_imageview)).setImageResource(R.drawable.setit_call_open);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int) (55 * density), 1);
		layoutParams.setMargins(10, 0, 0, 0);
		innerLayout.addView(saveView, layoutParams);
		saveView.setOnClickListener(saveListener);

		// 内容布局
		LinearLayout contentLayout = new LinearLayout(ZActPrivate.this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 0);
		// The local variable contentLayout hides the inherited field of the same name, so
		// this.contentLayout is needed to reach the base container. Without it, the local layout
		// would be added to itself.
		this.contentLayout.addView(contentLayout, layoutParams);

		// 设置隐私保护声明内容
		LinearLayout tipsLayout = new LinearLayout(ZActPrivate.this);
		tipsLayout.setBackgroundResource(R.drawable.zft_call_rule_background);
		tipsLayout.setOrientation(LinearLayout.VERTICAL);
		
		contentLayout.addView(tipsLayout);
		
		
		TextView contentTextView = new TextView(ZActPrivate.this);
		contentTextView.setText(this.getDeclarationText());
		
		tipsLayout.addView(contentTextView);
		
		// The colour is read from resources and set after the view is added. Order does not matter
		// here, because the TextView redraws when its colour changes.
		int color = getResources().getColor(R.color.zft_setting_text_color);
		contentTextView.setTextColor(color);
		contentTextView.setTextSize(16);
		
		
		ImageView imageView = new ImageView(ZActPrivate.this);
		imageView.setBackgroundResource(R.drawable.zft_call_bonus_bottom_logo);
		contentLayout.addView(imageView);
	}

	/**
	 * finish() runs after startActivity, so Back from SelectCity does not return to the privacy
	 * statement.
	 */
	void goToSelectCity() {
		Intent intent;
		intent = new Intent(ZActPrivate.this, SelectCity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
