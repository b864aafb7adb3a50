/*
 * Has the same effect as CityBrandCloseCallback: cancelling finishes ZActCityBrand, and confirming
 * leaves the screen open.
 */
package cn.com.evteria.zft.act;

import cn.com.evteria.zft.core.ConfirmDialog;

class CityBrandFinishCallback implements ConfirmDialog.DialogCallback {

    final ZActCityBrand brand;

    CityBrandFinishCallback(ZActCityBrand brand) {
        this.brand = brand;
    }

    public void onPositive() {
        //nothing to do
    }

    public void onNegative() {
        this.brand.finish();
    }
}
