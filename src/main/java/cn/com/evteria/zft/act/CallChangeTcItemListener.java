/*
 * Handles taps on a ZActCall list: only position 0 reacts, opening the ZActChangeTc screen from
 * the call screen. Any other position does nothing.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CallChangeTcItemListener implements
		android.widget.AdapterView.OnItemClickListener {

	final ZActCall call;

	CallChangeTcItemListener(ZActCall cj) {
		call = cj;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			ZActCall cj = call;
			Intent intent = new Intent(cj, ZActChangeTc.class);
			cj.startActivity(intent);
			break;
		}
	}
}
