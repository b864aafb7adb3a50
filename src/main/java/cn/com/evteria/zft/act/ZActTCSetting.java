/*
 * Shows the details of one package (套餐) passed in through the Intent, with a "选 中" (select) button
 * to choose it. onCreate copies tc_type, tc_name and tc_id from the Intent extras into fields.
 * refresh then clears the inherited top and content containers and rebuilds the whole screen from
 * those fields and the tc_info extra. The button's listener, TcSettingSaveListener, receives this
 * activity so it can read the fields.
 */
package cn.com.evteria.zft.act;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.core.ZLable;
import cn.com.evteria.zft.core.ZLineView;
import cn.com.evteria.zft.core.ZListBox;
import cn.com.evteria.zft.core.ZTitleBar;

/**
 * 套餐设置
 */
public class ZActTCSetting extends ZActBase {
	/**
	 * These are set once in onCreate from the Intent extras. refresh and the save listener read
	 * them later.
	 */
	String tcType;
	String tcName;
	String tcId;

	/**
	 * 拆分字符串
	 */
	private String splitLines(String tc_data) {
		StringBuffer buffer = new StringBuffer();
		String[] strings = tc_data.split(",");
		for (int i = 0; i < strings.length; i++) {
			buffer.append(strings[i]).append("\n");
		}

		return buffer.toString();
	}

	/**
	 * Adds nothing here. All the views are built in refresh, so the screen stays empty until
	 * refresh runs.
	 */
	@Override
	protected void initLayout() {
		super.initLayout();

	}

	@Override
	public void refresh() {
		super.refresh();

		// Both containers are cleared before the rebuild, so each refresh replaces the screen
		// instead of adding to it.
		this.topLayout.removeAllViews();
		this.contentLayout.removeAllViews();

		// 设置标题信息
		ZTitleBar zTitleBar = new ZTitleBar(ZActTCSetting.this);

		zTitleBar.setTitleHtml("<font color=#000000><big><big><b>套餐详情</b></big></big> Details</font>");

		topLayout.addView(zTitleBar);

		// 显示选择的套餐是什么?
		ZLable zLableTitle = new ZLable(ZActTCSetting.this, null);
		zLableTitle.setLabel("您选择的套餐是", 16, this.getResources().getColor(R.color.zft_setting_text_color));
		this.contentLayout.addView(zLableTitle);

		ZLable zLableName = new ZLable(ZActTCSetting.this, null);
		zLableName.setLabel(this.tcName, 20, this.getResources().getColor(R.color.zft_setting_main_color));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(30, 0, 0, 0);
		this.contentLayout.addView(zLableName, layoutParams);

		// 显示线图片
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 0, 10);
		this.contentLayout.addView(new ZLineView(ZActTCSetting.this, R.drawable.common_color), layoutParams);

		ZListBox zListBox = new ZListBox(ZActTCSetting.this);
		zListBox.setBoxHeight(150);
		zListBox.setTitle("套餐详情");

		String temp = getIntent().getStringExtra("tc_info");
		// Only type "1" has its details split on commas into lines. Any other type, including
		// null, shows tc_info as it is.
		if ("1".equals(this.tcType)) {
			zListBox.setContent(this.splitLines(temp));
		} else {
			zListBox.setContent(temp);
		}
		
		this.contentLayout.addView(zListBox);

		// 创建button控件
		Button choiceButton = new Button(ZActTCSetting.this);
		choiceButton.setText("选 中");
		choiceButton.setTextSize(18);
		choiceButton.setTextColor(this.getResources().getColor(R.color.zft_setting_text_color));

		choiceButton.setBackgroundResource(R.drawable.zft_call_button_truncate_bottom);

		// The button is 120 by 45 dp, scaled by density; at density 1.5 it is 180 by 67 px. It is
		// centred by the gravity set on its layout params.
		layoutParams = new LinearLayout.LayoutParams((int) (120 * density),
				(int) (45 * density));
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		this.contentLayout.addView(choiceButton, layoutParams);
		
		choiceButton.setOnClickListener(new TcSettingSaveListener( ZActTCSetting.this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.tcType = getIntent().getStringExtra("tc_type"); // 获得套餐类型
		this.tcName = getIntent().getStringExtra("tc_name"); // 获得套餐名称
		this.tcId = getIntent().getStringExtra("tc_id"); // 获得套餐id
	}
}
