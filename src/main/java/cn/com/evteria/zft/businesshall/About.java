package cn.com.evteria.zft.businesshall;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.act.ZActBase;
import cn.com.evteria.zft.core.ZTitleBar;

/**
 * About screen (More's last row): the app's name and version.
 */
public class About extends ZActBase {

	@Override
	protected void initLayout() {
		super.initLayout();
		ZTitleBar titleBar = new ZTitleBar(this);
		titleBar.setTitleHtml("<font color=#000000><big><big><b>关于</b></big></big> About</font>");
		topLayout.addView(titleBar);

		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView text = new TextView(this);
		text.setTextSize(18);
		text.setTextColor(Color.BLACK);
		text.setText(getApplicationInfo().loadLabel(getPackageManager()) + " " + version);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dpToPx(15), dpToPx(15), dpToPx(15), 0);
		contentLayout.addView(text, params);
	}
}
