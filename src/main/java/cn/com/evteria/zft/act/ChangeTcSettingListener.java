/*
 * List-dialog listener for ZActChangeTc. The picked row, which, indexes the parallel arrays
 * itemNames, itemValues and itemCodes, and the result goes to ZActTCSetting together with the
 * category index fixed at construction.
 */
package cn.com.evteria.zft.act;

import android.content.DialogInterface;
import android.content.Intent;

class ChangeTcSettingListener implements DialogInterface.OnClickListener
{
  final ZActChangeTc tc;
  final int index;

  ChangeTcSettingListener(ZActChangeTc tc, int index)
  {
    this.tc = tc;
    this.index = index;
  }

  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(tc, ZActTCSetting.class);
    intent.putExtra("tc_name", this.tc.itemNames[which]);
    intent.putExtra("tc_info", this.tc.itemValues[which]);
    // Type and id are both sent as strings; for example, index 2 and code 15 give tc_type "2" and
    // tc_id "15".
    intent.putExtra("tc_type", "" + this.index);
    intent.putExtra("tc_id", String.valueOf(this.tc.itemCodes[which]));
    tc.startActivity(intent);
  }
}
