/*
 * Opens Tcbl_detail for the tapped plan, copying fields from the itemList row at the same position
 * into the intent extras, with travel set to 1.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.evteria.zft.businesshall.Tcbl_detail;

/**
 * 点击已办理套餐回调。
 */
class TravelItemClickListener implements AdapterView.OnItemClickListener {
  final ZActTravel travel;

  TravelItemClickListener(ZActTravel travel) {
    this.travel = travel;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    Intent intent = new Intent(travel, Tcbl_detail.class);
    intent.putExtra("travel", 1);
    intent.putExtra("title",
        travel.itemList.get(position).get("title").toString());
    intent.putExtra("tcxqcontent",
        travel.itemList.get(position).get("tcxqcontent").toString());
    // Each row must hold non-null title, tcxqcontent and OpenSms values, since toString() is
    // called on them.
    String opensms = travel.itemList.get(position).get("OpenSms").toString();
    intent.putExtra("OpenSms", opensms);
    // Boolean.valueOf is true only for the text true in any case, so any other OpenSms value sends
    // tcxq and smscontent as empty strings.
    if (Boolean.valueOf(opensms)) {
      intent.putExtra("tcxq", travel.itemList.get(position).get("tcxq")
          .toString());
      intent.putExtra("smscontent", travel.itemList.get(position)
          .get("smscontent").toString());
    } else {
      intent.putExtra("tcxq", "");
      intent.putExtra("smscontent", "");
    }
    travel.startActivity(intent);
  }
}
