/*
 * Shows a titled page together with a FloatWindow for dragging to a position; the back key
 * dismisses that window and closes the activity.
 */
package cn.com.evteria.zft.act;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.com.evteria.zft.core.ZTitleBar;
import cn.com.evteria.zft.setting.FloatWindow;

public class ZActCallDialogSetting extends ZActBase {
	private FloatWindow positionDialog;
	
	private void initDialog() {
		positionDialog = new FloatWindow(this, "请拖动选择位置", null);
	}
	
	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar title = new ZTitleBar(this);
		title.setTitleHtml("<font color=#000000>" + "<big><big><b>来电提示设置</b></big></big>" +"</font>");
		topLayout.addView(title);
		
		initDialog();
	}

	/**
	 * Left empty so nothing is rebuilt on resume.
	 */
	@Override
	public void refresh() {} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			positionDialog.dismiss();
			finish();
		}
		// Returning true consumes every key, so keys other than back do nothing on this page.
		return true;
	}

	

}
