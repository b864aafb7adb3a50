/*
 * Click handler for SelectCity with an empty body, so a click on its view does nothing.
 */
package cn.com.evteria.zft.businesshall;

import android.view.View;
import android.view.View.OnClickListener;

class EmptyClickListener implements OnClickListener {
	final SelectCity owner;

	EmptyClickListener(SelectCity o) {
		owner = o;
	}
	@Override
	public void onClick(View v) {
	}
}
