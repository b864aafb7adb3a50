/*
 * Gathers data and voice balances from ZftDataHelper and CallLogDao in onStart, formats them as
 * strings, hands them to a FloatingBalanceWindow, and then finishes.
 */
package cn.com.evteria.zft.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.core.FloatingBalanceWindow;

import unnamed.CallLogDao;

public class ZactNotificationDialog extends ZActBase implements View.OnKeyListener{

	private FloatingBalanceWindow infoDialog;
	private String flowValue;
	private String flowTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back dismisses the window; returning false lets the event continue on to other handlers.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			infoDialog.dismiss();
		}
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		float voiceCallBalance=0f;
		long gprsUsed=ZftDataHelper.getTotalGprsUsed(this);
		long gprsValue=ZftDataHelper.getTotalGprsBalance(this);
		int smssyzs=-1;
		// Shifting right by 10 divides by 1024; >> keeps the sign, so a -1 sentinel stays -1 for
		// the checks below.
		gprsUsed = gprsUsed >> 10;
		gprsValue =gprsValue >> 10;
		smssyzs=CallLogDao.getBasicCharge(this);

		int ssyeGEHUA = ZftDataHelper.getBasicSsyeValue(this);
		int ssyeREGET = ZftDataHelper.getBasicSshfValue(this);
		int flag=0;
		String balanceStr=null;
		// -10000 and -1 mark missing values, the first source wins, and flag records which one was
		// used (0 or 1); if both are missing, balanceStr stays null with flag 0.
		if(ssyeGEHUA!=-10000){
			// Values are in thousandths, e.g. 12340 becomes "12.34".
			voiceCallBalance=ssyeGEHUA/1000.0f;
			balanceStr = String.format("%.2f", voiceCallBalance);
			flag=0;
		}else if(ssyeREGET!=-1){
			voiceCallBalance=ssyeREGET/1000.0f;
			balanceStr = String.format("%.2f", voiceCallBalance);
			flag=1;
		}

		if (gprsUsed != -1L) {
			// A second division by 1024, e.g. 5120 after the shift gives "5.00".
			flowValue = String.format("%.2f", gprsUsed / 1024.0f);
		} else
			flowValue = null;

		if (gprsValue != -1L) {
			flowTotal = String.format("%.2f", gprsValue / 1024.0f);
		} else
			flowTotal = null;

		String v = null;
		// Only a positive count is passed on; zero or a negative count leaves v null.
		if (smssyzs > 0) {
			v = "" + smssyzs;
			if (v == null || v.length() <= 0)
				v = null;
			else
				v = "" + smssyzs;
		}
		
		infoDialog = new FloatingBalanceWindow(getApplicationContext());
		infoDialog.showBalanceInfo("当前你的资费状况如下:", flowValue, flowTotal, balanceStr, v,
				"通过免费短信对账,无额外费用",flag);
		
		finish();
	}

}
