/*
 * Base activity for the pages. onCreate reads the screen size and density, then calls initLayout,
 * which builds a root RelativeLayout with topLayout pinned to the top, bottomLayout to the bottom,
 * and a scroll view holding the vertical contentLayout between them. Subclasses override
 * initLayout, call super first, then add their own views. refresh runs on each resume;
 * cancelUpdates and then releaseData run on each stop.
 */
package cn.com.evteria.zft.act;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.com.evteria.zft.R;

public class ZActBase extends Activity {
	protected RelativeLayout rootLayout = null;
	protected LinearLayout topLayout;// 顶层layout
	protected LinearLayout bottomLayout;
	private ScrollView scrollView;
	protected int screenWidth;
	protected int screenHeight;
	/**
	 * Static, so dpToPx uses the density read by the latest onCreate; before any onCreate it is 0
	 * and dpToPx returns 0.
	 */
	public static float density;
	public LinearLayout contentLayout;

	/**
	 * The cast truncates, e.g. density 1.5 and 15 dp give 22.
	 */
	public static int dpToPx(int dp) {
		float px = density * dp;
		return (int) px;
	}

	// 初始化layout
	protected void initLayout() {
		rootLayout = new RelativeLayout(this);
		setContentView(rootLayout);
		rootLayout.setBackgroundResource(R.drawable.infomation_data_background);

		scrollView = new ScrollView(this);
		scrollView.setId(4);

		topLayout = new LinearLayout(this);
		topLayout.setId(1);
		bottomLayout = new LinearLayout(this);
		bottomLayout.setId(2);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setId(3);

		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rootLayout.addView(topLayout, rlp1);

		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(bottomLayout, rlp2);

		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The ids 1 and 2 set on the top and bottom layouts let these BELOW and ABOVE rules place
		// the scroll area between them.
		rlp3.addRule(RelativeLayout.BELOW, this.topLayout.getId());
		rlp3.addRule(RelativeLayout.ABOVE, this.bottomLayout.getId());
		scrollView.addView(contentLayout, rlp3);
		scrollView.setVerticalFadingEdgeEnabled(false);
		rootLayout.addView(scrollView, rlp3);
	}

	protected void releaseData() {

	}

	public void refresh() {

	}

	protected void cancelUpdates() {

	}

	public int getScreenHeight() {
		return this.screenHeight;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which initLayout calls below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// Set before initLayout so subclass layout code that converts dp sees the current density.
		density = this.getApplicationContext().getResources()
				.getDisplayMetrics().density;
		initLayout();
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
		// refresh runs before super.onResume, so subclass views are refilled each time the page
		// returns, not just on first show.
		refresh();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.getWindow().setWindowAnimations(0);
	}

	@Override
	protected void onStop() {
		// Updates are cancelled first; releaseData then lets subclasses release data or report the
		// page.
		cancelUpdates();
		releaseData();
		super.onStop();
	}
}
