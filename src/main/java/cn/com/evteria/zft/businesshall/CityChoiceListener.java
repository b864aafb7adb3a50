/*
 * Handles an operator pick on SelectCity. It copies the chosen carrierNames row's two columns onto
 * the activity, then posts message 100 with the row index in arg1 so MessageHandler can open the
 * brand dialog for that operator.
 */
package cn.com.evteria.zft.businesshall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Message;

import unnamed.CarrierTable;

class CityChoiceListener implements OnClickListener {
	final SelectCity owner;

	CityChoiceListener(SelectCity o) {
		owner = o;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.operatorName =CarrierTable.carrierNames[which][1];
		owner.selectedOperator = CarrierTable.carrierNames[which][0];
		Message message=owner.messageHandler.obtainMessage(100,which,0);
		owner.messageHandler.sendMessage(message);
	}
}
