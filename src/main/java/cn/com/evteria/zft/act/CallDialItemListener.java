/*
 * Opens the phone dialer prefilled with the number of the tapped ZActCall detail row, read from
 * the "number" key of that row's map in detailItems.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class CallDialItemListener implements
		android.widget.AdapterView.OnItemClickListener {

	final ZActCall call;

	CallDialItemListener(ZActCall cj) {
		call = cj;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ZActCall cj = call;
		// The position is one ahead of detailItems, so row 1 dials entry 0.
		Uri uri = Uri.parse((new StringBuilder("tel:"))
				.append(((HashMap<?, ?>) cj.detailItems.get(position - 1)).get("number").toString())
				.toString());
		Intent intent = new Intent("android.intent.action.DIAL", uri);
		cj.startActivity(intent);
	}
}
