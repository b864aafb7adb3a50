/*
 * Opens a screen for the tapped traffic row: row 0 always goes to ZActChangeTc, and row 1 opens
 * the introduction page at index "0" only while trafficValue equals unkown; other rows and cases
 * do nothing.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 流量列表点击监听器
 * 
 * 
 */
class TrafficItemClickListener implements AdapterView.OnItemClickListener {
  final ZActTraffic traffic;

  TrafficItemClickListener(ZActTraffic traffic) {
    this.traffic = traffic;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    if (position == 0) {
      Intent intent = new Intent(traffic, ZActChangeTc.class);
      traffic.startActivity(intent);
    } else if (position == 1 && "unkown".equals(traffic.trafficValue)) {
      Intent intent = new Intent(traffic, ZActIntroductionPageOne.class);
      intent.putExtra("intro_page_index", "0");
      traffic.startActivity(intent);
    }
  }
}
