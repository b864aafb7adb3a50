/*
 * Callback for the first-login dialog that CityBrandHandler shows on message 10009. Confirming
 * opens ZActChangeTc and then finishes the city/brand screen, so pressing back does not return to
 * it.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;

import cn.com.evteria.zft.core.ConfirmDialog;

class ChangeTcFinishCallback implements ConfirmDialog.DialogCallback {

    final CityBrandHandler handler;
    
    ChangeTcFinishCallback(CityBrandHandler handler) {
        this.handler = handler;
    }

    public void onPositive() {
    	this.handler.brand.startActivity(new Intent(this.handler.brand, ZActChangeTc.class));
        this.handler.brand.finish();
    }

    public void onNegative() {
    	
    }
}
