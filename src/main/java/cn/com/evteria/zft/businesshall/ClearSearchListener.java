/*
 * Clear button of the phone lookup screen: it empties the input, restores the hint and hides
 * itself (8 is View.GONE).
 */
package cn.com.evteria.zft.businesshall;

import android.view.View;
import android.view.View.OnClickListener;

class ClearSearchListener implements OnClickListener {
	final PhoneAttribution owner;

	ClearSearchListener(PhoneAttribution o) {
		owner = o;
	}

	@Override
	public void onClick(View v) {
		owner.searchInput.setText("");
		owner.searchInput.setHint("请输入要查询的手机号");
		owner.clearButton.setVisibility(8);
	}
}
