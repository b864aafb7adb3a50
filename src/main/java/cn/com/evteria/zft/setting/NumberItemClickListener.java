/*
 * When a row of the numbers list is tapped, opens a cancelable two-item menu and hands its
 * NumberMenuListener the row position minus one, so row 1 maps to index 0 and row 0 to -1.
 */
package cn.com.evteria.zft.setting;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class NumberItemClickListener implements AdapterView.OnItemClickListener {
	final ZActFreeNumber owner;

	NumberItemClickListener(ZActFreeNumber z) {
		owner = z;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(owner)
				.setTitle("删除号码");
		dialog.setCancelable(true);
		String[] items = new String[] { "移除", "清空全部不计费号码" };
		dialog.setItems(items, new NumberMenuListener(this, position - 1));
		dialog.show();
	}
}
