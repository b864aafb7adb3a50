/*
 * Routes clicks on a ZBlanceBox's views by view id: 3 opens the first introduction page, 4 opens a
 * browser on a URL built by ZftDataHelper, and any other id is ignored.
 */
package cn.com.evteria.zft.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.act.ZActIntroductionPageOne;

class BalanceBoxClickListener implements View.OnClickListener {
	final ZBlanceBox balanceBox;

	BalanceBoxClickListener(ZBlanceBox balanceBox) {
		this.balanceBox = balanceBox;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 3: {
			Intent intent = new Intent(balanceBox.context, ZActIntroductionPageOne.class);
			// The index is put as the string "1", so the receiving page must read it as a string
			// extra.
			intent.putExtra("intro_page_index", "1");
			balanceBox.context.startActivity(intent);

			break;
		}
		case 4: {
			String url = ZftDataHelper.buildPaygwUrl(balanceBox.context);
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(url));
			balanceBox.context.startActivity(intent);
			break;
		}
		}
		
	}
}
