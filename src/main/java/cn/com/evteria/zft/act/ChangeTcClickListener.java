/*
 * Click listener held by ZActChangeTc_; its onClick ignores the click and does nothing.
 */
package cn.com.evteria.zft.act;

import android.view.View;

class ChangeTcClickListener implements View.OnClickListener {
	
	final ZActChangeTc_ owner;
	
	ChangeTcClickListener(ZActChangeTc_ owner) {
		this.owner = owner;
	}

	public void onClick(View arg) {
		
	}
}
