/*
 * Opens the phone dialer for a tapped row of a number list, without placing the call itself.
 */
package cn.com.evteria.zft.businesshall;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;

class OftenUseNumItemClickListener implements AdapterView.OnItemClickListener {
    HashMap<String, Object> map;
    final OftenUseNum oftenUseNum;
    ListView view;

    OftenUseNumItemClickListener(OftenUseNum oftenUseNum) {
        this.oftenUseNum = oftenUseNum;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The parent and row map are kept in fields and overwritten on each tap.
        this.view = (ListView) parent;
        this.map = (HashMap) this.view.getItemAtPosition(position);
        // The row item must be a HashMap whose "province_city" value holds the number. For
        // example, 12345 gives the URI tel:12345.
        Uri uri = Uri.parse("tel:" + this.map.get("province_city"));
        Intent it = new Intent("android.intent.action.DIAL", uri);
        this.oftenUseNum.startActivity(it);
    }
}
