/*
 * Blocks saving while airplane mode is on. Otherwise it lets ZActCityBrand save a changed city or
 * brand and flushes SettingsStore before showing the loading dialog. When saveIfChanged returns
 * false, it either shows a toast that nothing changed or posts 10006 to recalculate tariffs.
 */
package cn.com.evteria.zft.act;

import android.view.View;
import android.widget.Toast;

import cn.com.evteria.zft.businesshall.data.AllInfo;

import unnamed.SettingsStore;

/**
 * Checks the configuration data and saves the settings
 * 
 */

class CityBrandSaveClickListener implements View.OnClickListener {

    final ZActCityBrand brand;

    CityBrandSaveClickListener(ZActCityBrand brand) {
        this.brand = brand;
    }

    @SuppressWarnings({ "deprecation" })
    @Override
    public void onClick(View arg0) {
	    	
    	int mode = AllInfo.getAirplaneMode(brand);
    	
    	// Any nonzero mode counts as airplane mode; only 0 goes on to the save logic.
    	if (mode != 0) { // if airplane mode on.
    		Toast.makeText(brand,
    				"您的手机处于飞行模式无法使用该功能",
    				Toast.LENGTH_SHORT).show();
    	}
    	else {
    		if (this.brand.saveIfChanged()) {
				SettingsStore store = SettingsStore.getInstance();
				store.flush();
    			this.brand.showLoadingDialog(); // show loading dialog
    		}
    		else {
    			
    			// Reached when saveIfChanged returned false. The toast branch is taken on a
    			// differing picked city or brand id, or on an equal balance day. Any other case
    			// posts 10006, so CityBrandHandler calls recalcTariffs.
    			if ((brand.pickedCityId != null && !brand.cityId.equals(brand.pickedCityId)) 
    					|| (brand.pickedBrandId != null && !brand.brandId.equals(brand.pickedBrandId))
    					|| brand.balanceDay.equals(brand.pickedBalanceDay)) {
    				Toast.makeText(brand, "设置项未发生变化",
    						Toast.LENGTH_LONG).show();  
    			}
    			else {
    				this.brand.handler.sendEmptyMessage(10006);
    			}
    			
    		}
    	}
    	
    }

}
