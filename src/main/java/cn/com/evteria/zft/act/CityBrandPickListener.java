/*
 * Applies a choice from one of the ZActCityBrand chooser dialogs: index, fixed per dialog, selects
 * the row 0 to 4, and which is the tapped item. Each branch clears that row's label, stores the
 * name and id in the brand fields, and re-adds the label text. Picking a province or a carrier
 * also reloads the dependent list and resets the next row to that list's first entry.
 */
package cn.com.evteria.zft.act;

import android.content.DialogInterface;
import android.view.Gravity;

import unnamed.CarrierConfig;
import unnamed.CityItem;

class CityBrandPickListener implements DialogInterface.OnClickListener {

    final ZActCityBrand brand;
    
    final int index;

    CityBrandPickListener(ZActCityBrand brand, int index) {
        this.brand = brand;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.index == 0) { // province
            brand.labels[0].removeAllViews();
            brand.provinceName = brand.provinceNames[which];
            // The province code is fetched from the repository by position, so provinceNames and
            // provinceRepo must share the same order; for example, which 3 reads getCode(3).
            brand.pickedProvinceId = "" + brand.provinceRepo.getCode(which);
            brand.labels[0].addItem(brand.provinceName, Gravity.CENTER_VERTICAL);
            
            // switch cities
            brand.selectProvince(brand.provinceNames[which]);
            
            // set to first city
            brand.labels[1].removeAllViews();
            // Index 0 requires selectProvince to have left at least one city; cityNames and
            // cityList are read in the same order.
            brand.cityName = brand.cityNames[0];
            brand.pickedCityId = "" + ((CityItem) brand.cityList.get(0)).id;
            brand.labels[1].addItem(brand.cityName, Gravity.CENTER_VERTICAL);
            
        } else if (this.index == 1) {
            brand.labels[1].removeAllViews();
            brand.cityName = brand.cityNames[which];
            brand.pickedCityId = "" + ((CityItem) brand.cityList.get(which)).id;
            brand.labels[1].addItem(brand.cityName, Gravity.CENTER_VERTICAL);
            
        } else if (this.index == 2) {
            brand.labels[2].removeAllViews();
            brand.operatorName = brand.carrierNames[which];
            // Each carrierNames row holds its code at column 1, read directly by the tapped
            // position.
            brand.pickedCarrierId = CarrierConfig.carrierNames[which][1];
            brand.labels[2].addItem(brand.operatorName, Gravity.CENTER_VERTICAL);
            
            // switch brands
            brand.selectCarrier(brand.operatorName);
            
            // set to first brand
            brand.labels[3].removeAllViews();
            brand.brandName = brand.brandNames[0];
            // ratePlans rows hold brand ids at the odd columns 1, 3, 5 and so on, so column 1 of
            // the picked carrier's row is the first brand's id.
            brand.pickedBrandId = CarrierConfig.ratePlans[which][1];
            brand.labels[3].addItem(brand.brandName, Gravity.CENTER_VERTICAL);

        } else if (this.index == 3) {
            brand.labels[3].removeAllViews();
            brand.brandName = brand.brandNames[which];
            // The id of brand i sits at column 2i+1 of the current carrier's row; for example,
            // carrierIndex 1 and which 2 read ratePlans[1][5].
            brand.pickedBrandId = CarrierConfig.ratePlans[brand.carrierIndex][(which * 2) + 1];
            brand.labels[3].addItem(brand.brandName, Gravity.CENTER_VERTICAL);
            
        } else if (this.index == 4) {
            brand.labels[4].removeAllViews();
            // The day is the position plus one, so which 0 gives "1" and which 14 gives "15",
            // stored as a string.
            brand.pickedBalanceDay = "" + (which + 1);
            brand.labels[4].addItem(brand.pickedBalanceDay + " 日", Gravity.CENTER_VERTICAL);
        }
    }

}
