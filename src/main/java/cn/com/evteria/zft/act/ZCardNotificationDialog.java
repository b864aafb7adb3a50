/*
 * Relays a bank-card notification: it reads the bank name, date and amount from the Intent extras,
 * shows them in a FloatingBalanceWindow, and closes itself at once.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;

import cn.com.evteria.zft.core.FloatingBalanceWindow;

public class ZCardNotificationDialog extends ZActBase {
	private long cardId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		String bankname=intent.getExtras().getString("bankname");
		String content=intent.getExtras().getString("body");
		long date=intent.getExtras().getLong("date");
		String money=intent.getExtras().getString("money");
		cardId=intent.getExtras().getLong("id");
		// The pattern yields year, month, day and 24-hour time, with Chinese unit characters
		// between the fields.
		SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		format.format(date);
		String moneyText=money!=null?money:null;
		// The window is built on the application context because this activity finishes on the
		// next line.
		new FloatingBalanceWindow(getApplicationContext()).showConsumeInfo(bankname,format.format(date),moneyText);
		finish();
	}
}
