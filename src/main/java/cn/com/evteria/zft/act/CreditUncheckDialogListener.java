/*
 * Records the amount picked for a pending card SMS. It marks the record's state 0, adds card,
 * expense and time items, writes a command file holding a masked copy of the body, and hides the
 * label.
 */
package cn.com.evteria.zft.act;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.card.CardSmsHelper;

import unnamed.CommandHandler;

class CreditUncheckDialogListener implements DialogInterface.OnClickListener {

	final ZActCreditUnCheck check;
	final String[] amounts;
	final int index;

	CreditUncheckDialogListener(ZActCreditUnCheck cuc, String[] paramArrayOfString,
			int paramInt) {
		check = cuc;
		amounts = paramArrayOfString;
		index = paramInt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the picked row of the amounts list, so it indexes amounts directly.
		String amountStr = amounts[which];
		int cardId = ((CardSmsHelper.CardRecord) check.cards.get(index)).cardId;
		String address = ((CardSmsHelper.CardRecord) check.cards.get(index)).senderNumbers;

		String[] parts = CardSmsHelper.splitNumbers(amountStr);
		String amountValue = parts[0].replaceAll(",", "");
		// The first number, with commas stripped, becomes thousandths: 58.50 gives 58500.
		String expense = (long) (Double.parseDouble(amountValue) * 1000.0) + "";

		String smsBody = ((CardSmsHelper.CardRecord) check.cards.get(index)).body;
		// Every digit is replaced with '*' before the body goes into the command file.
		String sanitized = smsBody.replaceAll("[0-9]", "*");

		CardSmsHelper.updateCardState(check, cardId, 0);
		CardSmsHelper.insertCardItem(check, cardId, address, "CREDIT_CARD", "无");
		CardSmsHelper.insertCardItem(check, cardId, address, "EXPENSE", expense);
		CardSmsHelper.insertCardItem(check, cardId, address, "TIME", ((CardSmsHelper.CardRecord) check.cards.get(index)).date);

		String bankName = ((CardSmsHelper.CardRecord) check.cards.get(index)).senderNumbers;
		CommandHandler.writeCommandFile(check,
				Zft_Application.getInstance().getDataPath(), "CreditCard", "UserDefine", '$' + bankName + '$', sanitized);

		// 8 is View.GONE, so the handled label also stops taking up space.
		check.cardLables[index].setVisibility(8);
		Toast.makeText(check, "此消费信息已记录", 1).show();
	}
}
