/*
 * Maps the favourite list's shopName key to the shop's Chinese name and opens ZActLocationOverlay
 * with that name as the shop extra.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.view.View;

import cn.com.evteria.zft.act.map.ZActLocationOverlay;

class FavorShopClickListener implements View.OnClickListener {

    final ZActFavorList favorList;

    FavorShopClickListener(ZActFavorList favorList) {
        this.favorList = favorList;
    }

    @Override
    public void onClick(View v) {
        String mapshop = null;
        // Matching is exact and case-sensitive. An unknown key leaves mapshop null, so the overlay
        // receives a null shop extra. A null shopName throws here.
        if (favorList.shopName.equals("MacDonald")) {
            mapshop = "麦当劳";
        } else if (favorList.shopName.equals("yoshinoya")) {
            mapshop = "吉野家";
        } else if (favorList.shopName.equals("zkungfu")) {
            mapshop = "真功夫";
        } else if (favorList.shopName.equals("hhg")) {
            mapshop = "和合谷";
        } else {
            mapshop = null;
        }
        Intent intent = new Intent(favorList, ZActLocationOverlay.class);
        intent.putExtra("shop", mapshop);
        favorList.startActivity(intent);
    }

}
