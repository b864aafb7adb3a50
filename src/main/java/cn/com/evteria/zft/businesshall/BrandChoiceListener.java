/*
 * Stores the brand picked in the brand dialog on SelectCity. Each operatorCodes row holds
 * name/code pairs, so choice which=1 reads the name at slot 2 and the code at slot 3.
 */
package cn.com.evteria.zft.businesshall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import unnamed.CarrierTable;

class BrandChoiceListener implements OnClickListener {
	final MessageHandler owner;
	final int index;

	BrandChoiceListener(MessageHandler o, int i) {
		owner = o;
		index = i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.defaultCityId = CarrierTable.operatorCodes[index][which * 2 + 1];
		owner.owner.cityAlias = CarrierTable.operatorCodes[index][which * 2];
	}
}
