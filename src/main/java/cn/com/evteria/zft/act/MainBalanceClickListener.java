/*
 * Opens the balance screen, or the News screen while main.checkRunning is true. The chosen intent
 * is kept in main.startIntent before it starts.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.view.View;

import cn.com.evteria.zft.businesshall.News;

class MainBalanceClickListener implements View.OnClickListener {

	final ZActMain main;

	MainBalanceClickListener(ZActMain mainActivity) {
		main = mainActivity;
	}

	@Override
	public void onClick(View v) {
		if (main.checkRunning) {
			main.startIntent = new Intent(main, News.class);
		} else {
			main.startIntent = new Intent(main, ZActBalance.class);
		}
		main.startActivity(main.startIntent);
	}
}
