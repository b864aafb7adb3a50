/*
 * Handler owned by ZActChangeTc_ whose handleMessage ignores every message it receives.
 */
package cn.com.evteria.zft.act;

import android.os.Handler;
import android.os.Message;

class ChangeTcHandler extends Handler {
	
	final ZActChangeTc_ owner;
	
	ChangeTcHandler(ZActChangeTc_ owner) {
		this.owner = owner;
	}

    public void handleMessage(Message msg) {
    	
    }
}
