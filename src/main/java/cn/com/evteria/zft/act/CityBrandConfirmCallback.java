/*
 * Confirming posts message 10001 to the screen's handler, which CityBrandHandler turns into a
 * progress dialog; cancelling finishes ZActCityBrand.
 */
package cn.com.evteria.zft.act;

import cn.com.evteria.zft.core.ConfirmDialog;

class CityBrandConfirmCallback implements ConfirmDialog.DialogCallback {

	final ZActCityBrand brand;
	
	CityBrandConfirmCallback(ZActCityBrand brand) {
		this.brand = brand;
	}
	
	public void onPositive() { // show loading dialog
		this.brand.handler.sendEmptyMessage(10001);
	}

	public void onNegative() {
		this.brand.finish();
	}

}
