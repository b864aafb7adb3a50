package cn.com.evteria.zft.businesshall;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the business hall screens, which set their own layouts. Every resume calls refresh(),
 * and every stop calls reportVisit().
 */
public class Base extends Activity {

	protected void reportVisit() {

	}

	public void refresh() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each hall layout carries its own title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		refresh();
		super.onResume();
	}

	@Override
	protected void onStop() {
		reportVisit();
		super.onStop();
	}
}
