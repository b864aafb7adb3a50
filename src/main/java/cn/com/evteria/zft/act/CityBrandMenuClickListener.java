/*
 * Opens the chooser for whichever settings row was tapped, using the view id 0 to 4 as the row
 * index: province, city, carrier, brand and balance day. Rows 0 to 3 reload their name list first.
 * The same index is passed on to showItemDialog and matches the numbering that
 * CityBrandPickListener branches on.
 */
package cn.com.evteria.zft.act;

import android.view.View;

class CityBrandMenuClickListener implements View.OnClickListener {

    final ZActCityBrand brand;

    CityBrandMenuClickListener(ZActCityBrand zActCityBrand) {
        this.brand = zActCityBrand;
    }

    @Override
    public void onClick(View v) {
    	int id = v.getId(); 
    	
        if (id == 0) {
        	brand.loadProvinces();
            brand.showItemDialog("请选择省份", brand.provinceNames, 0);
            
        } else if (id == 1) {
        	brand.loadCities();
            brand.showItemDialog("请选择城市", brand.cityNames, 1);
            
        } else if (id == 2) {
        	brand.loadCarriers();
            brand.showItemDialog("请选择运营商", brand.carrierNames, 2);
            
        } else if (id == 3) {
        	brand.loadBrands();
            brand.showItemDialog("请选择品牌", brand.brandNames, 3);
            
        } else if (id == 4) { // balance day
            brand.showItemDialog("请选择月结日", brand.buildDayOptions(), 4);
        }
    }

}
