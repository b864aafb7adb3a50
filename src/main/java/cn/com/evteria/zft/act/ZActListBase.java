/*
 * Base Activity that hides the title bar, records screen size and density, and builds a root
 * RelativeLayout with a title strip on top and a vertical content area below it. onResume calls
 * onRefresh before super.onResume, and onStop calls cancelPending then releaseResources; all three
 * are empty here for subclasses to fill.
 */
package cn.com.evteria.zft.act;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.com.evteria.zft.R;

public class ZActListBase extends Activity {

	protected RelativeLayout rootLayout;
	protected LinearLayout titleLayout;
	protected LinearLayout contentLayout;

	/**
	 * screenWidth and density are static, so every instance shares them and the last onCreate to
	 * run sets them.
	 */
	protected static int screenWidth;
	protected int screenHeight;
	public static float density;

	protected void buildLayout() {
		rootLayout = new RelativeLayout(this);
		this.setContentView(rootLayout);
		rootLayout.setBackgroundResource(R.drawable.infomation_data_background);

		titleLayout = new LinearLayout(this);
		// Ids are set so the content area's BELOW rule can point at the title strip.
		titleLayout.setId(1);

		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setId(2);

		LayoutParams tParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		tParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rootLayout.addView(titleLayout, tParams);
		LayoutParams cParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		cParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
		rootLayout.addView(contentLayout, cParams);
	}

	public int getScreenHeight() {
		return screenHeight;
	}
	
	protected void releaseResources() {
	}

	protected void cancelPending() {
	}

	public void onRefresh() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must come before buildLayout, since window features cannot be requested once
		// setContentView has added content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay()
				.getHeight();
		DisplayMetrics metrics = this.getApplicationContext().getResources()
		.getDisplayMetrics();
		// density is the dp-to-px scale: at 1.5, one dp is 1.5 px.
		density = metrics.density;
		buildLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		onRefresh();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.getWindow().setWindowAnimations(0);
	}

	@Override
	protected void onStop() {
		cancelPending();
		releaseResources();
		super.onStop();
	}

}
